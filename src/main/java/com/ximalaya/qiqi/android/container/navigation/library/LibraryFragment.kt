/*
 * Shows the library screen: it inflates the layout, keeps its text view in step with the text
 * LiveData of a LibraryViewModel shared with the host activity, and logs the create and destroy
 * steps.
 */
package com.ximalaya.qiqi.android.container.navigation.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.R

class LibraryFragment : Fragment() {

    companion object

    /**
     * 与宿主 Activity 共享的 LibraryViewModel 实例
     */
    private val viewModel: LibraryViewModel by activityViewModels()

    fun currentViewModel(): LibraryViewModel {
        return viewModel
    }

    private lateinit var root: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilLog.d("LibraryFragment", "------onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // root is lateinit and only set here, so reading it before onCreateView throws.
        root = inflater.inflate(R.layout.fragment_library, container, false)
        val textView = root.findViewById<TextView>(R.id.tv_library)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // captured textView is never written after its view is gone while the fragment lives on.
        currentViewModel().text.observe(viewLifecycleOwner, Observer { textView.text = it })
        UtilLog.d("LibraryFragment", "-----onCreateView")
        setupListener()
        return root
    }


    override fun onDestroy() {
        super.onDestroy()
        UtilLog.d("LibraryFragment", "------onDestroy")
    }

    fun setupListener() {

    }
}
