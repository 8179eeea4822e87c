/*
 * Holds one string key and its string value, with plain getters and setters and no validation, so
 * either may be null.
 */
package com.evvifen.student.utils.net;

public class KeyValue {
	
	private String key ;
	private String value ;
	
	public KeyValue(String key, String value) {
		super();
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
}
