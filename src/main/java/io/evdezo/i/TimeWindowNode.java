/*
 * Decides whether a user had matching events in a time window and caches the true or false under
 * subSegmentId in EventData. evaluate runs the query only for GET_DATA_JOURNS, for
 * USER_ID_CHANGED, or for an INSERT_IPA whose data equals eventName plus eventType, and only when
 * nothing is cached yet; every other event just reads the cache. matchesEvents computes the window
 * and asks the first enabled events source for counts filtered by the first child. It then judges
 * those counts with the second child or by a positive total, and finally applies negated.
 */
package io.evdezo.i;

import android.util.Pair;

import io.evdezo.core.base.HSLEventsSource;
import io.evdezo.core.criteria.node.ConditionNode;
import io.evdezo.core.criteria.node.HSLCriteriaNode;
import io.evdezo.core.filters.HSLFiltersInternal;
import io.evdezo.core.json.CoreJSONArray;
import io.evdezo.core.module.EventData;
import io.evdezo.core.utils.HSLUtils;
import io.evdezo.d.EventsSourceRegistry;
import io.evdezo.k.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class TimeWindowNode extends NamedCriteriaNode {

    /**
     * Inverts the outcome only once a source has returned counts; with no counts the node is false
     * either way.
     */
    public boolean negated;
    public String eventType;
    public String eventName;
    /**
     * count and unit set a window that ends at the event's ts; the units handled are "min", "hour"
     * and "day".
     */
    public int count;
    public String unit;
    /**
     * A fromTs of -1 selects that relative window; any other value makes fromTs and toTs an
     * absolute window shifted by the timezone offset.
     */
    public long fromTs;
    public long toTs;
    /**
     * Set true only by the second constructor, and only then does the source also receive the
     * offset, eventIds and eventFilters.
     */
    public boolean useFilters;
    public String timezone;
    public Set<Integer> eventIds;
    public CoreJSONArray eventFilters;

    public TimeWindowNode(ArrayList<HSLCriteriaNode> criteriaNodes, boolean negated, String name, String eventType,
                          String eventName, int count, String unit, long fromTs, long toTs) {
        super(criteriaNodes, name);
        this.negated = negated;
        this.eventType = eventType;
        this.eventName = eventName;
        this.count = count;
        this.unit = unit;
        this.fromTs = fromTs;
        this.toTs = toTs;

        this.useFilters = false;
    }

    public TimeWindowNode(ArrayList<HSLCriteriaNode> criteriaNodes, boolean negated, String name, String eventType,
                          String eventName, int count, String unit, long fromTs, long toTs, String timezone,
                          CoreJSONArray eventIds, CoreJSONArray eventFilters) {
        super(criteriaNodes, name);
        this.negated = negated;
        this.eventType = eventType;
        this.eventName = eventName;
        this.count = count;
        this.unit = unit;
        this.fromTs = fromTs;
        this.toTs = toTs;
        this.timezone = timezone;
        this.eventIds = HSLUtils.createSetFromIntegerArray(eventIds);
        this.eventFilters = eventFilters;

        this.useFilters = true;
    }

    @Override
    public boolean evaluate(HashMap<String, Object> eventAttributes,
                            Pair<HashMap<String, HashMap<Object, Integer>>, Integer> eventCounter, EventData eventData) {

        EventType eventType = eventData.getEvent();

        if (eventType != EventType.GET_DATA_JOURNS && eventData.getEvent() != EventType.USER_ID_CHANGED &&
                (eventData.getEvent() != EventType.INSERT_IPA || !(this.eventName + this.eventType).equals(eventData.getData()))) {

            boolean result = false;

            try {
                // A null values map throws here, and the catch turns that, like a missing or
                // non-Boolean entry, into false.
                Object storedValue = eventData.getValuesMap().get(subSegmentId);

                if (storedValue instanceof Boolean)
                    result = (Boolean) storedValue;
            } catch (Exception e) {

            }

            return result;

        }

        boolean matchesEvents;

        // Both checks are needed: the id must be listed in getSubSegIds and have an entry in the
        // values map, or else the query runs and its result is cached.
        if (eventData.getSubSegIds() != null && eventData.getSubSegIds().contains(subSegmentId) &&
                eventData.getValuesMap() != null && eventData.getValuesMap().containsKey(subSegmentId)) {
            Object storedValue = eventData.getValuesMap().get(subSegmentId);
            if (storedValue == null) {
                matchesEvents = false;
            } else {
                matchesEvents = (Boolean) storedValue;
            }
        } else {
            matchesEvents = matchesEvents(eventData);
            eventData.addSubSegmentValue(subSegmentId, matchesEvents);
        }

        return matchesEvents;
    }

    public final boolean matchesEvents(EventData eventData) {
        boolean result = false;
        // Marks the sub-segment with -1 until a source answers, at which point the source's Long
        // replaces it.
        eventData.addSubSegmentTs(subSegmentId, -1L);
        ArrayList<HSLCriteriaNode> criteriaNodes = getmCriteriaNodes();

        long timeOffset = HSLUtils.getTimeOffset(timezone);

        ConditionNode conditionNode = null;
        Pair<HashMap<String, HashMap<Object, Integer>>, Pair<Integer, Long>> eventCounts = null;

        // The list must hold at least one element. The first is used as the filtering
        // ConditionNode only when it has children; otherwise null is passed to the source.
        if (criteriaNodes.get(0) != null && criteriaNodes.get(0).getmCriteriaNodes() != null &&
                criteriaNodes.get(0).getmCriteriaNodes().size() > 0) {
            conditionNode = (ConditionNode) criteriaNodes.get(0);
        }

        long fromTime;
        long toTime;

        if (fromTs == -1) {
            long toTs = eventData.getTs();

            if ("min".equals(unit)) {
                // count is widened to long before multiplying, so large counts don't overflow int.
                // Example: unit "hour", count 2 and ts 10,000,000 give fromTime 10,000,000 -
                // 7,200,000 = 2,800,000 and toTime 10,000,000.
                fromTime = toTs - (count * 60L * 1000L);
            } else if ("hour".equals(unit)) {
                fromTime = toTs - (count * 60L * 60 * 1000L);
            } else if ("day".equals(unit)) {
                fromTime = toTs - (count * 24L * 60 * 60 * 1000L);
            } else {
                // An unknown unit sends -1 as the start of the window.
                fromTime = -1L;
            }
            toTime = toTs;
        } else {
            fromTime = this.fromTs - timeOffset;
            toTime = this.toTs - timeOffset;
        }

        EventsSourceRegistry registry = EventsSourceRegistry.getInstance();
        String uniqueId = HSLFiltersInternal.getInstance().getUniqueId();

        // The first registered, non-null source answers the query
        if (registry.enabled) {
            int size = registry.sources.size();
            for (int i = 0; i < size; i++) {
                HSLEventsSource source = registry.sources.get(i);
                if (source != null) {
                    if (useFilters) {
                        eventCounts = source.getEvents(eventName, this.eventType, uniqueId, fromTime, toTime,
                                conditionNode, timeOffset, eventIds, eventFilters);
                    } else {
                        eventCounts = source.getEvents(eventName, this.eventType, uniqueId, fromTime, toTime,
                                conditionNode);
                    }
                    break;
                }
            }
        }

        // eventCounts stays null when the registry is disabled or holds no non-null source, which
        // leaves result false.
        if (eventCounts != null) {
            eventData.addSubSegmentTs(subSegmentId, eventCounts.second.second);

            // Rebuilds the counts into the pair shape that evaluate takes, with the Integer total
            // second, which AggregationCriteriaNode reads for "hsl_event_count".
            Pair<HashMap<String, HashMap<Object, Integer>>, Integer> eventsCountPast =
                    new Pair<HashMap<String, HashMap<Object, Integer>>, Integer>(eventCounts.first,
                            eventCounts.second.first);

            // A second child with children is the aggregation condition, and it alone decides the
            // match.
            if (criteriaNodes.size() > 1 && criteriaNodes.get(1) != null &&
                    criteriaNodes.get(1).getmCriteriaNodes() != null &&
                    criteriaNodes.get(1).getmCriteriaNodes().size() > 0) {
                ConditionNode aggConditionNode = (ConditionNode) criteriaNodes.get(1);

                result = aggConditionNode.evaluate(null, eventsCountPast, eventData);
                if (negated) {
                    result = !result;
                }
            } else {
                // Without one, any matching event counts: a total of 0 gives false, or true when
                // negated.
                result = (eventCounts.second.first.intValue() > 0);
                if (negated) {
                    result = !result;
                }
            }
        }

        return result;
    }

}
