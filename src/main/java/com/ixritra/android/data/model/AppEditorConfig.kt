/*
 * Pairs optional android and ios Platform settings in a Serializable data class.
 */
package com.ixritra.android.data.model

import java.io.Serializable

data class AppEditorConfig(val android: Platform?, val ios: Platform?) : Serializable
