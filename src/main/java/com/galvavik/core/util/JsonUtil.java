/*
 * Wraps one shared Jackson ObjectMapper to turn objects into JSON strings and back, including
 * generic targets built from a class plus its type arguments. The mapper is built once in the
 * static initializer, so every call shares its settings: null properties are left out when
 * writing, unknown properties are ignored when reading, and raw control characters are accepted
 * inside strings. The conversion methods log and swallow every exception, so a failed read returns
 * null and a failed write returns an empty string.
 */
package com.galvavik.core.util;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Type;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonUtil {
	public final static Logger logger = LoggerFactory
			.getLogger(JsonUtil.class);
	/**
	 * Shared by every conversion here, so any later configure call on it changes behaviour for all
	 * callers at once.
	 */
	public static final ObjectMapper defaultObjectMapper;

	static {
		defaultObjectMapper = createDefaultMapper();
	}

	/**
	 * Public so other code can get a separate mapper with the same settings.
	 */
	public static ObjectMapper createDefaultMapper() {
		ObjectMapper result = new ObjectMapper();
		result.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		result.configure(
				DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		result.configure(
				JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS,
				true);
		return result;
	}

	public static <T> T fromJson(String json, Class<T> clazz) {
		T result = null;
		try {
			// Null or empty input returns null before Jackson is called, so it is not logged as a
			// parse error.
			if (json == null || json.length() == 0) {
				return null;
			} else {
				result = defaultObjectMapper.readValue(json, clazz);
			}
		} catch (Exception ex) {
			logger.error("fromJson error ex",ex);
		}
		return result;
	}

	public static <T> T fromJson(String json, Class<T> clazz,
                                 Class<?>... parameterClasses) {
		T result = null;
		try {
			if (json == null || json.length() == 0) {
				return null;
			} else {

				// The target type comes from getCollectionType, so parameterClasses must follow
				// its ordering rule.
				result = defaultObjectMapper.readValue(json,
						getCollectionType(clazz, parameterClasses));
			}
		} catch (Exception ex) {
			logger.error("fromJson error ex",ex);
		}
		return result;
	}

	/**
	 * The first len entries of elementClasses are collectionClass's direct type arguments, in
	 * order; any of them that is itself generic takes its arguments from the entries after those,
	 * consumed left to right by extCount. For example, (Map.class, String.class, List.class,
	 * Integer.class) gives len 2: String stays plain, List takes elementClasses[2] = Integer, and
	 * the result is Map<String, List<Integer>>.
	 */
	public static JavaType getCollectionType(Class<?> collectionClass,
			Class<?>... elementClasses) {
		int len = collectionClass.getTypeParameters().length;
		JavaType[] jacksonTypes = new JavaType[len];
		int extCount = len;
		for (int i = 0; i < jacksonTypes.length; i++) {

			// elementClasses needs at least len entries, or this throws
			// ArrayIndexOutOfBoundsException.
			int extLen = elementClasses[i].getTypeParameters().length;
			if (extLen != 0) {
				Class[] params = new Class[extLen];
				for (int k = 0; k < extLen; k++) {
					params[k] = elementClasses[extCount];
					extCount++;
				}
				jacksonTypes[i] = defaultObjectMapper.getTypeFactory()
						.constructParametricType(elementClasses[i], params);
			} else {
				jacksonTypes[i] = defaultObjectMapper.getTypeFactory()
						.constructType((Type) elementClasses[i]);
			}
		}
		return defaultObjectMapper.getTypeFactory().constructParametricType(
				collectionClass, jacksonTypes);
	}

	public static String toJson(Object data) {
		if (data == null)
			return null;
		// Stays empty if serialization fails, which tells a failed write apart from null input.
		String json = "";
		try {
			json = defaultObjectMapper.writeValueAsString(data);
		} catch (Exception ex) {
			logger.error("toJson error ex", ex);
		}
		return json;
	}

}
