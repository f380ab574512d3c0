package com.bratebex.listen.model;

/**
 * User settings from the init feed: whether to keep asking the user to sign in, and the texts of
 * the rate-the-app dialog.
 */
public class SettingsItem {

    public boolean shouldNag;
    public String appRateMeTitle;
    public String appRateMeMessage;
    public String appRateMeYes;
    public String appRateMeNo;
    public String appRateMeLater;
}
