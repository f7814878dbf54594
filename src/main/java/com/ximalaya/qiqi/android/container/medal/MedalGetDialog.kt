/*
 * Shows a pop-up grid of medals passed in as a parcelable list argument. newInstance stores the
 * list in the fragment arguments. onCreateView sets up the window, inflates the binding and builds
 * the grid, then loadMedals fills the adapter and schedules a dismiss after five seconds. Showing
 * and dismissing both allow state loss and print any exception instead of throwing it. The binding
 * is cleared in onDestroyView, so the delayed dismiss checks it first.
 */
package com.ximalaya.qiqi.android.container.medal

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.medal.MedalInfo
import app.ui.binding.GridGalleryBinding

class MedalGetDialog : DialogFragment() {

    companion object {
        /**
         * Keeping the list in arguments lets the fragment rebuild it after re-creation.
         */
        fun newInstance(medalList: ArrayList<MedalInfo>) = MedalGetDialog().apply {
            arguments = Bundle().apply {
                putParcelableArrayList("medal_list", medalList)
            }
        }
    }

    private var binding: GridGalleryBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView.
     */
    private val requireBinding get() = binding!!

    private var adapter: MedalGetAdapter? = null
    private var layoutManager: GridLayoutManager? = null

    /**
     * Using commitAllowingStateLoss means showing after the state is saved does not throw. On
     * failure the trace is printed and the dialog is not added.
     */
    fun showAllowingStateLoss(fragmentManager: FragmentManager, tag: String) {
        try {
            val ft = fragmentManager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun setupDialogWindow() {
        dialog?.apply {
            setCancelable(true)
            setCanceledOnTouchOutside(false)
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.setBackgroundDrawable(ColorDrawable(0))
            window?.setWindowAnimations(R.style.MedalDialogAnimation)
        }
    }

    /**
     * The click handler and the timer both reach dismissAllowingStateLoss through this override.
     */
    override fun dismiss() {
        try {
            dismissAllowingStateLoss()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // This runs before inflation because requestWindowFeature must come before the dialog's
        // content is set.
        setupDialogWindow()
        binding = GridGalleryBinding.inflate(inflater, container, false)
        setupView()
        loadMedals()
        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun setupView() {
        // Starts with two columns; loadMedals changes this to one when there is a single medal.
        layoutManager = GridLayoutManager(context, 2)
        requireBinding.recyclerView.layoutManager = layoutManager
        adapter = MedalGetAdapter()
        requireBinding.recyclerView.adapter = adapter
        val animation = AnimationUtils.loadLayoutAnimation(context, 2130772024)
        animation.animation.duration = 260
        requireBinding.recyclerView.layoutAnimation = animation

        requireBinding.giftCount.setOnClickListener {
            dismiss()
        }
    }

    private fun loadMedals() {
        arguments?.getParcelableArrayList<MedalInfo>("medal_list")?.run {
            if (size == 1) {
                layoutManager?.spanCount = 1
            }
            if (size > 1) {
                // Sorts the argument list in place by ascending sortId.
                sortWith(SortIdComparator())
            }
            // Example: with 8 medals, only the first 6 after sorting are shown.
            if (size > 6) {
                adapter?.setList(subList(0, 6))
            } else {
                adapter?.setList(this)
            }

            requireBinding.recyclerView.scheduleLayoutAnimation()
        }

        // Closes the dialog automatically after 5000 ms. The binding check skips this when the
        // view is already destroyed.
        requireBinding.root.postDelayed({
            if (binding != null) {
                dismiss()
            }
        }, 5000)
    }

    private class SortIdComparator : Comparator<MedalInfo> {
        override fun compare(o1: MedalInfo, o2: MedalInfo): Int {
            // compareValues orders null sortIds before non-null ones.
            return compareValues(o1.sortId?.toInt(), o2.sortId?.toInt())
        }
    }
}
