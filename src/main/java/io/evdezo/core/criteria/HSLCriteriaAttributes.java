package io.evdezo.core.criteria;

import io.evdezo.core.criteria.node.HSLCriteriaNode;

/**
 * What a criteria JSON was built into: the root of its node tree.
 */
public class HSLCriteriaAttributes {

    private HSLCriteriaNode hslCriteriaNode;

    public HSLCriteriaNode getHslCriteriaNode() {
        return hslCriteriaNode;
    }

    public void setHslCriteriaNode(HSLCriteriaNode hslCriteriaNode) {
        this.hslCriteriaNode = hslCriteriaNode;
    }
}
