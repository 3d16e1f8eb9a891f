/*
 * Carries one message template record through public fields that also have plain getters and
 * setters: a key, target region and terminal, locale, description, status, timestamps and a list
 * of message parts.
 */
package com.galvavik.themeservice.domain;

import com.galvavik.core.domain.Entity;

import java.util.Date;
import java.util.List;

public class MessageTemplateDef implements Entity {

	public Long id;

	public String messageKey;

	/**
	 * RegionType.of turns text into a value here and gives Unknown for null or unmatched text, but
	 * this field takes whatever is assigned, null included.
	 */
	public RegionType region;

	public TerminalType terminalType;

	/**
	 * The getter and setter pass this list by reference, so changes made through either one show
	 * up in the stored template.
	 */
	public List<MessagePart> messageParts;

	public String locale;

	public String description;

	public Integer status;

	public Date createdTime;

	public Date updatedTime;


	public Date getCreatedTime() {
		return this.createdTime;
	}

	public String getDescription() {
		return this.description;
	}

	/**
	 * Implements the Entity contract with the boxed id, which stays null until setId is called.
	 */
	@Override
	public Long getId() {
		return this.id;
	}

	public String getLocale() {
		return this.locale;
	}

	public String getMessageKey() {
		return this.messageKey;
	}

	public List<MessagePart> getMessageParts() {
		return this.messageParts;
	}

	public RegionType getRegion() {
		return this.region;
	}

	public Integer getStatus() {
		return this.status;
	}

	public TerminalType getTerminalType() {
		return this.terminalType;
	}

	public Date getUpdatedTime() {
		return this.updatedTime;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}

	public void setMessageParts(List<MessagePart> messageParts) {
		this.messageParts = messageParts;
	}

	public void setRegion(RegionType region) {
		this.region = region;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setTerminalType(TerminalType terminalType) {
		this.terminalType = terminalType;
	}

	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

}
