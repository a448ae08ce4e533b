/*
 * Shows a searchable list of country telephone codes and returns the chosen one to the calling
 * activity. CountryCodeViewModel loads the codes and publishes them through countryCodesLiveData,
 * which feeds CountryCodeAdapter. On a tap, the adapter calls onCountryCodeSelected, which sets
 * RESULT_OK with "countryCode" and "telephoneCode" extras and finishes the activity.
 */
package com.ixritra.android.page.mobileverification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.databinding.SearchListBinding
import com.ixritra.android.data.model.CountryPhoneCode
import mobileverification.CountryCodeAdapter
import mobileverification.CountryCodeViewModel
import mobileverification.CountryListScrollListener
import mobileverification.CountryQueryListener

class PhoneCodeSelectionFragment : BaseFragment<SearchListBinding>(), CountryCodeAdapter.CountryCodeListener {

    internal lateinit var countryListAdapter: CountryCodeAdapter

    private var countries: List<CountryPhoneCode>? = null

    private lateinit var countryPhoneCodeViewModel: CountryCodeViewModel

    override fun onCountryCodeSelected(countryPhoneCode: CountryPhoneCode) {
        // Return selected phone code
        val dataIntent = Intent()
        // These extra names must match the keys MobileVerificationFragment.onActivityResult reads.
        dataIntent.putExtra("countryCode", countryPhoneCode.countryCode)
        dataIntent.putExtra("telephoneCode", countryPhoneCode.telephoneCode)
        activity?.setResult(Activity.RESULT_OK, dataIntent)
        activity?.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SearchListBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer is registered and the fetch started before countryListAdapter is created
        // below. LiveData dispatches only once viewLifecycleOwner is started, which happens after
        // onViewCreated returns, so the adapter exists by the first dispatch.
        countryPhoneCodeViewModel = ViewModelProvider(this).get(CountryCodeViewModel::class.java).apply {
            countryCodesLiveData.observe(viewLifecycleOwner, Observer {
                // An empty list hides the RecyclerView, and a non-empty one replaces the adapter's
                // items.
                if (it.isEmpty()) {
                    binding.itemList.visibility = View.GONE
                } else {
                    countryListAdapter.update(it)
                }
            })

            getCountryPhoneCode()
        }

        // INIT ADAPTER
        val countryListLayoutManager = LinearLayoutManager(context)
        binding.itemList.layoutManager = countryListLayoutManager
        // Starts with no items until the first LiveData dispatch fills it.
        countryListAdapter = CountryCodeAdapter(listOf(), this)
        binding.itemList.adapter = countryListAdapter

        // The scroll and query listeners are given this fragment rather than the adapter or the
        // list.
        val listener = CountryListScrollListener(this)
        binding.itemList.addOnScrollListener(listener)
        // INITIALIZE SEARCH VIEW
        with(binding.searchView) {
            // EXPAND SEARCH VIEW ON CLICK
            setOnClickListener { onActionViewExpanded() }
            // SEARCH QUERY HANDLER
            setOnQueryTextListener(CountryQueryListener(this@PhoneCodeSelectionFragment))
        }
    }
}
