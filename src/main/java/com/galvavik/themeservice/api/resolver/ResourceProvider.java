package com.galvavik.themeservice.api.resolver;

import java.util.List;

/**
 * Looks up the resources (texts, urls, styles, message templates) MessageResolver fills in.
 */
public interface ResourceProvider {

	/**
	 * Resolves a key that may hold $name placeholders taken from the context; one value for each
	 * expansion.
	 */
	public List<? extends Object> getResource(String key, Object context);

	public Object getResource(String key);

}
