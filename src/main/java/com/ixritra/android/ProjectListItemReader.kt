package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.ProjectsQuery.ProjectListItem
import com.ixritra.android.type.MobileProjectStatus
import com.ixritra.android.type.ProjectPlatform

/**
 * Reads by index into ProjectListItem.FIELDS, so a null for any non-optional field throws
 * NullPointerException from !!. Enum strings reach safeValueOf only when present, so an absent
 * value stays null.
 */
fun projectListItemReader(reader: ResponseReader): ProjectListItem {
    val FIELDS = ProjectListItem.FIELDS
    return ProjectListItem(
        typename = reader.readString(FIELDS[0])!!,
        id = reader.readString(FIELDS[1])!!,
        name = reader.readString(FIELDS[2])!!,
        platform = reader.readString(FIELDS[3])?.let { ProjectPlatform.safeValueOf(it) },
        mobileProjectStatus = reader.readString(FIELDS[4])?.let { MobileProjectStatus.safeValueOf(it) },
        productFamilyId = reader.readInt(FIELDS[5])!!,
        productId = reader.readInt(FIELDS[6]),
        productName = reader.readString(FIELDS[7]),
        store = reader.readString(FIELDS[8])!!,
        orderStatus = reader.readString(FIELDS[9]),
        isOrderable = reader.readBoolean(FIELDS[10])!!,
        isEditable = reader.readBoolean(FIELDS[11])!!,
        createTime = reader.readString(FIELDS[12])!!,
        updateTime = reader.readString(FIELDS[13])!!,
        quantity = reader.readInt(FIELDS[14])!!,
        pageCount = reader.readInt(FIELDS[15]),
        thumbnailUrl = reader.readString(FIELDS[16])!!,
        photoCount = reader.readInt(FIELDS[17]),
        actionUrl = reader.readString(FIELDS[18])
    )
}
