/*
 * Lists the fragment kinds. of() matches a name ignoring case and falls back to Text for null or
 * unknown names.
 */
package com.galvavik.themeservice.api.resolver;

public enum FragmentType {
	Text, Url, Image, RandomImage, Animation, Param;
	
	public static FragmentType of(String name) {
		for (FragmentType type: FragmentType.values()) {
			if (type.name().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return FragmentType.Text;
	}
}
