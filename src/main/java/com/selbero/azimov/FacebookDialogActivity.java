package com.selbero.azimov;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.facebook.login.LoginManager;
import com.selbero.azimov.services.FacebookApi;

import java.util.Collections;

/**
 * The screen FacebookApi opens for Facebook: action "login" runs the Facebook login (read
 * permission public_profile) and hands its answer to FacebookApi's callback manager; action
 * "share" sends the link (extras name, description, link, picture) to the Facebook app with a
 * plain share intent, or to the share chooser when that app is missing. It closes itself after.
 */
public class FacebookDialogActivity extends FragmentActivity {

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // recreated while the login screen is up: its answer still comes here
        }
        if ("login".equals(getIntent().getAction())) {
            LoginManager.getInstance().logInWithReadPermissions(this,
                    Collections.singletonList("public_profile"));
        } else {
            if ("share".equals(getIntent().getAction())) {
                share();
            }
            finish();
        }
    }

    private void share() {
        Intent extras = getIntent();
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"name", "description", "link"}) {
            String value = extras.getStringExtra(key);
            if (!TextUtils.isEmpty(value)) {
                text.append(text.length() == 0 ? "" : "\n").append(value);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, extras.getStringExtra("name"));
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        send.setPackage(FACEBOOK_PACKAGE);
        if (send.resolveActivity(getPackageManager()) == null) {
            send = Intent.createChooser(send.setPackage(null), getString(R.string.share));
        }
        try {
            startActivity(send);
        } catch (android.content.ActivityNotFoundException e) {
            com.selbero.azimov.util.Logger.warn("FacebookDialogActivity", "No app to share with", e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookApi.getSharedInstance().onActivityResult(requestCode, resultCode,
                data != null ? data : new Intent());
        finish();
    }
}
