/*
 * Output target that takes one named, levelled log entry as raw bytes.
 */
package com.rentato.android.logger.writers;

import com.rentato.android.logger.Level;

public interface IWriter {
	public void write(String name, Level level, byte[] data);
}
