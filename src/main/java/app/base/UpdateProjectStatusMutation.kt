/*
 * Exposes an UpdateProjectMutation as Apollo variables. The project UUID is always included, and
 * the project status only when it is marked defined. valueMap keeps the status object as it is,
 * while the marshaller writes its rawValue string.
 */
package app.base

import com.ixritra.android.UpdateProjectMutation
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

class UpdateProjectStatusMutation(
        val input: UpdateProjectMutation) : Operation.Variables() {
    override fun marshaller(): InputFieldMarshaller {
        return UpdateProjectStatusMarshaller(input)
    }

    override fun valueMap(): Map<String, Any?> {
        return LinkedHashMap<String, Any?>().let { map: LinkedHashMap<String, Any?> ->
            val input: UpdateProjectMutation = input
            map["projectUuid"] = input.projectUuid
            val projectStatus = input.projectStatus
            // Skipping an undefined status leaves the key out entirely, which is not the same as
            // sending a null status.
            if (projectStatus.defined) {
                map["projectStatus"] = projectStatus.value
            }
            map
        }
    }

    class UpdateProjectStatusMarshaller(val input: UpdateProjectMutation) : InputFieldMarshaller {
        override fun marshal(writer: InputFieldWriter) {
            val input = input
            writer.writeString("projectUuid", input.projectUuid)
            if (input.projectStatus.defined) {
                val projectStatus = input.projectStatus.value
                // A status that is defined but whose value is null is written as a null string.
                writer.writeString("projectStatus", projectStatus?.rawValue)
            }
        }
    }
}
