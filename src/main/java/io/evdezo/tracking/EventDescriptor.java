/*
 * Plain holder for one tracked event definition: its id, name and vendor, and its criteria and
 * data-type JSON.
 */
package io.evdezo.tracking;

import io.evdezo.core.json.CoreJSONObject;

public class EventDescriptor {
    public String name, vendor, id;
    /*
     *
     * "id":<String>,
     * "nm": <String>,
     * "ven": <String>,
     * "criteria": <CriteriaJson>,
     * "type": <dataTypeJson',
     */
    public CoreJSONObject criteria, type;

    /**
     * Arguments arrive as id, name, vendor, which is not the order the fields are declared in.
     */
    public EventDescriptor(String id, String name, String vendor,
                    CoreJSONObject criteria, CoreJSONObject type) {
        this.name = name;
        this.vendor = vendor;
        this.id = id;
        this.criteria = criteria;
        this.type = type;
    }
}
