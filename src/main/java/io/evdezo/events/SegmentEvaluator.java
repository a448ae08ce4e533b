/*
 * Decides whether a named segment applies to an event. The constructor inspects the criteria JSON.
 * An "eval" value of "smt" makes evaluate answer from a boolean stored under the segment name in
 * the "attribute_value_map" shared preferences. Otherwise it builds stop-condition criteria or
 * regular criteria into criteriaAttributes and passes segmentKeys to the builder. evaluate runs
 * the criteria node against filters cached on SegmentFilterCache, and it counts an event as
 * matching when no criteria were built.
 */
package io.evdezo.events;

import android.content.Context;

import io.evdezo.core.criteria.HSLCriteriaAttributes;
import io.evdezo.core.criteria.HSLCriteriaBuilder;
import io.evdezo.core.criteria.node.HSLCriteriaNode;
import io.evdezo.core.filters.HSLFiltersInternal;
import io.evdezo.core.json.CoreJSONObject;
import io.evdezo.core.logger.HSLLogger;
import io.evdezo.core.module.EventData;

import java.util.HashSet;
import java.util.Set;

public class SegmentEvaluator {
    public HSLCriteriaAttributes criteriaAttributes;
    /**
     * Handed to the criteria builders, which may add to it.
     */
    public Set<String> segmentKeys = new HashSet<>();
    public final Context context;
    public final String segmentName;
    public boolean smtEval;

    public SegmentEvaluator(Context context, String segmentName, CoreJSONObject criteriaObj, boolean shouldBuildStopCriteria) {
        this.context = context;
        this.segmentName = segmentName;
        // Set before building, because buildCriteria returns early for smt segments.
        smtEval = isSmtEval(criteriaObj);

        if (shouldBuildStopCriteria) {
            buildStopCriteria(criteriaObj);
        } else {
            buildCriteria(criteriaObj);
        }
    }

    public final boolean isSmtEval(CoreJSONObject criteriaObj) {
        String eval = criteriaObj.optString("eval");
        return eval != null && eval.equals("smt");
    }

    public final void buildCriteria(CoreJSONObject cri) {
        if (smtEval) return;

        // Regular criteria sit under the "criteria" key, while stop criteria are built from the
        // whole object.
        CoreJSONObject criteria = cri.optJSONObject("criteria");
        if (criteria != null) {
            HSLCriteriaAttributes cra = HSLCriteriaBuilder.build(this.segmentName, criteria, null, new HSLCriteriaAttributes(), true, segmentKeys);
            // A null build result leaves criteriaAttributes null, which evaluate treats as a
            // match.
            if (cra != null) {
                criteriaAttributes = cra;
            }
        }
    }

    public final void buildStopCriteria(CoreJSONObject criteriaObj) {
        // A null object leaves criteriaAttributes null, so evaluate later returns true.
        if (criteriaObj != null) {
            HSLCriteriaAttributes csa = HSLCriteriaBuilder.buildStopConditionCriteria(this.segmentName, criteriaObj, segmentKeys);
            if (csa != null)
                criteriaAttributes = csa;
        }
    }

    public boolean evaluate(EventData event) {
        boolean result = false;
        if (smtEval) {
            // "smt" segments read their stored value instead of evaluating criteria
            return context.getSharedPreferences("attribute_value_map", Context.MODE_PRIVATE).getBoolean(segmentName, false);
        }
        if (this.criteriaAttributes != null && this.criteriaAttributes.getHslCriteriaNode() != null) {
            HSLCriteriaNode criteriaNode = this.criteriaAttributes.getHslCriteriaNode();
            SegmentFilterCache filterCache = SegmentFilterCache.getInstance(this.context);
            // filters are fetched once and cached on the shared instance
            if (filterCache.allFilters == null) {
                filterCache.allFilters = HSLFiltersInternal.getInstance().getAllFilters();
            }
            if (criteriaNode.evaluate(filterCache.allFilters, null, event)) {
                result = true;
            }
        } else {
            // With no criteria, or criteria without a node, every event counts as in the segment.
            result = true;
        }
        HSLLogger.d("The evaluated value for the segment " + this.segmentName + " is " + result);
        return result;
    }
}
