/*
 * One element of VIVOUploadBean's dataList: three strings and a long cvTime. It has setters but no
 * getters.
 */
package com.tortebex.team.bean;

public class VIVOUploadData {

    private String userIdType;
    private String userId;
    private String cvType;
    private long cvTime;

    public void setUserIdType(String userIdType) {
        this.userIdType = userIdType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCvType(String cvType) {
        this.cvType = cvType;
    }

    public void setCvTime(long cvTime) {
        this.cvTime = cvTime;
    }
}
