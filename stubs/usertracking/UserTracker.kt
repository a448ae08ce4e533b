// Stand-in for the outside user-tracking (analytics) service that AnalyticsManager reports to:
// it keeps the identified user id in memory and sends nothing anywhere.
package usertracking

class UserTracker private constructor() {

    var userId: String? = null
        private set

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    companion object {
        private val instance = UserTracker()

        @JvmStatic
        fun getInstance(): UserTracker = instance
    }
}
