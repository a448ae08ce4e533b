/*
 * A closed set of reward states, with one singleton object per state.
 */
package com.ixritra.android.data.model.memberrefferal

sealed class RewardState {
    object Active : RewardState()
    object Inactive : RewardState()
    object ReadyToClaim : RewardState()
    object Claimed : RewardState()
}
