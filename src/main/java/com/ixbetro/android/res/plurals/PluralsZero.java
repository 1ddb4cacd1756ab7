package com.ixbetro.android.res.plurals;

/**
 * Treats both 0 and 1 as “one”; every other quantity uses “other”.
 */
public class PluralsZero extends PluralsRules {

    @Override
    protected int getQuantityRule(int quantity) {
        // Same result as PluralsFrench: only 0 and 1 select "one".
        return (quantity == 0 || quantity == 1) ? QUANTITY_ONE : QUANTITY_OTHER;
    }
}
