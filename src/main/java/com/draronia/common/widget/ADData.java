/*
 * Public fields with getters, and a setter for link only.
 */
package com.draronia.common.widget;

/**
 * 一条广告：图片地址和点击后打开的链接。ADListParser 直接填写这两个字段。
 */
public class ADData {
    public String imageurl;
    public String link;

    /**
     * Leaves both fields null until a parser fills them.
     */
    public ADData() {
    }

    public String getImageurl() {
        return imageurl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
