/*
 * Output target for Logger, called with the tag and an already formatted message.
 */
package com.ixbetro.android.log;

public interface LogAppender {

    void debug(String logTag, String format);

    void info(String logTag, String format);

    void warn(String logTag, String format);

    void error(String logTag, String format);
}
