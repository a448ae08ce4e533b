/*
 * Writes each project item as an object through its marshaller; a null list writes nothing, and a
 * null item passes a null marshaller.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseWriter
import com.ixritra.android.ProjectsQuery.ProjectListItem

fun projectListWriter(value: List<ProjectListItem?>?, listItemWriter: ResponseWriter.ListItemWriter) {
    value?.forEach { value -> listItemWriter.writeObject(value?.marshaller()) }
}
