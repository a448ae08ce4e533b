/*
 * Turns each observed ErrorEvent into a UiState on the target MediatorLiveData. Code 1 gives an
 * error view with the event's message when isExclusiveSuccess holds, code 2 shows the affiliate
 * information, and code 3 shows the loading view. target and payload arrive as Any and are cast on
 * each change, so a wrong pairing fails with ClassCastException at the first event. Null data and
 * codes other than 1 to 3 emit nothing.
 */
package observers

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.di3.ErrorEvent
import com.ixritra.android.data.model.AffiliateInformation
import com.ixritra.android.page.affiliate.AffiliateInformationViewModel

/** The affiliate information events, for the state holder of an AffiliateInformationViewModel (CallbackObserver type 6). */
class AffiliateInformationObserver(val target: Any, val payload: Any) : Observer<Any?> {
    override fun onChanged(data: Any?) {
        // Only the MutableLiveData side of the mediator is used, through setValue, which has to
        // run on the main thread.
        val styleViewModel: MutableLiveData<AffiliateInformationViewModel.UiState> =
            target as MediatorLiveData<AffiliateInformationViewModel.UiState>
        val event = payload as AffiliateInformationViewModel
        // The nullable cast lets a null value through to the check below, where it is ignored.
        val affiliateInfo = data as ErrorEvent<*>?

        if (affiliateInfo != null) {
            // An event that is already consumed is ignored by every code below.
            if (affiliateInfo.consumed) {
                return  // Already handled
            }

            when (affiliateInfo.code) {
                1 -> {
                    // Code 1 shows the error only when isExclusiveSuccess holds, and it
                    // leaves the event unconsumed.
                    if (AffiliateInformationViewModel.isExclusiveSuccess(
                            event.affiliateInformationRepository.affiliateInformation,
                            event.affiliateInformationRepository.voucherList
                        )
                    ) {
                        // ERROR is reached statically, so the errorMessage written here stays on
                        // that shared value until the next code 1 event overwrites it.
                        val errorViewState =
                            AffiliateInformationViewModel.AffiliateInformationViewState.ERROR
                        errorViewState.errorMessage = affiliateInfo.message
                        styleViewModel.setValue(
                            AffiliateInformationViewModel.UiState(
                                errorViewState
                            )
                        )
                    }
                }

                2 -> {
                    // Code 2 marks the event consumed even when its data is null, in which
                    // case no state is emitted.
                    affiliateInfo.consumed = true

                    // Data of another type would throw here. The nullable cast lets null through,
                    // and the state is then left unchanged.
                    val affiliateInformation = affiliateInfo.data as AffiliateInformation?
                    if (affiliateInformation != null) {
                        val showLoadingViewState =
                            AffiliateInformationViewModel.AffiliateInformationViewState.SHOW_AFFILIATE_INFO
                        styleViewModel.setValue(
                            AffiliateInformationViewModel.UiState(
                                showLoadingViewState,
                                information = affiliateInformation
                            )
                        )
                    }
                }

                // Code 3 neither checks nor sets consumed, so the same event delivered again shows
                // loading again.
                3 -> {
                    val loadingViewState =
                        AffiliateInformationViewModel.AffiliateInformationViewState.LOADING_AFFILIATE_INFO
                    styleViewModel.setValue(
                        AffiliateInformationViewModel.UiState(
                            loadingViewState
                        )
                    )
                }
            }
        }
    }
}
