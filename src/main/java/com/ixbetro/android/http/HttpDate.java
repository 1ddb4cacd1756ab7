package com.ixbetro.android.http;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses HTTP dates: RFC 1123, RFC 850 and asctime forms, all in GMT.
 */
public final class HttpDate {

    private static final String[] FORMATS = {
            "EEE, dd MMM yyyy HH:mm:ss zzz", // RFC 1123
            "EEEE, dd-MMM-yy HH:mm:ss zzz",  // RFC 850
            "EEE MMM d HH:mm:ss yyyy",       // asctime
    };

    private HttpDate() {
    }

    /**
     * @return the date, or an already expired one (the epoch) when the value is not a date.
     */
    public static Date parse(String value) {
        if (value != null) {
            for (String format : FORMATS) {
                SimpleDateFormat parser = new SimpleDateFormat(format, Locale.US);
                parser.setTimeZone(TimeZone.getTimeZone("GMT"));
                ParsePosition position = new ParsePosition(0);
                Date date = parser.parse(value.trim(), position);
                if (date != null && position.getIndex() == value.trim().length()) {
                    return date;
                }
            }
        }
        return new Date(0);
    }
}
