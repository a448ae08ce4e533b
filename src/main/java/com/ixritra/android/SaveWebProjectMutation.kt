/*
 * Turns one stored-project object in a response into a StoredProject by reading
 * StoredProject.FIELDS strictly by index. The index order here, the FIELDS order and the
 * constructor order must agree, and the class exists only to hold this reader in its companion.
 */
package com.ixritra.android

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.type.MobileProjectStatus
import com.ixritra.android.type.ProjectPlatform
import savewebproject.StoredProject

class SaveWebProjectMutation {
  companion object {
    internal object StoreProjectReader : Function1<ResponseReader, StoredProject> {
      override fun invoke(reader: ResponseReader): StoredProject {
        val fields = StoredProject.FIELDS
        val typename: String = reader.readString(fields[0])!!
        val id: String = reader.readString(fields[1])!!
        val name: String = reader.readString(fields[2])!!
        val platformName = reader.readString(fields[3])
        // fromRawValue is called only for a non-null string; a missing platform, and likewise a
        // missing status below, becomes null instead.
        val platform: ProjectPlatform? = if (platformName != null) ProjectPlatform.fromRawValue(platformName) else null
        val statusName = reader.readString(fields[4])
        val status: MobileProjectStatus? = if (statusName != null) MobileProjectStatus.fromRawValue(statusName) else null
        // Every value read with !! is required: a null product family id, uuid, flag, timestamp,
        // quantity or share URL throws NullPointerException and aborts the whole read.
        val productFamilyId: Int = reader.readInt(fields[5])!!
        val productId = reader.readInt(fields[6])
        val productName = reader.readString(fields[7])
        val projectUuid: String = reader.readString(fields[8])!!
        val previewUrl = reader.readString(fields[9])
        val isOrderable: Boolean = reader.readBoolean(fields[10])!!
        val isEditable: Boolean = reader.readBoolean(fields[11])!!
        val createdAt: String = reader.readString(fields[12])!!
        val updatedAt: String = reader.readString(fields[13])!!
        val quantity: Int = reader.readInt(fields[14])!!
        val pageCount = reader.readInt(fields[15])
        val shareUrl: String = reader.readString(fields[16])!!
        val version = reader.readInt(fields[17])
        val customField = fields[18] as ResponseField.CustomTypeField
        // The custom value must be present and must be a com.google.gson.JsonElement; otherwise the !! or
        // the cast below throws.
        val value = reader.readCustomType<Any>(customField)!!
        val json = value as com.google.gson.JsonElement
        // Passes all nineteen values by position, in FIELDS index order from 0 to 18.
        return StoredProject(typename, id, name, platform, status,
            productFamilyId, productId, productName, projectUuid, previewUrl, isOrderable,
            isEditable, createdAt, updatedAt,
            quantity, pageCount, shareUrl, version,
            json)
      }
    }
  }
}
