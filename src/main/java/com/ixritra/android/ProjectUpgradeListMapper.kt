/*
 * Turns one GraphQL response object into a ProjectUpgradesList. It reads fields by their position
 * in FIELDS and passes each attribute list item through UpgradeAttributeItemMapper.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object ProjectUpgradeListMapper : Function1<ResponseReader, ProjectUpgradesListQuery.ProjectUpgradesList?> {
    override fun invoke(p1: ResponseReader): ProjectUpgradesListQuery.ProjectUpgradesList {
        return p1.run {
            val fields = ProjectUpgradesListQuery.ProjectUpgradesList.FIELDS
            // The typename is required, so a null value throws here.
            val typename = readString(fields[0])!!
            val name = readString(fields[1])
            val description = readString(fields[2])
            // A missing list gives null, but any null item inside the list throws at it!!.
            val attributes = readList(fields[3]) { UpgradeAttributeItemMapper.invoke(it) }?.map { it!! }
            ProjectUpgradesListQuery.ProjectUpgradesList(
                typename,
                name,
                attributes,
                description
            )
        }
    }
}
