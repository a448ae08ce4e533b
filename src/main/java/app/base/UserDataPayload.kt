/*
 * Exposes a query's token, project uuid, family id and attribute as operation variables, once
 * through a writer-based marshaller and once as a map.
 */
package app.base

import com.ixritra.android.ProjectUpgradesListQuery
import java.io.IOException
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

class UserDataPayload(
  @JvmField val activityData: ProjectUpgradesListQuery
) : Operation.Variables() {

  override fun marshaller(): InputFieldMarshaller {
    return object : InputFieldMarshaller {
      @Throws(IOException::class)
      override fun marshal(writer: InputFieldWriter) {
        // Keys and their order match valueMap. family_id is written as an int and the other three
        // as strings.
        writer.writeString("token", activityData.token)
        writer.writeString("project_uuid", activityData.projectUuid)
        writer.writeInt("family_id", activityData.familyId)
        writer.writeString("attribute", activityData.attribute)
      }
    }
  }

  override fun valueMap(): Map<String, Any?> {
    // A new map is built on each call, so callers may change it without touching activityData.
    val map = mutableMapOf<String, Any?>()
    map["token"] = this.activityData.token
    map["project_uuid"] = this.activityData.projectUuid
    map["family_id"] = this.activityData.familyId
    map["attribute"] = this.activityData.attribute
    return map
  }
}
