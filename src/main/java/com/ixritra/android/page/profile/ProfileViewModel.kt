package com.ixritra.android.page.profile

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.cart.events.BelnoMexState
import app.cart.events.DateOfBirthAction
import app.cart.events.DobState
import app.cart.events.GenderAction
import app.cart.events.GenderState
import app.di.ServiceLocator
import com.ixritra.android.BuildConfig
import com.ixritra.android.R
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.model.MainDeeplink
import com.ixritra.android.data.api.BelnoMexApi
import com.ixritra.android.data.api.SubscriptionApi
import com.ixritra.android.data.repository.UserRepository
import com.ixritra.android.data.repository.globalshippingcredits.DefaultGlobalShippingCreditsRepository
import com.ixritra.android.util.LocaleManager
import unnamed.GeneralUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import state.ProfileState
import state.ReferEarnState
import java.time.LocalDate
import java.time.Period

/**
 * The profile's gender and date of birth. Each is chosen on its screen and saved once to the user's
 * profile; a saved value is final. Male is held as GenderPending and female as GenderUnspecified
 * while chosen, as GenderActivity draws them.
 */
class ProfileViewModel(application: Application) : AndroidViewModel(application) {
    private val userRepository: UserRepository =
        ServiceLocator.provideAppRepository(application).userRepositoryProvider.get()

    private val creditsRepository = ServiceLocator.provideAppRepository(application).let {
        DefaultGlobalShippingCreditsRepository(it.createRetrofit().create(BelnoMexApi::class.java),
            it.createRetrofit().create(SubscriptionApi::class.java))
    }

    private val genderState = MutableLiveData<GenderState>()
    val genderStateLiveData: LiveData<GenderState> = genderState

    private val dobState = MutableLiveData<DobState>()
    val dobStateLiveData: LiveData<DobState> = dobState

    /** True once the saved date of birth makes the user 18 or older. */
    val dobLiveData = MutableLiveData<Boolean>()

    /** Who is signed in, as the profile tab shows it. */
    private val profileState = MutableLiveData<ProfileState>()
    val profileLiveData: LiveData<ProfileState> = profileState

    /** The shipping credits section; hidden until credits are known. */
    private val belnoMexState = MutableLiveData<BelnoMexState>(BelnoMexState.HideBelnoMex)
    val belnoMexStateLiveData: LiveData<BelnoMexState> = belnoMexState

    private val accountState = MutableLiveData<AccountState>()
    val accountStateLiveData: LiveData<AccountState> = accountState

    /** The deep link that the profile tab was opened with, if any. */
    var deepLink: MainDeeplink? = null

    /** Inviting friends is offered to a signed-in user. */
    val referEarnState: ReferEarnState
        get() = if (userRepository.isLoggedIn()) ReferEarnState.Enabled else ReferEarnState.Disabled

    val appVersionLabel: String =
        application.getString(R.string.profile_app_version_label, BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE)

    init {
        refreshProfile()
        val user = userRepository.getUser()
        genderState.value = user?.gender?.takeIf { it.isNotEmpty() }
            ?.let { GenderState.GenderFinalized(it) } ?: GenderState.GenderCleared
        dobState.value = user?.dob?.let { parseDob(it) } ?: DobState.EmptyDobState
        (dobState.value as? DobState.DOBFinalized)?.let { dobLiveData.value = isAdult(it) }
    }

    fun onGenderAction(action: GenderAction) {
        when (action) {
            GenderAction.ClearGender -> genderState.value = GenderState.GenderPending
            GenderAction.ResetGender -> genderState.value = GenderState.GenderUnspecified
            is GenderAction.SaveGender -> {
                val gender = when (action.gender) {
                    GenderState.GenderPending -> "male"
                    GenderState.GenderUnspecified -> "female"
                    else -> return
                }
                val user = userRepository.getUser()
                saveProfile(gender, user?.dob ?: "") { genderState.value = GenderState.GenderFinalized(gender) }
            }
        }
    }

    fun onDobAction(action: DateOfBirthAction) {
        when (action) {
            is DateOfBirthAction.ChooseDOB ->
                dobState.value = DobState.ChoosingDOB(action.day, action.month, action.year)
            is DateOfBirthAction.SaveDOB -> {
                val chosen = DobState.DOBFinalized(action.day, action.month, action.year)
                val date = toDate(chosen) ?: return
                saveProfile(userRepository.getUser()?.gender ?: "", date.toString()) {
                    dobState.value = chosen
                    dobLiveData.value = isAdult(chosen)
                }
            }
        }
    }

    // Saves gender and date of birth with the user's names; onSaved runs on the main thread.
    private fun saveProfile(gender: String, dob: String, onSaved: () -> Unit) {
        val user = userRepository.getUser() ?: return
        viewModelScope.launch(Dispatchers.IO) {
            val result = userRepository.updateUser(user.firstName ?: "", user.lastName ?: "", gender, dob)
            if (result is ApiResult.Success) {
                user.gender = gender
                user.dob = dob
                userRepository.saveUser(user)
                launch(Dispatchers.Main) { onSaved() }
            }
        }
    }

    // The profile keeps the date as yyyy-MM-dd.
    private fun parseDob(dob: String): DobState? = runCatching {
        val date = LocalDate.parse(dob.take(10))
        DobState.DOBFinalized(date.dayOfMonth.toString(), date.monthValue.toString(), date.year.toString())
    }.getOrNull()

    private fun toDate(dob: DobState): LocalDate? = runCatching {
        LocalDate.of(dob.year.toInt(), dob.month.toInt(), dob.day.toInt())
    }.getOrNull()

    private fun isAdult(dob: DobState): Boolean =
        toDate(dob)?.let { Period.between(it, LocalDate.now()).years >= 18 } ?: false

    /** Reads again who is signed in, and asks the server for their shipping credits. */
    fun refreshProfile() {
        profileState.value = if (userRepository.isLoggedIn()) {
            userRepository.getUser().let { ProfileState.LoggedIn(it, it?.phoneNumber) }
        } else {
            ProfileState.LoggedOut
        }
        loadShippingCredits()
    }

    // The shipping credits card shows the summary of a signed-in user; it stays hidden otherwise.
    private fun loadShippingCredits() {
        val user = userRepository.getUser()?.takeIf { it.token != null }
        val store = userRepository.sharedPreferenceManager.store
        if (user == null || store == null) {
            belnoMexState.value = BelnoMexState.HideBelnoMex
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val result = creditsRepository.signUp(user, store, GeneralUtils.getLanguageCode2(LocaleManager))
            val summary = (result as? ApiResult.Success)?.data
            launch(Dispatchers.Main) {
                belnoMexState.value = summary?.let { BelnoMexState.ShowGlobalBelnoMex(it) } ?: BelnoMexState.HideBelnoMex
            }
        }
    }

    /** Forgets the signed-in user on this device. */
    fun logout() {
        accountState.value = AccountState.Logout
        userRepository.saveUser(null)
        userRepository.publishUserState()
        refreshProfile()
        accountState.value = AccountState.LogoutSuccess
    }
}
