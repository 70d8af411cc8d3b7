/*
 * Log levels numbered from Panic 0 to Verbose 5; a message is logged when the logger level's
 * number is at least the message level's, so Panic always passes. getLevelName gives a lowercase
 * display name.
 */
package com.rentato.android.logger;

/**
 * log level
 *
 */

public enum Level {
    Level_Verbose(5),
    Level_Debug(4),
    Level_Info(3),
    Level_Warn(2),
    Level_Error(1),
    Level_Panic(0),;

    private final int mLevel;

    Level(int level) {
        this.mLevel = level;
    }

    public int getLevel() {
        return mLevel;
    }

    public String getLevelName() {
        switch (this) {
            case Level_Verbose:
                return "verbose";
            case Level_Debug:
                return "debug";
            case Level_Info:
                return "info";
            case Level_Warn:
                return "warning";
            case Level_Error:
                return "error";
            case Level_Panic:
                return "panic";
            default:
                // None of the six constants reaches this branch.
                return "unknown";
        }

    }
}
