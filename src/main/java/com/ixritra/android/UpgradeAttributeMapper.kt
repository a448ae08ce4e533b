/*
 * Builds one UpgradeAttribute from a response reader, using FIELDS by index. Field 0 is a required
 * string, field 1 an optional double, and fields 2 to 7 optional strings.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object UpgradeAttributeMapper : Function1<ResponseReader, ProjectUpgradesListQuery.UpgradeAttribute?> {
    override fun invoke(p1: ResponseReader): ProjectUpgradesListQuery.UpgradeAttribute {
        return p1.run {
            val fields = ProjectUpgradesListQuery.UpgradeAttribute.FIELDS
            // The arguments must stay in FIELDS order: swapping two string reads would still
            // compile but would put the values in the wrong properties.
            ProjectUpgradesListQuery.UpgradeAttribute(
                readString(fields[0])!!,
                readDouble(fields[1]),
                readString(fields[2]),
                readString(fields[3]),
                readString(fields[4]),
                readString(fields[5]),
                readString(fields[6]),
                readString(fields[7])
            )
        }
    }
}
