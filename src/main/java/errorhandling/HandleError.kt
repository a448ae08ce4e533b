package errorhandling

import logging.Logger

/**
 * Logs the errors of a failed server call that a background job can't show to the user.
 */
fun handleError(errors: String) {
    Logger.error(errors)
}
