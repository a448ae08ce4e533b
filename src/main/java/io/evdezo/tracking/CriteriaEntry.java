/*
 * Holds one named criteria definition: its raw JSON together with its parsed attributes, both
 * stored exactly as passed to the constructor.
 */
package io.evdezo.tracking;

import io.evdezo.core.criteria.HSLCriteriaAttributes;
import io.evdezo.core.json.CoreJSONObject;

public class CriteriaEntry {
    public String name;
    public CoreJSONObject criteriaJson;
    public HSLCriteriaAttributes attributes;

    public CriteriaEntry(String name, HSLCriteriaAttributes attributes, CoreJSONObject criteriaJson) {
        this.name = name;
        this.attributes = attributes;
        this.criteriaJson = criteriaJson;
    }
}
