/*
 * Wraps a SaveWebProjectMutation as Apollo variables, with a required project UUID and an optional
 * platform. valueMap and the marshaller both leave the platform out when it is not defined.
 */
package app.base

import com.ixritra.android.SaveWebProjectMutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * The internal constructor means instances can be created only within the same module.
 */
class UpdateProjectPlatformMutation internal constructor(
        val input: SaveWebProjectMutation
) : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller {
        return UpdateProjectPlatformMarshaller(input)
    }

    override fun valueMap(): Map<String, Any?> {
        return LinkedHashMap<String, Any?>().let { map: LinkedHashMap<String, Any?> ->
            val input = input
            map["project_uuid"] = input.project_uuid
            val platformParam = input.platform
            if (platformParam.defined) {
                map["platform"] = platformParam.value
            }
            map
        }
    }

    class UpdateProjectPlatformMarshaller(val input: SaveWebProjectMutation) : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
            val input = input
            writer.writeString("project_uuid", input.project_uuid)
            if (input.platform.defined) {
                val platform = input.platform.value
                // The platform is written as its rawValue string, whereas valueMap stores the
                // value object itself; a defined but null value is written as null rather than
                // left out.
                writer.writeString("platform", platform?.rawValue)
            }
        }
    }
}
