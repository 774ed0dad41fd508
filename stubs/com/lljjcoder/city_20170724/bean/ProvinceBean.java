package com.lljjcoder.city_20170724.bean;

import java.util.ArrayList;

/**
 * Stand-in for the city picker library's ProvinceBean: a province ("name") with its cities
 * ("cityList") as Gson reads them from the JSON.
 */
public class ProvinceBean {

    private String name;
    private ArrayList<CityBean> cityList;

    public String getName() {
        return name;
    }

    public ArrayList<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
