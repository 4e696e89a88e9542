/*
 * Routes app launches. A launch carrying an AppLink or Package extra is forwarded to
 * NotificationActivity. Any other launch restarts NetworkService in the foreground and then
 * reaches MainActivity, after an interstitial ad when ads are enabled. Each route ends with
 * finish, so the splash screen does not stay on the back stack.
 */
package com.info.internet.speed.meter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.info.internet.speed.meter.utility.Preferences;

public class SpalshActivity extends Activity {

    InterstitialAd interstitialAd;
    private Preferences preferences;
    private void loadInterstitial() {

        // Restart the network service in the foreground
        Intent startIntent = new Intent(SpalshActivity.this, NetworkService.class);
        // The running service is stopped and the stopped flag cleared before a new start intent is
        // sent with the foreground action.
        stopService(new Intent(startIntent));
        preferences = new Preferences(SpalshActivity.this);
        preferences.setServiceStopped(false);
        startIntent = new Intent(SpalshActivity.this, NetworkService.class);
        startIntent.setAction(NetworkService.ACTION_START_FOREGROUND);
        startService(startIntent);
        // Every ad outcome leads to openMain: the ad is shown and then closed, or it fails and
        // MainActivity opens after a delay.
        if (preferences.isAdsEnabled()) {
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.int_ads));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    // On failure the user waits 1000 ms on the splash screen before MainActivity
                    // opens.
                    openMainDelayed();
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdClosed() {
                    openMain();
                }
            });
        }
        else {
            openMain();
        }
    }


    private void openMainDelayed() {
        // A Handler built with no arguments uses the calling thread's looper, which is the main
        // thread here.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() { openMain();} }, 1000L);
    }

    private void openMain() {
        Intent intent = new Intent(SpalshActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing after startActivity removes the splash screen, so Back does not return to it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null && (bundle.containsKey("AppLink") || bundle.containsKey("Package"))){
            Intent intent = new Intent(SpalshActivity.this,NotificationActivity.class);
            // When both extras are present, only AppLink is forwarded.
            if(bundle.containsKey("AppLink")) intent.putExtra("AppLink",bundle.getString("AppLink"));
            else if(bundle.containsKey("Package")) intent.putExtra("Package",bundle.getString("Package"));
            startActivity(intent);
            finish();
        }else  loadInterstitial();

    }
}
