/*
 * Evaluates a criteria subtree. Each of the three evaluate overloads hands join a lambda that
 * calls the same overload on each child, so a tree evaluated one way is evaluated that way all the
 * way down.
 */
package io.evdezo.core.criteria.node;

import android.util.Pair;

import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.module.EventData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Joins its children with AND, or with OR when isAnd is false. No children is true.
 */
public class ConditionNode extends HSLCriteriaNode {

    public final boolean isAnd;

    public ConditionNode(ArrayList<HSLCriteriaNode> criteriaNodes, boolean isAnd) {
        super(criteriaNodes);
        this.isAnd = isAnd;
    }

    private interface Check {
        boolean test(HSLCriteriaNode node);
    }

    /**
     * Walks the children in order and stops early: under AND the first false returns false, and
     * under OR the first true returns true. A null child counts as false. If the loop ends, AND
     * has seen only trues and OR only falses, so returning isAnd gives the answer. For example, OR
     * over [false, null] returns false.
     */
    private boolean join(Check check) {
        ArrayList<HSLCriteriaNode> children = getmCriteriaNodes();
        if (children == null || children.isEmpty()) return true;
        for (HSLCriteriaNode child : children) {
            boolean result = child != null && check.test(child);
            if (isAnd && !result) return false;
            if (!isAnd && result) return true;
        }
        return isAnd;
    }

    @Override
    public boolean evaluate(HashMap<String, Object> eventAttributes,
                            Pair<HashMap<String, HashMap<Object, Integer>>, Integer> eventCounter, EventData eventData) {
        return join(node -> node.evaluate(eventAttributes, eventCounter, eventData));
    }

    @Override
    public boolean evaluate(CoreJSONObject attributes) {
        return join(node -> node.evaluate(attributes));
    }

    @Override
    public boolean evaluateFromMap(Map<String, Object> attributes) {
        return join(node -> node.evaluateFromMap(attributes));
    }
}
