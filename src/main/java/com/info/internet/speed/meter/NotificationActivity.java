package com.info.internet.speed.meter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens what a notification points at, handed on by SpalshActivity: the link in AppLink, or the
 * store page of the app id in Package. It shows nothing itself.
 */
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String link = getIntent().getStringExtra("AppLink");
        if (link == null) link = "market://details?id=" + getIntent().getStringExtra("Package");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        finish();
    }
}
