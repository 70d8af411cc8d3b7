/*
 * Base for formatters: subclasses turn an Entry into bytes, and prefixFieldClashes renames user
 * fields named time, msg or level to fields.time, fields.msg or fields.level so a formatter's own
 * keys don't overwrite them.
 */
package com.rentato.android.logger.formmatters;

import com.rentato.android.logger.Entry;
import com.rentato.android.logger.Fields;

/**
 * Formatter include format interface
 *
 */

public abstract class IFormatter {

    public static void prefixFieldClashes(Fields fields) {
        if (fields.containsKey("time")) {
            // The renamed key moves to the end of the order, since LinkedHashMap appends new keys.
            fields.put("fields.time", fields.get("time"));
            fields.remove("time");
        }
        if (fields.containsKey("msg")) {
            fields.put("fields.msg", fields.get("msg"));
            fields.remove("msg");
        }
        if (fields.containsKey("level")) {
            fields.put("fields.level", fields.get("level"));
            fields.remove("level");
        }
    }

    public abstract byte[] format(Entry entry) throws Exception;
}
