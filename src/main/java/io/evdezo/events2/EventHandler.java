/*
 * Callback that receives an id, a source label and data.
 */
package io.evdezo.events2;

import java.util.HashMap;

public interface EventHandler {
    void handle(String promptId, String source, HashMap<String, Object> data);
}
