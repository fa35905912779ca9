package com.obratix.android.model;

/**
 * A tourist (guest) account.
 */
public class TouristUserParceable {
    public long uid_long;
    public String access_token;
}
