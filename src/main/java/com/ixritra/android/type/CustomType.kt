/*
 * Maps GraphQL custom scalars to Kotlin types for Apollo: ID values become String, and JSON values
 * become Gson JsonElement.
 */
package com.ixritra.android.type

import com.apollographql.apollo.api.ScalarType

enum class CustomType : ScalarType {
    ID {
        override fun className(): String = "kotlin.String"

        override fun typeName(): String = "ID"
    },
    JSON {
        override fun className(): String = "com.google.gson.JsonElement"

        override fun typeName(): String = "JSON"
    };
}
