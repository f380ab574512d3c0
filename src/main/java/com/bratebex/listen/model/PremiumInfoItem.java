package com.bratebex.listen.model;

/**
 * Premium promotion texts from the init feed.
 */
public class PremiumInfoItem {

    public String premiumHeaderGeneric;
    public String premiumButtonTrial;
    public String premiumButtonActivate;
    public String premiumFooter;
}
