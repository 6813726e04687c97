/*
 * Holds one merchant review: its text, creation time and id. Content and time have getters and
 * setters, but id has only a setter, so id shows up only through toString.
 */
package com.priratix.society.bean;

/**
 * One review of a merchant.
 */
public class AssessBean {

    private String content;
    private String createtime;
    private String id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Prints all three fields, including id, which has no getter.
     */
    @Override
    public String toString() {
        return "AssessBean{" +
                "content='" + content + '\'' +
                ", createtime='" + createtime + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
