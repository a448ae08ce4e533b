package mobileverification

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.di.ServiceLocator
import app.di2.AppComponent
import app.ui2.SingleLiveEvent
import com.ixritra.android.data.model.CountryPhoneCode

class CountryCodeViewModel(application: Application) : AndroidViewModel(application) {
    val countryCodesLiveData = SingleLiveEvent<List<CountryPhoneCode>>()
    var gsonHolder: GsonHolder

    init {
        // The cast assumes the repository is an AppComponent. Otherwise init throws
        // ClassCastException and the ViewModel is never created.
        val appComponent = ServiceLocator.provideAppRepository(application) as AppComponent
        gsonHolder = GsonHolder(appComponent.gsonProvider.get())
    }
}
