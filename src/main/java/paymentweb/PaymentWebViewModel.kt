/*
 * An Android view model for the payment web screen that holds no state.
 */
package paymentweb

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class PaymentWebViewModel(application: Application) : AndroidViewModel(application)
