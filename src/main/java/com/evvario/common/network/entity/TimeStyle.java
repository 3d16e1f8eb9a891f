/*
 * Holds one style row: a name and a theme for lookup, plus font, image and size fields. Sizes use
 * Integer, so a missing value stays null instead of 0.
 */
package com.evvario.common.network.entity;

/**
 * 资源表 styles 中的一行；ResourceManager.objectToMap 把全部字段转为文字片段的样式
 */
public class TimeStyle {

    public String name;
    public String theme;
    public String fontColor;
    public String fontStyle;
    public String fontFamily;
    public String fontWeight;
    public Integer fontSize;
    public String imageStyle;
    public Integer width;
    public Integer height;

    public String getName() {
        return name;
    }

    public String getTheme() {
        return theme;
    }
}
