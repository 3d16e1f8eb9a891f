/*
 * Implements the style operations on the client side, in the same way as the message template
 * client but against the "/styles" paths. Each call builds a synchronous request through the
 * inherited builder, with an id parameter for single-item calls and a JSON body from JsonUtil for
 * writes. A null result from executeSync becomes null; otherwise the entity or list is taken from
 * the EntityResultData.
 */
package com.galvavik.themeservice.api.client;

import com.galvavik.core.api.client.BaseEntityRemoteAPI;
import com.galvavik.core.api.result.data.EntityResultData;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.StyleAPI;
import com.galvavik.themeservice.domain.StyleDef;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleRemoteAPI extends BaseEntityRemoteAPI<StyleDef> implements StyleAPI {
	public static final String STYLE_DEFS_API_URL = "/styles";
	/**
	 * The "{id}" placeholder name matches the "id" key put into the params map below.
	 */
	public static final String SINGLE_STYLE_DEF_API_URL = STYLE_DEFS_API_URL + "/{id}";

	@Override
	public StyleDef createStyleDef(StyleDef styleDef) {
		// Writes pass 1 as the first argument and reads pass 0. A null styleDef is sent as a null
		// body, because JsonUtil.toJson returns null for it.
		EntityResultData result = (EntityResultData) buildSyncEntityRequest(1, STYLE_DEFS_API_URL, null, JsonUtil.toJson(styleDef), this).executeSync();
		return result == null ? null : (StyleDef) result.getEntity();
	}

	@Override
	public Class<StyleDef> getEntityClass() {
		return StyleDef.class;
	}

	@Override
	public StyleDef getStyleDef(Long styleDefID) {
		Map<String, String> params = new HashMap<String, String>();
		// Calling toString on a null id throws before any request is made.
		params.put("id", styleDefID.toString());
		EntityResultData result = (EntityResultData) buildSyncEntityRequest(0, SINGLE_STYLE_DEF_API_URL, params, null, this).executeSync();
		return result == null ? null : (StyleDef) result.getEntity();
	}

	@Override
	public List<StyleDef> getStyleDefs() {
		EntityResultData result = (EntityResultData) buildSyncEntityRequest(0, STYLE_DEFS_API_URL, null, null, this).executeSync();
		// Returns null, not an empty list, when the request yields no result.
		return result == null ? null : result.getEntities();
	}

	@Override
	public StyleDef updateSyleDef(Long styleDefID, StyleDef styleDef) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", styleDefID.toString());
		EntityResultData result = (EntityResultData) buildSyncEntityRequest(1, SINGLE_STYLE_DEF_API_URL, params, JsonUtil.toJson(styleDef), this).executeSync();
		return result == null ? null : (StyleDef) result.getEntity();
	}

}
