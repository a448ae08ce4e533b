/*
 * Serializable description of a platform: its editor type, version, AR flag, feature and title.
 */
package com.ixritra.android.data.model

import java.io.Serializable

data class Platform (

    val ar : Boolean,
    val editorType : String,
    val version : String,
    val feature : Feature,
    val title : Title

) : Serializable
