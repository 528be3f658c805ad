/*
 * Lists the share targets, each with a display label. toString returns that label, so SMS prints
 * as "SMS Text Message" rather than its constant name.
 */
package com.calreren.sdk.android;

public enum JGOSocialShareChoice {
    FACEBOOK("Facebook"),
    TWITTER("Twitter"),
    EMAIL("Email"),
    SMS("SMS Text Message");

    private static final ma.a_2 ENTRIES = kotlin.enums.a_2.a(values());
    private final String text;

    private JGOSocialShareChoice(String text) {
        this.text = text;
    }

    public static ma.a_2 getEntries() {
        return ENTRIES;
    }

    public final String getText() {
        return this.text;
    }

    @Override
    public String toString() {
        return this.text;
    }
}
