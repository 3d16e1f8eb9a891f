/*
 * Renders a resolved message as HTML by walking its fragments in list order and emitting markup
 * chosen by each fragment's type. Each fragment's style object is round-tripped through JSON into
 * a StyleDef, so a map with matching property names works too; a null style becomes an empty
 * StyleDef, which adds no style declarations. Text and Url become styled spans, with Url wrapping
 * an anchor; Image and RandomImage become img tags; Param falls to the default branch and adds
 * nothing.
 */
package com.galvavik.themeservice.api.resolver;

import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.ResolvedMessage.Fragment;
import com.galvavik.themeservice.domain.StyleDef;

public class HTMLMessageFormat implements MessageFormat {
	
	/**
	 * Skips the declaration when the value is null, so unset style properties leave no empty CSS
	 * entries. The value is escaped before formatting: a font size of 12px gives "font-size:12px;
	 * ".
	 */
	private void appendStyle(StringBuilder result, String format, Object value) {
		if (value != null) result.append(String.format(format, escapeHtml(value)));
	}

	/**
	 * Replaces the five HTML-special characters. The single quote matters because every attribute
	 * written here is delimited by single quotes: "a<b" becomes "a&lt;b". A null value becomes the
	 * text "null".
	 */
	private static String escapeHtml(Object value) {
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c); break;
			}
		}
		return out.toString();
	}

	@Override
	public String format(ResolvedMessage message) {
		StringBuilder result = new StringBuilder();
		for (Fragment fragment: message.getFragments()) {
			// toJson(null) gives null and fromJson(null) gives null, so a missing style reaches
			// the fallback on the next line.
			StyleDef style = JsonUtil.fromJson(JsonUtil.toJson(fragment.getStyle()), StyleDef.class);
			if (style == null) style = new StyleDef();
			// Each fragment must have a type; switching on a null enum throws
			// NullPointerException.
			switch(fragment.getType()) {
			case Animation:
				result.append(fragment.getValue());
				break;
			case Url:
				result.append("<span style='");
				appendStyle(result, "font-size:%s; ", style.getFontSize());
				appendStyle(result, "font-family:%s; ", style.getFontFamily());
				appendStyle(result, "color:%s; ", style.getFontColor());
				appendStyle(result, "font-weight:%s; ", style.getFontWeight());
				appendStyle(result, "font-style:%s; ", style.getFontStyle());
				result.append("'><a href='");
				result.append(escapeHtml(fragment.getUrl()));
				result.append("'>");
				result.append(escapeHtml(fragment.getValue()));
				result.append("</a></span>");
				break;
			case Text:
				result.append("<span style='");
				appendStyle(result, "font-size:%s; ", style.getFontSize());
				appendStyle(result, "font-family:%s; ", style.getFontFamily());
				appendStyle(result, "color:%s; ", style.getFontColor());
				appendStyle(result, "font-weight:%s; ", style.getFontWeight());
				appendStyle(result, "font-style:%s; ", style.getFontStyle());
				result.append("'>");
				result.append(escapeHtml(fragment.getValue()));
				result.append("</span>");
				break;
			case Image:
				result.append("<img ");
				appendStyle(result, "width='%s' ", style.getWidth());
				appendStyle(result, "height='%s' ", style.getHeight());
				appendStyle(result, "style='%s' ", style.getImageStyle());
				result.append("src='");
				result.append(escapeHtml(fragment.getValue()));
				result.append("'/>");
				break;
			case RandomImage:
				result.append("<img ");
				appendStyle(result, "width='%s' ", style.getWidth());
				appendStyle(result, "height='%s' ", style.getHeight());
				result.append("src='");
				// The fragment value must be a Number used as an index into the images list: value
				// 2 selects the third image. Any other type, or an index out of range, throws
				// here.
				result.append(escapeHtml(fragment.getImages().get(((Number)fragment.getValue()).intValue())));
				result.append("'/>");
				break;
			default:
				break;
			}
		}
		return result.toString();
	}

}
