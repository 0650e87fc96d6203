/*
 * A read-only wrapper whose data field holds a MemberBean.
 */
package com.tortebex.team.bean.baiodan;

public class MemberData {

    private MemberBean data;

    public MemberBean getData() {
        return data;
    }
}
