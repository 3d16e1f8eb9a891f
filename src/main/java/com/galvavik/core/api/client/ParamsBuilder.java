/*
 * Collects request parameters as strings for BaseRemoteAPI. It throws APIException for a missing
 * required value and skips null optional ones. A Date becomes its epoch milliseconds, and a
 * repeated name replaces the earlier value.
 */
package com.galvavik.core.api.client;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {
	public Map<String, String> params = new HashMap<String, String>();
	
	public Map<String, String> build() {
		// Returns the live map, so later calls, and the keys that buildHttpUrl adds, change it.
		return params;
	}

	public static ParamsBuilder custom() {
		return new ParamsBuilder();
	}

	public ParamsBuilder optional(String name, Object obj) throws APIException {
		if (obj != null) {
			this.required(name, obj);
		}
		return this;
	}

	public ParamsBuilder required(String name, Object obj) throws APIException {
		if (obj == null) {
			throw new APIException("missing parameter " + name);
		}
		String value = null;
		if (obj instanceof Date) {
			value = new StringBuilder().append(((Date) obj).getTime())
					.toString();
		} else {
			value = obj.toString();
		}
		params.put(name, value);
		return this;
	}
}
