/*
 * Watches window layout to tell whether the soft keyboard is showing and how tall it is, and
 * shows, hides or suppresses the keyboard through InputMethodManager or reflection. Both layout
 * watchers compare the visible frame's bottom with the root view's height after each global layout
 * pass.
 */
package com.talreto.common.android.lib.util

import android.content.Context
import android.graphics.Rect
import android.text.InputType
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import java.lang.reflect.Method

/**
 * Description: 软键盘辅助类
 */
object UtilKeyboard {
    private val TAG = UtilKeyboard::class.java.simpleName

    /**
     * Returns the listener because it stays registered; the caller must pass it to
     * removeOnGlobalLayoutListener to stop the callbacks.
     */
    fun doMonitorSoftKeyboard(rootView: View, onShowListener: ((isShow: Boolean, keyboardHeight: Int) -> Unit)): ViewTreeObserver.OnGlobalLayoutListener {
        //进行监听
        val l = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            // Example: root height 2000 and visible bottom 1200 give keyboardHeight 800, above
            // 2000/4 = 500, so isShow is true; the callback runs on every layout pass, also when
            // nothing changed.
            val screenHeight = rootView.rootView.height
            //计算出软键盘的高度
            val keyboardHeight = screenHeight - r.bottom
            UtilLog.d(TAG, r.bottom, screenHeight, keyboardHeight)
            //判断的软键盘是显示还是隐藏
            val isShow = keyboardHeight > screenHeight / 4  //一般超过屏高的1/4折算
            onShowListener(isShow, keyboardHeight)
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(l)
        return l
    }

    /**
     * 获取软键盘高度
     */
    fun getSoftKeyboardHeight(rootView: View, onGetSoftHeight: ((keyboard: Int) -> Unit)) {
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                //获取当前界面可视部分
                rootView.getWindowVisibleDisplayFrame(r)
                //获取屏幕的高度
                val screenHeight = rootView.rootView.height
                //计算出软键盘的高度
                val keyboardHeight = screenHeight - r.bottom
                //判断的软键盘是显示还是隐藏
                val isShow = keyboardHeight > screenHeight / 4  //一般超过屏高的1/4折算
                // Only a showing keyboard reports and unregisters; while hidden the listener stays
                // attached and keeps checking, so the callback runs at most once.
                if(isShow) {
                    onGetSoftHeight(keyboardHeight)
                    rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }


    /**
     * 隐藏软键盘
     */
    fun hideSoftInput(context: Context, view: View) {
        val inputMethodManager: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0 hides regardless of how the keyboard was shown; the view only supplies the
        // window token.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * 显示软键盘
     */
    fun showSoftInput(context: Context, view: View) {
        // Makes the view focusable and focused first, so the input method has a focused target to
        // attach to.
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        val inputMethodManager: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(
                view,
                InputMethodManager.SHOW_FORCED
        )
    }

    /**
     * 隐藏手机系统自带键盘，显示自定义键盘
     */
    fun hideSystemSoftKeyboard(text: EditText?) {
        // setShowSoftInputOnFocus(false) is called by reflection so the EditText keeps focus and
        // caret but the system keyboard does not open on focus; any failure is only printed and
        // the keyboard behaviour stays as it was.
        if (UtilBuild.isUpHoneycomb()) {
            try {
                // Android 3.0 以上的版本调用的方法
                val method: Method = EditText::class.java.getMethod("setShowSoftInputOnFocus", Boolean::class.javaPrimitiveType)
                method.setAccessible(true)
                // 反射 setShowSoftInputOnFocus 方法保证键盘不会显示
                method.invoke(text, false)
            } catch (e: SecurityException) {
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // Older versions fall back to the TYPE_NULL input type; a null text is skipped here.
            text?.inputType = InputType.TYPE_NULL
        }
    }


}
