/*
 * Builds an object of a given class from a string-keyed map by matching each map key to a field of
 * the same name. The instance comes from the no-argument constructor. Fields are then filled class
 * by class, from the subclass up to Object, with a few numeric, string and date conversions. Any
 * exception outside the per-field guards makes the whole call return null.
 */
package com.evvario.common.resource;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

public class MessageDataParse {
	
	public static <T> T of(Map<String, Object> messageData, Class<T> type) {
		// Void means no payload is expected, so no instance is created.
		if (type == Void.class) {
			return null;
		}
		try {
			T t = type.newInstance();
			// Walking up the superclasses fills inherited fields too; a field name declared at
			// several levels gets the same map value at each level.
			while (type != Object.class) {
				for (Field f : type.getDeclaredFields()) {
					f.setAccessible(true);
					Object value = messageData.get(f.getName());
					// A missing key or a null value leaves the constructor's value in place.
					if (value == null) {
						continue;
					}
					// Convert the map value to the field's declared type where they differ
					if (value.getClass() == Integer.class && f.getType() == Long.class) {
						// Example: Integer 5 into a Long field stores 5L; a primitive long field
						// is not taken by this branch.
						f.set(t, new Long((int)value));
					} else if (value instanceof Number && f.getType() == Double.class) {
						f.set(t, ((Number) value).doubleValue());
					} else if (value instanceof Number && f.getType() == Float.class) {
						f.set(t, ((Number) value).floatValue());
					} else if (value.getClass() == String.class && (f.getType() == Integer.class || f.getType() == int.class)) {
						try {
							// Example: "12" into an int field stores 12; "1x" prints the error and
							// leaves the field unchanged.
							f.set(t, Integer.parseInt((String)value));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (value.getClass() == String.class && (f.getType() == Long.class || f.getType() == long.class)) {
						try {
							f.set(t, Long.parseLong((String)value));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (value.getClass() == String.class && (f.getType() == Float.class || f.getType() == float.class)) {
						try {
							f.set(t, Float.parseFloat((String)value));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (value.getClass() == String.class && (f.getType() == Double.class || f.getType() == double.class)) {
						try {
							f.set(t, Double.parseDouble((String)value));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (value.getClass() == Long.class && f.getType() == Date.class) {
						try {
							// The Long is taken as epoch milliseconds.
							f.set(t, new Date((long)value));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// A String field gets toString() of any value, so Integer 7 becomes "7".
						// Otherwise the raw value is set, and a type that can't be assigned
						// throws, which the outer catch turns into a null result.
						f.set(t, f.getType() == String.class ? value.toString() : messageData.get(f.getName()));
					}
				}
				type = (Class<T>) type.getSuperclass();
			}
			return t;
		} catch (Exception e) {
			return null;
		}
	}
}
