/*
 * Function object that asks the project listing repository to duplicate one web project, fixed at
 * construction, for whichever user and store it receives.
 */
package com.ixritra.android.page.orders.orderdetail

import com.ixritra.android.data.model.User

class DuplicateWebProjectCallback(
    private val model: OrderDetailViewModel,
    private val printboxProjectId: String
) : (User, String) -> Unit {
    override fun invoke(user: User, store: String) {
        // Gets the repository from the view model on each call, since only the view model is held.
        model.projectListingRepository().duplicateWebProjectFromApi(
            user,
            store,
            printboxProjectId
        )
    }
}
