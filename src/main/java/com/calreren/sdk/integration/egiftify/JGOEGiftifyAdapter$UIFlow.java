/*
 * Lists the UI flows the eGiftify adapter can name: login, marketplace screens, profile settings,
 * dashboard, notifications, survey, loyalty, bucket list and affiliate views.
 */
package com.calreren.sdk.integration.egiftify;

public enum JGOEGiftifyAdapter$UIFlow {
    AUTH_LOGIN,
    MARKETPLACE_LANDING,
    MARKETPLACE_WALLET,
    MARKETPLACE_PURCHASE_HISTORY,
    MARKETPLACE_GIFT_RECEIVED,
    MARKETPLACE_SHOPPINGCART,
    MARKETPLACE_MY_CONTACTS,
    MARKETPLACE_MY_REMINDERS,
    MARKETPLACE_MY_FAVORITE,
    MARKETPLACE_PLACES_NEAR_ME,
    MARKETPLACE_TICKET_EVENT,
    MARKETPLACE_OFFER_PROMOS,
    MYPROFILE_SETTINGS,
    CORE_DASHBOARD,
    CORE_NOTIFICATION,
    SURVEY_ON_BOARDING,
    LOYALTY_LANDING,
    LOYALTY_CHALLENGE,
    BUCKETLIST_LANDING,
    BUCKETLIST_MY_MONEY,
    AFFILIATE_MARKETPLACE,
    AFFILIATE_OFFER_LIST,
    AFFILIATE_OFFER_DETAIL;

    public static final Companion Companion = new Companion();
    /**
     * Built once when the enum loads, from values(), which keeps declaration order.
     */
    private static final enums.EnumEntries $ENTRIES = kotlin.enums.a_2.a(values());

    /**
     * Each call returns the same instance built at load.
     */
    public static enums.EnumEntries getEntries() {
        return $ENTRIES;
    }
}
