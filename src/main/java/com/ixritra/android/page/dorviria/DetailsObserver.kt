package com.ixritra.android.page.dorviria

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.ixritra.android.R
import com.ixritra.android.data.model.DorviriaDetails
import p.a.a.a.a.SetValueRunnable
import p.a.a.c.c.Resource
import p.k.d.a.ifSuccess
import p.k.d.a.string

/**
 * Observes the details LiveData for the view model. It publishes the book data, reports analytics
 * and hands the details to handleDorviriaDetails.
 */
class DetailsObserver(
    private val viewStateMediator: MediatorLiveData<DorviRiaDetailsViewModel.ViewState>,
    private val viewModel: DorviRiaDetailsViewModel
) : Observer<Resource<DorviriaDetails>> {
    override fun onChanged(result: Resource<DorviriaDetails>?) {
        if (result != null) {
            // Resource status: 3 = loading, 2 = success, 1 = error
            when (result?.status) {
                // Analytics is reported on every success emission, including repeated ones.
                2 -> if (result.ifSuccess()) result?.data?.let { dorviriaDetails ->
                    viewModel.dorviRiaRepository.analyticsManager.reportDorviriaDetailsDisplay(
                        dorviriaDetails
                    )
                    // The runnable runs on a later main-looper pass. That is after
                    // handleDorviriaDetails below has already set the access view state on this
                    // call, so the book data state arrives last.
                    Handler(Looper.getMainLooper()).post(
                        SetValueRunnable(
                            viewStateMediator,
                            DorviRiaDetailsViewModel.ViewState.ShowBookData(dorviriaDetails)
                        )
                    )
                    viewModel.handleDorviriaDetails(dorviriaDetails)
                }
                3 -> viewModel.dialogState.postValue(
                    DorviRiaDetailsViewModel.DialogState.ShowProgressDialog(
                        viewModel.string(R.string.dialog_title_loading),
                        viewModel.string(R.string.dialog_message_processing_project)
                    )
                )
                1 -> viewModel.dialogState.postValue(
                    DorviRiaDetailsViewModel.DialogState.ShowErrorDialog(
                        result?.message
                    )
                )
            }
        }
    }
}
