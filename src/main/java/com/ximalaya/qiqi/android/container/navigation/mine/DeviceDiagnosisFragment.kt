/*
 * Shows a list of device and account facts, lets the user copy them to the clipboard as one JSON
 * object, and sends a separate JSON snapshot of network, storage and user status to tracking on
 * every resume. onCreateView inflates the binding first. Then setupView fills the adapter from
 * buildDeviceInfoItems, and setupListener wires the copy button. Both of these go through
 * getBinding, so they depend on that earlier inflation. The copied text is rebuilt from the
 * adapter's current data, so it matches the rows on screen.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ButtonRecyclerBinding
import com.talreto.common.android.lib.network.UtilNetwork
import com.talreto.common.android.lib.util.UtilClipboard
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilToast
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ximalaya.qiqi.android.MainApplication
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.qiqi.android.track.DeviceInfoTrack
import com.ximalaya.ting.android.xmtrace.XmTrace
import com.ximalaya.ting.kid.cocos.ORT
import account2.AccountManager

class DeviceDiagnosisFragment : BaseFragment() {

    /**
     * Set in onCreateView and never cleared afterwards. getBinding asserts it is non-null.
     */
    private var binding: ButtonRecyclerBinding? = null

    var recyclerView: RecyclerView? = null

    var adapter: DeviceDiagnosisAdapter? = null

    override fun getContentLayoutRes(): Int = R.layout.bind_button_recycler

    /**
     * One list row. The title also serves as the JSON key when the rows are copied, and the
     * message may be null.
     */
    data class ItemData( val title: String, val message: String?)

    /**
     * Each row becomes a property keyed by its title, so a repeated title would overwrite the
     * earlier value. Gson stores a null message as JSON null. With no adapter the copied text is
     * {}. The success toast is shown in every case.
     */
    fun copyInfoToClipboard() {
        val initObject = JsonObject()
        adapter?.data?.forEach {
            initObject.addProperty(it.title, it.message)
        }
        UtilLog.d(TAG,"------clipboard $initObject")
        UtilClipboard.copyText(context, initObject.toString())
        val resultStr = getString(R.string.device_diagnosis_copy_success)
        UtilToast.showSafe(resultStr, context)
    }

    /**
     * Throws NullPointerException if called before onCreateView has assigned the binding.
     */
    fun getBinding(): ButtonRecyclerBinding {
        return binding!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflation must come first, because setupView, setupListener and the head bar setup all
        // reach the views through getBinding.
        binding = ButtonRecyclerBinding.inflate(inflater, container, false)
        setupView()
        setupListener()
        setupHeadBarWhite(getBinding().root, getString(R.string.my_device_manager))
        UtilLog.d(TAG, "-----onCreateView")
        return getBinding().root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the tracking snapshot is sent again each time the screen comes
        // back to the foreground.
        uploadDeviceInfo()
    }

    /**
     * Returns the first two characters of the build tag. For example, a tag "rc123" gives "rc". A
     * tag shorter than two characters makes substring throw, and the fallback "ex" is returned
     * instead.
     */
    fun getVersionName(): String {
        val s = MainApplication.getInstance().getBuildTag()
        var result = "ex"
        try {
            result = s.substring(0..1)
        } catch (e: Exception) {
        }
        return result
    }

    fun buildDeviceInfoItems(): MutableList<ItemData> {
        return mutableListOf<ItemData>().apply {
            // With no current account the safe call yields null, and toString turns that into the
            // text "null".
            add(ItemData("ID", AccountManager.getInstance().getCurrentAccount()?.id.toString()))
            // The version number is a fixed string. Only the suffix in parentheses comes from the
            // build tag.
            add(ItemData("APP版本号", "4.7.9(${getVersionName()})"))
            add(ItemData("引擎版本号", ORT.getSdkVersion()))
            add(ItemData("操作系统版本", "Android ${Build.VERSION.RELEASE}"))
            add(ItemData("设备品牌", android.os.Build.BRAND))
            add(ItemData("设备型号", android.os.Build.MODEL))
            add(ItemData("IP地址", UtilNetwork.getIpAddress(context)))
            add(ItemData("登录方式", "App"))
        }
    }

    /**
     * Builds {deviceInfo:{netInfo, storageInfo}, userPayStatusInfo, userStatusInfo} from the
     * current StoreManager values and the device storage info, then passes the string to
     * DeviceInfoTrack. Any throwable is caught and dropped, for example requireContext failing
     * when the fragment is detached. In that case nothing is reported for that resume.
     */
    fun uploadDeviceInfo() {
        try {
            val jsonObject = JsonObject()
            val deviceManager = StoreManager
            val networkCapabilities = deviceManager.networkCapabilities().value
            // A missing network value is sent as an empty string instead of being left out.
            jsonObject.addProperty("netInfo", networkCapabilities ?: "")
            val gson = Gson()
            val storageInfo = gson.toJsonTree(UtilDevice.getStorageInfo(requireContext()))
            if (storageInfo != null) {
                jsonObject.add("storageInfo", storageInfo)
            }
            val result = JsonObject()
            result.add("deviceInfo", jsonObject)
            // Gson turns a null current value into JSON null, so the key is still present in the
            // payload.
            result.add("userPayStatusInfo", Gson().toJsonTree(deviceManager.userPayStatusInfo().value))
            result.add("userStatusInfo", Gson().toJsonTree(deviceManager.deduceUserByOrderRet().value))
            UtilLog.d(TAG,"-----getRe 222 $result")
            DeviceInfoTrack.trackDeviceInfo(result.toString())
        } catch (e: Throwable) {
        }
    }

    fun setupListener() {
        getBinding().actionButton.setOnClickListener {
            copyInfoToClipboard()
        }
    }

    fun setupView() {
        // The extra button is shown outside mode one, or in dev or test environments. Otherwise
        // its visibility stays as the layout declares, and it gets no click handler.
        if (!DisplayMode.isModeOne() || MainApplication.getInstance().isDevOrTestEnv) {
            getBinding().cancelButton.visibility = View.VISIBLE
            getBinding().cancelButton.setOnClickListener {
                XmTrace.getInstance().show(activity)
            }
        }
        recyclerView = getBinding().itemsList
        // layout manager
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.setHasFixedSize(true)
        adapter = DeviceDiagnosisAdapter()
        recyclerView?.adapter = adapter
        // The rows are built only once, when the view is created. Unlike the tracking upload, they
        // are not refreshed on resume.
        adapter?.setNewInstance(buildDeviceInfoItems())
        UtilLog.d(TAG, "-----setupView ${Build.FINGERPRINT}")
    }

    companion object {
        private const val TAG = "DeviceDiagnosisFragment"

        fun newInstance() = DeviceDiagnosisFragment()
    }
}
