package com.bratebex.listen.model;

/**
 * The sign-in incentive screen's content from the init feed: image, three benefits, the number of
 * times sign-in may be skipped, and a page telling more.
 */
public class SignInIncentiveItem {

    public String mobileImage;
    public String benefit1;
    public String benefit2;
    public String benefit3;
    public int totalSkips;
    public String signInIncentiveWebUrl;

    public String getMobileImage() {
        return mobileImage;
    }

    public String getBenefit1() {
        return benefit1;
    }

    public String getBenefit2() {
        return benefit2;
    }

    public String getBenefit3() {
        return benefit3;
    }

    public int getTotalSkips() {
        return totalSkips;
    }

    public String getWebUrl() {
        return signInIncentiveWebUrl;
    }
}
