package com.obratix.android.model;

import android.content.Context;

/**
 * The tourist account. This program has no tourist login, so there is none.
 */
public class TouristUserStore {

    public TouristUserStore(Context context) {
    }

    public TouristUserParceable getUser() {
        return null;
    }
}
