/*
 * Shows preparation-course package cards as one outer row holding a vertical list of
 * BckComponentBean items. The outer adapter exposes a single row, passes item.bckPackageList to
 * bindViewHolder and installs a RecommendBckPackageComponentItemAdapter over that list. For each
 * card, convert picks one of three states (not purchased, purchased and started, purchased and not
 * started), sets the visibility of six views accordingly and wires click handlers. Taps go through
 * launchBckPackage, launchLessonTask or the add-teacher link, each skipped on a fast repeat click,
 * and each reports a tracking event.
 */
package com.ximalaya.qiqi.android.container.navigation.common

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilFastClick
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.navigation.study.VisibilityCallback
import com.ximalaya.qiqi.android.model.info.BckComponentBean
import com.ximalaya.qiqi.android.model.info.RecommendCItem
import com.ximalaya.qiqi.android.model.info.episodeStatus
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.ClickUtil
import com.ximalaya.qiqi.android.tool.ImageCornerHelper
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.track.CardComponentTracker
import com.ximalaya.ting.kid.cocos.ORT
import adapter.AdapterConfig
import adapter.BaseCardAdapter
import account2.AccountManager
import app.ui.binding.RecyclerLayoutBinding
import java.util.HashMap

class RecommendBckPackageComponentAdapter(
    private val sourceTag: String?,
    private val item: RecommendCItem,
    private val fragment: Fragment,
    config: AdapterConfig<*>?
) : BaseCardAdapter<List<BckComponentBean>, BaseViewHolder>(
    fragment.context,
    item,
    config
) {
    /**
     * One outer row; the package cards live in the nested RecyclerView.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        return 112
    }

    /**
     * The inflated layout must contain the recyclerView id that bindViewHolder looks up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemBinding: RecyclerLayoutBinding =
            RecyclerLayoutBinding.inflate(LayoutInflater.from(context), parent, false)
        return BaseViewHolder(itemBinding.root)
    }

    override fun getItem(position: Int): List<BckComponentBean>? {
        // Position is ignored; the non-null assertion throws if bckPackageList is null.
        return item.bckPackageList!!
    }

    /**
     * A null holder is ignored. Each bind creates a new layout manager and item adapter over data,
     * so the nested list shows the list passed in on the latest bind.
     */
    override fun bindViewHolder(holder: BaseViewHolder?, position: Int, data: List<BckComponentBean>) {
        if (holder == null){
            return
        }
        val rvContent = holder.getView<RecyclerView>(com.baijiayun.live.ui.R.id.recyclerView)
        val layoutManager = LinearLayoutManager(context)
        rvContent.setLayoutManager(layoutManager)
        rvContent.setAdapter(RecommendBckPackageComponentItemAdapter(sourceTag, fragment, data))
    }

    /**
     * Binds each BckComponentBean into item_layout_listen_lesson; dataList is copied by
     * toMutableList, so later changes to the caller's list are not seen by this adapter.
     */
    class RecommendBckPackageComponentItemAdapter(
        val sourceTag: String?,
        val fragment: Fragment,
        private val dataList: List<BckComponentBean>
    ) : BaseQuickAdapter<BckComponentBean, BaseViewHolder>(
        R.layout.item_layout_listen_lesson,
        dataList.toMutableList()
    ) {

        /**
         * The fast-click and login guards run first, so a rejected tap neither notifies the
         * fragment nor tracks. After that the fragment, if it implements VisibilityCallback, gets
         * onVisibilityChanged(true), the tap is tracked and the lesson list opens. Because context
         * is cast to Activity, a non-Activity context throws ClassCastException.
         */
        fun launchBckPackage(item: BckComponentBean) {
            if (ClickUtil.isFastClick()) {
                return
            }
            if (!AccountManager.getInstance().isLoggedIn) {
                Navigator.toLoginActivity()
                return
            }
            if (fragment is VisibilityCallback) {
                (fragment as VisibilityCallback).onVisibilityChanged(true)
            }

            CardComponentTracker.trackStudyPrepareCardShow(item, "通用模块", sourceTag)
            // Example: bckVersion "3.1" sends a bundle with bckVersion="31"; any other value,
            // including null, sends no bundle.
            if (item.bckVersion == "3.1") {
                val bundle = Bundle()
                bundle.putString("bckVersion", "31")
                Navigator.toBckLessonList(context as Activity, bundle)
            } else {
                Navigator.toBckLessonList(context as Activity, null)
            }
        }
        fun launchLessonTask(item: BckComponentBean?){
            // Returns quietly, before any guard runs, when the item or its lesson is null.
            val lessonActivity = item?.lesson ?: return
            if (ClickUtil.isFastClick()) {
                return
            }
            if (!AccountManager.getInstance().isLoggedIn) {
                Navigator.toLoginActivity()
                return
            }
            // One tap first opens the same lesson-list screen as launchBckPackage and then also
            // routes to the lesson below, so both navigations are issued in that order.
            if (item.bckVersion == "3.1") {
                val bundle = Bundle()
                bundle.putString("bckVersion", "31")
                Navigator.toBckLessonList(context as Activity, bundle)
            } else {
                Navigator.toBckLessonList(context as Activity, null)
            }
            if (fragment is VisibilityCallback) {
                (fragment as VisibilityCallback).onVisibilityChanged(true)
            }

            // Query parameters for the lesson route: null lesson fields become empty strings,
            // while episodeStatus and tryListening are sent as their toString() values.
            val paramMap = HashMap<String, String>()
            paramMap["screenName"] = "init"
            paramMap["orientation"] = "orientation"
            paramMap["lessonId"] = lessonActivity.lessonId ?: ""
            paramMap["campRef"] = lessonActivity.campId ?: ""
            paramMap["lessonLevel"] = lessonActivity.lessonLevel ?: ""
            paramMap["diamondNum"] = lessonActivity.star ?: ""
            paramMap["lessonTitle"] = lessonActivity.lessonTitle ?: ""
            paramMap["episodeStatus"] = lessonActivity.episodeStatus.toString()
            paramMap["tryListening"] = lessonActivity.tryListening.toString()
            paramMap["bundleName"] = ORT.getDefaultBundleName()
            val uri = Uri.parse("itingkid://wireless/great_eng")
            Navigator.routeUri(
                context as Activity,
                Navigator.appendQueryParams(
                    uri,
                    paramMap
                )
            )

            // Here tracking follows navigation, whereas launchBckPackage tracks before opening its
            // screen.
            CardComponentTracker.trackStudyPrepareCardShow(item, "任务模块", sourceTag)
        }

        /**
         * convert runs on every bind, rebinds while scrolling included, so the slip tracking call
         * fires each time a card is bound, not once per card.
         */
        override fun convert(holder: BaseViewHolder, item: BckComponentBean) {
            UtilLog.d("RecommendBckPackageComponentItemAdapter", "----convert: item=$item")
            CardComponentTracker.trackStudyPrepareCardSlip(item,sourceTag)
            var layout = holder.getView<ViewGroup>(R.id.cover_img)
            val params = layout.layoutParams as ConstraintLayout.LayoutParams
            // Tablets get a wider cover aspect ratio; the edited params are assigned back so the
            // view lays out with the new ratio.
            if (UtilDevice.isTablet(context)) {
                params.dimensionRatio = "568:206"
            } else {
                params.dimensionRatio = "311:150"
            }
            layout.layoutParams = params

            // 封面图
            var ivCover = holder.getView<ImageView>(R.id.ivCover)
            // The cover URL is converted by toWebpUrl before loading; a null coverUrl is passed on
            // as null.
            UtilImageCoil.load(ivCover, item.coverUrl?.let { ImageUrlHelper.toWebpUrl(it) },
                error = R.drawable.bg_index_error)

            // 图标
            var ivBookImg = holder.getView<ImageView>(R.id.ivBookImg)
            ImageCornerHelper.setRoundCorner(ivBookImg, UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.radius_8))
            UtilImageCoil.load(ivBookImg, item.lesson?.lessonCoverUrl?.let { ImageUrlHelper.toHalfScaleWebpUrl(it) },
                error = R.drawable.bg_index_error)

            // 文案
            holder.setText(R.id.tvSubtitle, item.studyPreparationDto?.afterCourseContent)
            holder.setText(R.id.tvButtonContent, item.studyPreparationDto?.buttonContent)
            // These are the default button text and background; the not-purchased branch below
            // overwrites both, so they must be set before the branch.
            holder.setText(R.id.tvBtnText, R.string.learning_package_index_check_report)
            holder.setBackgroundResource(R.id.tvBtnText, R.drawable.shape_bg_btn_visit_report)

            //是否购买了专属课程
            if (!item.hasPurchased()) {
                //没有购买专属课，显示的是体验课的样式
                holder.setGone(R.id.cover_img, false)
                holder.setGone(R.id.tvStudyTaskTitle, true)
                holder.setGone(R.id.clStudyDetail, true)
                holder.setGone(R.id.tvBtnText, false)
                holder.setText(R.id.tvBtnText, R.string.learning_package_index_trial_study)
                holder.setText(R.id.tvContent, "牛津阅读树精讲训练营")
                holder.setBackgroundResource(R.id.tvBtnText, R.drawable.shape_bg_btn_trial_study)
                holder.setGone(R.id.ivForeignTeacher, true)
                holder.setGone(R.id.clAfterStudyDetail, true)
            } else {
                if (item.hasStarted()) {
                    // 课后桥
                    holder.setGone(R.id.tvStudyTaskTitle, true)
                    // A started package without a lesson shows the cover and package button; with
                    // a lesson, the lesson detail replaces both.
                    if (item.lesson == null) {
                        holder.setGone(R.id.clStudyDetail, true)
                        holder.setGone(R.id.tvBtnText, false)
                        holder.setGone(R.id.cover_img, false)
                    } else {
                        bindLessonView(item, holder)
                        holder.setGone(R.id.clStudyDetail, false)
                        holder.setGone(R.id.tvBtnText, true)
                        holder.setGone(R.id.cover_img, true)
                    }
                    // The teacher banner is shown, and the activity slip event tracked, only when
                    // needAddTeacher() is true.
                    if (item.needAddTeacher()) {
                        // 添加家长老师
                        holder.setGone(R.id.ivForeignTeacher, false)
                        // 活动的tracker
                        CardComponentTracker.trackBckComponentSlip(item,sourceTag)
                    } else {
                        holder.setGone(R.id.ivForeignTeacher, true)
                    }
                    holder.setGone(R.id.clAfterStudyDetail, true)
                } else {
                    // 课前桥
                    holder.setGone(R.id.cover_img, false)
                    holder.setGone(R.id.tvStudyTaskTitle, false)
                    holder.setText(R.id.tvStudyTaskTitle, item.title)
                    holder.setGone(R.id.clStudyDetail, true)
                    holder.setGone(R.id.tvBtnText, true)
                    // Before the course starts, the preparation panel appears only when a teacher
                    // must be added, and bindStudyPrepareView fills it.
                    if (item.needAddTeacher()) {
                        holder.setGone(R.id.clAfterStudyDetail, false)
                        bindStudyPrepareView(item, holder)
                        // 活动的tracker
                        CardComponentTracker.trackBckComponentSlip(item,sourceTag)
                    } else {
                        holder.setGone(R.id.clAfterStudyDetail, true)
                    }
                    holder.setGone(R.id.ivForeignTeacher, true)
                }
            }

            // Shared handler for the teacher banner and the preparation panel: on a non-repeated
            // tap it opens addTeacherUrl from the fragment's activity, notifies a
            // VisibilityCallback fragment and tracks the tap.
            val btnConfirm: (View) -> Unit = {
                if (!UtilFastClick.isFastClick()) {
                    SchemaController.openUrl(
                        fragment.activity,
                        item.studyPreparationDto?.addTeacherUrl
                    )
                    if (fragment is VisibilityCallback) {
                        (fragment as VisibilityCallback).onVisibilityChanged(true)
                    }
                    CardComponentTracker.trackBckComponentShow(item,sourceTag)
                }
            }
            holder.getView<View>(R.id.ivForeignTeacher).setOnClickListener(btnConfirm)
            // bindStudyPrepareView has already set its own listener on clAfterStudyDetail earlier
            // in this convert; this call replaces it, so btnConfirm is what runs for that panel.
            holder.getView<View>(R.id.clAfterStudyDetail).setOnClickListener(btnConfirm)
            // 去学习
            holder.getView<View>(R.id.clStudyDetail).setOnClickListener { launchLessonTask(item) }
            // 跳转阅读包列表
            holder.getView<View>(R.id.ivCover).setOnClickListener { launchBckPackage(item) }
            // All four of these views route to launchBckPackage. Listeners are reset on every
            // bind, and a view set to gone keeps its handler but cannot receive taps.
            holder.getView<View>(R.id.ivRightArrow).setOnClickListener { launchBckPackage(item) }
            holder.getView<View>(R.id.tvBtnText).setOnClickListener{ launchBckPackage(item) }
            holder.getView<View>(R.id.tvStudyTaskTitle).setOnClickListener{ launchBckPackage(item) }
        }

        /**
         * Does nothing when item.lesson is null. The finished flag switches between the finished
         * badge and the progress view, so exactly one of the two is visible.
         */
        private fun bindLessonView(item: BckComponentBean, holder: BaseViewHolder){
            item.lesson?.apply {
                var ivCover = holder.getView<ImageView>(R.id.ivBookImg)
                UtilImageCoil.load(ivCover, lessonCoverUrl?.let { ImageUrlHelper.toHalfScaleWebpUrl(it) },
                    error = R.drawable.bg_index_error)
                holder.setText(R.id.tvTopicName, lessonTitle)
                holder.setText(R.id.tvTopicType, lessonDesc)
                if (!finished) {
                    holder.setGone(R.id.ivBookFinished, true)
                    holder.setGone(R.id.ivLessonProgressString, false)
                } else {
                    holder.setGone(R.id.ivBookFinished, false)
                    holder.setGone(R.id.ivLessonProgressString, true)
                }
            }
        }

        private fun bindStudyPrepareView(item: BckComponentBean, holder: BaseViewHolder) {
            val mClStudyPrepare = holder.getView<View>(R.id.clAfterStudyDetail)
            // When studyPreparationDto is null, returns before setting the texts, the image or the
            // click listener.
            var studyPrepare = item.studyPreparationDto ?: return
            with(studyPrepare) {
                holder.setText(R.id.tvVisitTitle, title)
                holder.setText(R.id.tvVisitSubTitle, subTitle)
                // 家长插图
                var ivBookImg = holder.getView<ImageView>(R.id.ivVisitIcon)
                UtilImageCoil.load(ivBookImg, picUrl?.let { ImageUrlHelper.toHalfScaleWebpUrl(it) },
                    error = R.drawable.bg_index_error)
                ImageCornerHelper.setRoundCorner(ivBookImg, UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.radius_8))
                // 点击事件
                mClStudyPrepare.setOnClickListener {
                    if (!UtilFastClick.isFastClick()) {
                        SchemaController.openUrl(fragment.activity, addTeacherUrl)
                        CardComponentTracker.trackStudyPrepareCardShow(item,"家长任务",sourceTag)
                    }
                }
            }
        }
    }
}
