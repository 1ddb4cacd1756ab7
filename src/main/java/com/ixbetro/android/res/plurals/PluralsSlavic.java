package com.ixbetro.android.res.plurals;

/**
 * The plural forms used in Slavic languages are significantly different from English.
 * It is not a case, where in addition to “one” and “other” there is a third one
 * to denote dual (which is virtually unused in the majority of Slavic languages),
 * but rather there is the “one” form being used when an amount ends with the digit “one”.
 * This includes amounts such as 1, 21, 31, 41, 101, etc… except when the number ends with “teen” (11, 12, 13, 14),
 * which is then "many".
 * The “few” form is then used for those amounts that end with 2, 3 and 4, while the
 * “many” one is also used with digits 0, and 5 – 9 (including numbers such as 20, 111, 1015)
 */
public class PluralsSlavic extends PluralsRules {

    @Override
    protected int getQuantityRule(final int quantity) {

        // Examples: 21 gives remainders 1 and 21, so "one"; 112 gives 2 and 12, so "many"; 23
        // gives "few". Negative quantities give negative remainders and fall through to "other".
        int mod100 = quantity % 100;
        int mod10 = quantity % 10;

        return isOne(mod100, mod10, quantity) ? QUANTITY_ONE
             : isFew(mod100, mod10, quantity) ? QUANTITY_FEW
             : isMany(mod100, mod10, quantity) ? QUANTITY_MANY
             : QUANTITY_OTHER;
    }

    /**
     * 11 is excluded, so 11 reaches isMany.
     */
    private boolean isOne(int mod100, int mod10, int origin) {
        return mod10 == 1 && mod100 != 11;
    }

    private boolean isFew(int mod100, int mod10, int origin) {
        // 12 to 14 are excluded, so they reach isMany.
        return mod10 >= 2 && mod10 <= 4 && (mod100 < 12 || mod100 > 14);
    }

    private boolean isMany(int mod100, int mod10, int origin) {
        return mod10 == 0 || (mod10 >= 5 && mod10 <= 9) || (mod100 >= 11 && mod100 <= 14);
    }
}
