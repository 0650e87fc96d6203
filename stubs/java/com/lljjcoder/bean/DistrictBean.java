// Stand-in for com.lljjcoder.bean.DistrictBean (CityPickerView), written from the app's calls: only named by the
// listener; the app picks province and city only (PRO_CITY), so the district passed is always null.
package com.lljjcoder.bean;

public class DistrictBean {
}
