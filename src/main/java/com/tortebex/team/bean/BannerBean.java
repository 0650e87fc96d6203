/*
 * A read-only entry that exposes only its showId string.
 */
package com.tortebex.team.bean;

/**
 * 借款页轮播图.
 */
public class BannerBean {

    private String showId;

    public String getShowId() {
        return showId;
    }
}
