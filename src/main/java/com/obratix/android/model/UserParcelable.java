package com.obratix.android.model;

/**
 * The logged-in account as the pay screens use it.
 */
public class UserParcelable {
    public long uid_long;
    public String access_token;
}
