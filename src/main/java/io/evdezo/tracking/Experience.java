/*
 * Builds an experience from its JSON: the id comes from the "id" key, and the criteria sets are
 * parsed from the "s" array by CriteriaSetParser.
 */
package io.evdezo.tracking;

import android.content.Context;

import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.parser.CriteriaSetParser;
import io.evdezo.rules.CriteriaSet;

import java.util.ArrayList;

public class Experience {
    public String id;
    public ArrayList<CriteriaSet> criteriaSets;

    public Experience(String displayName, String experienceId, CoreJSONObject eTData, Context context) {
        // The id field comes from the JSON, not from experienceId, which is only passed on to the
        // parser.
        this.id = eTData.optString("id");
        this.criteriaSets = CriteriaSetParser
                .parseCriteriaSets(displayName, experienceId, eTData.optJSONArray("s"), context);
    }
}
