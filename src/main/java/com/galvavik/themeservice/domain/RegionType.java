/*
 * Lists message display regions and maps names to them without regard to case.
 */
package com.galvavik.themeservice.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * 区域类型
 *
 */
public enum RegionType {

	PublicMessage,
	PrivateMessage,
	BigTrack,
	SmallTrack,
	Animation,
	FlyingMessage,
	FlipIn,
	Unknown;

	/**
	 * Built from values() once all constants exist, keyed by upper-case name, so "BIGTRACK" maps
	 * to BigTrack.
	 */
	public static Map<String, RegionType> regionTypes = buildMap();


	public static Map<String, RegionType> buildMap() {
		Map<String, RegionType> map = new HashMap<String, RegionType>();
		RegionType[] values = RegionType.values();
		for (RegionType value : values) {
			map.put(value.name().toUpperCase(), value);
		}

		return map;
	}

	/**
	 * Upper-cases the input before lookup, so "bigtrack" gives BigTrack; null or unmatched text
	 * gives Unknown, never null.
	 */
	public static RegionType of(String regionType) {
		if (regionType == null) {
			return Unknown;
		}

		RegionType value = regionTypes.get(regionType.toUpperCase());

		if (value == null) {
			return Unknown;
		}

		return value;
	}


}
