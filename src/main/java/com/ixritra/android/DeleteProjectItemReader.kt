/*
 * Builds one DeleteProjectItem from a response object; typename and projectId, read from the id
 * field, are both required, so a null throws through !!.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

internal object DeleteProjectItemReader : (ResponseReader) -> DeleteProjectMutation.DeleteProjectItem {
    override fun invoke(reader: ResponseReader): DeleteProjectMutation.DeleteProjectItem {
        val fields = DeleteProjectMutation.DeleteProjectItem.FIELDS
        return DeleteProjectMutation.DeleteProjectItem(
            typename = reader.readString(fields[0])!!,
            projectId = reader.readString(fields[1])!!
        )
    }
}
