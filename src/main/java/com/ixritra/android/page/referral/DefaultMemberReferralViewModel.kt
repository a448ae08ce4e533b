/*
 * Backs the referral screen: it turns each ReferralAction into voucher claims, invite-status
 * updates, share intents or clipboard copies, and reports back through three outputs. Screen state
 * goes stateLiveData → stateMediator → state, screen events (intents, URLs, finish) go through
 * effectLiveData, and one-off claim, copy and load-error messages go through messageChannel.
 * loadReferralData is the only writer of referralProgram and of the screen's Loaded state, and it
 * runs only after Retry, a successful claim with data, or a share while the invite is still
 * unsent. Until one of those succeeds, referralProgram is null and the share, URL and copy actions
 * pass null values.
 */
package com.ixritra.android.page.referral

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent

import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.di.ServiceLocator
import app.referral.ReferralView
import repository.DefaultReferralRepository
import repository.ReferralRepository
import com.ixritra.android.util.safeLet

import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.api.MemberReferralApi
import com.ixritra.android.data.model.memberrefferal.ReferralProgram
import com.ixritra.android.data.model.memberrefferal.RewardState
import com.ixritra.android.data.repository.VouchersRepository
import com.ixritra.android.page.settings.SessionViewModel
import com.ixritra.android.util.AnalyticsManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

class DefaultMemberReferralViewModel(application: Application) : SessionViewModel(application),
    ReferralView {
    private val stateLiveData = MutableLiveData<ReferralView.ReferralState>()
    private val effectLiveData = MutableLiveData<ReferralView.ReferralEvent>()
    /**
     * UNLIMITED capacity means send never suspends and messages sent with no collector are
     * buffered; receiveAsFlow hands each message to one collector only.
     */
    private val messageChannel = Channel<ReferralView.ClaimResult>(Channel.UNLIMITED)

    /**
     * Only forwards each stateLiveData value unchanged, so state is exposed as a read-only
     * LiveData.
     */
    private val stateMediator = MediatorLiveData<ReferralView.ReferralState>().apply {
        addSource(stateLiveData) {
            value = it
        }
    }

    private lateinit var referralRepository: ReferralRepository
    private lateinit var vouchersRepository: VouchersRepository

    private lateinit var analyticsManager: AnalyticsManager

    private var referralProgram: ReferralProgram? = null

    /**
     * Looked up from the application on every access rather than stored.
     */
    private val resources get() = getApplication<Application>().resources

    /**
     * The repositories are built here, so they are ready before any dispatch call. The this@
     * qualifier targets the view model's fields while the app repository is the receiver of run.
     */
    init {
        ServiceLocator.provideAppRepository(application).run {
            userRepository = userRepositoryProvider.get()
            deviceRepository = deviceRepositoryProvider.get()

            val baseApi = MemberReferralApi(this.application)
            val appPreferences = localeProvider.get()
            this@DefaultMemberReferralViewModel.referralRepository = DefaultReferralRepository(baseApi, appPreferences)

            this@DefaultMemberReferralViewModel.vouchersRepository = createVouchersRepository()

            this@DefaultMemberReferralViewModel.analyticsManager = analyticsManagerProvider.get()
        }
    }

    override val state: LiveData<ReferralView.ReferralState> get() = stateMediator

    override val effects: Flow<ReferralView.ClaimResult> get() = messageChannel.receiveAsFlow()

    override val lifecycleOwner: MutableLiveData<ReferralView.ReferralEvent> get() = effectLiveData

    override fun dispatch(action: ReferralView.ReferralAction) {
        when (action) {
            is ReferralView.ReferralAction.ClaimReward -> {
                val storeValue = userRepository.preferences.store
                val tokenValue = userRepository.user?.token
                // safeLet's block takes both values as non-null Strings, so the claim request is
                // built only from a present store and user token.
                safeLet(storeValue, tokenValue) { store: String, token: String ->
                    viewModelScope.launch(Dispatchers.IO) {
                        when (val result = vouchersRepository.claimVoucher(token, store, action.reward.promotionId, isReferral = true)) {
                            is ApiResult.Success -> {
                                // A success without data sends no message and does not reload the
                                // program.
                                if (result.data != null) {
                                    messageChannel.send(ReferralView.ClaimResult.ClaimSuccess(resources.getString(R.string.voucher_added_to_wallet)))
                                    loadReferralData()
                                }
                            }
                            is ApiResult.Failure -> messageChannel.send(ReferralView.ClaimResult.ClaimFailure(result.errors))
                            // A Loading result at this point is reported to the user as a general
                            // failure.
                            ApiResult.Loading -> messageChannel.send(ReferralView.ClaimResult.ClaimFailure(resources.getString(R.string.dialog_error_general_message_something_went_wrong)))
                        }
                    }
                }
            }
            is ReferralView.ReferralAction.ShareInvite -> {
                val share = Intent()
                share.action = Intent.ACTION_SEND
                share.putExtra(Intent.EXTRA_TEXT, referralProgram?.referralProgramDetails?.refereeInviteMessage)
                share.type = "text/plain"
                val shareIntent = Intent.createChooser(share, null)

                // Only an explicit false triggers the update; a null program or a null inviteSent
                // skips it.
                if (referralProgram?.inviteSent == false) {
                    //Update the invite status
                    viewModelScope.launch(Dispatchers.IO) {
                        referralRepository.updateStatus(referralProgram?.referralCode)
                        loadReferralData()
                    }
                }

                // The analytics log and the chooser event do not wait for the status update
                // launched above.
                val invite = action.sourceOfInvite.value
                analyticsManager.logReferralInvite(invite)
                effectLiveData.postValue(ReferralView.ReferralEvent.OpenIntent(shareIntent))
            }
            ReferralView.ReferralAction.Retry -> {
                // Idle is posted before loading; if the load fails, state stays Idle and the error
                // arrives only through messageChannel.
                stateLiveData.postValue(ReferralView.ReferralState.Idle)
                viewModelScope.launch(Dispatchers.IO) { loadReferralData() }
            }
            // Posts the how-it-works URL, which is null until a program has loaded.
            ReferralView.ReferralAction.Refresh -> effectLiveData.postValue(ReferralView.ReferralEvent.ShowMessage(referralProgram?.howDoesItWorkUrl))
            ReferralView.ReferralAction.Back -> effectLiveData.postValue(ReferralView.ReferralEvent.ShowMessage(referralProgram?.termsAndConditionsUrl))
            ReferralView.ReferralAction.Dismiss -> effectLiveData.postValue(ReferralView.ReferralEvent.Finish)
            ReferralView.ReferralAction.Close -> {
                val clipboard = ContextCompat.getSystemService(getApplication<Application>(), ClipboardManager::class.java)
                val clip = ClipData.newPlainText("Referral Code", referralProgram?.referralCode)
                clipboard?.setPrimaryClip(clip)
                // A coroutine is launched because Channel.send is a suspend function and dispatch
                // is not.
                viewModelScope.launch(Dispatchers.IO) { messageChannel.send(ReferralView.ClaimResult.CopyReferralCodeSuccess(resources.getString(R.string.voucher_details_copied_to_clipboard))) }
            }
        }
    }

    /**
     * Logs the event's toString form as the analytics value.
     */
    override fun onEvent(action: ReferralView.ReferralEvent.Dismissed) {
        analyticsManager.logDismissedMinNotification(action.toString())
    }

    /**
     * Fetches the program, stores it, recomputes every reward's state in list order, then posts
     * Loaded; failures leave state and referralProgram unchanged.
     */
    private suspend fun loadReferralData() {
        when (val result = referralRepository.getReferralProgram()) {
            is ApiResult.Success<ReferralProgram> -> {
                referralProgram = result.data
                // Each reward's state depends on the reward before it
                referralProgram?.rewards?.fold(null as ReferralProgram.Reward?) {
                        prev, curr -> curr.apply {
                    state = when {
                        // A claimId wins over every quota check, so a claimed reward stays Claimed
                        // even when its quota is met.
                        claimId != null -> RewardState.Claimed
                        quota >= quotaToUnlock -> RewardState.ReadyToClaim
                        quota < quotaToUnlock && prev?.state == RewardState.ReadyToClaim -> RewardState.Active
                        prev == null && referralProgram?.inviteSent == true -> RewardState.Active
                        else -> RewardState.Inactive
                    }
                }
                }

                stateLiveData.postValue(ReferralView.ReferralState.Loaded(referralProgram))
            }
            is ApiResult.Failure -> messageChannel.send(ReferralView.ClaimResult.CampaignLoadFailure(resources.getString(R.string.general_error), result.errors))
            ApiResult.Loading -> messageChannel.send(ReferralView.ClaimResult.NetworkFailure(resources.getString(R.string.general_error), resources.getString(R.string.dialog_error_contact_support)))
        }
    }
}
