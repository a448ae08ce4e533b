/*
 * Looks up the object stored under the given key in HSLFiltersInternal and returns it as a string
 * through CacheFiles.toStringValue.
 */
package io.evdezo.events;

import io.evdezo.core.filters.HSLFiltersInternal;
import io.evdezo.cleanup.CacheFiles;

public class FilterValueResolver {

    public String resolveFilter(String variabeResolverKey) {
        Object resolvedObject = HSLFiltersInternal.getInstance().getObject(variabeResolverKey);
        return CacheFiles.toStringValue(resolvedObject);
    }
}
