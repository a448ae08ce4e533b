/*
 * Maps a response into ProjectsQuery Data by reading its first field as a list through
 * projectListReader; a null element throws, and an absent list passes null to Data.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.ixritra.android.ProjectsQuery.Data

class ProjectsDataMapper : ResponseFieldMapper<Data> {
    override fun map(responseReader: ResponseReader): Data = responseReader.readList(
        Data.FIELDS[0],
        ::projectListReader
    )?.map { it!! }.let(::Data)
}
