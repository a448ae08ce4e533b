package com.ixritra.android.page.profile

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.cart.events.DateOfBirthAction
import app.cart.events.DobState
import app.cart.events.GenderAction
import app.cart.events.GenderState
import app.di.ServiceLocator
import com.ixritra.android.data.api.ApiResult
import com.ixritra.android.data.repository.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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

    private val genderState = MutableLiveData<GenderState>()
    val genderStateLiveData: LiveData<GenderState> = genderState

    private val dobState = MutableLiveData<DobState>()
    val dobStateLiveData: LiveData<DobState> = dobState

    /** True once the saved date of birth makes the user 18 or older. */
    val dobLiveData = MutableLiveData<Boolean>()

    init {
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
}
