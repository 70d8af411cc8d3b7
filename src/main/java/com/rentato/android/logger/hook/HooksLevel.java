/*
 * Keeps a list of hooks for each level, filled from what each hook returns from levels(), so
 * fire() runs only the hooks registered for that entry's level.
 */
package com.rentato.android.logger.hook;

import com.rentato.android.logger.Level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HooksLevel extends HashMap<Level,List<IHook>> {

	public void add(IHook hook) {
		Level[] levels = hook.levels();
		// A hook that lists the same level twice is added twice and fires twice for it.
		for(int i=levels.length-1; i>=0; i--) {
			Level level = levels[i];
			
			List<IHook> hooks;
			if(containsKey(level)) {
				hooks = get(level);
			} else {
				hooks = new ArrayList<IHook>();
			}
			hooks.add(hook);
			put(level, hooks);
		}
	}
	
	public void fire(Level level, com.rentato.android.logger.Entry entry) throws Exception {
		if(containsKey(level)) {
			for(IHook hook: get(level)) {
				hook.fire(entry);
			}
		}
	}
}
