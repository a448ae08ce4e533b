package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.ProjectsQuery.ProjectListItem

/**
 * Reads one list element as an object through projectListItemReader.
 */
fun projectListReader(reader: ResponseReader.ListItemReader): ProjectListItem =
    reader.readObject<ProjectListItem>(::projectListItemReader)
