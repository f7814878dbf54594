// Stand-in for the live SDK UI's (com.baijiayun) room panel fragment base: it inflates the panel's
// layout, hands the view to init, then lets it observe the room (observeActions; subscriptions kept
// in compositeDisposable until the view goes), shares the room's router view model (of the host
// activity), adds child fragments and shows dialogs.
package com.baijiayun.liveuibase.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.viewmodel.RouterViewModel
import io.reactivex.disposables.CompositeDisposable

abstract class BasePadFragment : Fragment() {
    val routerViewModel: RouterViewModel by lazy { ViewModelProvider(requireActivity())[RouterViewModel::class.java] }

    val compositeDisposable = CompositeDisposable()
    val contextReference: Context get() = requireContext()

    abstract fun getLayoutId(): Int

    open fun init(contentView: View) {}

    open fun observeActions() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
        observeActions()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
    }

    fun showDialogFragment(fragment: DialogFragment) {
        fragment.show(parentFragmentManager, fragment.javaClass.simpleName)
    }

    fun addFragment(containerId: Int, fragment: Fragment) {
        childFragmentManager.beginTransaction().add(containerId, fragment).commitNowAllowingStateLoss()
    }
}
