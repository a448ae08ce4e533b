/*
 * Abstract base for criteria nodes whose result is cached in EventData under the name held in
 * subSegmentId.
 */
package io.evdezo.i;

import io.evdezo.core.criteria.node.HSLCriteriaNode;

import java.util.ArrayList;

public abstract class NamedCriteriaNode extends HSLCriteriaNode {

    public String subSegmentId;

    public NamedCriteriaNode(ArrayList<HSLCriteriaNode> criteriaNodes, String name) {
        super(criteriaNodes);
        this.subSegmentId = name;
    }

}
