package com.bratebex.listen.model;

public class StationListBrandItem {

    @yf.a_2("BrandCode")
    public String brandCode;

    @yf.a_2("BrandName")
    public String brandName;


    /**
     * A null field prints as 'null', quotes included.
     */
    @Override
    public String toString() {
        return "StationListBrandItem{" +
                "brandCode='" + brandCode + '\'' +
                ", brandName='" + brandName + '\'' +
                '}';
    }
}
