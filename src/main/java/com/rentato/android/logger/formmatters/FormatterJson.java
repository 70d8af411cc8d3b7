/*
 * Turns an entry into UTF-8 JSON bytes: a copy of its fields with clashing keys renamed, plus
 * time, msg and level.
 */
package com.rentato.android.logger.formmatters;

import com.google.gson.Gson;
import com.rentato.android.logger.Entry;
import com.rentato.android.logger.Fields;

import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * log use json formatter
 *
 */

public class FormatterJson extends IFormatter {
    public static final String LOG_TAG = "FormatterJson";
    /**
     * SimpleDateFormat keeps mutable state, so format calls below hold this shared instance's
     * lock.
     */
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private Gson gson = new Gson();

    @Override
    public byte[] format(Entry entry) throws Exception {
        Fields data = new Fields();
        for (Map.Entry<String, Object> field : entry.data.entrySet()) {
            data.put(field.getKey(), field.getValue());
        }
        prefixFieldClashes(data);

        // time
        synchronized (formatter) {
            data.put("time", formatter.format(entry.time));
        }
        // A message "a@#-1" becomes ["a", "1"]; split also drops trailing empty pieces.
        if (entry.message.indexOf(Entry.MessageSeparator) >= 0) { // 代表是数组
            data.put("msg", entry.message.split(Entry.MessageSeparator));
        } else {
            data.put("msg", entry.message);
        }
        // Gson writes the enum by its constant name, e.g. "Level_Info".
        data.put("level", entry.level);

        return gson.toJson(data).getBytes("utf-8");
    }
}
