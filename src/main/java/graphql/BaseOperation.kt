/*
 * Gives the app's Apollo operations shared defaults. Every parse overload ends in
 * SimpleOperationResponseParser, run with the operation itself, and falls back to
 * ScalarTypeAdapters.DEFAULT when no adapters are given. Both composeRequestBody forms end in the
 * three-argument form. Response data implementing Data marshals itself by reflection through
 * writeFields, which walks the class's static ResponseField array and recurses into nested objects
 * and list items. QueryOperation and GraphQLOperation only pair these defaults with Apollo's Query
 * and Mutation.
 */
package graphql

import com.apollographql.apollo.api.EnumValue
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.Response
import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.ScalarTypeAdapters
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseWriter
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser
import okio.Buffer
import okio.BufferedSource
import okio.ByteString

/**
 * The app's GraphQL operations: each gives its document, variables, response mapper and full
 * request body; the parse and default request-body forms follow from those.
 */
interface BaseOperation<D : Operation.Data, T, V : Operation.Variables> : Operation<D, T, V> {
    /**
     * The parser reads the JSON through this operation's own response field mapper, so each
     * operation need only supply that mapper.
     */
    override fun parse(source: BufferedSource, scalarTypeAdapters: ScalarTypeAdapters): Response<T> =
        SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters)

    /**
     * Copies the bytes into an okio Buffer so that both ByteString forms end in the BufferedSource
     * parse above.
     */
    override fun parse(byteString: ByteString, scalarTypeAdapters: ScalarTypeAdapters): Response<T> =
        parse(Buffer().write(byteString), scalarTypeAdapters)

    override fun parse(source: BufferedSource): Response<T> = parse(source, ScalarTypeAdapters.DEFAULT)

    override fun parse(byteString: ByteString): Response<T> = parse(byteString, ScalarTypeAdapters.DEFAULT)

    /**
     * Sends the full query document, with no automatic persisted-query hash.
     */
    override fun composeRequestBody(scalarTypeAdapters: ScalarTypeAdapters): ByteString =
        composeRequestBody(false, true, scalarTypeAdapters)

    override fun composeRequestBody(): ByteString = composeRequestBody(ScalarTypeAdapters.DEFAULT)

    /** Response data whose properties are named after the response names in its class's FIELDS. */
    interface Data : Operation.Data {
        override fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writeFields(this, it) }
    }
}

interface QueryOperation<D : Operation.Data, T, V : Operation.Variables> : Query<D, T, V>, BaseOperation<D, T, V>

interface GraphQLOperation<D : Operation.Data, T, V : Operation.Variables> : Mutation<D, T, V>, BaseOperation<D, T, V>

/** Writes each of [model]'s FIELDS (the static array of its class) from the property of that name. */
private fun writeFields(model: Any, writer: ResponseWriter) {
    val type = model.javaClass
    /**
     * Takes the first static ResponseField array declared on the class itself; a class without one
     * returns at once and writes no fields.
     */
    val holder = type.declaredFields.firstOrNull {
        java.lang.reflect.Modifier.isStatic(it.modifiers) && it.type == Array<ResponseField>::class.java
    } ?: return
    /**
     * Lets the array, and the properties below, be read even when they are private.
     */
    holder.isAccessible = true
    @Suppress("UNCHECKED_CAST")
    for (field in holder.get(null) as Array<ResponseField>) {
        // The property is looked up by responseName, so an aliased field needs a property named
        // after its alias; for responseName "id" the property id is read.
        val value = type.getDeclaredField(field.responseName).apply { isAccessible = true }.get(model)
        when (field.type) {
            ResponseField.Type.STRING -> writer.writeString(field, value as String?)
            ResponseField.Type.INT -> writer.writeInt(field, value as Int?)
            ResponseField.Type.LONG -> writer.writeLong(field, value as Long?)
            ResponseField.Type.DOUBLE -> writer.writeDouble(field, value as Double?)
            ResponseField.Type.BOOLEAN -> writer.writeBoolean(field, value as Boolean?)
            // An enum is written as its rawValue string.
            ResponseField.Type.ENUM -> writer.writeString(field, (value as EnumValue?)?.rawValue)
            ResponseField.Type.CUSTOM -> writer.writeCustom(field as ResponseField.CustomTypeField, value)
            // A non-null nested object is written by recursing on its own FIELDS; a null value
            // writes a null object.
            ResponseField.Type.OBJECT -> writer.writeObject(field, value?.let { ResponseFieldMarshaller { w -> writeFields(it, w) } })
            ResponseField.Type.LIST -> writer.writeList(field, value as List<*>?) { items, listWriter ->
                items?.forEach { item ->
                    when (item) {
                        // A null list item is written as a null string.
                        null, is String -> listWriter.writeString(item as String?)
                        is Int -> listWriter.writeInt(item)
                        is Long -> listWriter.writeLong(item)
                        is Double -> listWriter.writeDouble(item)
                        is Boolean -> listWriter.writeBoolean(item)
                        is EnumValue -> listWriter.writeString(item.rawValue)
                        else -> listWriter.writeObject(ResponseFieldMarshaller { w -> writeFields(item, w) })
                    }
                }
            }
            // Fragment fields write nothing.
            ResponseField.Type.FRAGMENT, ResponseField.Type.FRAGMENTS -> Unit
        }
    }
}
