/*
 * Evaluates a named sub-segment at most once per EventData. If a result is already cached under
 * subSegmentId, it is returned. Otherwise the first child is evaluated and its result is stored,
 * so later calls read the cache.
 */
package io.evdezo.i;

import android.util.Pair;

import io.evdezo.core.criteria.node.HSLCriteriaNode;
import io.evdezo.core.module.EventData;

import java.util.ArrayList;
import java.util.HashMap;

public class SubSegmentNode extends NamedCriteriaNode {

    public SubSegmentNode(ArrayList<HSLCriteriaNode> criteriaNodes, String name) {
        super(criteriaNodes, name);
    }

    @Override
    public boolean evaluate(HashMap<String, Object> eventAttributes,
                            Pair<HashMap<String, HashMap<Object, Integer>>, Integer> eventCounts, EventData eventData) {
        // Stays true when there is no usable first child, and that true is cached like any other
        // result.
        boolean result = true;

        if (eventData.getSubSegIds() != null && eventData.getSubSegIds().contains(subSegmentId) &&
                eventData.getValuesMap() != null && eventData.getValuesMap().containsKey(subSegmentId)) {
            Object storedValue = eventData.getValuesMap().get(subSegmentId);
            if (storedValue == null) {
                result = false;
            } else {
                result = (Boolean) storedValue;
            }
        } else {
            // Records -2 under this id through addSubSegmentTs before evaluating; TimeWindowNode
            // records -1 the same way.
            eventData.addSubSegmentTs(subSegmentId, -2L);
            ArrayList<HSLCriteriaNode> children = getmCriteriaNodes();

            if (children != null && children.size() != 0 && getmCriteriaNodes().get(0) != null) {
                // The child gets no event counter, only the attributes and the EventData.
                result = getmCriteriaNodes().get(0).evaluate(eventAttributes, null, eventData);
            }

            eventData.addSubSegmentValue(subSegmentId, result);
        }

        return result;
    }

}
