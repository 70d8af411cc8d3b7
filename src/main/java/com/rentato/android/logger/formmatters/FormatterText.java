/*
 * Turns a log entry into one UTF-8 line of key=value pairs: time, level and msg come first, then
 * the entry's extra fields, which are run through prefixFieldClashes on a copy. A value is quoted
 * only when it needs to be.
 */
package com.rentato.android.logger.formmatters;

import com.rentato.android.logger.Entry;
import com.rentato.android.logger.Fields;

import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * log use text formatter: time=.. level=.. msg=.. key=value ...
 *
 */

public class FormatterText extends IFormatter {
    public static final String LOG_TAG = "FormatterText";

    @Override
    public byte[] format(Entry entry) throws Exception {
        // Copying into a new Fields means changes made by prefixFieldClashes land on the copy and
        // not on entry.data.
        Fields data = new Fields();
        for (Map.Entry<String, Object> field : entry.data.entrySet()) {
            data.put(field.getKey(), field.getValue());
        }
        prefixFieldClashes(data);

        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(quote(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(entry.time)));
        sb.append(" level=").append(entry.level.getLevelName());
        sb.append(" msg=").append(quote(entry.message.replace(Entry.MessageSeparator, " ")));
        for (Map.Entry<String, Object> field : data.entrySet()) {
            sb.append(' ').append(field.getKey()).append('=').append(quote(String.valueOf(field.getValue())));
        }
        return sb.toString().getBytes("utf-8");
    }

    /**
     * A value is quoted when it is empty or holds whitespace, a double quote or '='. Backslashes
     * are doubled first, so the backslashes added later for quotes and newlines are not doubled
     * again. For example, a b"c becomes "a b\"c", while abc is returned unchanged.
     */
    private static String quote(String value) {
        if (value.isEmpty() || value.matches(".*[\\s\"=].*")) {
            return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
        }
        return value;
    }
}
