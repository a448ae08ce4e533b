/*
 * Adapts an UpdateProjectAttributesMutation into Apollo variables with three fields. valueMap
 * lists them and the nested marshaller writes them in the same order. The attributes value goes
 * out through the JSON custom scalar, so how it is encoded depends on the adapter registered for
 * CustomType.JSON.
 */
package app.base

import com.ixritra.android.type.CustomType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

class UpdateProjectAttributesMutation(
        val input: com.ixritra.android.UpdateProjectAttributesMutation
) : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller {
        return UpdateProjectAttributesMarshaller(this.input)
    }

    override fun valueMap(): Map<String, Any?> {
        return LinkedHashMap<String, Any?>().let { map: LinkedHashMap<String, Any?> ->
            val input = this.input
            map["token"] = input.token
            map["project_uuid"] = input.project_uuid
            map["project_attributes"] = input.project_attributes
            map
        }
    }

    class UpdateProjectAttributesMarshaller(val input: com.ixritra.android.UpdateProjectAttributesMutation) : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
            val input = input
            writer.writeString("token", input.token)
            writer.writeString("project_uuid", input.project_uuid)
            // Unlike the two string fields, project_attributes goes through writeCustom and is
            // encoded by the JSON scalar adapter.
            writer.writeCustom("project_attributes", CustomType.JSON, input.project_attributes)
        }
    }
}
