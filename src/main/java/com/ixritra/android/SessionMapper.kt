/*
 * Builds a Session from a response reader, taking FIELDS by position. The first two strings must
 * be present and throw when null; the third may be null.
 */
package com.ixritra.android

import com.apollographql.apollo.api.internal.ResponseReader

object SessionMapper : Function1<ResponseReader, RefreshPrintboxSessionMutation.Session?> {
    override fun invoke(reader: ResponseReader): RefreshPrintboxSessionMutation.Session {
        return reader.run {
            val fields = RefreshPrintboxSessionMutation.Session.FIELDS
            RefreshPrintboxSessionMutation.Session(
                readString(fields[0])!!,
                readString(fields[1])!!,
                readString(fields[2])
            )
        }
    }
}
