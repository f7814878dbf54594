/*
 * Shows a themed spinning-wheel window. onCreateView inflates the layout, colours the wheel and
 * close button from the theme, and wires the close button to the callback stored by
 * setCloseListener. The other setters and the turn methods act on the views found there, so they
 * do nothing if called before onCreateView. Students spin to a value they are given. Teachers draw
 * a value from 1 to 6, spin to it and get it back.
 */
package com.baijiayun.groupclassui.window.toolbox.turntable

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.groupclassui.R
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.base.BaseWindow
import com.baijiayun.liveuibase.widgets.TurntableView

class TurntableWindow(context: Context) : BaseWindow(context) {
    private var turntable: TurntableView? = null
    private var closeBtn: LinearLayout? = null
    /**
     * Null until setCloseListener is called, so a tap on the close button before then does
     * nothing.
     */
    private var onClose: (() -> Unit)? = null

    override fun onCreateView(context: Context?): View {
        val view = View.inflate(context, R.layout.bjy_group_layout_turntable_window, null)
        turntable = view.findViewById(R.id.bjy_group_turntable_view)
        closeBtn = view.findViewById(R.id.bjy_group_turntable_close)

        turntable?.run {
            setBackgroundColor(
                ThemeDataUtil.getColorFromThemeConfigByAttrId(
                    context, R.attr.base_theme_window_bg_color
                )
            )
            setSectorColor(
                ThemeDataUtil.getColorFromThemeConfigByAttrIdWithAlpha(
                    context, R.attr.base_theme_bottom_menu_text_color, 0.2f
                )
            )
            setCenterBottomColor(ThemeDataUtil.getColorFromThemeConfigByAttrIdWithAlpha(
                context, R.attr.base_theme_bottom_menu_text_color, 0.2f
            ))
        }

        closeBtn?.run {
            background = DrawableBuilder()
                .shape(1)
                .size(40, 40)
                .solidColor(
                    ThemeDataUtil.getColorFromThemeConfigByAttrId(
                        context, R.attr.base_theme_window_bg_color
                    )
                )
                .strokeWidth(1)
                .strokeColor(ContextCompat.getColor(context!!, R.color.base_main_color_layer_10)) //描边
                .build()
        }

        closeBtn?.setOnClickListener {
            onClose?.invoke()
        }

        allowTouch = true
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        turntable?.release()
    }

    fun setClickable(clickable: Boolean) {
        turntable?.isClickable = clickable
    }

    fun setCloseEnable(enable: Boolean) {
        closeBtn?.visibility = if (enable) View.VISIBLE else View.GONE
    }

    fun setCloseListener(close: () -> Unit) {
        this.onClose = close
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        turntable?.setOnClickListener(listener)
    }

    fun studentTurn(select: String) {
        // A spin that is already running is never interrupted, and this request is dropped. A null
        // wheel also passes this check, but the safe call below then does nothing.
        if (turntable?.isTurning != true) {
            turntable?.startTurn(select, 5)
        }
    }

    fun teacherTurn(): Int {
        // Math.random() times 100 gives 0..99, and % 6 maps that to 0..5. For example, 0.47 gives
        // 47, and 47 % 6 = 5, so the wheel is sent "6".
        val random = (Math.random() * 100).toInt() % 6
        if (turntable?.isTurning != true) {
            turntable?.startTurn((random + 1).toString(), 5)
        }
        // The drawn number is returned whether or not a spin started.
        return (random + 1)
    }
}
