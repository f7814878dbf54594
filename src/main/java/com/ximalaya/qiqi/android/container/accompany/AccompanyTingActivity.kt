/*
 * Opens one portrait-locked screen that hosts an accompany-listening fragment, reached through
 * four launchers that each put a different set of extras on the intent. onCreate copies every
 * extra into the shared AccompanyTingViewModel, then picks one global play type in StoreManager by
 * checking the extras in a fixed order. Only after that does it attach the fragment, so the
 * fragment can read state that is already set.
 */
package com.ximalaya.qiqi.android.container.accompany

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.content.IntentCompat
import androidx.lifecycle.ViewModelProvider

import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.DictationConfigsVo
import com.ximalaya.qiqi.android.model.info.PlayType
import com.ximalaya.qiqi.android.tool.WindowStyleHelper

class AccompanyTingActivity : BaseActivity() {

    /**
     * Null until onCreate fetches it from ViewModelProvider, so it lives across configuration
     * changes for this activity.
     */
    var viewModel: AccompanyTingViewModel? = null

    companion object {
        /**
         * Album entry: albumData becomes the view model's dictationConfig, and a non-null value
         * selects TYPE_ALBUM. The launchers return without starting anything when context is null,
         * but they still log first.
         */
        fun startExplicit(
            context: Context?,
            title: String? = null,
            albumData: DictationConfigsVo? = null,
            openList: Boolean = false
        ) {
            UtilLog.d("AccompanyTingActivity", "explicitStart: title=$title, openList=$openList")
            if (context == null) return

            val intent = Intent(context, AccompanyTingActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("album_data", albumData)
            intent.putExtra("open_list", openList)
            context.startActivity(intent)
        }

        /**
         * @param levelId 等级ID
         * @param audioId 音频ID
         * @param title 标题
         */
        fun startCustomUrl(context: Context?, levelId: String?, audioId: String?, title: String?) {
            UtilLog.d("AccompanyTingActivity", "startCustomUrl: levelId=$levelId, audioId=$audioId, title=$title")
            if (context == null) return

            // The level and audio keys are put even when their values are null, and the level key
            // alone is enough to make onCreate pick TYPE_CUSTOM_URL.
            val intent = Intent(context, AccompanyTingActivity::class.java)
            intent.putExtra("custom_url_level_id", levelId)
            intent.putExtra("custom_url_audio_id", audioId)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }

        fun startPhonics(context: Context?, title: String? = "自然拼读", openList: Boolean = false) {
            UtilLog.d("AccompanyTingActivity", "startPhonics: title=$title, openList=$openList")
            if (context == null) return

            val intent = Intent(context, AccompanyTingActivity::class.java)
            intent.putExtra("phonics_mode", true)
            intent.putExtra("title", title)
            intent.putExtra("open_list", openList)
            context.startActivity(intent)
        }

        /**
         * 实体书模式入口
         * @param type 实体书类型
         * @param title 实体书标题
         * @param coverUrl 封面URL
         * @param level 等级
         */
        fun startPhysical(context: Context?, type: Int, title: String?, coverUrl: String?, level: String?, audioId: String?) {
            UtilLog.d("AccompanyTingActivity", "startPhysical: type=$type, title=$title, level=$level, audioId=$audioId")
            if (context == null) return

            // physical_level and physical_audio_id are read back in onCreate through
            // setCustomUrlAlbumId and setCustomUrlPage, not through setters of their own.
            val intent = Intent(context, AccompanyTingActivity::class.java)
            intent.putExtra("physical_type", type)
            intent.putExtra("title", title)
            intent.putExtra("cover_url", coverUrl)
            intent.putExtra("physical_level", level)
            intent.putExtra("physical_audio_id", audioId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowStyleHelper.lockPortrait(this)
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.activity_accompany_ting, true)
        this.viewModel = ViewModelProvider(this).get(AccompanyTingViewModel::class.java)
        // Every setter runs whatever the entry point, so absent extras arrive as null or false.
        // The exception is physical_type, which falls back to 1.
        this.viewModel?.dictationConfig = intent.getParcelableExtra<DictationConfigsVo>("album_data")
        this.viewModel?.setSelectedTypeInt(intent.getIntExtra("physical_type", 1))
        this.viewModel?.setTitle(intent.getStringExtra("title"))
        this.viewModel?.setCoverUrl(intent.getStringExtra("cover_url"))
        this.viewModel?.setCustomUrlAlbumId(intent.getStringExtra("physical_level"))
        this.viewModel?.setCustomUrlPage(intent.getStringExtra("physical_audio_id"))
        // The open_list flag is passed on as the auto-play setting.
        this.viewModel?.setAutoPlay(intent.getBooleanExtra("open_list",false))
        this.viewModel?.setCustomUrlLevelId(intent.getStringExtra("custom_url_level_id"))
        this.viewModel?.setCustomUrlAudioId(intent.getStringExtra("custom_url_audio_id"))

        // The first match wins. For example, startExplicit with a null albumData leaves
        // dictationConfig null and sets no phonics, physical or custom-url key, so the screen
        // falls through to TYPE_BCK. startPhysical always sets physical_type, so it gives
        // TYPE_PHYSICAL unless album data or the phonics flag is also present.
        if (this.viewModel?.dictationConfig != null) {
            StoreManager.curPlayType().value = PlayType.TYPE_ALBUM
        } else if (intent.getBooleanExtra("phonics_mode", false)) {
            StoreManager.curPlayType().value = PlayType.TYPE_PHONICS
        } else if (intent.hasExtra("physical_type")) {
            StoreManager.curPlayType().value = PlayType.TYPE_PHYSICAL
        } else if (intent.hasExtra("custom_url_param") || intent.hasExtra("custom_url_level_id")) {
            StoreManager.curPlayType().value = PlayType.TYPE_CUSTOM_URL
        } else {
            StoreManager.curPlayType().value = PlayType.TYPE_BCK
        }
        addAccompanyFragment()
    }

    /**
     * Looks up the fragment by its simple class name so that an instance restored by the fragment
     * manager is reused instead of adding a second one. Otherwise it creates a new instance in
     * fl_ac_child.
     */
    fun addAccompanyFragment() {
        val fragment = supportFragmentManager.findFragmentByTag(AccompanyTingFragment::class.java.simpleName)
        UtilActivity.addFragment(
            supportFragmentManager,
            (fragment as AccompanyTingFragment?) ?: AccompanyTingFragment.newInstance(),
            R.id.fl_ac_child,
            false
        )
    }

}
