package com.rentato.android.logger;

import java.util.LinkedHashMap;

/**
 * use ordered hash map is reserve fields order
 *
 */

public class Fields extends LinkedHashMap<String, Object> {

}
