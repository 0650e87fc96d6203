/*
 * A read-only entry of three strings, id, image_url and url, each with a getter.
 */
package com.tortebex.team.bean.main;

/**
 * 首页条目 (banner, 福利, 借贷, 黑名单检测).
 */
public class MainBean {

    private String id;
    private String image_url;
    private String url;

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getUrl() {
        return url;
    }
}
