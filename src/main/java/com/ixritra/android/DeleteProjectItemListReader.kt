/*
 * Adapts DeleteProjectItemReader to list elements so readList can parse each deleted project entry
 * as an object.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

internal object DeleteProjectItemListReader : (ResponseReader.ListItemReader) -> DeleteProjectMutation.DeleteProjectItem {
    override fun invoke(reader: ResponseReader.ListItemReader): DeleteProjectMutation.DeleteProjectItem {
        return reader.readObject(DeleteProjectItemReader)
    }
}
