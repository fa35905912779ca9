package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the obratix screens; each sets its own content view.
 */
public class BaseActivity extends Activity {
    public Context mContext;
}
