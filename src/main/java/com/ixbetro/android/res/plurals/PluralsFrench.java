package com.ixbetro.android.res.plurals;

/**
 * A good example of this can be seen in the French language where 0 is considered just as “one”.
 * For instance, when someone begs in the street in France, they might say, “Can you spare one Euro?”,
 * to which you will respond, “Sorry, I have no Euros”.
 * A Briton, however, will say, “Can you spare one Pound?” To which you will respond, “Sorry, I have no Pounds”.
 */
public class PluralsFrench extends PluralsRules {

    @Override
    protected int getQuantityRule(int quantity) {
        // 0 and 1 select "one"; negatives and 2 or more select "other".
        return (quantity >= 0 && quantity < 2) ? QUANTITY_ONE : QUANTITY_OTHER;
    }
}
