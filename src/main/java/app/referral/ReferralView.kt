/*
 * Declares the referral contract. Callers send ReferralAction values through dispatch, observe
 * ReferralState through state, collect ClaimResult values from the effects Flow and get
 * ReferralEvent values from lifecycleOwner, a MutableLiveData.
 */
package app.referral

import android.content.Intent
import androidx.lifecycle.LiveData
import com.ixritra.android.data.model.memberrefferal.ReferralProgram

interface ReferralView {
    fun dispatch(action: ReferralAction)

    fun onEvent(event: ReferralEvent.Dismissed)

    val state: LiveData<ReferralState>
    val effects: kotlinx.coroutines.flow.Flow<ClaimResult>
    val lifecycleOwner: androidx.lifecycle.MutableLiveData<ReferralEvent>

    sealed class ReferralEvent {
        object Finish : ReferralEvent()
        class ShowMessage(val message: String?) : ReferralEvent()
        class OpenIntent(val intent: Intent) : ReferralEvent()
        object Dismissed : ReferralEvent()
    }

    sealed class ReferralAction {
        object Back : ReferralAction()
        object Close : ReferralAction()
        object Refresh : ReferralAction()
        object Retry : ReferralAction()
        object Dismiss : ReferralAction()

        /**
         * ClaimReward is a data class, so two actions for equal rewards compare equal; the actions
         * without arguments are singleton objects.
         */
        data class ClaimReward(
            val reward: ReferralProgram.Reward
        ) : ReferralAction()

        class ShareInvite(
            val sourceOfInvite: InviteSource
        ) : ReferralAction() {
            /**
             * Each source carries a fixed label, and value returns that same label, so
             * ProgressStep gives "progress_step".
             */
            sealed class InviteSource(val label: String) {
                val value: String get() = label
                object InviteFriends : InviteSource("invite_friends")
                object ProgressStep : InviteSource("progress_step")
            }
        }
    }

    sealed class ReferralState {
        object Idle : ReferralState()

        /**
         * program is nullable, so a Loaded state may carry no program.
         */
        data class Loaded(
            val program: ReferralProgram?
        ) : ReferralState()
    }

    /**
     * The failure cases keep nullable texts, while the success cases always hold a non-null
     * message.
     */
    sealed class ClaimResult {
        data class ClaimSuccess(val message: String) : ClaimResult()
        data class ClaimFailure(val errorMessage: String?) : ClaimResult()
        data class CopyReferralCodeSuccess(val message: String) : ClaimResult()

        data class CampaignLoadFailure(
            val errorTitle: String?, val errorMessage: String?
        ) : ClaimResult()
        data class NetworkFailure(
            val errorTitle: String?, val errorMessage: String?
        ) : ClaimResult()
    }
}
