/*
 * Stores User records in the Paper book named user through BaseDao.
 */
package app.dao

import com.ixritra.android.data.model.User

class UserDao : BaseDao<User>(cacheName) {
    companion object {
        const val cacheName = "user"
    }
}
