/*
 * Binds a ReadingComponentBean into a BaseViewHolder. Each implementer supplies its own layout and
 * convert logic. The default helpers fill text views, load rounded covers with Glide, show or hide
 * the content-type tag and format the camp opening date. Listeners from createClickListener open a
 * Flutter page through BaseFlutterActivity.
 */
package app.learning.card

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilDate
import com.talreto.common.android.lib.util.UtilScreen
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.flutter.base.BaseFlutterActivity
import com.ximalaya.qiqi.android.model.info.ReadingComponentBean
import com.ximalaya.qiqi.android.tool.CampDayUtil
import com.ximalaya.qiqi.android.tool.ImageUrlHelper.toScaledWebpUrl

interface LearningCard {

    /**
     * Layout resource for this card; convert fills the views of the holder built from it.
     */
    fun getLayoutId(): Int

    fun convert(holder: BaseViewHolder, item: ReadingComponentBean)


    fun bindClickListener(view: View, goToAddDedicatedConsultantListener: View.OnClickListener) {
        view.setOnClickListener(goToAddDedicatedConsultantListener)
    }

    fun setLessonTitle(textView: TextView, item: ReadingComponentBean) {
        // A missing DTO or lesson name gives an empty string, so a reused view is cleared instead
        // of keeping old text.
        val title = item.learnLessonItemDto?.lessonName.orEmpty()
        textView.text = title
    }

    fun loadCover(imageView: ImageView, item: ReadingComponentBean) {
        val picUrl = item.packageCover?.toScaledWebpUrl()
        // Corner radius of 8dp, converted to pixels for RoundedCorners.
        val radius = UtilScreen.dp2px(8f)
        val requestOptions = RequestOptions()
            .transform(RoundedCorners(radius))
            .placeholder(R.drawable.shape_bg_app_image)
            .error(R.drawable.shape_bg_app_image)
            .disallowHardwareConfig()
        Glide.with(imageView).load(picUrl).apply(requestOptions).into(imageView)
    }

    fun setLessonName(textView: TextView, item: ReadingComponentBean) {
        val lessonName = item.learnLessonItemDto?.lessonName.orEmpty()
        textView.text = lessonName
    }

    fun openMapPage(context: Context, view: View) {
        // Route and display flags for the Flutter container: portrait off and full screen on.
        val params = Bundle().apply {
            putString(
                "extra_route",
                "/bck_map_five"
            )
            putBoolean("extra_orientation_portrait", false)
            putBoolean("extra_full_screen", true)
        }
        BaseFlutterActivity.startActivity(context, params)
    }

    /**
     * Each call returns a new listener that holds the given context.
     */
    fun createClickListener(context: Context) = View.OnClickListener {
        openMapPage(context, it)
    }


    fun shouldShowCard(item: ReadingComponentBean): Boolean {
        // Returns false for every item unless an implementer overrides it.
        return false
    }

    fun setOperationDate(startTime: Long, textView: TextView) {
        // Any exception from date formatting or the camp-day lookup leaves the text empty, so
        // binding does not crash.
        val safeStartTime = try {
            val date = UtilDate.getDateFormat(startTime, "MM月dd日")
            val campDay = CampDayUtil.getCampDay(startTime)
            "${date}（${campDay}）开营"
        } catch (e: Exception) {
            ""
        }
        textView.text = safeStartTime
    }

    fun setPackageName(textView: TextView, item: ReadingComponentBean) {
        // When packageName is null, the view keeps its previous text, which can be stale in a
        // recycled holder.
        item.packageName?.let { packageName ->
            textView.text = packageName
        }
    }

    fun bindContentType(textView: TextView, item: ReadingComponentBean) {
        val data = item.learnLessonItemDto
        // This also covers a null DTO, because data?.contentType is then null.
        if (data?.contentType.isNullOrBlank()) {
            textView.background = null
            textView.text = ""
            textView.visibility = View.GONE
        } else {
            textView.text = data?.contentType
            // The background changes only when colorToDrawable returns a drawable; otherwise the
            // previous one stays.
            data?.colorToDrawable()?.let { drawable ->
                textView.background = drawable
            }
            textView.visibility = View.VISIBLE
        }
    }


    /**
     * Loads the same cover as loadCover but uses a different placeholder and error drawable.
     */
    fun loadPackageCover(viewGroup: ViewGroup, imageView: ImageView, item: ReadingComponentBean) {
        viewGroup.layoutParams = viewGroup.layoutParams as ConstraintLayout.LayoutParams
        val picUrl = item.packageCover?.toScaledWebpUrl()
        val radius = UtilScreen.dp2px(8f)
        val requestOptions = RequestOptions()
            .transform(RoundedCorners(radius))
            .placeholder(R.drawable.shape_bg_mic_red)
            .error(R.drawable.shape_bg_mic_red)
            .disallowHardwareConfig()
        Glide.with(imageView)
            .load(picUrl)
            .apply(requestOptions)
            .into(imageView)
    }
}
