package io.evdezo.h;

/**
 * Operators of criteria, by the names used in criteria JSON. ValueCriteriaNode and
 * AggregationCriteriaNode dispatch on the ordinal, so the order is fixed: comparisons 0 to 18,
 * then the aggregations 19 to 23.
 */
public enum CriteriaOperator {
    eq, neq, in, nin, contains, ncontains, lt, gt, lte, gte,
    before, after, on,
    veq, vgt, vgte, vlt, vlte,
    regex,
    avg, min, max, count, sum;

    /**
     * The operator of that name, or null when there is none.
     */
    public static CriteriaOperator fromName(String name) {
        for (CriteriaOperator operator : values()) {
            if (operator.name().equals(name)) return operator;
        }
        return null;
    }
}
