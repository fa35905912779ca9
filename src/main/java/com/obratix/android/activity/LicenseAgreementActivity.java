/*
 * Shows the license text for the user to accept or reject before one of four login flows goes on,
 * and returns the choice as a flow-specific result code. The launch extras supply the flow
 * (IN_TYPE) and a user id. The text comes from the license.txt asset, with its GameName and CPName
 * placeholders filled from SdkSettings. Agree, disagree and the close icon each save the choice in
 * AgreementStore under the uid, then call setAgreement, which sets the result and finishes. The
 * back key does nothing, so these three controls are the only way out.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obratix.android.SdkCore;
import com.obratix.android.api.SdkSettings;
import com.obratix.android.model.AgreementStore;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResIds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 用户许可协议界面
 */
public class LicenseAgreementActivity extends BaseActivity {

    public static final String IN_TYPE = "IN_TYPE";
    public static final String IN_TYPE_USER_LOGIN = "IN_TYPE_USER_LOGIN";
    public static final String IN_TYPE_TOUR_LOGIN = "IN_TYPE_TOUR_LOGIN";
    public static final String IN_TYPE_TOUR_AUTO_LOGIN = "IN_TYPE_TOUR_AUTO_LOGIN";
    public static final String IN_TYPE_USER_AUTO_LOGIN = "IN_TYPE_USER_AUTO_LOGIN";

    public static final String UID = "UID";

    /**
     * Result codes come in agree/disagree pairs, one pair for each IN_TYPE value, so a single code
     * tells the caller both the flow and the choice.
     */
    public static final int USER_LOGIN_RESULT_AGREE = 1001;
    public static final int USER_LOGIN_RESULT_DISAGREE = 1002;

    public static final int TOUR_AUTO_LOGIN_RESULT_AGREE = 1003;
    public static final int TOUR_AUTO_LOGIN_RESULT_DISAGREE = 1004;

    public static final int TOUR_LOGIN_RESULT_AGREE = 1005;
    public static final int TOUR_LOGIN_RESULT_DISAGREE = 1006;

    public static final int USER_AUTO_LOGIN_RESULT_AGREE = 1007;
    public static final int USER_AUTO_LOGIN_RESULT_DISAGREE = 1008;
    public String inType;
    public String uid;
    public AgreementStore recorder;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SdkCore.getInstance() == null) {
            finish();
            return;
        }

        setContentView(ResIds.Layout.activity_license_agreement);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            this.inType = extras.getString(IN_TYPE);
            this.uid = extras.getString(UID);
        }

        // Created before the listeners below, which use it to save each choice.
        recorder = new AgreementStore(this);

        TextView tvAgreementContent = (TextView)findViewById(ResIds.Id.tv_agreement_content);
        String s = readAsset(this, "license.txt");
        // Every occurrence of each placeholder is replaced; if the asset could not be read, s is
        // empty and the view shows nothing.
        s = s.replace("GameName", SdkSettings.getInstance().gameName);
        s = s.replace("CPName", SdkSettings.getInstance().cpName);
        tvAgreementContent.setText(s);

        Button btnAgree = (Button)findViewById(ResIds.Id.btn_agree);
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recorder.saveAgreement(uid, true);
                setAgreement(true);
            }
        });

        Button btnDisagree = (Button)findViewById(ResIds.Id.btn_disagree);
        btnDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recorder.saveAgreement(uid, false);
                setAgreement(false);
            }
        });

        ImageView ivClose = (ImageView)findViewById(ResIds.Id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing counts as disagreeing, both in what is saved and in the result code.
                recorder.saveAgreement(uid, false);
                setAgreement(false);
            }
        });
    }

    /**
     * Left empty so the back key cannot close the screen before a choice is recorded.
     */
    @Override
    public void onBackPressed() {
    }

    public final void setAgreement(boolean agree) {
        // Example: inType IN_TYPE_TOUR_LOGIN with agree false gives 1006; an inType that matches
        // no case keeps -1.
        int resultCode = -1;
        switch (this.inType) {
            case IN_TYPE_USER_LOGIN:
                resultCode = (agree ? USER_LOGIN_RESULT_AGREE : USER_LOGIN_RESULT_DISAGREE);
                break;
            case IN_TYPE_TOUR_AUTO_LOGIN:
                resultCode = (agree ? TOUR_AUTO_LOGIN_RESULT_AGREE : TOUR_AUTO_LOGIN_RESULT_DISAGREE);
                break;
            case IN_TYPE_TOUR_LOGIN:
                resultCode = (agree ? TOUR_LOGIN_RESULT_AGREE : TOUR_LOGIN_RESULT_DISAGREE);
                break;
            case IN_TYPE_USER_AUTO_LOGIN:
                resultCode = (agree ? USER_AUTO_LOGIN_RESULT_AGREE : USER_AUTO_LOGIN_RESULT_DISAGREE);
                break;
        }

        setResult(resultCode);
        finish();
    }

    public final String readAsset(Context context, String url) {
        try {
            InputStream in;
            // Looks the file up through the AssetManager first and, if that throws, as a
            // class-loader resource under assets/.
            try {
                in = context.getAssets().open(url);
            } catch (IOException e) {
                in = context.getClass().getClassLoader().getResourceAsStream("assets/" + url);
            }
            // available() only sets the buffer's starting size; the loop reads 4096-byte chunks
            // until read returns -1, so the whole stream is copied either way.
            ByteArrayOutputStream out = new ByteArrayOutputStream(in.available());
            byte[] data = new byte[4096];
            for (int n = in.read(data); n != -1; n = in.read(data)) {
                out.write(data, 0, n);
            }
            in.close();
            return out.toString("utf-8");
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return "";
    }

}
