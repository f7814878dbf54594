/*
 * Bottom dialog that lists room users so one can be picked for a mention, backed by a presenter
 * that pages and searches the list. onViewCreated gives the presenter the router, asks for the
 * first page, subscribes, then sets up the list, a load-more scroll trigger and the search box.
 * Tapping a user writes it to the router's chooseAtUser value and closes the dialog.
 * setWindowParams sizes the window from presenter.router, which onViewCreated assigns.
 */
package com.baijiayun.liveuibase.chat

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.dp
import com.baijiayun.bjyutils.screen.DisplayUtils
import com.baijiayun.bjyutils.widgets.SimpleTextWatcher
import com.baijiayun.livebase.base.BaseDialogFragment
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.base.LiveRoomBaseActivity
import com.baijiayun.liveuibase.chat.privatechat.ChatUserAdapter
import com.baijiayun.liveuibase.chat.privatechat.ChatUsersContract
import com.baijiayun.liveuibase.chat.privatechat.ChatUsersPresenter
import com.baijiayun.liveuibase.databinding.BjyBaseFragmentChooseAtuserBinding
import com.baijiayun.liveuibase.utils.LinearLayoutWrapManager

class ChooseAtUserDialog : BaseDialogFragment(), ChatUsersContract.View {

    /**
     * Positions cached from the latest scroll-state change and used only for the load-more check.
     */
    private var lastVisibleItem: Int = 0
    private var totalItemCount: Int = 0

    private val binding by lazy { BjyBaseFragmentChooseAtuserBinding.bind(contentView) }

    private val presenter: ChatUsersPresenter by lazy { ChatUsersPresenter(this, true) }

    private val adapter: ChatUserAdapter by lazy { ChatUserAdapter(context, presenter) }

    /**
     * How many items may remain below the last visible one before the next page is requested.
     */
    private val visibleThreshold = 5


    override fun getLayoutId(): Int {
        return R.layout.bjy_base_fragment_choose_atuser
    }

    override fun init(bundle: Bundle?, param: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val router = (activity as LiveRoomBaseActivity).routerListener
        // In LiveEE mode the dialog shows its own title row, whose close area dismisses it.
        if(router.isLiveEE){
            binding.titleContainer.visibility = View.VISIBLE
            binding.dialogTitleTv.setText(R.string.bjy_base_choose_you_want_at)
            binding.dialogCloseContainer.setOnClickListener {
                dismissAllowingStateLoss()
            }
        }
        hideTitleBar()
        presenter.router = router
        presenter.loadMore()
        setPresenter(presenter)
        presenter.subscribe()
        adapter.setItemClickListener { _, user, _ ->
            router.chooseAtUser.value = user
            dismissAllowingStateLoss()
        }
        binding.recyclerView.layoutManager = LinearLayoutWrapManager(activity)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager

                totalItemCount = linearLayoutManager.itemCount
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                // Example: 20 items with last visible position 15 gives 20 <= 15 + 5, so a page
                // loads; isLoading stops a second request while one is pending. The check runs
                // only on scroll-state changes, not on every scrolled pixel.
                if (!presenter.isLoading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                    presenter.loadMore()
                }
            }
        })
        binding.userSearchContainer.background = DrawableBuilder()
            .solidColor(ContextCompat.getColor(view.context, R.color.base_main_color_layer_10))
            .cornerRadius(view.context.resources.getDimensionPixelSize(R.dimen.bjy_base_common_bg_radius)).build()
        // Clearing the text fires the watcher below, which hides this clear icon again.
        binding.closeIv.setOnClickListener { binding.userSearchEt.setText("") }
        // Search runs only on the keyboard's search action, not on each keystroke; returning false
        // leaves the editor's default handling of the action in place.
        binding.userSearchEt.setOnEditorActionListener { _, actionId, _ ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                presenter.searchByName(binding.userSearchEt.text.toString())
                val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive) {
                    imm.hideSoftInputFromWindow(binding.userSearchEt.windowToken, 0)
                }
            }
            false
        }
        binding.userSearchEt.addTextChangedListener(object :SimpleTextWatcher(){
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon is visible only while the field holds text.
                binding.closeIv.visibility = if(sequence.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        if(presenter.router.isLiveEE){
            // LiveEE fills the screen height minus the main video height; otherwise the height is
            // a fixed 228 dp, always full width and anchored at the bottom.
            windowParams.height = DisplayUtils.getScreenHeightPixels(context!!) - context!!.resources.getDimensionPixelSize(R.dimen.bjy_base_ee_main_video_height)
        }else{
            windowParams.height = 228.dp
        }
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.BOTTOM
        windowParams.windowAnimations = R.style.BJYBaseSendMsgDialogAnim
    }


    override fun setPresenter(presenter: ChatUsersContract.Presenter?) {
        super.setBasePresenter(presenter)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun notifyDataChanged() {
        // Redraws the whole user list whenever the presenter reports a change.
        adapter.notifyDataSetChanged()
    }

    override fun privateChatUserChanged(isEnd: Boolean) {
    }

    override fun showPrivateChatLabel(label: String?) {
    }
}
