/*
 * Gson maps the JSON keys BrandCode and BrandName onto the two public fields, and toString prints
 * both values.
 */
package com.bratebex.listen.model;

public class StationListBrandItem {

    @com.google.gson.annotations.SerializedName("BrandCode")
    public String brandCode;

    @com.google.gson.annotations.SerializedName("BrandName")
    public String brandName;


    @Override
    public String toString() {
        return "StationListBrandItem{" +
                "brandCode='" + brandCode + '\'' +
                ", brandName='" + brandName + '\'' +
                '}';
    }
}
