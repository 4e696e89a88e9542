/*
 * Runs the app under Robolectric and drives activities and the main looper by hand. The tests
 * cover the splash launch that restarts the metering service and hands off to MainActivity, the
 * same hand-off without a network, notification extras passed to NotificationActivity, the info
 * menu with Back, and ad removal through Billing. Tests read and write the app's "preferences"
 * file directly. The After method resets Billing to unpaid, because its paid flag is static and
 * would otherwise carry into later tests.
 */
package com.info.internet.speed.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.Billing;
import com.info.internet.speed.meter.utility.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

/** Jobs 1, 2, 4, 8 and 9: from the launcher through Home, Info and ad removal. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @After public void unpaid() {
        Billing.setPaid(false);
    }

    /**
     * setup() runs create, start and resume, so everything the splash does on creation has already
     * happened when this returns.
     */
    private SpalshActivity launch(Intent intent) {
        return Robolectric.buildActivity(SpalshActivity.class, intent).setup().get();
    }

    /** Opens what the splash started, as Android would. */
    private MainActivity openMain(SpalshActivity splash) {
        // The splash must both start MainActivity and finish. Its started intent is reused to
        // build MainActivity, so any extras reach it as they would on a device.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test public void launchRestartsServiceAndOpensMainAfterTheAdCloses() {
        // Marks the service as stopped before launch, so the splash is expected to stop
        // NetworkService, clear the flag and start the service again with the foreground action.
        // commit writes the flag before the launch reads it.
        app.getSharedPreferences("preferences", 0).edit().putBoolean("service_stopped", true).commit();
        SpalshActivity splash = launch(null);
        // Runs what the splash posted to the main looper, such as the answer to its ad load and
        // the ad closing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetworkService.class.getName(), shadowOf(splash).getNextStoppedService().getComponent().getClassName());
        assertFalse(app.getSharedPreferences("preferences", 0).getBoolean("service_stopped", true));
        assertEquals(NetworkService.ACTION_START_FOREGROUND, shadowOf(splash).getNextStartedService().getAction());
        assertNotNull(splash.interstitialAd);
        MainActivity main = openMain(splash);

        TabLayout tabs = main.findViewById(R.id.tlCategory);
        // Gathers what the main screen shows into one printed line, so a failing run shows the
        // whole screen. The check needs only the tab names in order and the visible button.
        StringBuilder shown = new StringBuilder("Main screen: " + ((Toolbar) main.findViewById(R.id.tool_bar)).getTitle() + "; tabs");
        for (int i = 0; i < tabs.getTabCount(); i++) shown.append(' ').append(tabs.getTabAt(i).getText());
        shown.append("; remove-ads button ").append(main.findViewById(R.id.ibLRight1).isShown() ? "shown" : "hidden");
        shown.append("; Day total ").append(((TextView) main.findViewById(R.id.tvTotal)).getText());
        System.out.println(shown);
        assertTrue(shown.toString().contains("tabs Day Month Year; remove-ads button shown"));
    }

    @Test public void launchWithoutNetworkOpensMainOneSecondAfterTheFailedLoad() {
        // With no active network, the ad load is answered with a failure.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SpalshActivity splash = launch(null);
        // Idling 999 ms and then 1 ms pins the hand-off to exactly one second after the failed
        // load.
        shadowOf(Looper.getMainLooper()).idleFor(999, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.MILLISECONDS);
        openMain(splash);
    }

    @Test public void notificationExtrasOpenTheLinkOrTheStorePage() {
        // With both extras set, the link wins, and the Package extra is expected not to be handed
        // on.
        Intent both = new Intent().putExtra("AppLink", "https://example.org/a").putExtra("Package", "org.example.app");
        Intent handedOn = shadowOf(launch(both)).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), handedOn.getComponent().getClassName());
        assertFalse(handedOn.hasExtra("Package"));
        assertEquals("https://example.org/a", viewed(handedOn));

        // Without AppLink, the store URI is built from the Package value.
        handedOn = shadowOf(launch(new Intent().putExtra("Package", "org.example.app"))).getNextStartedActivity();
        assertEquals("market://details?id=org.example.app", viewed(handedOn));
    }

    private String viewed(Intent intent) {
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(activity.isFinishing());
        return view.getDataString();
    }

    @Test public void menuOpensDeviceInfoAndBackReturnsHome() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_info));
        shadowOf(Looper.getMainLooper()).idle();
        TextView info = main.findViewById(R.id.textViewInfo);
        // Waits up to about five seconds, sleeping 10 ms and idling the main looper each round,
        // until the ADS_ID line appears. The sleeps give work outside the main looper time to
        // finish and post its text.
        for (int i = 0; i < 500 && !info.getText().toString().contains("ADS_ID"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // ADS_LIMITTRACKING must read false because the advertising id info reports tracking as
        // not limited.
        for (String line : new String[]{"ANDROID_ID = ", "GSF_ID = ", "BUILD_MODEL = ", "UA_DEFAULT_USER_AGENT = ",
                "DISPLAY_WIDTH_PIXELS = ", "ADS_ID = ", "ADS_LIMITTRACKING = false"}) {
            assertTrue(line, info.getText().toString().contains(line));
        }
        // Back pops the info transaction, so the container must hold HomeFragment again.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test public void removeAdsStaysUnpaidUntilBought() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = main.findViewById(R.id.ibLRight1);
        // A purchase answers unpaid until setPaid(true), so this click must leave ads on and the
        // button visible.
        button.performClick();
        assertTrue(new Preferences(app).isAdsEnabled());
        assertEquals(View.VISIBLE, button.getVisibility());

        Billing.setPaid(true);
        button.performClick();
        assertFalse(new Preferences(app).isAdsEnabled());
        assertEquals(View.GONE, button.getVisibility());
        // A later launch reads the saved setting. The splash must leave its interstitial null, and
        // MainActivity must start with the button hidden.
        SpalshActivity splash = launch(null);
        assertNull(splash.interstitialAd);
        assertFalse(openMain(splash).findViewById(R.id.ibLRight1).isShown());
    }
}
