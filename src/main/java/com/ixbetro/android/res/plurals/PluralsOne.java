/*
 * Selects "one" only for exactly 1; 0, 2 and negative quantities use "other".
 */
package com.ixbetro.android.res.plurals;

public class PluralsOne extends PluralsRules {

    @Override
    protected int getQuantityRule(int quantity) {
        return quantity == 1 ? QUANTITY_ONE : QUANTITY_OTHER;
    }
}
