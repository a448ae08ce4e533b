/*
 * Builds a resource reference string such as @type/entry for an id, adding a package prefix for
 * ids outside the app's own package.
 */
package app.resources

import android.content.res.Resources

object ResourceNames {
    @Throws(Resources.NotFoundException::class)
    fun getResourceName(resources: Resources?, resourceId: Int): String {
        if (resources == null) {
            // Without Resources no name can be looked up, so the id comes back as hex; for
            // example, 0x7f010000 gives #7f010000.
            return "#" + Integer.toHexString(resourceId)
        }
        var packageName = ""
        var separator = ""
        // Resources of the app's own package (id 0x7F) are written without a package prefix
        if ((resourceId ushr 24) != 0x7F) {
            packageName = resources.getResourcePackageName(resourceId)
            separator = ":"
        }
        val typeName = resources.getResourceTypeName(resourceId)
        val entryName = resources.getResourceEntryName(resourceId)
        // The capacity is the exact length: the parts plus one each for @ and /.
        return StringBuilder(packageName.length
                + 1
                + separator.length
                + typeName.length
                + 1
                + entryName.length)
                .append("@").append(packageName).append(separator).append(typeName)
                .append("/").append(entryName).toString()
    }
}
