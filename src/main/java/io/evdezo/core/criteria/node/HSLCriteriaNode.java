package io.evdezo.core.criteria.node;

import android.util.Pair;

import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.module.EventData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A node of a segment's criteria tree.
 */
public abstract class HSLCriteriaNode {

    private final ArrayList<HSLCriteriaNode> mCriteriaNodes;

    public HSLCriteriaNode(ArrayList<HSLCriteriaNode> criteriaNodes) {
        this.mCriteriaNodes = criteriaNodes;
    }

    public ArrayList<HSLCriteriaNode> getmCriteriaNodes() {
        return mCriteriaNodes;
    }

    /**
     * Evaluates against the user's attributes, the counts of past events (for aggregations) and
     * the event being evaluated.
     */
    public abstract boolean evaluate(HashMap<String, Object> eventAttributes,
                                     Pair<HashMap<String, HashMap<Object, Integer>>, Integer> eventCounter,
                                     EventData eventData);

    /**
     * Evaluates against the properties of one stored event; nodes that don't read them don't match.
     */
    public boolean evaluate(CoreJSONObject attributes) {
        return false;
    }

    public boolean evaluateFromMap(Map<String, Object> attributes) {
        return false;
    }
}
