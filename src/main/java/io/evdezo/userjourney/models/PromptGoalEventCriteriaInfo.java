/*
 * Pairs criteria attributes parsed from criteria JSON with the raw type JSON for one goal event.
 */
package io.evdezo.userjourney.models;

import io.evdezo.core.criteria.HSLCriteriaAttributes;
import io.evdezo.core.criteria.HSLCriteriaBuilder;
import io.evdezo.core.json.CoreJSONObject;

import java.io.Serializable;

public class PromptGoalEventCriteriaInfo implements Serializable {
    public HSLCriteriaAttributes criteriaAttributes;
    public CoreJSONObject typeJSON;

    public PromptGoalEventCriteriaInfo(CoreJSONObject criteriaJSON, CoreJSONObject typeJSON) {
        // Parsing happens once, in the constructor, and starts from a fresh HSLCriteriaAttributes.
        criteriaAttributes = HSLCriteriaBuilder.build("", criteriaJSON, null, new HSLCriteriaAttributes(), true, null);
        this.typeJSON = typeJSON;
    }
}
