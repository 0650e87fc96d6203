/*
 * A read-only pair of name and thumb strings, with getters only.
 */
package com.tortebex.team.bean;

public class CreditFunctionBean {

    private String name;
    private String thumb;

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }
}
