// Stand-in for the Baidu OCR SDK (com.baidu.ocr.sdk.model.IDCardResult), written from the app's calls.
// Recognition is always refused here, so no result is ever made.
package com.baidu.ocr.sdk.model;

public class IDCardResult {
    private String address;
    private String name;
    private String idNumber;
    private String gender;
    private String ethnic;
    private String birthday;
    private String issueAuthority;
    private String signDate;
    private String expiryDate;

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getGender() {
        return gender;
    }

    public String getEthnic() {
        return ethnic;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getIssueAuthority() {
        return issueAuthority;
    }

    public String getSignDate() {
        return signDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
