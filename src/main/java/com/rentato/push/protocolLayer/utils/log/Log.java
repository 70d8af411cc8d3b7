/*
 * Static logging front end: initDefaultLog builds one shared Logger, and every level method and
 * both withField helpers forward to it. Initialisation must come first. std is null until then, so
 * any forwarded call would throw a NullPointerException.
 */
package com.rentato.push.protocolLayer.utils.log;

import com.rentato.android.logger.Entry;
import com.rentato.android.logger.Fields;
import com.rentato.android.logger.Level;
import com.rentato.android.logger.Logger;
import com.rentato.android.logger.formmatters.FormatterText;
import com.rentato.android.logger.formmatters.IFormatter;
import com.rentato.android.logger.hook.HooksLevel;
import com.rentato.android.logger.writers.IWriter;
import com.rentato.android.logger.writers.WriterStdout;

public class Log {
    public static final String LOG_TAG = "Log";

    /**
     * volatile, so the double-checked locking in initDefaultLog publishes a fully built Logger to
     * other threads.
     */
    private static volatile Logger std = null;
    public static void initDefaultLog(IWriter writer, IFormatter formatter, Level level) {
        // Only the first call builds the Logger. Later calls leave it unchanged, whatever their
        // arguments.
        if(std == null) {
            synchronized (LOG_TAG) {
                if(std == null) {
                    // Null arguments fall back to defaults: a stdout writer, a text formatter and
                    // verbose level. Passing all nulls therefore logs everything to stdout.
                    IWriter out = writer == null ? new WriterStdout() : writer;
                    IFormatter form = formatter == null ? new FormatterText() : formatter;
                    Level logLevel = level == null ? Level.Level_Verbose : level;
                    std = new Logger(out, form, logLevel, new HooksLevel());
                }
            }
        }
    }
    public static Entry withField(String key, Object value) {
        return std.withField(key, value);
    }
    public static Entry withFields(Fields fields) {
        return std.withFields(fields);
    }

    public static void v(String tag, Object... args) {
        std.v(tag, args);
    }
    public static void d(String tag, Object... args) {
        std.d(tag, args);
    }
    public static void i(String tag, Object... args) {
        std.i(tag, args);
    }
    public static void w(String tag, Object... args) {
        std.w(tag, args);
    }
    public static void e(String tag, Object... args) {
        std.e(tag, args);
    }
    public static void p(String tag, Object... args) {
        std.p(tag, args);
    }
}
