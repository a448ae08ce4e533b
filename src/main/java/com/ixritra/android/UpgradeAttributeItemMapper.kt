/*
 * Reads one list element as an object and hands its reader to UpgradeAttributeMapper.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object UpgradeAttributeItemMapper : Function1<ResponseReader.ListItemReader, ProjectUpgradesListQuery.UpgradeAttribute?> {
    override fun invoke(p1: ResponseReader.ListItemReader) =
        p1.readObject { UpgradeAttributeMapper.invoke(it) }
}
