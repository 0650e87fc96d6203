/*
 * A read-only pair of image and link strings, each with a getter.
 */
package com.tortebex.team.bean;

/**
 * 首页弹窗广告.
 */
public class PopupBean {

    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
