/*
 * A read-only user record that exposes just the phone string.
 */
package com.tortebex.team.bean;

public class UserInfoBean {

    private String phone;

    public String getPhone() {
        return phone;
    }
}
