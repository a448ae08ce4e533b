/*
 * Evaluates a criterion against a statistic of past event counts rather than a raw attribute. It
 * turns the counter pair passed to evaluate into one value and hands that value's string form to
 * the inherited compare, which checks it against the configured values. The key "hsl_event_count"
 * reads the pair's total. Any other key reads that key's per-value count map and reduces it with
 * the CriteriaDataType method chosen by the aggregation ordinal.
 */
package io.evdezo.i;

import android.util.Pair;

import io.evdezo.core.criteria.datatype.DataType;
import io.evdezo.core.criteria.node.HSLCriteriaNode;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.module.EventData;
import io.evdezo.h.CriteriaDataType;
import io.evdezo.h.CriteriaOperator;

import java.util.ArrayList;
import java.util.HashMap;

public class AggregationCriteriaNode extends ValueCriteriaNode {

    public CriteriaOperator aggregation;

    public AggregationCriteriaNode(String key, DataType dataType, CriteriaOperator operator, Object value,
                                   ArrayList<HSLCriteriaNode> criteriaNodes, CriteriaOperator aggregation) {
        super(key, dataType, operator, value, null, null);
        this.aggregation = aggregation;
    }

    public AggregationCriteriaNode(String key, DataType dataType, CriteriaOperator operator,
                                   ArrayList<Object> values, ArrayList<HSLCriteriaNode> criteriaNodes,
                                   CriteriaOperator aggregation) {
        super(key, dataType, operator, values, null, null);
        this.aggregation = aggregation;
    }

    @Override
    public boolean evaluate(HashMap<String, Object> eventAttributes, Pair<HashMap<String, HashMap<Object, Integer>>,
            Integer> eventCounter, EventData eventData) {
        boolean result = false;

        // Both are needed: aggregation picks the reduction, and criteriaDataType does both the
        // reducing and the comparing.
        if (aggregation == null || criteriaDataType == null) {
            return false;
        }

        CriteriaDataType dataType = criteriaDataType;
        Object aggrValue = null;

        if ("hsl_event_count".equals(key)) {
            // The total is the Integer half of the pair, which TimeWindowNode fills from its
            // events source.
            aggrValue = eventCounter.second;
        } else {
            HashMap<Object, Integer> counts = eventCounter.first.get(key);

            if (counts == null) {
                // A key with no recorded values aggregates to 0, so it is compared as the string
                // "0" instead of failing.
                aggrValue = 0;
            } else {
                // Cases follow the declaration order of the aggregation constants
                switch (aggregation.ordinal()) {
                    case 19:
                        aggrValue = dataType.average(counts);
                        break;
                    case 20:
                        aggrValue = dataType.min(counts);
                        break;
                    case 21:
                        aggrValue = dataType.max(counts);
                        break;
                    case 22:
                        aggrValue = dataType.count(counts);
                        break;
                    case 23:
                        aggrValue = dataType.sum(counts);
                        break;
                }
            }
        }

        // Ordinals other than 19 to 23 leave aggrValue null, so the node yields false without
        // comparing anything.
        if (aggrValue != null) {
            HSLLogger.d("Aggregation:   " + aggrValue);
            result = compare(values, aggrValue.toString());
        }

        return result;
    }

}
