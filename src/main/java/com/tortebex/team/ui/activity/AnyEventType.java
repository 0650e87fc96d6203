package com.tortebex.team.ui.activity;

/**
 * EventBus event carrying an identity (name and ID number); tag 1 means a recognized ID card.
 */
public class AnyEventType {

    private int tag;
    private String name;
    private String idcard;

    public int getTag() {
        return tag;
    }

    public String getName() {
        return name;
    }

    public String getIdcard() {
        return idcard;
    }
}
