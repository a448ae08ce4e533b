package app.ui2

interface RetryPolicy {

    // region Variables
    var retryCount: Int
    var retryDelayInMillis: Long
    val hasReachedMaximumRetries: Boolean
    // endregion

    // region Public Methods
    fun resetRetryCount()

    /** Counts one more retry and sets the delay before it (see RetryBackoff). */
    fun increaseRetryCountAndDelay() = RetryBackoff.applyBackoff(this)
    // endregion

    // region Backoff
    object RetryBackoff {

        fun applyBackoff(backoff: RetryPolicy) {
            val retryCount = backoff.retryCount

            backoff.retryCount = retryCount + 1
            // The delay grows with the square of the new count: retries 1, 2 and 3 wait 5, 20 and
            // 45 seconds.
            val delay = Math.pow(backoff.retryCount.toDouble(), 2.0) * 5000
            backoff.retryDelayInMillis = delay.toLong()
        }

    }
    // endregion

}
