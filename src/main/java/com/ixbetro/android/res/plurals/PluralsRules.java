/*
 * Picks a plural form for a quantity with a subclass's getQuantityRule and reads that form's text
 * from a plurals resource. The rule is mapped to a bag attribute id and read through
 * AssetManager.getResourceBagText by reflection. A missing form falls back to "other", and a
 * failed reflective call falls back to Resources.getQuantityString.
 */
package com.ixbetro.android.res.plurals;

import android.content.res.Resources;

import com.ixbetro.android.util.Reflect;

public abstract class PluralsRules {

    /**
     * Rule values are single bits, except OTHER, which is zero.
     */
    protected static final int QUANTITY_OTHER = 0;
    protected static final int QUANTITY_ZERO  = 1;
    protected static final int QUANTITY_ONE   = 2;
    protected static final int QUANTITY_TWO   = 4;
    protected static final int QUANTITY_FEW   = 8;
    protected static final int QUANTITY_MANY  = 16;

    /* maps a quantity rule to the attribute id of its entry in a plurals bag */
    protected static int attrForQuantity(int quantityRule) {
        switch (quantityRule) {
            case QUANTITY_OTHER:
                return 0x1000004;
            case QUANTITY_ZERO:
                return 0x1000005;
            case QUANTITY_ONE:
                return 0x1000006;
            case QUANTITY_TWO:
                return 0x1000007;
            case QUANTITY_FEW:
                return 0x1000008;
            case QUANTITY_MANY:
                return 0x1000009;
        }

        // Any value that matches no case gets the same id as QUANTITY_OTHER.
        return 0x1000004;
    }

    public String getQuantityString(Resources res, int id, int quantity) {
        String allStrings;
        try {
            allStrings = (String) Reflect.invoke(
                    res.getAssets(), "getResourceBagText", id, attrForQuantity(getQuantityRule(quantity))
            );
            if (allStrings == null) {
                // A bag without the selected form falls back to its "other" entry.
                allStrings = (String) Reflect.invoke(res.getAssets(), "getResourceBagText", id, attrForQuantity(QUANTITY_OTHER));
            }
        } catch (Reflect.InvocationException e) {
            // This fallback uses the platform's plural selection for the current locale, not this
            // class's rule.
            allStrings = res.getQuantityString(id, quantity);
        }

        return allStrings;
    }

    public String getQuantityString(Resources res, int id, int quantity, Object... formatArgs) {
        String raw = getQuantityString(res, id, quantity);
        // Formats with the default locale, using the text found for the form as the pattern.
        return String.format(raw, formatArgs);
    }

    protected abstract int getQuantityRule(int quantity);

}
