/*
 * Parses one template additional field's value into a string list.
 */
package com.ixritra.android.data.model

import app.json.JsonListConverter

fun List<Template>.getAdditionalFields(themeId: String, attributeId: String): List<String>? {
    // The first template and field with matching ids win; the result is null when neither id
    // matches or the value is null.
    return this.find { it.id == themeId }?.additionalFields?.find { it.id == attributeId }?.value?.let(JsonListConverter::parseStringList)
}
