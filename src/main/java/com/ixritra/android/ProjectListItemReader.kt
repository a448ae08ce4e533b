/*
 * Builds one ProjectList from a response object by reading each field by its FIELDS index and
 * turning the platform and status strings into enums; projectListReader calls it once for each
 * list element.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.ProjectsQuery.ProjectList
import com.ixritra.android.type.MobileProjectStatus
import com.ixritra.android.type.ProjectPlatform

/**
 * Reads by index into ProjectList.FIELDS, so a null for any non-optional field throws
 * NullPointerException from !!. Enum strings reach safeValueOf only when present, so an absent
 * value stays null.
 */
fun projectListItemReader(reader: ResponseReader): ProjectList {
    // Each index below picks the FIELDS entry for the parameter beside it, so reordering FIELDS
    // changes which value lands in which parameter.
    val FIELDS = ProjectList.FIELDS
    // Required strings, ints and booleans use !!, while product_id, product_name, order_status,
    // page_count, photo_count and action_url may be null.
    return ProjectList(
        __typename = reader.readString(FIELDS[0])!!,
        id = reader.readString(FIELDS[1])!!,
        name = reader.readString(FIELDS[2])!!,
        platform = reader.readString(FIELDS[3])?.let { ProjectPlatform.safeValueOf(it) },
        mobile_project_status = reader.readString(FIELDS[4])?.let { MobileProjectStatus.safeValueOf(it) },
        product_family_id = reader.readInt(FIELDS[5])!!,
        product_id = reader.readInt(FIELDS[6]),
        product_name = reader.readString(FIELDS[7]),
        store = reader.readString(FIELDS[8])!!,
        order_status = reader.readString(FIELDS[9]),
        is_orderable = reader.readBoolean(FIELDS[10])!!,
        is_editable = reader.readBoolean(FIELDS[11])!!,
        create_time = reader.readString(FIELDS[12])!!,
        update_time = reader.readString(FIELDS[13])!!,
        quantity = reader.readInt(FIELDS[14])!!,
        page_count = reader.readInt(FIELDS[15]),
        thumbnail_url = reader.readString(FIELDS[16])!!,
        photo_count = reader.readInt(FIELDS[17]),
        action_url = reader.readString(FIELDS[18])
    )
}
