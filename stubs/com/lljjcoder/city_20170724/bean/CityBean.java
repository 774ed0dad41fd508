package com.lljjcoder.city_20170724.bean;

import java.util.ArrayList;

/**
 * Stand-in for the city picker library's CityBean: a city ("name") with its districts
 * ("cityList") as Gson reads them from the JSON.
 */
public class CityBean {

    private String name;
    private ArrayList<DistrictBean> cityList;

    public String getName() {
        return name;
    }

    public ArrayList<DistrictBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
