package com.bratebex.listen.model;

/**
 * One benefit of premium on the premium screen: a title, a line of text and an icon.
 */
public class PremiumBenefitItem {

    public String title;
    public String description;
    public String iconUrl;
}
