/*
 * Compares one attribute, found by key, with a list of expected values using the operator and data
 * type fixed at construction. Three entry points read the attribute from an event attribute map, a
 * JSON object or a plain map. Each converts the attribute to a string and passes it to compare,
 * which dispatches on the operator's ordinal to a CriteriaDataType method. AggregationCriteriaNode
 * reuses compare with a computed value.
 */
package io.evdezo.i;

import android.util.Pair;

import io.evdezo.core.criteria.datatype.DataType;
import io.evdezo.core.criteria.node.HSLCriteriaNode;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.module.EventData;
import io.evdezo.h.CriteriaDataType;
import io.evdezo.h.CriteriaOperator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ValueCriteriaNode extends HSLCriteriaNode {

    public String key;
    public CriteriaOperator operator;
    public ArrayList<Object> values;
    /**
     * Obtained from the DataType at construction; the event-map evaluate returns false when it is
     * null.
     */
    public CriteriaDataType criteriaDataType;
    /**
     * Read only by the date operators, ordinals 10 to 12.
     */
    public String dateFormat;

    public ValueCriteriaNode(String key, DataType dataType, CriteriaOperator operator, Object value,
                             ArrayList<HSLCriteriaNode> criteriaNodes, String dateFormat) {
        super(criteriaNodes);
        this.key = key;
        this.operator = operator;
        this.dateFormat = dateFormat;

        // The single-value constructor wraps value in a one-element list, so compare always
        // receives a list.
        values = new ArrayList<>();
        values.add(value);
        criteriaDataType = dataType.getCriteriaDataType();
    }

    public ValueCriteriaNode(String key, DataType dataType, CriteriaOperator operator,
                             ArrayList<Object> values, ArrayList<HSLCriteriaNode> criteriaNodes,
                             String dateFormat) {
        super(criteriaNodes);
        this.key = key;
        this.operator = operator;
        // The caller's list is kept as passed, not copied.
        this.values = values;
        this.dateFormat = dateFormat;
        criteriaDataType = dataType.getCriteriaDataType();
    }

    @Override
    public boolean evaluate(HashMap<String, Object> eventAttributes,
                            Pair<HashMap<String, HashMap<Object, Integer>>, Integer> eventCounter, EventData eventData) {
        Object value = null;

        if (criteriaDataType == null) {
            return false;
        }

        // A key present with a null value still reaches compare, with a null string; an absent key
        // gives false without comparing.
        if (eventAttributes.containsKey(key)) {
            value = eventAttributes.get(key);

            return compare(values, value == null ? null : value.toString());
        }

        return false;
    }

    @Override
    public boolean evaluate(CoreJSONObject attributes) {
        try {
            Object attributeValue = attributes.opt(key);

            // A missing or null attribute is false; exceptions from opt or compare are logged and
            // also give false.
            if (attributeValue == null) {
                return false;
            }

            String actual = attributeValue.toString();
            return (attributeValue != null && compare(values, actual));
        } catch (Exception ex) {
            HSLLogger.printStackTrace(ex);
        }

        return false;
    }

    @Override
    public boolean evaluateFromMap(Map<String, Object> attributes) {
        try {
            Object attributeValue = attributes.get(key);
            String actual = null;
            if (attributeValue == null)
                actual = null;
            else
                actual = attributeValue.toString();
            // Unlike the event-map evaluate, a null value here is false without calling compare.
            return (attributeValue != null && compare(values, actual));
        } catch (Exception ex) {
            HSLLogger.printStackTrace(ex);
        }

        return false;
    }

    /**
     * Ordinal 0 calls equal and 7 calls greaterThan. Any ordinal outside 0 to 18, such as the
     * aggregation constants 19 to 23, falls through to false.
     */
    public final boolean compare(ArrayList<Object> values, String actual) {
        // Cases follow the declaration order of the operator constants
        switch (operator.ordinal()) {
            case 0:
                return criteriaDataType.equal(values, actual);
            case 1:
                return criteriaDataType.notEqual(values, actual);
            case 2:
                return criteriaDataType.in(values, actual);
            case 3:
                return criteriaDataType.notIn(values, actual);
            case 4:
                return criteriaDataType.isContainedIn(values, actual);
            case 5:
                return criteriaDataType.isNotContainedIn(values, actual);
            case 6:
                return criteriaDataType.lessThan(values, actual);
            case 7:
                return criteriaDataType.greaterThan(values, actual);
            case 8:
                return criteriaDataType.lessThanOrEqual(values, actual);
            case 9:
                return criteriaDataType.greaterThanOrEqual(values, actual);
            case 10:
                return criteriaDataType.datePriorTo(values, actual, dateFormat);
            case 11:
                return criteriaDataType.datePost(values, actual, dateFormat);
            case 12:
                return criteriaDataType.dateEqual(values, actual, dateFormat);
            case 13:
                return criteriaDataType.versionEqual(values, actual);
            case 14:
                return criteriaDataType.versionGreaterThan(values, actual);
            case 15:
                return criteriaDataType.versionGreaterThanOrEqual(values, actual);
            case 16:
                return criteriaDataType.versionLessThan(values, actual);
            case 17:
                return criteriaDataType.versionLessThanOrEqual(values, actual);
            case 18:
                return criteriaDataType.regex(values, actual);
        }

        return false;
    }
}
