/*
 * Implements the message template operations on the client side. Each call becomes a synchronous
 * request built by the inherited buildSyncEntityRequest, sent to either the collection path or the
 * single-item path with its {id} placeholder. Create and update send the definition serialized by
 * JsonUtil as the body, and the reads send no body. Each method returns null when executeSync
 * yields null; otherwise it returns the entity, or the entity list, unpacked from the
 * EntityResultData.
 */
package com.galvavik.themeservice.api.client;

import com.galvavik.core.api.client.BaseEntityRemoteAPI;
import com.galvavik.core.api.result.data.EntityResultData;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.MessageTemplateAPI;
import com.galvavik.themeservice.domain.MessageTemplateDef;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageTemplateRemoteAPI extends BaseEntityRemoteAPI<MessageTemplateDef> implements MessageTemplateAPI {
	public static final String STYLE_DEFS_API_URL = "/messagetemplates";
	/**
	 * The single-item methods put the id under the key "id", which matches this placeholder's
	 * name.
	 */
	public static final String SINGLE_STYLE_DEF_API_URL = STYLE_DEFS_API_URL + "/{id}";

	@Override
	public MessageTemplateDef createMessageTemplateDef(MessageTemplateDef def) {
		// Create and update pass 1 as the first argument and the reads pass 0; this instance is
		// passed as the last argument.
		EntityResultData result = (EntityResultData) buildSyncEntityRequest(1, STYLE_DEFS_API_URL, null, JsonUtil.toJson(def), this).executeSync();
		return result == null ? null : (MessageTemplateDef) result.getEntity();
	}

	@Override
	public Class<MessageTemplateDef> getEntityClass() {
		return MessageTemplateDef.class;
	}

	@Override
	public MessageTemplateDef getMessageTemplateDef(Long styleDefID) {
		Map<String, String> params = new HashMap<String, String>();
		// A null styleDefID throws NullPointerException here, before any request is built.
		params.put("id", styleDefID.toString());
		EntityResultData result = (EntityResultData) buildSyncEntityRequest(0, SINGLE_STYLE_DEF_API_URL, params, null, this).executeSync();
		return result == null ? null : (MessageTemplateDef) result.getEntity();
	}

	@Override
	public List<MessageTemplateDef> getMessageTemplateDefs() {
		EntityResultData result = (EntityResultData) buildSyncEntityRequest(0, STYLE_DEFS_API_URL, null, null, this).executeSync();
		// The list comes straight from the result with no cast or copy.
		return result == null ? null : result.getEntities();
	}

	@Override
	public MessageTemplateDef updateSyleDef(Long styleDefID, MessageTemplateDef def) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", styleDefID.toString());
		// Update uses the single-item path with the id substituted and sends the whole serialized
		// definition as the body.
		EntityResultData result = (EntityResultData) buildSyncEntityRequest(1, SINGLE_STYLE_DEF_API_URL, params, JsonUtil.toJson(def), this).executeSync();
		return result == null ? null : (MessageTemplateDef) result.getEntity();
	}
}
