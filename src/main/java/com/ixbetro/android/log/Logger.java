/*
 * Formats log messages and fans them out to every registered LogAppender under one shared tag.
 * init sets the tag and adds appenders. Each level method builds the message once per appender,
 * prefixing the thread name and the first stack frame outside Logger, so nothing is formatted when
 * no appender is registered.
 */
package com.ixbetro.android.log;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class Logger {

    private static final String                    TAG       = Logger.class.getSimpleName();
    private static final AtomicReference<String>   LOG_TAG   = new AtomicReference<String>(TAG);
    private static final Set<LogAppender>          APPENDERS = new HashSet<LogAppender>(4);

    private Logger() {
    }

    public static void init(final String logTag, final LogAppender... appenders) {
        LOG_TAG.set(logTag);
        // Appenders accumulate across calls, and the Set ignores one that was already added.
        APPENDERS.addAll(Arrays.asList(appenders));
    }

    public static void silent(String format, Object... args) {
        // for silencing logger invocation
    }

    public static void debug(final String format, final Object... args) {
        for (LogAppender appender : APPENDERS) {
            appender.debug(LOG_TAG.get(), buildMessage(format, args));
        }
    }

    public static void info(final String format, final Object... args) {
        for (LogAppender appender : APPENDERS) {
            appender.info(LOG_TAG.get(), buildMessage(format, args));
        }
    }

    public static void warn(final String format, final Object... args) {
        for (LogAppender appender : APPENDERS) {
            appender.warn(LOG_TAG.get(), buildMessage(format, args));
        }
    }

    public static void error(final String format, final Object... args) {
        for (LogAppender appender : APPENDERS) {
            appender.error(LOG_TAG.get(), buildMessage(format, args));
        }
    }

    private static String buildMessage(final String format, final Object... args) {

        String caller = getCaller();
        if (args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                // Each Throwable argument is replaced in the caller's array by its message plus
                // one stack frame per line, so %s prints the trace.
                if (args[i] instanceof Throwable) {
                    Throwable t = (Throwable) args[i];
                    args[i] = t.getMessage() + '\n' + TextUtils.join("\n", t.getStackTrace());
                }
            }
        }

        // This produces e.g. "[main] MyActivity.onCreate:42: text". Without arguments the format
        // is used verbatim, so a lone % is not interpreted.
        return String.format(
                Locale.US,
                "[%s] %s: %s",
                Thread.currentThread().getName(),
                caller,
                args.length > 0 ? String.format(Locale.US, format, args) : format
        );
    }

    private static String getCaller() {
        // The first frames belong to Logger itself, so the loop skips every Logger frame and
        // reports the first other class by simple name, method and line. "<unknown>" stays if none
        // is found.
        StackTraceElement[] trace = new IOException().fillInStackTrace().getStackTrace();
        String caller = "<unknown>";
        for (StackTraceElement ste : trace) {
            String callingClass = ste.getClassName();
            if (!callingClass.equals(Logger.class.getName())) {
                caller = callingClass.substring(callingClass.lastIndexOf('.') + 1);
                caller += '.' + ste.getMethodName() + ':' + ste.getLineNumber();
                break;
            }
        }
        return caller;
    }
}
