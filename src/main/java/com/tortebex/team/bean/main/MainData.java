/*
 * A read-only payload holding three single MainBean entries (sybn, jdd, hmdjc) and two MainBean
 * lists (jkfl, bnlist). Each is returned as stored.
 */
package com.tortebex.team.bean.main;

import java.util.List;

public class MainData {

    private MainBean sybn;
    private MainBean jdd;
    private MainBean hmdjc;
    private List<MainBean> jkfl;
    private List<MainBean> bnlist;

    public MainBean getSybn() {
        return sybn;
    }

    public MainBean getJdd() {
        return jdd;
    }

    public MainBean getHmdjc() {
        return hmdjc;
    }

    public List<MainBean> getJkfl() {
        return jkfl;
    }

    public List<MainBean> getBnlist() {
        return bnlist;
    }
}
