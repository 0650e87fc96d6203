// Stand-in for com.lljjcoder.bean.ProvinceBean (CityPickerView), written from the app's calls.
package com.lljjcoder.bean;

public class ProvinceBean {
    private final String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
