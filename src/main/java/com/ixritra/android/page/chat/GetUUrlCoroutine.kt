/*
 * Fills a shared reference with the device's Firebase token, read through the application held by
 * the AppSessionViewModel; callers read the element after invoke returns.
 */
package com.ixritra.android.page.chat

import android.app.Application
import com.ixritra.android.util.DeviceUtil
import kotlin.jvm.internal.Ref
import session.AppSessionViewModel

internal class GetUUrlCoroutine(
    private val urlRef: Ref.ObjectRef<String?>,
    private val viewModel: AppSessionViewModel
) {

    suspend operator fun invoke() {
        val context = viewModel.getApplication<Application>()
        urlRef.element = DeviceUtil.getFirebaseToken(context)
    }
}
