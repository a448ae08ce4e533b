package io.evdezo.core.criteria;

import io.evdezo.core.criteria.datatype.DataType;
import io.evdezo.core.criteria.node.ConditionNode;
import io.evdezo.core.criteria.node.HSLCriteriaNode;
import io.evdezo.core.json.CoreJSONArray;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.h.CriteriaOperator;
import io.evdezo.i.AggregationCriteriaNode;
import io.evdezo.i.SubSegmentNode;
import io.evdezo.i.TimeWindowNode;
import io.evdezo.i.ValueCriteriaNode;

import java.util.ArrayList;
import java.util.Set;

/**
 * Builds a criteria tree from its JSON. A node is one of:
 * <ul>
 * <li>{"and": [nodes]} or {"or": [nodes]}</li>
 * <li>{"key": "city", "dt": "string", "op": "eq", "val": "Pune"} ("vals": [..] for several
 * values, "df" a date format), matched against the user's attributes or a stored event's
 * properties; with "agg" (avg, min, max, count, sum) it is matched against the aggregate of the
 * key's values over past events, "hsl_event_count" being the number of events</li>
 * <li>{"sub": "id", "node": {node}}: a named group computed once per evaluated event</li>
 * <li>{"event": {"id": "id", "nm": name, "ven": vendor, "cnt": 7, "unit": "min"|"hour"|"day",
 * "from": -1, "to": -1, "neg": false, "props": {node}, "agg": {node}, "tz": zone, "days": [0-6],
 * "times": [{"st": "09:00", "et": "18:00"}]}}: the user did the event within the window (the
 * last cnt units, or from..to), with properties matching "props" and aggregates matching "agg";
 * "neg" inverts it</li>
 * </ul>
 * Keys and event ids the tree reads are added to segmentKeys when collectKeys is true.
 */
public final class HSLCriteriaBuilder {

    private HSLCriteriaBuilder() {
    }

    /**
     * Puts the tree built from criteria into attributes and returns them, or null when the JSON
     * holds no valid node. With a parent, the root is also added to the parent's children.
     */
    public static HSLCriteriaAttributes build(String name, CoreJSONObject criteria, HSLCriteriaNode parent,
                                              HSLCriteriaAttributes attributes, boolean collectKeys, Set<String> segmentKeys) {
        if (criteria == null) return null;
        try {
            HSLCriteriaNode root = buildNode(name, criteria, collectKeys ? segmentKeys : null);
            if (root == null) return null;
            if (parent != null && parent.getmCriteriaNodes() != null) parent.getmCriteriaNodes().add(root);
            attributes.setHslCriteriaNode(root);
            return attributes;
        } catch (Exception e) {
            HSLLogger.printStackTrace(e);
            return null;
        }
    }

    /**
     * A stop condition is itself a criteria node, not wrapped under "criteria".
     */
    public static HSLCriteriaAttributes buildStopConditionCriteria(String name, CoreJSONObject stopCondition,
                                                                   Set<String> segmentKeys) {
        return build(name, stopCondition, null, new HSLCriteriaAttributes(), true, segmentKeys);
    }

    private static HSLCriteriaNode buildNode(String name, CoreJSONObject json, Set<String> keys) {
        if (json == null) return null;
        if (json.has("and") || json.has("or")) {
            boolean isAnd = json.has("and");
            return new ConditionNode(buildList(name, json.optJSONArray(isAnd ? "and" : "or"), keys), isAnd);
        }
        if (json.has("sub")) {
            ArrayList<HSLCriteriaNode> children = new ArrayList<>();
            HSLCriteriaNode child = buildNode(name, json.optJSONObject("node"), keys);
            if (child != null) children.add(child);
            return new SubSegmentNode(children, json.optString("sub"));
        }
        if (json.has("event")) {
            return buildEventNode(name, json.optJSONObject("event"), keys);
        }
        if (json.has("key")) {
            return buildValueNode(json, keys);
        }
        HSLLogger.d("Criteria node not understood in " + name + ": " + json);
        return null;
    }

    private static ArrayList<HSLCriteriaNode> buildList(String name, CoreJSONArray array, Set<String> keys) {
        ArrayList<HSLCriteriaNode> nodes = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            HSLCriteriaNode node = buildNode(name, array.optJSONObject(i), keys);
            if (node != null) nodes.add(node);
        }
        return nodes;
    }

    private static HSLCriteriaNode buildValueNode(CoreJSONObject json, Set<String> keys) {
        String key = json.optString("key");
        DataType dataType = DataType.fromName(json.optString("dt", "string"));
        CriteriaOperator operator = CriteriaOperator.fromName(json.optString("op"));
        if (operator == null) return null;
        if (keys != null) keys.add(key);
        CriteriaOperator aggregation = json.has("agg") ? CriteriaOperator.fromName(json.optString("agg")) : null;
        CoreJSONArray valuesJson = json.optJSONArray("vals");
        if (valuesJson != null) {
            ArrayList<Object> values = new ArrayList<>();
            for (int i = 0; i < valuesJson.length(); i++) values.add(valuesJson.opt(i));
            return aggregation != null
                    ? new AggregationCriteriaNode(key, dataType, operator, values, null, aggregation)
                    : new ValueCriteriaNode(key, dataType, operator, values, null, json.has("df") ? json.optString("df") : null);
        }
        Object value = json.opt("val");
        return aggregation != null
                ? new AggregationCriteriaNode(key, dataType, operator, value, null, aggregation)
                : new ValueCriteriaNode(key, dataType, operator, value, null, json.has("df") ? json.optString("df") : null);
    }

    private static HSLCriteriaNode buildEventNode(String name, CoreJSONObject json, Set<String> keys) {
        if (json == null) return null;
        String eventName = json.optString("nm");
        String vendor = json.optString("ven");
        if (keys != null) keys.add(eventName + vendor);
        String id = json.optString("id", name + ":" + eventName + vendor);

        // The property condition comes first and the aggregation condition second, as
        // TimeWindowNode reads them by index.
        ArrayList<HSLCriteriaNode> children = new ArrayList<>();
        children.add(condition(name, json.optJSONObject("props"), keys));
        children.add(condition(name, json.optJSONObject("agg"), keys));

        boolean negated = json.optBoolean("neg", false);
        int count = json.optInt("cnt", 0);
        String unit = json.optString("unit", "day");
        long from = json.optLong("from", -1L);
        long to = json.optLong("to", -1L);
        if (json.has("tz") || json.has("days") || json.has("times")) {
            return new TimeWindowNode(children, negated, id, vendor, eventName, count, unit, from, to,
                    json.has("tz") ? json.optString("tz") : null, json.optJSONArray("days"), json.optJSONArray("times"));
        }
        return new TimeWindowNode(children, negated, id, vendor, eventName, count, unit, from, to);
    }

    /**
     * Wraps a node in an AND condition, so an absent node gives a condition with no children.
     */
    private static ConditionNode condition(String name, CoreJSONObject json, Set<String> keys) {
        ArrayList<HSLCriteriaNode> children = new ArrayList<>();
        HSLCriteriaNode node = buildNode(name, json, keys);
        if (node != null) children.add(node);
        return new ConditionNode(children, true);
    }
}
