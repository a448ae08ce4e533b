package app.base

import com.ixritra.android.ProjectUpgradesListQuery
import java.io.IOException
import y5.k_2
import z5.c_2
import z5.d_2

class UserDataPayload(
  @JvmField val activityData: ProjectUpgradesListQuery
) : k_2.b_2() {

  /**
   * Writes the four query fields. The keys must stay in step with c().
   */
  override fun b(): c_2 {
    return object : c_2 {
      @Throws(IOException::class)
      override fun a(writer: d_2) {
        writer.a("token", activityData.token)
        writer.a("project_uuid", activityData.projectUuid)
        // familyId goes through b() with the key second, unlike the other fields.
        writer.b(activityData.familyId, "family_id")
        writer.a("attribute", activityData.attribute)
      }
    }
  }

  /**
   * Same four keys as b(), as a mutable map; null values are kept.
   */
  override fun c(): Map<String, Any?> {
    val map = mutableMapOf<String, Any?>()
    map["token"] = this.activityData.token
    map["project_uuid"] = this.activityData.projectUuid
    map["family_id"] = this.activityData.familyId
    map["attribute"] = this.activityData.attribute
    return map
  }
}
