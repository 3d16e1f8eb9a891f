/*
 * Turns a message template definition and a context map into a ResolvedMessage of ordered
 * fragments. Values, URLs, extra parameters and styles are looked up through the ResourceProvider,
 * which must be set before any resolve call. A template can be given directly, by message key, or
 * as a list of keys under the context's "templates" entry. Each part yields one fragment per value
 * the provider returns, and a NestedParts part is expanded recursively against sub-contexts.
 * Styles are looked up for the requested theme first, then for the "default" theme, and all
 * fragments are finally renumbered from 0.
 */
package com.galvavik.themeservice.api.resolver;

import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.ResolvedMessage.Fragment;
import com.galvavik.themeservice.domain.MessagePart;
import com.galvavik.themeservice.domain.MessageTemplateDef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageResolver {
	/**
	 * Serves both as the theme for the overloads without one and as the fallback theme in style
	 * lookup.
	 */
	public static final String DEFAULT_STYLE = "default";
	public static final String TEMPLATE_PROPERTY_NAME = "templates";

	public ResourceProvider resourceProvider;

	private List<Fragment> resolveMessagePart(MessagePart part, Map<String, Object> context, String theme) {
		List<Fragment> result = new ArrayList<Fragment>();
		// The nested branch runs only when the type is NestedParts in any case, the part has
		// nestedParts, and the value starts with "$". "$rows" names the context key "rows".
		if ("NestedParts".equalsIgnoreCase(part.getType()) && part.get("nestedParts") != null
				&& part.getNestedParts() != null
				&& part.getValue().startsWith("$")) {
			// resolve the nested parts against each sub-context named by the value
			try {
				Object values = null;
				values = context.get(part.getValue().substring(1));

				List<Map<String, Object>> subContexts = null;
				// A List gives one sub-context per element, a Map gives a single sub-context, and
				// anything else, including a missing key, gives no fragments. With rows =
				// [{a:1},{a:2}] and two nested parts, both parts resolve for the first row, then
				// both for the second.
				if (values instanceof List) {
					subContexts = (List<Map<String, Object>>) context.get(part.getValue().substring(1));
				} else if (values instanceof Map) {
					subContexts = Arrays.asList((Map<String, Object>) values);
				} else {
					return result;
				}
				for (Map<String, Object> subContext : subContexts) {
					for (MessagePart subPart : part.getNestedParts()) {
						// The sub-context replaces the parent context, so nested parts see only
						// the sub-context's entries.
						result.addAll((this.resolveMessagePart(subPart, subContext, theme)));
					}
				}
			} catch (Exception ex) {
				// ignore error
			}
		} else {
			// The provider must return a list for the value. An empty list makes the part yield no
			// fragments.
			List<? extends Object> values = resourceProvider.getResource(part.getValue(), context);
			List<? extends Object> urls = resourceProvider.getResource(part.getUrl(), context);
			Map<String, List<? extends Object>> params;
			if (!part.keySet().isEmpty()) {
				params = new HashMap<String, List<? extends Object>>();
				for (String key: part.keySet()) {
					// Wrapping the key in pipes stops partial matches: "val" is not treated as the
					// reserved "value". Every non-reserved key is resolved as an extra parameter.
					if ("|seq|type|style|url|images|nestedParts|value|".contains("|" + key + "|")) continue;
					List<? extends Object> value = resourceProvider.getResource(part.get(key).toString(), context);
					params.put(key, value);
				}
			} else {
				params = null;
			}
			// Only the first resolved URL is kept, and the same URL is shared by every fragment of
			// this part.
			Object url = urls == null ? null : urls.get(0);
			List<?extends Object> styleRefs = resourceProvider
					.getResource("{\"res\":\"styles\",\"cons\":{\"name\":\"" + part.getStyle() + "\", \"theme\":\""
							+ theme + "\"}}", context);
			// Falls back to the default theme when the lookup returns null or a null first
			// element; an empty list does not trigger the fallback.
			if (styleRefs == null || (styleRefs.size() > 0 && styleRefs.get(0) == null)) {
				styleRefs = resourceProvider
						.getResource("{\"res\":\"styles\",\"cons\":{\"name\":\"" + part.getStyle()
								+ "\", \"theme\":\"" + DEFAULT_STYLE + "\"}}", context);
			}
			Object style = styleRefs != null && styleRefs.size() > 0 ? styleRefs.get(0) : null;
			// create new fragments;
			for (Object value : values) {
				Fragment fragment = new Fragment();
				// This seq is overwritten when resolve renumbers all fragments.
				fragment.setSeq(part.getSeq());
				fragment.setStyle(style);
				fragment.setType(FragmentType.of(part.getType()));
				fragment.setUrl(url);
				fragment.setImages(part.getImages());
				fragment.setValue(value);
				// fill params into fragment
				if (params != null) {
					for (String key : params.keySet()) {
						// Only the first resolved element of each parameter is stored. The same
						// parameters are copied into every fragment of the part.
						fragment.put(key, params.get(key).get(0));
					}
				}
				result.add(fragment);
			}
		}
		return result;
	}

	public ResourceProvider getResourceProvider() {
		return resourceProvider;
	}

	public ResolvedMessage resolve(MessageTemplateDef def, Map<String, Object> context) {
		return resolve(def, context, DEFAULT_STYLE);
	}

	public ResolvedMessage resolve(MessageTemplateDef def, Map<String, Object> context, String theme) {
		List<Fragment> fragments = new ArrayList<Fragment>();
		for (MessagePart part : def.getMessageParts()) {
			fragments.addAll(resolveMessagePart(part, context, theme));
		}
		// Numbering runs across all parts in order: parts yielding 2 and 1 fragments get seq 0, 1,
		// 2.
		int idx = 0;
		for (Fragment fragment : fragments) {
			fragment.setSeq(idx);
			idx++;
		}
		ResolvedMessage result = new ResolvedMessage();
		result.setFragments(fragments);
		result.setRegion(def.getRegion());
		return result;
	}

	public ResolvedMessage resolve(String key, Map<String, Object> context) {
		return resolve(key, context, DEFAULT_STYLE);
	}

	public ResolvedMessage resolve(String key, Map<String, Object> context, String theme) {
		// This lookup uses the overload without the context.
		Object resource = resourceProvider
				.getResource("{\"res\":\"messageTemplates\",\"cons\":{\"messageKey\":\"" + key + "\"}}");
		if (resource == null) {
			return null;
		}
		// Round-trips whatever the provider returned, such as a map, into a MessageTemplateDef.
		return resolve(JsonUtil.fromJson(JsonUtil.toJson(resource), MessageTemplateDef.class), context, theme);
	}

	public List<ResolvedMessage> resolve(Map<String, Object> context) {
		return resolve(context, DEFAULT_STYLE);
	}

	@SuppressWarnings("unchecked") 
	public List<ResolvedMessage> resolve(Map<String, Object> context, String theme) {
		List<ResolvedMessage> results = new ArrayList<ResolvedMessage>();
		Object obj = context.get(TEMPLATE_PROPERTY_NAME);
		// A missing or non-list "templates" entry gives an empty list.
		if (obj == null || !(obj instanceof List))
			return results;
		for (String k : (List<String>)obj) {
			// An unknown key adds a null entry, so results stay aligned position by position with
			// the key list.
			results.add(resolve(k, context, theme));
		}
		return results;
	}

	public void setResourceProvider(ResourceProvider resourceProvider) {
		this.resourceProvider = resourceProvider;
	}
}
