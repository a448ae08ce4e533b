package io.evdezo.core.criteria.datatype;

import io.evdezo.h.CriteriaDataType;

/**
 * The type of an attribute value; criteria compare values by the rules of their type.
 */
public enum DataType {
    string, number, bool, date, version, array, other;

    /**
     * The comparison rules for this type, or null for "other", which has none.
     */
    public CriteriaDataType getCriteriaDataType() {
        return this == other ? null : new CriteriaDataType(this);
    }

    /**
     * The type named in criteria JSON ("string", "number", "bool", ...); unknown names give other.
     */
    public static DataType fromName(String name) {
        for (DataType type : values()) {
            if (type.name().equals(name)) return type;
        }
        return other;
    }
}
