/*
 * Logging calls shared by Logger and Entry: withField and withFields return an Entry carrying
 * extra key-value fields, and the six level methods each take a tag and any number of message
 * arguments.
 */
package com.rentato.android.logger;

/**
 * log接口
 *
 */

public interface ILog {
    /**
     * 添加一个field
     *
     * @param key   key值
     * @param value field值
     */
    public Entry withField(String key, Object value);

    public Entry withFields(Fields fields);

    public void v(String tag, Object... args);

    public void d(String tag, Object... args);

    public void i(String tag, Object... args);

    public void w(String tag, Object... args);

    public void e(String tag, Object... args);

    public void p(String tag, Object... args);
}
