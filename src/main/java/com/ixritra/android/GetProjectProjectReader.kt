package com.ixritra.android

import com.apollographql.apollo.api.ResponseField
import com.ixritra.android.type.MobileProjectStatus
import com.ixritra.android.type.ProjectPlatform
import com.apollographql.apollo.api.internal.ResponseReader

@Suppress("NAME_SHADOWING", "UNUSED_EXPRESSION")
internal object GetProjectProjectReader : Function1<ResponseReader, GetProjectQuery.GetProjectProject> {
  override fun invoke(reader: ResponseReader): GetProjectQuery.GetProjectProject {
    // Casts to non-null types throw when the value is null or of another type. Casts to nullable
    // types accept null.
    val __typename = reader.readString(GetProjectQuery.GetProjectProject.FIELDS[0]) as kotlin.String
    val id = reader.readString(GetProjectQuery.GetProjectProject.FIELDS[1]) as kotlin.String
    val name = reader.readString(GetProjectQuery.GetProjectProject.FIELDS[2]) as kotlin.String
    // An absent platform stays null. A present value goes through safeValueOf rather than a strict
    // enum lookup.
    val platform = reader.readString(GetProjectQuery.GetProjectProject.FIELDS[3])?.let { ProjectPlatform.safeValueOf(it)
        }
    // The custom-type value must already be the Gson type, or the cast throws.
    val data = reader.readCustomType(GetProjectQuery.GetProjectProject.FIELDS[4] as ResponseField.CustomTypeField) as com.google.gson.JsonElement
    val status = reader.readString(GetProjectQuery.GetProjectProject.FIELDS[5])?.let{
        MobileProjectStatus.safeValueOf(it)
    }
    // productFamilyId is required, but productId on the next line may be null.
    val productFamilyId = reader.readInt(GetProjectQuery.GetProjectProject.FIELDS[6]) as kotlin.Int
    val productId = reader.readInt(GetProjectQuery.GetProjectProject.FIELDS[7]) as kotlin.Int?
    val productCode = reader.readString(GetProjectQuery.GetProjectProject.FIELDS[8]) as kotlin.String?
    val productName = reader.readString(GetProjectQuery.GetProjectProject.FIELDS[9]) as kotlin.String
    val productDescription = reader.readString(GetProjectQuery.GetProjectProject.FIELDS[10]) as kotlin.String?
    val isDeleted = reader.readBoolean(GetProjectQuery.GetProjectProject.FIELDS[11]) as kotlin.Boolean
    val isLocked = reader.readBoolean(GetProjectQuery.GetProjectProject.FIELDS[12]) as kotlin.Boolean
    val createdTime = reader.readString(GetProjectQuery.GetProjectProject.FIELDS[13]) as kotlin.String
    val updateTime = reader.readString(GetProjectQuery.GetProjectProject.FIELDS[14]) as kotlin.String
    val photoCount = reader.readInt(GetProjectQuery.GetProjectProject.FIELDS[15]) as kotlin.Int
    val sortOrder = reader.readInt(GetProjectQuery.GetProjectProject.FIELDS[16]) as kotlin.Int?
    val thumbnailUrl = reader.readString(GetProjectQuery.GetProjectProject.FIELDS[17]) as kotlin.String
    val version = reader.readInt(GetProjectQuery.GetProjectProject.FIELDS[18]) as kotlin.Int?
    val lastOpenedTime = reader.readString(GetProjectQuery.GetProjectProject.FIELDS[19]) as kotlin.String?
    return GetProjectQuery.GetProjectProject(
      __typename = __typename,
      id = id,
      name = name,
      platform = platform,
      data = data,
      status = status,
      productFamilyId = productFamilyId,
      productId = productId,
      productCode = productCode,
      productName = productName,
      productDescription = productDescription,
      isDeleted = isDeleted,
      isLocked = isLocked,
      createdTime = createdTime,
      updateTime = updateTime,
      photoCount = photoCount,
      sortOrder = sortOrder,
      thumbnailUrl = thumbnailUrl,
      version = version,
      lastOpenedTime = lastOpenedTime
    )
  }
}
