/*
 * Holds a goal event's attribution window in milliseconds and its set of criteria. The set is
 * stored as given, so later changes the caller makes to it show through.
 */
package io.evdezo.userjourney.models;

import java.io.Serializable;
import java.util.Set;

public class PromptGoalEventInfo implements Serializable {
    public final long attributionDurationMillis;
    public final Set<PromptGoalEventCriteriaInfo> promptGoalEventCriteriaInfoSet;

    public PromptGoalEventInfo(long attributionDurationMillis, Set<PromptGoalEventCriteriaInfo> promptGoalEventCriteriaInfoSet) {
        this.attributionDurationMillis = attributionDurationMillis;
        this.promptGoalEventCriteriaInfoSet = promptGoalEventCriteriaInfoSet;
    }


}
