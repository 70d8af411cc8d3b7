/*
 * Callback run for log entries at the levels returned by levels().
 */
package com.rentato.android.logger.hook;

import com.rentato.android.logger.Entry;
import com.rentato.android.logger.Level;

public interface IHook {
	public void fire(Entry entry) throws Exception;
	public Level[] levels();
}
