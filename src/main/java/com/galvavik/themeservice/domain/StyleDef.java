/*
 * Describes one display style record for a terminal type and locale, held in public fields with
 * plain getters and setters. It covers font colour, style, family, weight and size, image style,
 * theme, width and height, plus id and timestamps.
 */
package com.galvavik.themeservice.domain;

import com.galvavik.core.domain.Entity;

import java.util.Date;

public class StyleDef implements Entity {

	public Long id;

	public String name;

	/**
	 * Assigned directly with no conversion, so a null stays null here; only TerminalType.of turns
	 * unmatched text into Unknown.
	 */
	public TerminalType terminalType;

	/**
	 * Held as free text; no format for colour, style, family or weight is checked in this class.
	 */
	public String fontColor;

	public String fontStyle;

	public String fontFamily;

	public String fontWeight;

	/**
	 * Boxed like width and height, so an unset size reads as null rather than 0, and unboxing it
	 * into an int then throws NullPointerException.
	 */
	public Integer fontSize;

	public String imageStyle;

	public String theme;

	public Integer width;

	public Integer height;

	public String locale;

	public Date createdTime;

	public Date updatedTime;


	public Date getCreatedTime() {
		return this.createdTime;
	}

	public String getFontColor() {
		return this.fontColor;
	}

	public String getFontFamily() {
		return this.fontFamily;
	}

	public Integer getFontSize() {
		return this.fontSize;
	}

	public String getFontStyle() {
		return this.fontStyle;
	}

	public String getFontWeight() {
		return this.fontWeight;
	}

	public Integer getHeight() {
		return this.height;
	}

	/**
	 * Satisfies Entity with the boxed id, which is null until setId is called.
	 */
	@Override
	public Long getId() {
		return this.id;
	}

	public String getImageStyle() {
		return this.imageStyle;
	}

	public String getLocale() {
		return this.locale;
	}

	public String getName() {
		return this.name;
	}

	public TerminalType getTerminalType() {
		return this.terminalType;
	}

	public String getTheme() {
		return this.theme;
	}

	public Date getUpdatedTime() {
		return this.updatedTime;
	}

	public Integer getWidth() {
		return this.width;
	}

	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	public void setFontColor(String fontColor) {
		this.fontColor = fontColor;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public void setFontSize(Integer fontSize) {
		this.fontSize = fontSize;
	}

	public void setFontStyle(String fontStyle) {
		this.fontStyle = fontStyle;
	}

	public void setFontWeight(String fontWeight) {
		this.fontWeight = fontWeight;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setImageStyle(String imageStyle) {
		this.imageStyle = imageStyle;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTerminalType(TerminalType terminalType) {
		this.terminalType = terminalType;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public void setUpdatedTime(Date updatedTime) {
		this.updatedTime = updatedTime;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

}
