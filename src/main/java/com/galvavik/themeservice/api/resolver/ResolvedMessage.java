/*
 * Holds the result of resolution: an ordered list of fragments and the template's region. Each
 * Fragment is a HashMap whose typed accessors read and write fixed keys ("seq", "type", "style",
 * "url", "images", "value"). Extra parameters put under other keys therefore travel in the same
 * map alongside them.
 */
package com.galvavik.themeservice.api.resolver;

import com.galvavik.themeservice.domain.RegionType;

import java.util.HashMap;
import java.util.List;

public class ResolvedMessage {
	public static class Fragment extends HashMap<String, Object> {
		public static final long serialVersionUID = 4072491795845639898L;
		/**
		 * Returns null instead of throwing when the stored value has the wrong type: a Long under
		 * "seq" makes getSeq return null.
		 */
		@SuppressWarnings("unused")
		private <T> T get(String key, Class<T> clazz) {
			try {
				return clazz.cast(get(key));
			} catch (Exception ex) {
				return null;
			}
		}

		@SuppressWarnings("unused")
		private <T> void set(String key, T obj) {
			if (obj != null) put(key, obj);
		}
		
		/**
		 * The cast is to a raw List, so element types are not checked.
		 */
		@SuppressWarnings("unchecked")
		public List<String> getImages() {
			return get("images", List.class);
		}
		
		public Integer getSeq() {
			return get("seq", Integer.class);
		}

		public Object getStyle() {
			return get("style");
		}

		public FragmentType getType() {
			return get("type", FragmentType.class);
		}

		public Object getUrl() {
			return get("url");
		}

		public Object getValue() {
			return get("value");
		}

		public void setImages(List<String> value) {
			set("images", value);
		}
		
		/**
		 * Uses put directly, unlike the other setters, so a null seq is stored as an explicit null
		 * entry.
		 */
		public void setSeq(Integer value) {
			put("seq", value);
		}
		
		public void setStyle(Object value) {
			set("style", value);
		}
		
		public void setType(FragmentType value) {
			set("type", value);
		}
		
		public void setUrl(Object value) {
			set ("url", value);
		}
		
		public void setValue(Object value) {
			set("value", value);
		}
	}
	public List<Fragment> fragments;
	public RegionType region;

	public List<Fragment> getFragments() {
		return fragments;
	}

	public RegionType getRegion() {
		return region;
	}

	public void setFragments(List<Fragment> fragments) {
		this.fragments = fragments;
	}

	public void setRegion(RegionType region) {
		this.region = region;
	}
}
