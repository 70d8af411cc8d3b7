// Stand-in for the save-state helper library: finds the checked-in <ClassName>_SaveStateHelper by name and calls it.
package com.noober.savehelper;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The helper of a target is the class named target.getClass().getName() + "_SaveStateHelper",
 * in the same package. It is created once per target class. A class without a helper is skipped.
 */
public final class SaveHelper {

    private static final Map<Class<?>, ISaveInstanceStateHelper<Object>> HELPERS = new HashMap<>();

    private SaveHelper() {
    }

    public static <T> void save(T target, Bundle outState) {
        ISaveInstanceStateHelper<Object> helper = findHelper(target.getClass());
        if (helper != null) {
            helper.save(outState, target);
        }
    }

    /**
     * The helper itself leaves the fields untouched when savedInstanceState is null.
     */
    public static <T> void recover(T target, Bundle savedInstanceState) {
        ISaveInstanceStateHelper<Object> helper = findHelper(target.getClass());
        if (helper != null) {
            helper.recover(savedInstanceState, target);
        }
    }

    @SuppressWarnings("unchecked")
    private static synchronized ISaveInstanceStateHelper<Object> findHelper(Class<?> targetClass) {
        if (HELPERS.containsKey(targetClass)) {
            return HELPERS.get(targetClass);
        }
        ISaveInstanceStateHelper<Object> helper = null;
        try {
            Class<?> helperClass = Class.forName(targetClass.getName() + "_SaveStateHelper",
                    true, targetClass.getClassLoader());
            helper = (ISaveInstanceStateHelper<Object>) helperClass.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            // no saved fields for this class
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create " + targetClass.getName() + "_SaveStateHelper", e);
        }
        HELPERS.put(targetClass, helper);
        return helper;
    }
}
