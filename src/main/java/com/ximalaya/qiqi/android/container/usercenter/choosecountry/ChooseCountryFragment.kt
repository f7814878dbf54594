/*
 * Shows a country list from the activity-scoped view model in a RecyclerView, with a letter side
 * bar that jumps to entries. onCreateView inflates the binding, sizes the list and side bar, asks
 * the view model to load, then wires the listeners and the LiveData observer. The observer refills
 * the local list the adapter was built with. Clicking a country stores it in StoreManager's
 * country LiveData and finishes the host activity.
 */
package com.ximalaya.qiqi.android.container.usercenter.choosecountry

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilScreen
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.Country
import com.ximalaya.qiqi.android.model.info.PyEntity
import com.ximalaya.qiqi.android.view.SideBar
import app.ui.binding.ContactListBinding as ChooseCountryBinding

class ChooseCountryFragment : BaseFragment() {

    companion object {
        fun create() = ChooseCountryFragment()
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; requireBinding throws if called outside
     * that window.
     */
    private var binding: ChooseCountryBinding? = null
    private val requireBinding get() = binding!!
    /**
     * activityViewModels gives the same instance the host activity and its other fragments get, so
     * the loaded countries outlive this fragment's view.
     */
    private val viewModel: CountryViewModel by activityViewModels()

    override fun getContentLayoutRes(): Int {
        return R.layout.choose_country
    }

    /**
     * The adapter holds this list from construction; the observer clears and refills it in place.
     */
    private val countries: MutableList<Country> = ArrayList()
    private val adapter: CountryListAdapter = CountryListAdapter(countries)


    private fun initData() {
        viewModel.loadCountries()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ChooseCountryBinding.inflate(inflater, container, false)
        setupView()
        // The observer is attached after this call, but LiveData still hands its latest value to
        // an observer once it becomes active.
        initData()
        setupListener()
        setupHeadBarWhite(requireBinding.root, getString(R.string.choose_country))
        UtilLog.d("ChooseCountryFragment", "-----onCreateView")
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding the destroyed view hierarchy.
        binding = null
    }

    private fun setupListener() {
        requireBinding.sideBar.setOnLetterChangeListener(object : SideBar.OnLetterChangeListener {
            override fun onLetterChange(letter: String) {
                requireBinding.titleText.visibility = View.VISIBLE
                requireBinding.titleText.text = letter
                // indexOfLetter returns -1 when no entry starts with the letter, and then the list
                // does not scroll.
                val position: Int = adapter.indexOfLetter(letter)
                if (position != -1) {
                    val manager: LinearLayoutManager =
                        requireBinding.contactList.layoutManager as LinearLayoutManager
                    // An offset of 0 puts the letter's first entry at the top edge of the list.
                    manager.scrollToPositionWithOffset(position, 0)
                }
            }

            override fun onReset() {
                // Hides the big letter overlay shown while dragging.
                requireBinding.titleText.visibility = View.GONE
            }
        })

        viewModel.countries.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                countries.clear()
                countries.addAll(it)
                adapter.setEntities(countries)
            }
        })

        adapter.onItemClickListener = (object : CountryListAdapter.OnItemClickListener {
            override fun onItemClick(entity: PyEntity, position: Int) {
                UtilLog.d("ChooseCountryFragment", "select:$entity,position:$position")
                // Only Country items are selectable; clicks on any other PyEntity are ignored.
                if(entity is Country){
                    (StoreManager.countryInfo() as MutableLiveData<Country>).value = entity
                    activity?.finish()
                }
            }
        })
    }

    private fun setupView() {
        val recyclerView: RecyclerView = requireBinding.contactList
        var manager = LinearLayoutManager(recyclerView.context)
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        // This cast requires the side bar's parent to be a ConstraintLayout.
        val layoutParams: ViewGroup.MarginLayoutParams =
            requireBinding.sideBar.layoutParams as ConstraintLayout.LayoutParams
        // Height is 53% of the screen, e.g. a 2000 px screen gives 1060 px.
        layoutParams.height = (UtilScreen.getScreenHeight() * 0.53).toInt()
        requireBinding.sideBar.layoutParams = layoutParams
    }
}
