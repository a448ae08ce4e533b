package com.pritanor.android.smartechappinbox.network.model;

/**
 * A message category and whether the user has picked it as a filter.
 */
public final class SMTInboxCategory {
    private final String name;
    private boolean state;

    public SMTInboxCategory(String name, boolean state) {
        this.name = name;
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
