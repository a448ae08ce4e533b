/*
 * Signs in, seeds one reward and a referral programme with an invite text on the stub server, and
 * opens the referral screen. It then shares an invite, copies the code and claims the reward,
 * reading each result from the view model's state, the started chooser, the clipboard and the
 * server. The share goes through a tap, while closing and claiming are dispatched as actions
 * straight to the view model.
 */
package com.ixritra.android.page.referral

import android.content.ClipboardManager
import android.content.Intent
import app.referral.ReferralView.ReferralAction
import app.referral.ReferralView.ReferralState
import com.ixritra.android.R
import com.ixritra.android.data.model.memberrefferal.RewardState
import com.ixritra.android.page.profile.AccountTestKit
import com.ixritra.android.page.profile.AccountTestKit.until
import com.ixritra.android.stubs.ShopServer
import com.ixritra.android.stubs.json
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Refer & earn, opened from the profile: the programme loads, an invite is shared, the code copied and a reward claimed. */
@RunWith(RobolectricTestRunner::class)
class ReferEarnJobTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun loadShareCopyAndClaim() {
        AccountTestKit.signIn()
        val server = ShopServer.state.users.getValue(AccountTestKit.EMAIL)
        server["referral_rewards"] = listOf(json("claim_id" to null, "position" to 1, "promotion_name" to "Welcome 10% off",
            "promotion_id" to "1", "active_unlocking" to false, "quota" to 1, "quota_to_unlock" to 1, "reward_voucher_count" to 1))
        ShopServer.state.referralPrograms["PBMY"] = json("invitational_message_to_future_joiner" to "Join me and get 10% off your first photobook!")
        val referral = Robolectric.buildActivity(ReferralActivity::class.java, Intent(app, ReferralActivity::class.java)).setup().get()
        // Returns null until the state is Loaded, so every wait on it just keeps polling while
        // loading.
        fun program() = (referral.viewModel.state.value as? ReferralState.Loaded)?.program
        until("programme loaded") { program() != null }
        assertEquals("REF7", program()!!.referralCode)

        AccountTestKit.tap(referral, app.getString(R.string.member_referral_invite_friends_button_title))
        // Waits until both the server record and the loaded programme show the invite, not only
        // one of them.
        until("invite recorded") { server["invited"] == true && program()?.inviteSent == true }
        val chooser = shadowOf(referral).nextStartedActivity!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Join me and get 10% off your first photobook!",
            (chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java))!!.getStringExtra(Intent.EXTRA_TEXT))

        referral.viewModel.dispatch(ReferralAction.Close)
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // The clipboard is read after Close is dispatched and must hold the referral code.
        assertEquals("REF7", clipboard.primaryClip!!.getItemAt(0).text.toString())

        val reward = program()!!.rewards.single()
        assertEquals(RewardState.ReadyToClaim, reward.state)
        // The reward is claimed by dispatching the action with the same reward object read from
        // the state.
        referral.viewModel.dispatch(ReferralAction.ClaimReward(reward))
        until("reward claimed") { program()!!.rewards.single().state == RewardState.Claimed }
        // The claim must leave exactly one voucher for the user on the server.
        assertEquals(1, ShopServer.state.vouchers.getValue(AccountTestKit.EMAIL).single()["promotion_id"])
    }
}
