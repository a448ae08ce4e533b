/*
 * Converts a map's entries into a list of Kotlin Pair objects in the map's iteration order, with
 * lighter results for zero or one entry.
 */
package app.util;

import app.rpc.ArrayUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt___MapsJvmKt;

public final class MapUtilsKt extends MapsKt___MapsJvmKt {

    public static final List toPairList(AbstractMap map) {
        if (map.size() == 0) {
            return EmptyList.INSTANCE;
        }
        Iterator it = map.entrySet().iterator();
        // This also covers a map whose size is nonzero but whose iterator yields nothing.
        if (!it.hasNext()) {
            return EmptyList.INSTANCE;
        }
        Map.Entry entry = (Map.Entry) it.next();
        if (!it.hasNext()) {
            return ArrayUtils.singletonList(new Pair(entry.getKey(), entry.getValue()));
        }
        // For {a=1, b=2} the list gets capacity 2 and ends as [(a, 1), (b, 2)]; the first entry,
        // already read, is added before the loop.
        ArrayList arrayList = new ArrayList(map.size());
        arrayList.add(new Pair(entry.getKey(), entry.getValue()));
        do {
            Map.Entry entry2 = (Map.Entry) it.next();
            arrayList.add(new Pair(entry2.getKey(), entry2.getValue()));
        } while (it.hasNext());
        return arrayList;
    }
}
