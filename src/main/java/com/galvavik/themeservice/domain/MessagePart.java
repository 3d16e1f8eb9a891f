/*
 * Holds one piece of a message as a string-keyed map, so parsed map data can be wrapped as it is
 * and read through typed accessors. Getters go through a private lookup that turns a missing key
 * or a value of the wrong type into null. Setters skip null values, and nested parts stored as
 * plain maps are rewrapped as new instances on each read.
 */
package com.galvavik.themeservice.domain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MessagePart extends HashMap<String, Object> {

	public static final long serialVersionUID = -5199568698180418606L;

	/**
	 * With a pipe on both sides of every name, a search for "|url|" can match only a whole key,
	 * never part of a longer one.
	 */
	public static final String FIX_PROPERTIES = "|seq|type|style|url|images|nestedParts|value|";


	public MessagePart() {
		super();
	}

	public MessagePart(final Map<String, Object> map) {
		this.putAll(map);
	}

	/**
	 * A wrong type makes cast throw ClassCastException, which is caught, so an Integer stored
	 * under "url" reads as null, the same as an absent key.
	 */
	private <T> T get(final String key, final Class<T> type) {
		try {
			Object value = this.get(key);

			return type.cast(value);
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Null is never stored, so setUrl(null) leaves any earlier url in place; removing the key is
	 * the only way to clear it.
	 */
	private <T> void set(final String key, final T value) {
		if (value != null) {
			this.put(key, value);
		}
	}

	public String getFaceDetection() {
		return this.get("faceDetection", String.class);
	}

	@SuppressWarnings("unchecked")
	public List<String> getImages() {
		return this.get("images", List.class);
	}

	@SuppressWarnings("unchecked")
	public List<MessagePart> getNestedParts() {
		// Each element is copied into a new MessagePart, so edits to the returned parts do not
		// reach the stored list.
		List<MessagePart> res = ((List<?>) this.get("nestedParts", List.class))
			.stream()
			.map((part) -> new MessagePart((Map<String, Object>) part))
			.collect(Collectors.toList());

		return res;
	}


	public Integer getSeq() {
		return this.get("seq", Integer.class);
	}

	public String getStyle() {
		return this.get("style", String.class);
	}

	public String getType() {
		return this.get("type", String.class);
	}

	public String getUrl() {
		return this.get("url", String.class);
	}

	public String getValue() {
		return this.get("value", String.class);
	}



	public void setFaceDetection(String faceDetection) {
		this.set("faceDetection", faceDetection);
	}

	public void setImages(List<String> images) {
		this.set("images", images);
	}

	public void setNestedParts(List<MessagePart> nestedParts) {
		this.set("nestedParts", nestedParts);
	}

	public void setSeq(Integer seq) {
		this.set("seq", seq);
	}

	public void setStyle(String style) {
		this.set("style", style);
	}

	public void setType(String type) {
		this.set("type", type);
	}

	public void setUrl(String url) {
		this.set("url", url);
	}

	public void setValue(String value) {
		this.set("value", value);
	}

}
