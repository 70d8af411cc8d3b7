/*
 * Runtime settings implemented by Logger: replace the writer or formatter, change or read the
 * minimum level, and register a hook.
 */
package com.rentato.android.logger;

import com.rentato.android.logger.formmatters.IFormatter;
import com.rentato.android.logger.hook.IHook;
import com.rentato.android.logger.writers.IWriter;

/**
 * Interface include setting
 *
 */

public interface ISetting {
    public void setOutput(IWriter out);

    public void setFormatter(IFormatter formatter);

    public void setLevel(Level level);

    public Level getLevel();

    public void addHook(IHook hook);
}
