/*
 * Maps each property name of one contact to a single string value; a later put for the same name
 * replaces the earlier value.
 */
package com.selroria.sync.outlook.model;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ContactProperties {
	private Map<String, String> prop2values = new HashMap<String, String>();
	
	public String get(String property) {
		return prop2values.get(property);
	}
	
	public String put(String property, String value) {
		return prop2values.put(property, value);
	}

	public boolean isEmpty() {
		return prop2values.isEmpty();
	}

	public int size() {
		return prop2values.size();
	}

	public Collection<Map.Entry<String, String>> entrySet() {
		// Read-only view over the live map: later puts show through it, but callers cannot change
		// entries through it.
		return Collections.unmodifiableCollection(prop2values.entrySet());
	}
	
}
