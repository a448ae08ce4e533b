/*
 * Hosts the account settings fragment and reacts to its view model: login states and photo events
 * arrive over LiveData, and each back press is passed on to the view model as a CartShow action.
 * onCreate must run loadData, because accountSettingsViewModel is lateinit and onBackPressed reads
 * it.
 */
package com.ixritra.android.page.accountsettings

import actions.LoginAction.Cancel as CartShow
import actions.LoginState
import android.os.Bundle
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixritra.android.BaseActivity
import com.ixritra.android.R
import state.PhotosEvent

class AccountSettingsActivity : BaseActivity() {

    lateinit var accountSettingsViewModel: AccountSettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_account_settings)
        setActionBarTitle(getString(R.string.account_settings_title))
        enableHomeButton()

        // Only on a first start; after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.commit {
                replace(R.id.container, AccountSettingsFragment())
            }
        }

        loadData()
    }

    override fun loadData() {
        // ViewModelProvider returns the same instance across configuration changes, and both
        // observers stop with this activity's lifecycle.
        accountSettingsViewModel = ViewModelProvider(this).get(AccountSettingsViewModel::class.java)
        accountSettingsViewModel.stateLiveData.observe(this, Observer(this::containInState))
        accountSettingsViewModel.photosEventLiveData.observe(this, Observer(this::downloadPhotos))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super, so the back stack count is read once the back press has been handled.
        accountSettingsViewModel.handleLoginAction(CartShow(supportFragmentManager.backStackEntryCount))
    }

    // Back on the settings page (nothing pushed over it), its title shows again.
    private fun containInState(state: LoginState) {
        if (state == LoginState.Idle) setActionBarTitle(getString(R.string.account_settings_title))
    }

    // A confirmed login leaves the page pushed over the settings.
    private fun downloadPhotos(event: PhotosEvent) {
        if (event == PhotosEvent.Confirm) supportFragmentManager.popBackStack()
    }

    companion object {
        const val DEFAULT_TAB = 0
    }
}
