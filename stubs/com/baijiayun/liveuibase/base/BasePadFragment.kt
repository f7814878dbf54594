// Stand-in for the live SDK UI's (com.baijiayun) room panel fragment base: it inflates the panel's
// layout, hands the view to init, shares the room's router view model (of the host activity) and
// adds child fragments.
package com.baijiayun.liveuibase.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.viewmodel.RouterViewModel

abstract class BasePadFragment : Fragment() {
    val routerViewModel: RouterViewModel by lazy { ViewModelProvider(requireActivity())[RouterViewModel::class.java] }

    abstract fun getLayoutId(): Int

    open fun init(contentView: View) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    fun addFragment(containerId: Int, fragment: Fragment) {
        childFragmentManager.beginTransaction().add(containerId, fragment).commitNowAllowingStateLoss()
    }
}
