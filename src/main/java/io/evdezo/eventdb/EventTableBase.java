package io.evdezo.eventdb;

import android.database.Cursor;
import android.util.Pair;

import io.evdezo.core.criteria.node.ConditionNode;

import java.util.HashMap;

/**
 * Reads the rows of a query one at a time into counts of each key's values. DatabaseManager makes
 * one with the no-argument constructor per query.
 */
public abstract class EventTableBase {

    /**
     * Adds the row at the cursor to countsMap; returns the map with the row's time, or 0 when the
     * row was not counted.
     */
    public abstract Pair<HashMap<String, HashMap<Object, Integer>>, Long> collectCounts(ConditionNode conditionNode,
            Cursor cursor, HashMap<String, HashMap<Object, Integer>> countsMap);
}
