/*
 * Builds a GetProjectQuery.GetProject from an Apollo ResponseReader by reading each of the twenty
 * entries of GetProject.FIELDS and passing the values to the constructor. A field cast to a
 * non-null type makes the read throw when the response holds null for it, while the nullable
 * fields pass null through. The two enum fields are mapped with safeValueOf, and one field is read
 * as a JSON custom scalar.
 */
package com.ixritra.android

import com.apollographql.apollo.api.ResponseField
import com.ixritra.android.type.MobileProjectStatus
import com.ixritra.android.type.ProjectPlatform
import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_EXPRESSION")
internal object GetProjectProjectReader : Function1<ResponseReader, GetProjectQuery.GetProject> {
  /**
   * Each FIELDS index must point at the field of the matching name and kind. If FIELDS is
   * reordered without updating the indices here, the wrong values are read or the casts fail.
   */
  override fun invoke(reader: ResponseReader): GetProjectQuery.GetProject {
    val __typename = reader.readString(GetProjectQuery.GetProject.FIELDS[0]) as kotlin.String
    val id = reader.readString(GetProjectQuery.GetProject.FIELDS[1]) as kotlin.String
    val name = reader.readString(GetProjectQuery.GetProject.FIELDS[2]) as kotlin.String
    // safeValueOf runs only on a non-null string, so a null platform stays null rather than being
    // converted; status below is handled the same way.
    val platform = reader.readString(GetProjectQuery.GetProject.FIELDS[3])?.let { ProjectPlatform.safeValueOf(it)
        }
    // FIELDS[4] must be a ResponseField.CustomTypeField, or the cast throws. The value is passed
    // on as json, not under the local name data.
    val data = reader.readCustomType<com.google.gson.JsonElement>(GetProjectQuery.GetProject.FIELDS[4] as ResponseField.CustomTypeField) as com.google.gson.JsonElement
    val status = reader.readString(GetProjectQuery.GetProject.FIELDS[5])?.let{
        MobileProjectStatus.safeValueOf(it)
    }
    val productFamilyId = reader.readInt(GetProjectQuery.GetProject.FIELDS[6]) as kotlin.Int
    // Unlike productFamilyId above, productId, productName, orderStatus, pageCount, photoCount and
    // actionUrl may be null.
    val productId = reader.readInt(GetProjectQuery.GetProject.FIELDS[7]) as kotlin.Int?
    val productName = reader.readString(GetProjectQuery.GetProject.FIELDS[8]) as kotlin.String?
    val store = reader.readString(GetProjectQuery.GetProject.FIELDS[9]) as kotlin.String
    val orderStatus = reader.readString(GetProjectQuery.GetProject.FIELDS[10]) as kotlin.String?
    val isOrderable = reader.readBoolean(GetProjectQuery.GetProject.FIELDS[11]) as kotlin.Boolean
    val isEditable = reader.readBoolean(GetProjectQuery.GetProject.FIELDS[12]) as kotlin.Boolean
    val createdTime = reader.readString(GetProjectQuery.GetProject.FIELDS[13]) as kotlin.String
    val updateTime = reader.readString(GetProjectQuery.GetProject.FIELDS[14]) as kotlin.String
    val quantity = reader.readInt(GetProjectQuery.GetProject.FIELDS[15]) as kotlin.Int
    val pageCount = reader.readInt(GetProjectQuery.GetProject.FIELDS[16]) as kotlin.Int?
    val thumbnailUrl = reader.readString(GetProjectQuery.GetProject.FIELDS[17]) as kotlin.String
    val photoCount = reader.readInt(GetProjectQuery.GetProject.FIELDS[18]) as kotlin.Int?
    val actionUrl = reader.readString(GetProjectQuery.GetProject.FIELDS[19]) as kotlin.String?
    return GetProjectQuery.GetProject(
      __typename = __typename,
      id = id,
      name = name,
      platform = platform,
      json = data,
      mobile_project_status = status,
      product_family_id = productFamilyId,
      product_id = productId,
      product_name = productName,
      store = store,
      order_status = orderStatus,
      is_orderable = isOrderable,
      is_editable = isEditable,
      create_time = createdTime,
      update_time = updateTime,
      quantity = quantity,
      page_count = pageCount,
      thumbnail_url = thumbnailUrl,
      photo_count = photoCount,
      action_url = actionUrl
    )
  }
}
