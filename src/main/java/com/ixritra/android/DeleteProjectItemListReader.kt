package com.ixritra.android

import mapping.FieldReader

/**
 * Reads one list element as an object through DeleteProjectItemReader.
 */
internal object DeleteProjectItemListReader : (FieldReader.ListItemReader) -> DeleteProjectMutation.DeleteProjectItem {
    override fun invoke(reader: FieldReader.ListItemReader): DeleteProjectMutation.DeleteProjectItem {
        return reader.readObject(DeleteProjectItemReader)
    }
}
