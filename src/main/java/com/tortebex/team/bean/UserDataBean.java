/*
 * A read-only wrapper whose data field holds a UserInfoBean.
 */
package com.tortebex.team.bean;

public class UserDataBean {

    private UserInfoBean data;

    public UserInfoBean getData() {
        return data;
    }
}
