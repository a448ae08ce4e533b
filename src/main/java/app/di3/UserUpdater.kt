/*
 * Declares a suspending call that updates a given user under a separate user id.
 */
package app.di3

import com.ixritra.android.data.model.User

interface UserUpdater {
    suspend fun updateUser(user: User, userId: String): Any?
}
