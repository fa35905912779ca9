package com.obratix.android.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each uid's answer to the licence agreement.
 */
public class AgreementStore {
    public static final String PREFS = "obratix_agreement";
    public SharedPreferences prefs;

    public AgreementStore(Context context) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveAgreement(String uid, boolean agreed) {
        prefs.edit().putBoolean(String.valueOf(uid), agreed).apply();
    }

    /** True only when this uid's last answer was agree. */
    public boolean isAgreed(String uid) {
        return prefs.getBoolean(String.valueOf(uid), false);
    }
}
