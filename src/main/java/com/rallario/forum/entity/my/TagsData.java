/*
 * A profile tag: the name comes from the server, while textColor and background hold Android
 * resource ids that setters can assign after parsing.
 */
package com.rallario.forum.entity.my;

public class TagsData {

    private String name;
    private int textColor;//颜色资源id
    private int background;//背景drawable资源id

    public String getName() {
        return name;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }
}
