/*
 * Adapts projectListItemReader to list elements, so each element of a list is read as a
 * ProjectList object.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.ProjectsQuery.ProjectList

fun projectListReader(reader: ResponseReader.ListItemReader): ProjectList =
    reader.readObject<ProjectList>(::projectListItemReader)
