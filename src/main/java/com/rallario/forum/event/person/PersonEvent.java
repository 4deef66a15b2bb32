/*
 * Posted on the shared EventBus for the profile page, with type deciding which fields matter.
 * PersonHomeActivity sets type 2 with content and leftXinTimes, and reads contentStr only for type
 * 3.
 */
package com.rallario.forum.event.person;

/**
 * 个人主页的事件：type 2 喜欢TA(content为次数，leftXinTimes为今天剩余次数)，type 3 距离(contentStr)
 */
public class PersonEvent {

    private int type;
    private int content;
    private int leftXinTimes;
    private String contentStr;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getContent() {
        return content;
    }

    public void setContent(int content) {
        this.content = content;
    }

    public int getLeftXinTimes() {
        return leftXinTimes;
    }

    public void setLeftXinTimes(int leftXinTimes) {
        this.leftXinTimes = leftXinTimes;
    }

    public String getContentStr() {
        return contentStr;
    }

    public void setContentStr(String contentStr) {
        this.contentStr = contentStr;
    }
}
