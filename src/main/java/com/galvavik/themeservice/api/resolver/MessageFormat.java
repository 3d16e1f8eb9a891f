package com.galvavik.themeservice.api.resolver;

/**
 * Renders a resolved message into text.
 */
public interface MessageFormat {

	public String format(ResolvedMessage message);

}
