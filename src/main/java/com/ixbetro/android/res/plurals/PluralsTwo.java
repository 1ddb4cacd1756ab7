package com.ixbetro.android.res.plurals;

/**
 * Uses “one” for 1, “two” for 2 and “other” for every other quantity.
 */
public class PluralsTwo extends PluralsRules {

    @Override
    protected int getQuantityRule(final int quantity) {
        // 0, negatives and 3 or more select "other".
        return quantity == 1 ? QUANTITY_ONE : quantity == 2 ? QUANTITY_TWO : QUANTITY_OTHER;
    }
}
