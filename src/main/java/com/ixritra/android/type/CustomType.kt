package com.ixritra.android.type

import y5.o_2

enum class CustomType : o_2 {
    ID {
        // className gives a fully qualified type name as text; ID values stay plain Kotlin
        // strings.
        override fun className(): String = "kotlin.String"

        override fun typeName(): String = "ID"
    },
    JSON {
        override fun className(): String = "com.google.gson.JsonElement"

        override fun typeName(): String = "JSON"
    };
}
