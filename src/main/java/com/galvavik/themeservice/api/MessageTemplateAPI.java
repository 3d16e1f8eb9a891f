/*
 * Declares the message template operations: create, update by id, fetch one by id, and list all.
 * The ServiceAPI annotation ties them to the Theme module and names MessageTemplateRemoteAPI as
 * the remote implementation.
 */
package com.galvavik.themeservice.api;

import com.galvavik.core.api.annotations.ServiceAPI;
import com.galvavik.themeservice.api.client.MessageTemplateRemoteAPI;
import com.galvavik.themeservice.domain.MessageTemplateDef;

import java.util.List;

@ServiceAPI(moduleKey="Theme", remoteAPI=MessageTemplateRemoteAPI.class)
public interface MessageTemplateAPI {
	public MessageTemplateDef createMessageTemplateDef(MessageTemplateDef def);
	public MessageTemplateDef updateSyleDef(Long styleDefID, MessageTemplateDef def);
	public MessageTemplateDef getMessageTemplateDef(Long styleDefID);
	public List<MessageTemplateDef> getMessageTemplateDefs();
}
