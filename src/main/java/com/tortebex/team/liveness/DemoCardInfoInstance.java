/*
 * A process-wide singleton that holds identity and place fields as plain strings. Screens write
 * them with setters and read them back later, so the values outlive any single activity but not
 * the process. The class has no reset method, so each value stays until a setter overwrites it.
 */
package com.tortebex.team.liveness;

/**
 * Holds the ID card read by OCR and the located city/address until they are submitted.
 */
public class DemoCardInfoInstance {

    private static DemoCardInfoInstance instance;

    /**
     * name is the only field with an initializer. It starts non-null, while the other nine fields
     * start as null until they are set.
     */
    private String name = "";
    private String idNo;
    private String gender;
    private String nation;
    private String birth;
    private String address;
    private String validDate;
    private String qzplace;
    private String localplace;
    private String cityname;

    /**
     * synchronized makes sure only one instance is created, even if threads race on first access.
     * The getters and setters themselves are not synchronized.
     */
    public static synchronized DemoCardInfoInstance getInstance() {
        if (instance == null) {
            instance = new DemoCardInfoInstance();
        }
        return instance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public String getQzplace() {
        return qzplace;
    }

    public void setQzplace(String qzplace) {
        this.qzplace = qzplace;
    }

    public String getLocalplace() {
        return localplace;
    }

    public void setLocalplace(String localplace) {
        this.localplace = localplace;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
}
