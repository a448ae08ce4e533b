package com.ixritra.android

import mapping.FieldReader

internal object DeleteProjectItemReader : (FieldReader) -> DeleteProjectMutation.DeleteProjectItem {
    override fun invoke(reader: FieldReader): DeleteProjectMutation.DeleteProjectItem {
        val fields = DeleteProjectMutation.DeleteProjectItem.FIELDS
        // Both fields are required, so a null __typename or id throws NullPointerException.
        return DeleteProjectMutation.DeleteProjectItem(
            typename = reader.readString(fields[0])!!,
            projectId = reader.readString(fields[1])!!
        )
    }
}
