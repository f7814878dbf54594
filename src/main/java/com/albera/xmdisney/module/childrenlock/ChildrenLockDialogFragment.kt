/*
 * Shows a children's lock dialog that asks for the product of two random single digits, entered on
 * a ten-key grid. show first decides whether the dialog is needed at all; if not, it reports an
 * unlock at once. onViewCreated builds the keyboard, wires key taps, then generates the
 * expression. That sets mExpectResult and the digit limit the tap handler relies on. A right
 * answer calls the listener and dismisses the dialog. A wrong one shakes the answer field and
 * clears it.
 */
package com.albera.xmdisney.module.childrenlock

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ChildrenLockDialogBinding
import com.talreto.common.android.lib.util.UtilBlueEye
import com.talreto.common.android.lib.util.UtilDialogSpringAnim
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.ting.kid.cocos.DimensionIds
import com.ximalaya.ting.kid.cocos.DrawableIds
import config.ConfigStore

/**
 * 儿童锁弹窗
 */
class ChildrenLockDialogFragment : DialogFragment() {
    private var _binding: ChildrenLockDialogBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * 计算结果
     */
    private var mExpectResult: Int? = null

    /**
     * The ten nulls only fix the item count at ten; the adapter labels each key by its position,
     * so the keys read 0 to 9.
     */
    private val mNumKeyboardListAdapter = ChildrenLockNumListAdapter(arrayOfNulls<Int>(10).toList())

    /**
     * Set only through newInstance; a null value counts as false in shouldShow.
     */
    private var mMustShow: Boolean? = false

    private var mChildrenLockListener: OnChildrenLockListener? = null

    /**
     * 生成x * y的式子
     */
    private fun generateExpression() {
        // Both bounds are inclusive, so each factor is 0 to 9 and the product is 0 to 81.
        val randomX = (MIN_RANDOM_NUMBER_VALUE..MAX_RANDOM_NUMBER_VALUE).random()
        val randomY = (MIN_RANDOM_NUMBER_VALUE..MAX_RANDOM_NUMBER_VALUE).random()
        mExpectResult = randomX * randomY
        mExpectResult?.let {
            // Products below 10 need one digit and the rest need two. For example, 2 × 3 = 6
            // allows one character, while 3 × 4 = 12 allows two.
            if (it < EXPECT_RESULT_THRESHOLD) {
                binding.resultTv.filters = arrayOf(InputFilter.LengthFilter(LIMIT_INPUT_MAX_LENGTH_1))
            } else {
                binding.resultTv.filters = arrayOf(InputFilter.LengthFilter(LIMIT_INPUT_MAX_LENGTH_2))
            }
        }
        binding.num1Tv.text = "$randomX"
        binding.num2Tv.text = "$randomY"
    }

    private fun initData() {
        generateExpression()
    }

    private fun setupListener() {
        binding.closeIv.setOnClickListener { dismissAllowingStateLoss() }
        mNumKeyboardListAdapter.setOnItemClickListener(object : ChildrenLockNumListAdapter.OnItemClickListener {
            override fun onItemClick(value: Int, position: Int) {
                UtilLog.d(TAG, "$value")
                val resultTv = binding.resultTv
                // Each tap appends the tapped digit to what is already shown. The answer is only
                // checked once the text reaches the expected digit count, so a two-digit answer
                // waits for its second key.
                val resultTvText = "${resultTv.text}${value}"
                resultTv.text = resultTvText
                // A null mExpectResult (no expression generated yet) means taps only append text
                // and never trigger a check.
                mExpectResult?.let {
                    if (it < EXPECT_RESULT_THRESHOLD) {
                        if (resultTvText.length == LIMIT_INPUT_MAX_LENGTH_1) {
                            val result = resultTvText.toInt()
                            checkCalculateResult(result, it)
                        }
                    } else {
                        if (resultTvText.length == LIMIT_INPUT_MAX_LENGTH_2) {
                            val result = resultTvText.toInt()
                            checkCalculateResult(result, it)
                        }
                    }
                }

            }

        })
    }

    private fun checkCalculateResult(result: Int, expectResult: Int) {
        if (result == expectResult) {
            mChildrenLockListener?.onUnLock()
            dismissAllowingStateLoss()
        } else {
            val animator = buildShakeAnimation(binding.resultTv)
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    // The warning background lasts for the 300 ms shake.
                    binding.resultTv.setBackgroundResource(DrawableIds.shape_bg_warning_rad4)
                }
                override fun onAnimationEnd(animation: Animator) {
                    // The view may be destroyed before the animation ends, so this uses the
                    // nullable _binding instead of binding. Clearing the text lets the user start
                    // the answer again.
                    _binding?.resultTv?.let {
                        it.setBackgroundResource(DrawableIds.shape_bg_orange_rad4)
                        it.text = ""
                    }
                }
            })
            animator.start()
        }
    }

    private fun buildShakeAnimation(target: View): ObjectAnimator {
        // Moves the view left, right and left by 20 px, then back to its rest position.
        val translationXAnimator = ObjectAnimator.ofFloat(target, "translationX", -20f, 20f, -20f, 0f).apply {
            duration = 300
        }
        return translationXAnimator
    }

    private fun setupView() {
        val gl = GridLayoutManager(binding.rv.context, NUM_KEYBOARD_SPAN_COUNT)
        val numKeyboardDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                val position = parent.getChildAdapterPosition(view)
                // With five columns, positions 0 to 4 form the first row; only that row gets a
                // bottom gap, which separates it from the second row.
                if (position < NUM_KEYBOARD_SPAN_COUNT) {
                    outRect.bottom = UtilResource.getDimensionPixelSize(DimensionIds.margin_12)
                }
            }

        }
        binding.rv.apply {
            layoutManager = gl
            addItemDecoration(numKeyboardDecoration)
            adapter = mNumKeyboardListAdapter
        }
    }

    /**
     * 是否需要展示儿童锁
     */
    private fun shouldShow(): Boolean {
        // Reads the lock switch from the SDKControl group, passing CHILDREN_LOCK_CLOSE as the
        // fallback argument.
        val s = ConfigStore.getInstance().getString("SDKControl", CONFIGURE_CENTER_CHILDREN_LOCK, CHILDREN_LOCK_CLOSE)
        //是否必须展示弹窗，还有配置中心是否开启儿童锁
        return mMustShow == true || s == CHILDREN_LOCK_OPEN
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog the system restores (after a rotation, say) has no listener, so a right answer
        // could not unlock anything: it closes, and the user asks for the lock again.
        if (mChildrenLockListener == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Removes the title bar and keeps an outside tap from closing the dialog. The transparent
        // window background lets the layout's own card shape show instead of the default dialog
        // frame.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        _binding = ChildrenLockDialogBinding.inflate(inflater, container, false)
        _binding?.contentCV?.let {
            UtilBlueEye.handleViewBlueEye(it, UtilBlueEye.blueEyeOpen)
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The window is set to wrap its content so the dialog is sized by the layout, not
        // stretched to the default dialog width.
        val lp = dialog?.window?.attributes
        lp?.width = WindowManager.LayoutParams.WRAP_CONTENT//设置dialog宽度
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT//设置dialog高度
        UtilDialogSpringAnim.applySpringAnim(binding.root.rootView)
        dialog?.window?.attributes = lp
        //配置界面
        setupView()
        // Must follow setupView and precede initData: generateExpression needs the inflated
        // resultTv, and taps need mExpectResult to be set.
        setupListener()
        initData()
    }

    interface OnChildrenLockListener {
        fun onUnLock()
    }

    companion object {
        const val LIMIT_INPUT_MAX_LENGTH_1 = 1
        const val LIMIT_INPUT_MAX_LENGTH_2 = 2
        const val EXPECT_RESULT_THRESHOLD = 10
        const val MAX_RANDOM_NUMBER_VALUE = 9
        const val MIN_RANDOM_NUMBER_VALUE = 0
        const val NUM_KEYBOARD_SPAN_COUNT = 5
        const val TAG = "ChildrenLockDialogFragment"
        const val CONFIGURE_CENTER_CHILDREN_LOCK = "QMChildrenLock_Android"
        const val CHILDREN_LOCK_CLOSE = "0"
        const val CHILDREN_LOCK_OPEN = "1"
        /**
         * The listener and mustShow are held in fields rather than in fragment arguments, so they
         * exist only on this instance.
         */
        fun newInstance(childrenLockListener: OnChildrenLockListener, mustShow: Boolean? = false): ChildrenLockDialogFragment {
            return ChildrenLockDialogFragment().apply {
                mChildrenLockListener = childrenLockListener
                mMustShow = mustShow
            }
        }
    }

    override fun show(
        manager: FragmentManager,
        tag: String?
    ) {
        // When the lock is neither forced nor switched on, the dialog never appears and the caller
        // is told the lock is open straight away.
        if (shouldShow()) {
            super.show(manager, tag)
        } else {
            mChildrenLockListener?.onUnLock()
        }
    }
}
