/*
 * A read-only product entry with four String fields: id, title, edufanwei and thumb. Each getter
 * returns its field unchanged.
 */
package com.tortebex.team.bean;

/**
 * 新人专享产品.
 */
public class NewExclusive {

    private String id;
    private String title;
    private String edufanwei;
    private String thumb;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getEdufanwei() {
        return edufanwei;
    }

    public String getThumb() {
        return thumb;
    }
}
