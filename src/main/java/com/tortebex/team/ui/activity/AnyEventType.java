package com.tortebex.team.ui.activity;

/**
 * EventBus event carrying an identity (name and ID number); tag 1 means a recognized ID card.
 */
public class AnyEventType {

    private final int tag;
    private final String name;
    private final String idcard;

    public AnyEventType(int tag, String name, String idcard) {
        this.tag = tag;
        this.name = name;
        this.idcard = idcard;
    }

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
