/*
 * Carries the fields, level, message and time of one log record and sends it through its Logger
 * off the calling thread. withField and withFields return new entries with merged copies of the
 * fields. Each level method filters on the logger's level, joins its arguments into one message
 * and calls log. log snapshots a fresh Entry and queues it on one static thread, which fires the
 * logger's hooks first and then writes the formatted bytes to the logger's writer.
 */
package com.rentato.android.logger;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * logger entry
 *
 */

public class Entry implements ILog {
    public static final String LOG_TAG = "Entry"; //< LOG_TAG
    public static final String MessageSeparator = "@#-";
    public Fields data;//< fields data
    public String message;//< log message
    public Level level;   //< log level
    public Date time;     //< log created time
    private Logger std;
    private String tag;//< log tag
    /**
     * Shared by every Entry in the process, so queued records run one at a time in submission
     * order.
     */
    private static ExecutorService singleExcutor = Executors.newSingleThreadExecutor();

    protected Entry(Logger logger) {
        this(logger, new Fields());
    }

    private Entry(Logger logger, Fields fields) {
        std = logger;
        data = fields;
    }

    /**
     * Reads the logger's formatter when called, which for queued records is on the background
     * thread rather than at the log call.
     */
    protected byte[] reader() throws Exception {
        return std.formatter.format(this);
    }

    public String string() throws Exception {
        return new String(reader());
    }

    private void log(final String tag, final Level level, final String msg) {
        final Entry entry = new Entry(std, data); // each call logs its own entry, so a kept entry can log again
        entry.tag = tag;
        entry.level = level;
        entry.message = msg;
        // Stamped on the calling thread, so the time is when the call was made, not when the
        // record is written.
        entry.time = new Date();
        singleExcutor.execute(new Runnable() {
            @Override
            public void run() {
                // A failing hook is only printed, so the write below still happens.
                try {
                    std.hooks.fire(entry.level, entry);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                synchronized (LOG_TAG) {
                    try {
                        std.out.write(entry.tag, entry.level, entry.reader());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private String sprint(Object... args) {
        if (args.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (Object arg : args) {
            sb.append(String.valueOf(arg) + MessageSeparator);
        }
        // Drops the trailing separator: args ("a", 1) build "a@#-1@#-" and return "a@#-1"; a null
        // argument appears as "null".
        return sb.substring(0, sb.length() - MessageSeparator.length());
    }

    /**
     * add fields to context.
     */
    @Override
    public Entry withField(final String key, final Object value) {
        return withFields(new Fields() {{
            put(key, value);
        }});
    }

    /**
     * add fields to context.
     */
    @Override
    public Entry withFields(Fields fields) {
        // Later puts win, so existing {a=1} merged with {a=2, b=3} gives {a=2, b=3}; this entry's
        // own map is left unchanged.
        Fields data = new Fields();

        for (Map.Entry<String, Object> f : this.data.entrySet()) {
            data.put(f.getKey(), f.getValue());
        }

        for (Map.Entry<String, Object> f : fields.entrySet()) {
            data.put(f.getKey(), f.getValue());
        }

        return new Entry(std, data);
    }

    @Override
    public void v(String tag, Object... args) {
        // Larger numbers are more detailed: with the logger at Info (3) this Verbose check and the
        // Debug check fail, while Info through Panic pass.
        if (std.level.getLevel() >= Level.Level_Verbose.getLevel()) {
            log(tag, Level.Level_Verbose, sprint(args));
        }
    }

    @Override
    public void d(String tag, Object... args) {
        if (std.level.getLevel() >= Level.Level_Debug.getLevel()) {
            log(tag, Level.Level_Debug, sprint(args));
        }
    }

    @Override
    public void i(String tag, Object... args) {
        if (std.level.getLevel() >= Level.Level_Info.getLevel()) {
            log(tag, Level.Level_Info, sprint(args));
        }
    }

    @Override
    public void w(String tag, Object... args) {
        if (std.level.getLevel() >= Level.Level_Warn.getLevel()) {
            log(tag, Level.Level_Warn, sprint(args));
        }
    }

    @Override
    public void e(String tag, Object... args) {
        if (std.level.getLevel() >= Level.Level_Error.getLevel()) {
            log(tag, Level.Level_Error, sprint(args));
        }
    }

    @Override
    public void p(String tag, Object... args) {
        if (std.level.getLevel() >= Level.Level_Panic.getLevel()) {
            log(tag, Level.Level_Panic, sprint(args));
        }
    }
}
