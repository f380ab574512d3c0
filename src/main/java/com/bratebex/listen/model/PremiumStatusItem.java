package com.bratebex.listen.model;

/**
 * The signed-in user's premium subscription as the premium status feed reports it.
 */
public class PremiumStatusItem {

    public boolean premium;
    public boolean trial;
    public boolean lapsed;
    /** Where the subscription was bought: "android", "ios", "web"... */
    public String paymentSource;
    public String expiry;

    public boolean isTrial() {
        return trial;
    }

    @Override
    public String toString() {
        return "PremiumStatusItem{premium=" + premium + ", trial=" + trial + ", lapsed=" + lapsed
                + ", paymentSource=" + paymentSource + ", expiry=" + expiry + "}";
    }
}
