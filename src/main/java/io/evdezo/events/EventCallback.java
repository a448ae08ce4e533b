package io.evdezo.events;

import io.evdezo.nudge.NudgePrompt;
import io.evdezo.nudge.ValueMap;

import java.util.HashMap;

/**
 * Callback for passing event data and processing results.
 */
public interface EventCallback {

    /**
     * Invoked when event data has been received.
     *
     * @param eventProps   properties passed with the event
     * @param defaultAttrs default attributes present when the event is posted
     * @param valueMap     additional key-value data passed with the event
     */
    void onDataReceived(HashMap<String, String> eventProps, HashMap<String, Object> defaultAttrs,
                             ValueMap valueMap);

    /**
     * Invoked when the event data has been processed.
     *
     * @param eventProps     properties passed with the event
     * @param nudgeProps     properties of the nudge
     * @param displayedEvent whether the event has been displayed
     * @param nudgePrompt    the processed prompt
     */
    void onDataProcessed(HashMap<String, Object> eventProps, HashMap<String, Object> nudgeProps, boolean displayedEvent,
                              NudgePrompt nudgePrompt);

    /**
     * Invoked on completion of the job.
     *
     * @param showSuccess true if the job succeeded, else false
     * @param nudgePrompt the processed prompt
     */
    void onComplete(boolean showSuccess, NudgePrompt nudgePrompt);
}
