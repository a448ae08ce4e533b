package app.base

import com.ixritra.android.SaveWebProjectMutation
import com.ixritra.android.type.ProjectPlatform
import graphql.Operation
import marshal.InputFieldMarshaller
import marshal.InputFieldWriter

class UpdateProjectPlatformMutation internal constructor(
        val input: SaveWebProjectMutation
) : Operation.OperationVariables() {
    override fun marshaller(): InputFieldMarshaller {
        return UpdateProjectPlatformMarshaller(input)
    }

    override fun valueMap(): Map<String, Any?> {
        return LinkedHashMap<String, Any?>().let { map: LinkedHashMap<String, Any?> ->
            val input = input
            map["project_uuid"] = input.projectUuid
            val platformParam = input.platform
            // An absent platform leaves the key out entirely; a present value, even null, is
            // added.
            if (platformParam.isPresent) {
                map["platform"] = platformParam.value
            }
            map
        }
    }

    class UpdateProjectPlatformMarshaller(val input: SaveWebProjectMutation) : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
            val input = input
            writer.writeString("project_uuid", input.projectUuid)
            // The enum's rawValue is sent, not the enum itself; a present null is written as an
            // explicit null rather than skipped.
            if (input.platform.isPresent) {
                val platform = input.platform.value as ProjectPlatform?
                writer.writeString("platform", platform?.rawValue)
            }
        }
    }
}
