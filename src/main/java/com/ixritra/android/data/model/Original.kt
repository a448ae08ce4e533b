/*
 * File metadata holding a checksum, MIME type and size, all nullable.
 */
package com.ixritra.android.data.model

data class Original(var checksum: String?, var mimetype: String?, var size: Int?)
