/*
 * Wraps remote config values keyed by decimal strings: getValue(3) reads key "3". An empty map
 * counts as disabled.
 */
package com.solvino.koudailicai.util.callback;

import java.util.Map;

/**
 * 远程配置内容: 下标 -> 取值(多为接口地址)
 */
public class ConfigData {

	private final Map<String, String> values;

	public ConfigData(Map<String, String> values) {
		this.values = values;
	}

	public boolean isEnabled() {
		return !values.isEmpty();
	}

	public boolean isValid() { return isEnabled(); }

	public String getValue(int index) {
		return values.get(String.valueOf(index));
	}
}
