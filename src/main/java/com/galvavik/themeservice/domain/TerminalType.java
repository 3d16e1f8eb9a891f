/*
 * Lists client terminal types and maps names to them without regard to case.
 */
package com.galvavik.themeservice.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * 终端类型
 *
 */
public enum TerminalType {

	All,
	IOS,
	Android,
	Web,
	H5,
	IOS2,
	Android2,
	Unknown;

	/**
	 * Keyed by upper-case constant name and built once, when the enum class is initialised.
	 */
	public static Map<String, TerminalType> terminalTypes = buildMap();

	public static Map<String, TerminalType> buildMap() {
		Map<String, TerminalType> map = new HashMap<String, TerminalType>();
		TerminalType[] values = TerminalType.values();
		for (TerminalType value : values) {
			map.put(value.name().toUpperCase(), value);
		}

		return map;
	}

	/**
	 * Both "ios" and "IOS" give IOS, and "all" gives All; null or unmatched text gives Unknown.
	 */
	public static TerminalType of(String terminalType) {
		if (terminalType == null) {
			return Unknown;
		}

		TerminalType value = terminalTypes.get(terminalType.toUpperCase());

		if (value == null) {
			return Unknown;
		}

		return value;
	}

}
