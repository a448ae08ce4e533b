/*
 * Classifies event names by exact, case-sensitive match: one check against a fixed set of seven
 * tracked names, another against one view-created name.
 */
package io.evdezo.events2;

public class EventNames {

  public static Boolean isTrackedEvent(String eventName) {
    // A null name matches none of the literals and yields false.
    return "nh_branch_tracker".equals(eventName)
        || "nh_prompt_dismiss".equals(eventName)
        || "nh_prompt_show".equals(eventName)
        || "Evdezo_Nudge_Dismiss".equals(eventName)
        || "Evdezo_Nudge_View".equals(eventName)
        || "evdezo_nudge_event".equals(eventName)
        || "_hsl_page_load".equals(eventName);
  }

  public static boolean isViewCreatedEvent(String eventName) {
    return "ONVIEWCREATED".equals(eventName);
  }
}
