/*
 * name and picId are set only by the constructor and have no setters, so each instance stays
 * unchanged after creation.
 */
package com.tortebex.team.bean.main;

/**
 * 本地的商品分类 (名称与图标).
 */
public class MainProduct {

    private String name;
    private int picId;

    public MainProduct(String name, int picId) {
        this.name = name;
        this.picId = picId;
    }

    public String getName() {
        return name;
    }

    public int getPicId() {
        return picId;
    }
}
