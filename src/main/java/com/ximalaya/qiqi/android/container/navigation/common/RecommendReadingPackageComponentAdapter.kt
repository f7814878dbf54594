/*
 * Renders a recommended reading-package card. The outer card adapter reports a single row of view
 * type 108 whose layout holds a vertical RecyclerView, and binding that row installs a nested item
 * adapter over the recommend item's reading package list. The nested adapter puts each package
 * into one of three states: no equity, not yet started, or started. It does this by toggling the
 * card, open-class text, project-reading layout, enter button and two teacher buttons, and by
 * filling the lesson or parent-task sections. Every click path first passes a fast-click check and
 * sends a tracking event tagged "26", and three of the four also notify the fragment through
 * VisibilityCallback.
 */
package com.ximalaya.qiqi.android.container.navigation.common

import android.app.Activity
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import account2.AccountManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerListBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilDate
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilFastClick
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.navigation.study.VisibilityCallback
import com.ximalaya.qiqi.android.model.info.ReadingComponentBean
import com.ximalaya.qiqi.android.model.info.ReadingParentTaskBean
import com.ximalaya.qiqi.android.model.info.RecommendCItem
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.CampDayUtil
import com.ximalaya.qiqi.android.tool.ImageCornerHelper
import com.ximalaya.qiqi.android.tool.ImageUrlHelper.toScaledWebpUrl
import com.ximalaya.qiqi.android.tool.TextCheckUtil
import com.ximalaya.qiqi.android.track.CardComponentTracker
import adapter.AdapterConfig
import adapter.BaseCardAdapter
import java.util.HashMap

/**
 * Single-row card adapter whose context comes from the fragment; source, recommendItem and
 * fragment are handed on unchanged to every nested adapter it creates.
 */
class RecommendReadingPackageComponentAdapter(
  private val source: String?,
  private val recommendItem: RecommendCItem,
  private val fragment: Fragment,
  config: AdapterConfig<*>?,
) :
  BaseCardAdapter<List<ReadingComponentBean>, BaseViewHolder>(
    fragment.context,
    recommendItem,
    config
  ) {

  /**
   * Ignores position and returns the whole package list, which matches getItemCount returning 1;
   * throws if readingPackages is null, so callers must only build this adapter for items that
   * carry packages.
   */
  override fun getItem(position: Int): List<ReadingComponentBean> {
    return recommendItem.readingPackages!!
  }

  override fun onCreateViewHolder(
    parent: ViewGroup,
    viewType: Int
  ): RecyclerView.ViewHolder {
    // attachToRoot is false because the RecyclerView attaches the row itself.
    val binding = RecyclerListBinding.inflate(LayoutInflater.from(context), parent, false)
    return BaseViewHolder(binding.root)
  }

  override fun onBindViewHolder(
    holder: BaseViewHolder,
    position: Int,
    item: List<ReadingComponentBean>
  ) {
    // Each bind builds a fresh layout manager and nested adapter from the current list, so
    // rebinding replaces all package rows rather than diffing them.
    val recyclerView: RecyclerView = holder.getView<RecyclerView>(R.id.recyclerView)
    recyclerView.layoutManager = LinearLayoutManager(context)
    recyclerView.adapter =
      RecommendReadingPackageComponentItemAdapter(source, recommendItem, fragment, item)
  }

  override fun getItemCount(): Int {
    return 1
  }

  override fun getItemViewType(position: Int): Int {
    // view type of the reading package card
    return 108
  }

  /**
   * Binds one row per reading package; the list is copied into a mutable list so the adapter holds
   * its own copy.
   */
  class RecommendReadingPackageComponentItemAdapter(
    val source: String?,
    private val recommendItem: RecommendCItem,
    val fragment: Fragment,
    private val dataList: List<ReadingComponentBean>
  ) : BaseQuickAdapter<ReadingComponentBean, BaseViewHolder>(
    R.layout.item_reading_component_package_card,
    dataList.toMutableList()
  ) {
    override fun convert(holder: BaseViewHolder, item: ReadingComponentBean) {
      // Fires on every bind, so a row scrolled back into view is tracked again.
      CardComponentTracker.trackReadingCardSlip(item, source, "26")
      val cardReading = holder.getView<ViewGroup>(R.id.cardReading)
      val cardInfo = cardReading.layoutParams as ConstraintLayout.LayoutParams
      // Tablets get a wider card: 568:206 is about 2.76 width to height, against 311:150, about
      // 2.07, on phones.
      if (UtilDevice.isTablet(context)) {
        cardInfo.dimensionRatio = "568:206"
      } else {
        cardInfo.dimensionRatio = "311:150"
      }
      cardReading.layoutParams = cardInfo
      // The same scaled cover goes into both images; bindLearnLesson later overwrites
      // readingPackageImage with the lesson cover when a lesson exists.
      val coverUrl = item.packageCover?.toScaledWebpUrl()
      UtilImageCoil.load(
        holder.getView<ImageView>(R.id.readingPackageCover),
        coverUrl,
        placeholder = R.drawable.bg_image_placeholder,
        error = R.drawable.bg_image_placeholder
      )
      val readingPackageImage = holder.getView<ImageView>(R.id.readingPackageImage)
      ImageCornerHelper.setCornerRadius(
        readingPackageImage,
        UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.radius_8)
      )
      UtilImageCoil.load(
        readingPackageImage,
        coverUrl,
        placeholder = R.drawable.bg_image_placeholder,
        error = R.drawable.bg_image_placeholder
      )
      // Joins the two level parts with a middle dot, e.g. "L1" and "A" give "L1·A"; a blank title
      // with subtitle "A" gives "·A", and two blanks give empty text.
      val levelStringBuilder = StringBuilder()
      if (!item.levelTitle.isNullOrBlank()) {
        levelStringBuilder.append(item.levelTitle)
      }
      if (!item.levelSubTitle.isNullOrBlank()) {
        levelStringBuilder.append("·${item.levelSubTitle}")
      }
      // tvIntro and tvMessage both show readPrepareDesc; the enter button's text and background
      // are reset here on every bind, so the white "not open" style from a recycled row does not
      // carry over.
      holder.setText(R.id.tvLevel, levelStringBuilder).setText(R.id.tvTitle, item.packageName)
        .setText(R.id.tvIntro, item.readPrepareDesc)
        .setText(R.id.tvMessage, item.readPrepareDesc)
        .setText(R.id.btnEnterTaskMod, R.string.reading_task_desc)
        ?.setBackgroundResource(R.id.btnEnterTaskMod, R.drawable.bg_0581ff_7dc2ff_999dp)

      // Parent task starts hidden; only the not-started branch calls bindParentTask, which may
      // show it again.
      holder.setGone(R.id.layoutParentTask, true)
      // No equity: show the card with a "not open" button and hide the open-class text, project
      // layout and both teacher buttons.
      if (!item.hasEquity) {
        holder.setGone(R.id.cardReading, false)
        holder.setGone(R.id.tvOpenClass, true)
        holder.setGone(R.id.layoutProjectReading, true)
        holder.setGone(R.id.btnEnterTaskMod, false)
          .setText(R.id.btnEnterTaskMod, R.string.reading_not_open)
          ?.setBackgroundResource(R.id.btnEnterTaskMod, R.drawable.bg_white_999dp)
        holder.setGone(R.id.btnFindTeacher, true)
        holder.setGone(R.id.btnBindTeacher, true)
      } else if (!item.hasStarted) {
        holder.setGone(R.id.cardReading, false)
        holder.setGone(R.id.tvOpenClass, false)
        holder.setText(R.id.tvOpenClass, formatStartTime(item.startTime))
        holder.setGone(R.id.layoutProjectReading, true)
        holder.setGone(R.id.btnEnterTaskMod, true)
        if (item.needAddTeacher) {
          // Exactly one teacher button appears: bind-teacher when the package has a parent task,
          // find-teacher when it does not.
          holder.setGone(R.id.btnFindTeacher, item.hasParentTask())
          holder.setGone(R.id.btnBindTeacher, !item.hasParentTask())
          // The slip event is sent only when a teacher button is actually shown.
          CardComponentTracker.trackReadingComponentSlip(
            item,
            source,
            "26"
          )
        } else {
          holder.setGone(R.id.btnFindTeacher, true)
          holder.setGone(R.id.btnBindTeacher, true)
        }

        bindParentTask(item, holder)
      } else {
        holder.setGone(R.id.tvOpenClass, true)
        if (item.learnLessonItemDto == null) {
          holder.setGone(R.id.cardReading, false)
          holder.setGone(R.id.layoutProjectReading, true)
          // No lesson yet: keep the card and turn the enter button into a "no task" label; the
          // button still opens the general module on click.
          holder.setGone(R.id.btnEnterTaskMod, false)
            .setText(R.id.btnEnterTaskMod, R.string.reading_no_task)
        } else {
          holder.setGone(R.id.cardReading, true)
          bindLearnLesson(item, holder)
          holder.setGone(R.id.layoutProjectReading, false)
          holder.setGone(R.id.btnEnterTaskMod, true)
        }

        // In the started state only the find-teacher button is ever used, whatever hasParentTask
        // returns.
        if (item.needAddTeacher) {
          holder.setGone(R.id.btnFindTeacher, false)
          holder.setGone(R.id.btnBindTeacher, true)
          CardComponentTracker.trackReadingComponentSlip(
            item,
            source,
            "26"
          )
        } else {
          holder.setGone(R.id.btnFindTeacher, true)
          holder.setGone(R.id.btnBindTeacher, true)
        }
      }
      // Shared by both teacher buttons; opens the add-teacher URL and then reports the fragment as
      // visible.
      val onAddTeacher = View.OnClickListener {
        if (!UtilFastClick.isFastClick()) {
          SchemaController.openUrl(
            fragment.activity, item.addTeacherUrl
          )
          (fragment as? VisibilityCallback)?.onVisibilityChanged(true)
          CardComponentTracker.trackReadingComponentShow(item, source, "26")
        }
      }
      // Listeners are reassigned on every bind so they capture the current item instead of the one
      // from a recycled row.
      holder.getView<View>(R.id.btnFindTeacher).setOnClickListener(onAddTeacher)
      holder.getView<View>(R.id.btnBindTeacher).setOnClickListener(onAddTeacher)

      holder.getView<View>(R.id.layoutProjectReading).setOnClickListener {
        openTaskModule(item)
      }
      // Cover, background, enter button and open-class text all lead to the same reading list
      // screen.
      val onReadingListClick = View.OnClickListener {
        openGeneralModule(item)
      }
      holder.getView<View>(R.id.readingPackageCover).setOnClickListener(onReadingListClick)
      holder.getView<View>(R.id.ivReadingProjectBg).setOnClickListener(onReadingListClick)
      holder.getView<View>(R.id.btnEnterTaskMod).setOnClickListener(onReadingListClick)
      holder.getView<View>(R.id.tvOpenClass).setOnClickListener(onReadingListClick)
    }

    /**
     * Builds text like "03月05日（…）开营" from a date pattern plus the camp day in full-width
     * parentheses; any exception leaves an empty string.
     */
    private fun formatStartTime(startTime: Long): String {
      var result = ""
      try {
        val date = UtilDate.getDateFormat(startTime, "MM月dd日")
        val time = CampDayUtil.getCampDay(startTime)
        result = "$date（$time）开营"
      } catch (e: Exception) {
        // formatting failures leave the text empty
      }

      return result
    }

    private fun bindLearnLesson(
      item: ReadingComponentBean,
      holder: BaseViewHolder
    ) {
      // Returns early when no lesson is set, although the only caller already checks this.
      val readingLessonBean = item.learnLessonItemDto ?: return
      if (readingLessonBean.isTodayTask) {
        holder.setText(R.id.tvTaskTitle, R.string.reading_task_text_today)
      } else {
        holder.setText(R.id.tvTaskTitle, R.string.reading_task_text_history)
      }

      // Replaces the package cover loaded earlier in convert with the lesson's own cover.
      UtilImageCoil.load(
        holder.getView<ImageView>(R.id.readingPackageImage),
        readingLessonBean.coverUrl?.toScaledWebpUrl(),
        placeholder = R.drawable.bg_image_placeholder,
        error = R.drawable.bg_image_placeholder
      )

      val labelText = holder.getView<TextView>(R.id.readingLabel)
      val lessonType = readingLessonBean.contentType
      // A null or blank content type hides the label entirely.
      if (lessonType.isNullOrBlank()) {
        labelText.visibility = View.GONE
      } else {
        labelText.visibility = View.VISIBLE
        labelText.text = readingLessonBean.contentType
        // The background is replaced only when a drawable is produced; otherwise the label keeps
        // the background it already had.
        val drawable = readingLessonBean.colorToDrawable()
        if (drawable != null) {
          labelText.background = drawable
        }
      }
      holder.setText(R.id.tvTaskTip, readingLessonBean.lessonName)
      val recyclerView = holder.getView<RecyclerView>(R.id.readingTaskLabel)
      recyclerView.layoutManager =
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
      val knowledgeCollect = readingLessonBean.knowledgeCollect
      // The adapter is cleared when there are no knowledge labels so a recycled row shows none of
      // the previous lesson's labels.
      if (knowledgeCollect.isNullOrEmpty()) {
        recyclerView.visibility = View.GONE
        recyclerView.adapter = null
      } else {
        recyclerView.visibility = View.VISIBLE
        recyclerView.adapter = TodayLessonLabelAdapter(knowledgeCollect)
      }
      // Exactly one of the finished and not-finished markers is visible.
      if (readingLessonBean.isFinished) {
        holder.setGone(R.id.tvFinished, false)
        holder.setGone(R.id.tvNotFinished, true)
      } else {
        holder.setGone(R.id.tvFinished, true)
        holder.setGone(R.id.tvNotFinished, false)
      }
    }

    private fun bindParentTask(
      item: ReadingComponentBean,
      holder: BaseViewHolder
    ) {
      val layoutParentTask = holder.getView<View>(R.id.layoutParentTask)
      val vo = item.parentalTaskVO
      // The section is shown only when hasParentalTask equals exactly 1; a missing task object or
      // any other value hides it.
      if (vo == null || vo.hasParentalTask != 1) {
        layoutParentTask.visibility = View.GONE
        return
      }
      layoutParentTask.visibility = View.VISIBLE

      holder.getView<TextView>(R.id.tvParentTask).text = vo.taskTitle

      val ivCover = holder.getView<ImageView>(R.id.imgParentTaskCover)
      UtilImageCoil.load(
        ivCover,
        vo.taskImageUrl?.toScaledWebpUrl(),
        placeholder = R.drawable.bg_image_placeholder,
        error = R.drawable.bg_image_placeholder
      )
      ImageCornerHelper.setCornerRadius(
        ivCover,
        UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.radius_8)
      )

      // The whole layout and its button open the same parent-task link.
      layoutParentTask.setOnClickListener {
        openParentTask(vo, item, it)
      }

      holder.getView<View>(R.id.btnOpenTask).setOnClickListener {
        openParentTask(vo, item, it)
      }
    }

    private fun openParentTask(
      vo: ReadingParentTaskBean,
      item: ReadingComponentBean,
      view: View
    ) {
      // Unlike the other click paths, this one does not notify VisibilityCallback.
      if (!UtilFastClick.isFastClick()) {
        SchemaController.openUrl(
          fragment.activity, vo.taskLink
        )
        CardComponentTracker.trackReadingCardShow(
          item,
          "家长任务",
          source,
          "26"
        )
      }
    }

    /**
     * Opens the task module: after the fast-click and login checks it opens the reading list
     * screen, reports visibility, routes a URI carrying the lesson context, and tracks the click
     * last.
     */
    private fun openTaskModule(item: ReadingComponentBean) {
      if (UtilFastClick.isFastClick()) {
        return
      }

      // A logged-out user is sent to login and nothing else happens for this click.
      if (!AccountManager.getInstance().isLoggedIn) {
        Navigator.toLoginActivity()
        return
      }

      // The hard cast throws if the adapter's context is not an Activity, whereas the later
      // routeUri call uses a safe cast and may receive null.
      Navigator.toReadingListFlutter(
        context as Activity,
        item.levelId,
        item.packageId,
        item.currentUnitId,
        item.campId,
        item.semesterId,
        ""
      )
      (fragment as? VisibilityCallback)?.onVisibilityChanged(true)
      // Missing ids become empty strings; the lesson name is URL-encoded before it goes into the
      // query.
      val params = HashMap<String, String>()
      params["lessonId"] = item.learnLessonItemDto?.lessonId.orEmpty()
      params["lessonName"] = TextCheckUtil.urlEncode(item.learnLessonItemDto?.lessonName)
      params["levelId"] = item.levelId.orEmpty()
      params["campId"] = item.campId.orEmpty()
      params["unitId"] = item.currentUnitId.orEmpty()
      params["semesterId"] = item.semesterId.orEmpty()
      params["packageId"] = item.packageId.orEmpty()
      params["bundleName"] = "xmkp-reading-cocos"
      Navigator.routeUri(
        context as? BaseActivity,
        Navigator.appendQueryParams(
          Uri.parse("itingkid://wireless/great_eng"),
          params
        )
      )
      CardComponentTracker.trackReadingCardShow(
        item,
        "任务模块",
        source,
        "26"
      )
    }

    /**
     * Same guards as openTaskModule, but the click is tracked before the reading list is opened
     * and no URI is routed.
     */
    private fun openGeneralModule(item: ReadingComponentBean) {
      if (UtilFastClick.isFastClick()) {
        return
      }

      if (!AccountManager.getInstance().isLoggedIn) {
        Navigator.toLoginActivity()
        return
      }
      (fragment as? VisibilityCallback)?.onVisibilityChanged(true)
      CardComponentTracker.trackReadingCardShow(
        item,
        "通用模块",
        source,
        "26"
      )
      Navigator.toReadingListFlutter(
        context as Activity,
        item.levelId,
        item.packageId,
        item.currentUnitId,
        item.campId,
        item.semesterId,
        ""
      )
    }

    /**
     * Horizontal label list showing each knowledge point string as one text item.
     */
    class TodayLessonLabelAdapter(data: List<String>) :
      BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_text_today_lesson_label, data.toMutableList()) {
      override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.text, item)
      }
    }
  }
}
