/*
 * Implements an action whose execute call performs no work.
 */
package app.base

import app.common.ActionState
import app.common.BaseAction

class NoOpAction(state: ActionState) : BaseAction(state) {
  override fun execute() {
    // do nothing
  }
}
