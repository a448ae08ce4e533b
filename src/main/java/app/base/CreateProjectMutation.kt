/*
 * Turns an UpdateProjectJsonMutation into Apollo variables. valueMap gives a key-value view, and
 * CreateProjectMarshaller writes the same fields to an InputFieldWriter. The token is optional and
 * is included only when it is marked defined, so an undefined token is left out rather than sent
 * as null. The three JSON-shaped fields are written with the JSON custom scalar type.
 */
package app.base

import com.ixritra.android.UpdateProjectJsonMutation
import com.ixritra.android.type.CustomType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

class CreateProjectMutation(
        val input: UpdateProjectJsonMutation
) : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller {
        return CreateProjectMarshaller(input)
    }

    override fun valueMap(): Map<String, Any?> {
        return LinkedHashMap<String, Any?>().let { map: LinkedHashMap<String, Any?> ->
            val input = input
            val tokenParam = input.token
            // A key is added only for a defined token, which mirrors the check in marshal so both
            // views list the same keys.
            if (tokenParam.defined) {
                map["token"] = tokenParam.value
            }
            map["store"] = input.store
            map["projectUuid"] = input.projectUuid
            map["pageCount"] = input.pageCount
            map["attributeValues"] = input.attributeValues
            map["params"] = input.params
            map["simplifiedJson"] = input.simplifiedJson
            map
        }
    }

    class CreateProjectMarshaller(val input: UpdateProjectJsonMutation) : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
            val input = input
            val token = input.token
            if (token.defined) {
                writer.writeString("token", token.value)
            }
            writer.writeString("store", input.store)
            writer.writeString("projectUuid", input.projectUuid)
            writer.writeInt("pageCount", input.pageCount)
            // One CustomType.JSON value is reused for all three JSON fields, so the writer encodes
            // each of them through the same scalar type.
            val attrCustom = CustomType.JSON
            writer.writeCustom("attributeValues", attrCustom, input.attributeValues)
            writer.writeCustom("params", attrCustom, input.params)
            writer.writeCustom("simplifiedJson", attrCustom, input.simplifiedJson)
        }
    }
}
