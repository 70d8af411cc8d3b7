/*
 * Holds the writer, formatter, minimum level and hooks that each Entry it creates reads when
 * formatting and writing. The setters and getLevel lock on this instance. Each level method checks
 * the level first so a filtered call creates no Entry, then hands the call to a fresh Entry with
 * empty fields, which checks the level again and queues the record. withField and withFields
 * likewise start from such an empty Entry.
 */
package com.rentato.android.logger;

import com.rentato.android.logger.formmatters.IFormatter;
import com.rentato.android.logger.hook.HooksLevel;
import com.rentato.android.logger.hook.IHook;
import com.rentato.android.logger.writers.IWriter;

/**
 * 日志管理
 *
 */

public class Logger implements ISetting, ILog {

    /**
     * Protected, so Entry in this package reads this and the next three fields directly.
     */
    protected IWriter out;

    protected IFormatter formatter;

    protected Level level;

    protected HooksLevel hooks;

    public Logger(IWriter out, IFormatter formatter, Level level, HooksLevel hooks) {
        this.out = out;
        this.formatter = formatter;
        this.level = level;
        this.hooks = hooks;
    }

    /**
     * 设置输出
     */
    public void setOutput(IWriter out) {
        synchronized (this) {
            this.out = out;
        }
    }

    /**
     * 设置formatter
     */
    public void setFormatter(IFormatter formatter) {
        synchronized (this) {
            this.formatter = formatter;
        }
    }

    /**
     * 设置级别
     */
    public void setLevel(Level level) {
        synchronized (this) {
            this.level = level;
        }
    }

    /**
     * 获取级别
     */
    public Level getLevel() {
        synchronized (this) {
            return this.level;
        }
    }

    /**
     * 添加一个hook
     */
    public void addHook(IHook h) {
        synchronized (this) {
            hooks.add(h);
        }
    }

    @Override
    public Entry withField(String key, Object value) {
        // Two entries are built: the empty one here and the one withFields returns holding the
        // copied field.
        return new Entry(this).withField(key, value);
    }

    @Override
    public Entry withFields(Fields fields) {
        return new Entry(this).withFields(fields);
    }

    @Override
    public void v(String tag, Object... args) {
        // Verbose is 5, so this passes only when the level is set to Verbose.
        if (level.getLevel() >= Level.Level_Verbose.getLevel()) {
            new Entry(this).v(tag, args);
        }
    }

    @Override
    public void d(String tag, Object... args) {
        if (level.getLevel() >= Level.Level_Debug.getLevel()) {
            new Entry(this).d(tag, args);
        }
    }

    @Override
    public void i(String tag, Object... args) {
        if (level.getLevel() >= Level.Level_Info.getLevel()) {
            new Entry(this).i(tag, args);
        }
    }

    @Override
    public void w(String tag, Object... args) {
        if (level.getLevel() >= Level.Level_Warn.getLevel()) {
            new Entry(this).w(tag, args);
        }
    }

    @Override
    public void e(String tag, Object... args) {
        if (level.getLevel() >= Level.Level_Error.getLevel()) {
            new Entry(this).e(tag, args);
        }
    }

    @Override
    public void p(String tag, Object... args) {
        if (level.getLevel() >= Level.Level_Panic.getLevel()) {
            new Entry(this).p(tag, args);
        }
    }
}
