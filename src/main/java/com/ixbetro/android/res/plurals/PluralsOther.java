package com.ixbetro.android.res.plurals;

/**
 * Developers may gratuitously use plural in the resource API and templates, even in languages such as Japanese.
 * While you need one resource, as not needed, it's no problem.
 */
public class PluralsOther extends PluralsRules {

    @Override
    protected int getQuantityRule(int quantity) {
        // Every quantity, including 0 and 1, selects the "other" entry.
        return QUANTITY_OTHER;
    }
}
