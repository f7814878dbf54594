/*
 * An edit-profile screen for nickname, gender, birthday and avatar. Edits are staged in an
 * activity-scoped view model, and the stored user info observed from StoreManager is copied into
 * both that view model and the widgets. refreshSaveButton compares the staged values with the
 * stored ones to enable the save text. An avatar change goes through a camera-permission check, a
 * camera-or-album bottom sheet, a crop step and viewModel.uploadAvatar, whose avatarChangeCallback
 * re-evaluates the save text. Saving calls updateUserInfo, and leaving with unsaved changes asks
 * for confirmation first; both then either continue the login flow or finish the activity,
 * depending on the "from" argument.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.Manifest
import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer

import com.talreto.common.android.lib.util.PermissionTipInfo
import com.talreto.common.android.lib.util.UtilBottomSheet
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.hasPermission
import com.talreto.common.android.lib.util.isFastClick
import com.talreto.common.android.lib.util.isGrantAll
import com.talreto.common.android.lib.util.requestPermission
import com.talreto.common.android.lib.util.showPermissionGuideDialog
import com.talreto.common.android.lib.util.showPermissionTipDialog
import com.talreto.common.android.lib.util.somePermissionPermanentlyDenied
import com.talreto.common.android.lib.widget.CommonDialog
import com.albera.xmdisney.module.camera.SelectPicObserver
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.navigation.extend.land.BreakThroughJumpUtil
import com.ximalaya.qiqi.android.container.usercenter.login.LoginSuccessFlow
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.UserInfo
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.tool.PickerDataUtil
import com.ximalaya.qiqi.android.track.MyPageTrack
import com.ximalaya.qiqi.android.view.BirthdayView
import com.yalantis.ucrop.UCropFragment
import com.yalantis.ucrop.UCropFragmentCallback

import app.ui.binding.BirthdayBinding
import app.ui.binding.ConfirmDialogBinding
import app.ui.binding.EditProfileBinding

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The UCropFragmentCallback methods here only log; cropped images reach the view model through the
 * ImageCropHelper callback built in startCrop instead.
 */
class UserInfoFragment : BaseFragment(), UCropFragmentCallback {

    // 使用 activityViewModels 让 ViewModel 在 Activity 级别共享
    private val viewModel: UserInfoViewModel by activityViewModels()
    /**
     * Holds whichever sheet was shown last, the avatar options or the birthday picker; the click
     * handlers inside both sheet views dismiss through this field.
     */
    private var bottomSheet : BottomSheetDialog?=null

    companion object {
        private val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)

        /**
         * Returns the same array held in CAMERA_PERMISSIONS; requestCameraPermission uses it for
         * the permanently-denied check.
         */
        fun getPermissions(): Array<String> {
            return CAMERA_PERMISSIONS
        }

        /**
         * onCreate copies the "from" value into viewModel.from; the value "from_login" swaps the
         * back button for a skip label and routes both save and exit through proceedFromLogin.
         */
        fun newInstance(from: String): UserInfoFragment {
            return UserInfoFragment().apply {
                arguments = Bundle().apply {
                    putString("from", from)
                }
            }
        }
    }

    private var _binding: EditProfileBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding: EditProfileBinding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes an empty string, which matches no "from_login" check, so save
        // and exit finish the activity.
        viewModel.from = arguments?.getString("from") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = EditProfileBinding.inflate(inflater, container, false)
        // setupView and setupListener both read binding, so they must run after the inflate above.
        setupView()
        setupListener()
        MyPageTrack.trackInfoFillPageView()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not hold a destroyed view hierarchy.
        _binding = null
    }

    override fun getContentLayoutRes(): Int = R.layout.bind_edit_profile

    private fun setupView() {

        // Each highlighted phrase is coloured by recording the length before appending it. The
        // first span runs from 9, after the nine leading characters, to 16, covering the seven
        // characters of the space-padded phrase, including those spaces.
        val string = SpannableStringBuilder().apply {
            append("系统将根据宝贝年龄")
            var styleStart = this.length
            append(" 推荐更适龄 ")
            setSpan(
                ForegroundColorSpan(UtilResource.getColor(R.color.colorAccent)),
                styleStart,
                this.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            append("的专属内容且严格")
            styleStart = this.length
            append(" 保密 ")
            setSpan(
                ForegroundColorSpan(UtilResource.getColor(R.color.colorAccent)),
                styleStart,
                this.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            append("孩子信息")
        }
        // Wraps the builder in an immutable SpannedString before it is handed to the label.
        binding.labelText.text = SpannedString(string)

        val fromLogin =  viewModel.from == "from_login"

        // The left and right header taps both go through confirmExit; they differ only in the
        // tracking label. The back button shows only when not from login, and the skip label only
        // when from login.
        setupHeadBarWhite(
            binding.root,
            getString(R.string.edit_student_info),
            onClickLeft = {
                confirmExit()
                MyPageTrack.trackInfoFillButtonClick("返回")
                          },
            needBack = !fromLogin,
            rightIcon = if (fromLogin) getString(R.string.common_skip) else null,
            onClickRightIcon = { _, _ ->
                confirmExit()
                MyPageTrack.trackInfoFillButtonClick("跳过")
            }
        )
    }

    /**
     * 更新性别选中状态
     */
    private fun updateGenderView(sex: String?) {
        // contentLayout is the "boy" option and detailLayout the "girl" option, matching the
        // handlers in setupListener. Any other value, null included, clears both highlights.
        if (sex == "boy") {
            binding.contentLayout.foreground =
                ContextCompat.getDrawable(requireContext(), R.drawable.select_foreground)
            binding.detailLayout.foreground =
                null
        } else if (sex == "girl") {
            binding.contentLayout.foreground = null
            binding.detailLayout.foreground =
                ContextCompat.getDrawable(requireContext(), R.drawable.select_foreground)
        } else {
            binding.contentLayout.foreground = null
            binding.detailLayout.foreground = null
        }
    }


    /**
     * 从 UserInfo 显示数据在 UI 上
     */
    @SuppressLint("SetTextI18n")
    private fun showUserInfo(userInfo: UserInfo) {
        // 更新 Ac 中的 ViewModel 数据
        viewModel.nickname = userInfo.nickname
        // The view-model fields are overwritten before setText below. setText fires the nickname
        // TextWatcher, which calls refreshSaveButton, and with staged values equal to the stored
        // ones the save text ends disabled. Every store emission therefore discards unsaved edits.
        viewModel.headerUrl = userInfo.headerUrl
        viewModel.sex = userInfo.sex
        viewModel.birthday = userInfo.birthday

        // 更新昵称
        binding.inputField.setText(userInfo.nickname)

        // 更新生日
        showBirthday(userInfo.birthday)

        // 更新性别
        updateGenderView(userInfo.sex)

        // 加载头像
        UtilImageCoil.load(
            binding.avatarImage,
            ImageUrlHelper.toHalfScaleWebpUrl(userInfo.headerUrl),
            placeholder = R.drawable.ic_avatar_placehold
        )
    }



    private fun setupListener() {
        // Both the top area and the image view start the same permission-then-avatar flow.
        binding.topLayout.setOnClickListener {
            checkCameraPermission()
        }
        binding.imageView.setOnClickListener {
            checkCameraPermission()
        }
        // Gender taps are throttled by isFastClick. Each tap stages the value, redraws the
        // highlight and re-evaluates the save text.
        binding.contentLayout.setOnClickListener {
            if (!isFastClick(this@UserInfoFragment)) {
                MyPageTrack.trackInfoFillOptionClick("性别","男")
                viewModel.sex = "boy"
                // 更新性别UI
                updateGenderView(viewModel.sex)
                refreshSaveButton()
            }
        }
        binding.detailLayout.setOnClickListener {
            if (!isFastClick(this@UserInfoFragment)) {
                MyPageTrack.trackInfoFillOptionClick("性别","女")
                viewModel.sex = "girl"
                // 更新性别UI
                updateGenderView(viewModel.sex)
                refreshSaveButton()
            }
        }
        binding.footerLayout.setOnClickListener {
            if (isFastClick(this@UserInfoFragment))
                return@setOnClickListener
            // The returned dialog is stored so the picker's own buttons can dismiss it.
            bottomSheet = UtilBottomSheet.showBottomSelectDateView(createBirthdaySheetView(),requireContext())
        }

        // 监听用户信息变化
        StoreManager.userInfo().observe(viewLifecycleOwner, Observer { userInfo ->
            UtilLog.d(
                "UserInfoFragment",
                "-----userInfo $userInfo"
            )
            // LiveData delivers the current value as soon as the view lifecycle is active, so the
            // form is filled on first display as well as on each later update.
            showUserInfo(userInfo!!)
        })
        // titleText acts as the save button. A disabled view performs no click, so this runs only
        // after refreshSaveButton has enabled it.
        binding.titleText.setOnClickListener {
            if (isFastClick(this@UserInfoFragment))
                return@setOnClickListener
            MyPageTrack.trackInfoFillButtonClick("保存")
            saveUserInfo()
        }

        // 监听昵称输入变化
        binding.inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Keeps the staged nickname in step with every keystroke so the save text reflects
                // the current input.
                viewModel.nickname = binding.inputField.text.toString()
                refreshSaveButton()
            }
        })

        // 监听头像改变，本地刷新UI
        viewModel.avatarChangeCallback = {
            activity?.runOnUiThread {
                refreshSaveButton()
            }
        }
    }


    /**
     * 保存用户信息
     */
    private fun saveUserInfo() {
        // 获取文本框内容并赋值给 ViewModel
        viewModel.nickname = binding.inputField.text.toString()
        // Blank fields are turned into null before the update call. The nickname is cleared only
        // when empty, so a whitespace-only nickname is sent as typed, while the other three fields
        // are cleared when blank.
        if(viewModel.nickname.isNullOrEmpty()){
            viewModel.nickname = null
        }
        if(viewModel.birthday.isNullOrBlank()){
            viewModel.birthday = null
        }
        if(viewModel.headerUrl.isNullOrBlank()){
            viewModel.headerUrl = null
        }
        if(viewModel.sex.isNullOrBlank()){
            viewModel.sex = null
        }
        // On success the flow continues as on exit. On failure, only error code "100009" shows the
        // nickname-taken toast; other codes show nothing here.
        viewModel.updateUserInfo(
            viewModel.nickname,
            viewModel.sex,
            viewModel.birthday,
            viewModel.headerUrl,
            {
                if(viewModel.from == "from_login"){
                    proceedFromLogin()
                }else{
                    activity?.finish()
                }
            },
            {
                if(it == "100009"){
                    UtilToast.showSafe(UtilResource.getString(R.string.nickname_user_is_exits), context)
                }
            })
    }


    /**
     * Shows year and month only, with a single leading zero stripped from the month: "2019-03-15"
     * splits into ["2019","03","15"] and displays "2019-3", and "2019-10" stays as it is. Text
     * without a dash shows empty.
     */
    private fun showBirthday(formatYearMonth: String?) {
        if (formatYearMonth.isNullOrBlank()) {
            binding.captionText.text = ""
            return
        }
        val split = formatYearMonth.split("-")
        if (split.size > 1) {
            val left = split[0]
            var right = split[1]
            if (right.startsWith("0")) {
                right = right.substring(1)
            }
            binding.captionText.text = "$left-$right"
        } else {
            binding.captionText.text = ""
        }
    }

    private fun checkCameraPermission() {
        val activity = activity ?: return
        // Without the camera permission, an explanatory tip dialog is shown first and the system
        // request runs only from its confirm callback. Because the check comes before the options
        // sheet, the album path is also gated on the camera permission.
        if (!hasPermission(activity, *CAMERA_PERMISSIONS)) {
            showPermissionTipDialog(
                activity,
                activity.supportFragmentManager,
                "PermissionCameraDailog",
                PermissionTipInfo(
                    getString(R.string.common_camera_permission_title),
                    getString(R.string.common_camera_permission_message),
                    R.drawable.img_permission_camera,
                ),
                {
                    requestCameraPermission()
                }
            )
        } else {
            showAvatarOptions()
        }
    }

    private fun requestCameraPermission() {
        requestPermission(
            requireActivity(),
            CAMERA_PERMISSIONS
        ) { result ->
            if (result.isGrantAll()) {
                showAvatarOptions()
            } else {
                // A plain denial does nothing. The settings guide appears only when some
                // permission is permanently denied, since the system dialog can no longer be shown
                // in that case.
                if (somePermissionPermanentlyDenied(requireActivity(), *getPermissions())) {
                    showPermissionGuide()
                }
            }
        }
    }

    /**
     * Only logs; no progress UI is driven from here.
     */
    override fun loadingProgress(progress: Boolean) {
        UtilLog.d("UserInfoFragment", "------loadingProgress")
    }

    override fun onCropFinish(result: UCropFragment.UCropResult?) {
        UtilLog.d("UserInfoFragment", "------onCropFinish")
    }

    /**
     * A new ImageCropHelper is created for each crop and attached to this fragment's lifecycle.
     * The crop is sized to the avatar view's current pixel size, and the cropped URI goes straight
     * to uploadAvatar.
     */
    private fun startCrop(uri: Uri) {
        val activity = activity
        if (activity != null) {
            //裁切
            val resultRegistry = activity.activityResultRegistry
            val cropAndCompressPicObserver: (Uri) -> Unit = { croppedUri ->
                viewModel.uploadAvatar(croppedUri)
            }
            val imageCropHelper = ImageCropHelper(resultRegistry, activity, cropAndCompressPicObserver)
            lifecycle.addObserver(imageCropHelper)

            //尺寸
            val width = binding.avatarImage.width
            val height = binding.avatarImage.height
            //裁切图像
            imageCropHelper.startCrop(uri, width, height)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the permission guide only if it is still showing, then drops the reference in
        // every case.
        if (permissionDialog?.isVisible == true) {
            permissionDialog?.dismiss()
        }
        permissionDialog = null
    }

    private fun refreshSaveButton() {

        // The save text is enabled only when sex, nickname and birthday are all non-blank and at
        // least one of the four fields differs from the stored info; the avatar is not required.
        // Null and "" compare equal through the ?: "" fallback, so a stored null sex and a staged
        // "" count as unchanged. With no stored info the method returns and leaves the current
        // state as it is.
        if(viewModel.sex.isNullOrBlank()
            || viewModel.nickname.isNullOrBlank() ||
            viewModel.birthday.isNullOrBlank()){
            binding.titleText.isEnabled = false
            return
        }

        val oldUserInfo = StoreManager.userInfo().value ?: return
        if (TextUtils.equals(oldUserInfo.headerUrl ?: "", viewModel.headerUrl ?: "") &&
            TextUtils.equals(oldUserInfo.sex ?: "", viewModel.sex ?: "") &&
            TextUtils.equals(oldUserInfo.birthday ?: "", viewModel.birthday ?: "") &&
            TextUtils.equals(oldUserInfo.nickname ?: "", viewModel.nickname ?: "")
        ) {
            UtilLog.d("UserInfoFragment", "------未修改")
            binding.titleText.isEnabled = false
        } else {
            UtilLog.d("UserInfoFragment", "------修改")
            binding.titleText.isEnabled = true
        }
    }

    /**
     * Opened by the login flow, the flow goes on (a new user to the first-entry guide); opened by
     * an older login path, the land navigation opens.
     */
    private fun proceedFromLogin() {
        val host = activity
        if (host != null && LoginSuccessFlow.isSessionValid(host.intent)) {
            LoginSuccessFlow.routeAfterLogin(host, host.intent, viewModel.nickname)
            // Only the login-flow branch finishes the host; the land-navigation branch leaves it
            // open.
            host.finish()
        } else BreakThroughJumpUtil.startLandNavigation(activity)
    }

    /**
     * 检查退出时是否提示用户保存
     */
    private fun confirmExit() {
        // With no stored info this returns silently, so back and skip do nothing. The comparison
        // matches refreshSaveButton's but skips the required-field check, so an unchanged form
        // exits at once.
        val oldUserInfo = StoreManager.userInfo().value ?: return
        val fromLogin =  viewModel.from == "from_login"
        //判断是否修改数据
        if (TextUtils.equals(oldUserInfo.headerUrl ?: "", viewModel.headerUrl ?: "") &&
            TextUtils.equals(oldUserInfo.sex ?: "", viewModel.sex ?: "") &&
            TextUtils.equals(oldUserInfo.birthday ?: "", viewModel.birthday ?: "") &&
            TextUtils.equals(oldUserInfo.nickname ?: "", viewModel.nickname ?: "")
        ) {
            if(fromLogin){
                proceedFromLogin()
            }else{
                activity?.finish()
            }
        } else {
            // Declared before the binding so the button lambdas can capture it; it is assigned
            // only after the binding exists, and each button dismisses it before acting.
            var dialog: CommonDialog? = null
            val dialogBinding = ConfirmDialogBinding.inflate(layoutInflater).apply {
                confirmButton.setOnClickListener {
                    dialog?.dismiss()
                    if(fromLogin){
                        proceedFromLogin()
                    }else{
                        activity?.finish()
                    }
                }
                cancelButton.setOnClickListener {
                    dialog?.dismiss()
                }
            }
            dialog = CommonDialog.newInstance(dialogBinding.root, cancelable = true)
            activity?.let {
                dialog?.show(it.supportFragmentManager, CommonDialog::class.simpleName)
            }
        }
    }

    /**
     * Set by showPermissionGuide and cleared in onDestroy.
     */
    private var permissionDialog: DialogFragment? = null

    private fun showPermissionGuide() {
        permissionDialog = showPermissionGuideDialog(
            requireActivity(),
            getString(R.string.permission_title_dialog),
            getString(R.string.setting_permission_hint, getString(R.string.permission_camera))
        )
    }

    /**
     * 弹出相机和相册选项
     */
    private fun showAvatarOptions() {
        activity?.also {
            // Album is passed first and camera second, matching the onSelectPic and onTakePic
            // parameter order of createCommonSheetView.
            bottomSheet = UtilBottomSheet.showBottomCommonView(createCommonSheetView(
                ::selectPicFromAlbum,::takePicWithCamera
            ),it)
        }
    }

    /**
     * 绑定弹窗 选择相机、相册
     */
    private fun createCommonSheetView(onSelectPic:()->Unit,onTakePic : ()->Unit) :View{
        // Every option dismisses the sheet before running its action, so the sheet is gone before
        // the camera or gallery opens.
        return View.inflate(activity, R.layout.dialog_pickpic, null).apply {
            this.findViewById<TextView>(R.id.dialog_pickpic_cancel).setOnClickListener {
                bottomSheet?.dismiss()
            }
            this.findViewById<TextView>(R.id.camera_pic).setOnClickListener {
                bottomSheet?.dismiss()
                onTakePic()
            }
            this.findViewById<TextView>(R.id.album_pic).setOnClickListener {
                bottomSheet?.dismiss()
                onSelectPic()
            }
        }
    }

    private fun createBirthdaySheetView(): View {
        return BirthdayBinding.inflate(LayoutInflater.from(context))
            .apply {
                birthdayView.setCallback(object : BirthdayView.Callback{

                    override fun valueChange(
                        visibility: Boolean,
                        year: Int,
                        month: Int
                    ) {
                        // When the picker reports visibility false, the staged birthday becomes
                        // null but the save text is not refreshed; when it reports true, the value
                        // is formatted through PickerDataUtil and the save text is refreshed on
                        // the UI thread.
                        viewModel.birthday = if(visibility) PickerDataUtil.formatYearMonthDate(year, month) else null
                        MyPageTrack.trackInfoFillOptionClick("生日",viewModel.birthday)
                        if(visibility){
                            activity?.runOnUiThread {
                                refreshSaveButton()
                            }
                        }
                    }

                })
                // Dismisses without updating the caption. The staged birthday keeps whatever the
                // picker last reported.
                yearText.setOnClickListener {
                    bottomSheet?.dismiss()
                }
                monthText.setOnClickListener {
                    // Dismisses and then shows the staged birthday in the caption.
                    bottomSheet?.dismiss()
                    showBirthday(viewModel.birthday)
                }

                var born : Date? = null
                // The stored birthday is parsed with the pattern yyyy-MM-dd. With no stored user
                // or no birthday, instance stays null and the picker opens without a preselection.
                val instance = StoreManager.userInfo().value?.let {
                    it.birthday?.let {
                        born = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(it)
                        Calendar.getInstance().apply {
                            born?.let {
                                this.time = it
                            }
                        }
                    }
                }
                birthdayView.apply {
                    instance?.also {
                        if(checkTime(it)){
                            setStyel(1)
                            // Calendar months are zero-based, so a stored March is read back as 2
                            // and passed as 3.
                            selectDate(it.get(Calendar.YEAR),it.get(Calendar.MONTH)+1)
                        }
                    }
                    // Runs after any preselection, whether or not one was applied.
                    initView()
                }
            }
        .root
    }

    /**
     * 拍照
     */
    private fun takePicWithCamera(){
        val activity = activity
        if (activity != null){
            val resultRegistry = activity.activityResultRegistry
            val startCrop: (uri: Uri) -> Unit = { uri -> startCrop(uri) }
            // The camera helper is attached to this fragment's lifecycle and hands the captured
            // URI to startCrop. The chain runs from capture to crop to uploadAvatar, and a new
            // helper is created on each tap.
            val cameraCaptureHelper = CameraCaptureHelper(resultRegistry,activity,startCrop)
            lifecycle.addObserver(cameraCaptureHelper)
            cameraCaptureHelper.launchCamera()
        }
    }

    /**
     * 从相册选择图片
     */
    private fun selectPicFromAlbum(){
        val activity = activity
        if(activity != null){
            val resultRegistry = activity.activityResultRegistry
            val startCrop:(uri:Uri)->Unit = {uri->startCrop(uri)}
            // Same chain as the camera path: the picked URI goes to startCrop and then to
            // uploadAvatar, with a new observer registered on each call.
            val selectPicObserver = SelectPicObserver(resultRegistry,startCrop)
            lifecycle.addObserver(selectPicObserver)
            selectPicObserver.selectPic()
        }
    }
}
