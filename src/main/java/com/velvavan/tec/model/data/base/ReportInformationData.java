/*
 * Plain holder built in code and bound by ReportInformationAdapter, which puts title and content
 * in two text views.
 */
package com.velvavan.tec.model.data.base;

/**
 * One entry of the report screen: a heading and the contact under it.
 */
public class ReportInformationData {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
