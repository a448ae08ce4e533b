package com.ixritra.android.page.dorviria.ephotobookshare

import androidx.lifecycle.viewModelScope
import com.ixritra.android.data.model.AccessType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProcessRemoveEmailAction(private val viewModel: DorviRiaShareViewModel,
                               private val emails: List<String>) : (AccessType, String) -> Unit {

    override fun invoke(accessType: AccessType, fileId: String) {
        // Runs on the IO dispatcher; setDorviRiaAccess posts its own UI effects through the main
        // looper.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            // Sends this action's fixed email list, not the emails held on the access type.
            viewModel.setDorviRiaAccess(accessType.code, fileId, emails)
        }
    }
}
