/*
 * Builds a text report of device identifiers, build properties, user-agent strings and display
 * metrics, appended to a single TextView. onViewCreated sets up the toolbar button, finds the
 * TextView and calls showDeviceInfo, which appends most lines synchronously on the main thread.
 * The advertising id is fetched on a worker thread started after those appends, and
 * showAdvertisingIds posts its lines back to the UI thread, so they come after the rest. getGsfId
 * is a static helper that reads one value through a content provider.
 */
package com.info.internet.speed.meter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.info.internet.speed.meter.utility.PermissionHelper;
import com.info.internet.speed.meter.utility.Preferences;

public class InfoFragment extends Fragment {

    TextView infoView;
    private PermissionHelper permissionHelper;
    private Preferences preferences;

    /**
     * Called from the worker thread, and a null argument appends nothing. Otherwise both appends
     * are posted to the UI thread, because a TextView may only be changed there.
     */
    private void showAdvertisingIds(final AdvertisingIdClient.Info advertisingIdInfo) {
        if (advertisingIdInfo != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    infoView.append(String.format("\n\nADS_ID = %s", advertisingIdInfo.getId()));
                    infoView.append(String.format("\n\nADS_LIMITTRACKING = %s", advertisingIdInfo.isLimitAdTrackingEnabled()));
                }
            });
        }
    }

    /**
     * Queries the gservices provider with android_id as the selection argument. It reads column
     * index 1 of the first row as a decimal long and returns it in hex, so a value of 255 becomes
     * ff.
     */
    private static String getGsfId(final Context context) {
        String gsfId = null;
        final Uri uri = Uri.parse("content://com.google.android.gsf.gservices");
        final String[] args = {"android_id"};
        final Cursor gsfIdCursor = context.getContentResolver().query(uri, null,
                null, args, null);
        // Returns null when the cursor is null or empty, has fewer than two columns, or holds a
        // value that is not a number.
        if (gsfIdCursor != null && gsfIdCursor.moveToFirst() && gsfIdCursor.getColumnCount() >= 2) {
            try {
                gsfId = Long.toHexString(Long.parseLong(gsfIdCursor.getString(1)));
            }
            catch (NumberFormatException e) { }
        }
        // The cursor is closed on every path where one was returned, including after a parse
        // failure.
        if (gsfIdCursor != null) gsfIdCursor.close();
        return gsfId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int
                                                   requestCode, String[] permissions, int[] grantResults) {
        // permissionHelper is only created in onViewCreated, so a result that arrives before then
        // is dropped.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preferences = new Preferences(getActivity());
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.tool_bar);
        ImageButton premiumButton = (ImageButton) toolbar.findViewById(R.id.ibLRight1);
        premiumButton.setImageResource(R.drawable.noads);
        // The button is visible only while ads are enabled, and its click casts the host to
        // MainActivity.
        if(preferences.isAdsEnabled()) premiumButton.setVisibility(View.VISIBLE);
        else premiumButton.setVisibility(View.GONE);
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) { ((MainActivity) getActivity()).removeAds();}
        });
        infoView = (TextView) view.findViewById(R.id.textViewInfo);
        permissionHelper = new PermissionHelper(getActivity());
        // Passing false skips the telephony block on this path.
        showDeviceInfo(false);
    }

    /**
     * Each entry is appended as its own paragraph, a NAME = value pair after a blank line. Nothing
     * is cleared first, so a second call repeats the whole report below the first.
     */
    public void showDeviceInfo(boolean premium) {
        infoView.append("\nANDROID_ID = " +
                Settings.Secure.getString(getActivity().getBaseContext().getContentResolver(),Settings.Secure.ANDROID_ID));
        infoView.append("\n\nGSF_ID = " + getGsfId(getActivity().getApplicationContext()));

        if(premium) {
            // These TelephonyManager getters require the phone-state permission and throw a
            // SecurityException without it.
            final TelephonyManager telephonyManager =
                    (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            infoView.append("\n\nIMEI = " + telephonyManager.getDeviceId());
            infoView.append(String.format("\n\nSIM_SUBSCRIBER_ID = %s", telephonyManager
                    .getSubscriberId()));
            infoView.append(String.format("\n\nSIM_SERIAL = %s", telephonyManager
                    .getSimSerialNumber()));
        }
        infoView.append(String.format("\n\nHARDWARE_SERIAL = %s", Build.SERIAL));
        infoView.append(String.format("\n\nBUILD_FINGERPRINTS = %s", Build.FINGERPRINT));
        infoView.append(String.format("\n\nBUILD_MANUFACTURE = %s", Build.MANUFACTURER));
        infoView.append(String.format("\n\nBUILD_MODEL = %s", Build.MODEL));
        infoView.append(String.format("\n\nBUILD_ID = %s", Build.ID));
        infoView.append(String.format("\n\nBUILD_DEVICE = %s", Build.DEVICE));


        final Context context = getActivity().getApplicationContext();
        // The JVM http.agent property, the platform default agent and a WebView's agent are
        // reported side by side.
        final String defaultJavaAgent = System.getProperty("http.agent");
        // The WebView is built only to read its user-agent string, using the application context,
        // and is destroyed once it is read.
        final WebView webView = new WebView(context);
        final WebSettings webSettings = webView.getSettings();
        infoView.append(String.format("\n\nUA_HTTP_AGENT = %s", defaultJavaAgent));
        infoView.append(String.format("\n\nUA_DEFAULT_USER_AGENT = %s",
                WebSettings.getDefaultUserAgent(context)));
        infoView.append(String.format("\n\nUA_USER_AGENT_STRING = %s",
                webSettings.getUserAgentString()));
        webView.destroy();
        infoView.append(String.format("\n\nOS_ARCH = %s", System.getProperty("os.arch")));

        infoView.append(String.format("\n\nVERSION_CODENAME = %s", Build.VERSION.CODENAME));
        infoView.append(String.format("\n\nVERSION_INCREMENTAL = %s", Build.VERSION.INCREMENTAL));
        infoView.append(String.format("\n\nVERSION_SDK = %s", Build.VERSION.SDK));
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Density is printed with two decimals and the x and y dpi with three, so a density of 3
        // shows as 3.00.
        infoView.append(String.format("\n\nDISPLAY_DENSITY = %.2f", displayMetrics.density));
        infoView.append(String.format("\n\nDISPLAY_DENSITY_DPI = %d", displayMetrics.densityDpi));
        infoView.append(String.format("\n\nDISPLAY_X_DPI = %.3f", displayMetrics.xdpi));
        infoView.append(String.format("\n\nDISPLAY_Y_DPI = %.3f", displayMetrics.ydpi));
        infoView.append(String.format("\n\nDISPLAY_WIDTH_PIXELS = %d", displayMetrics.widthPixels));
        infoView.append(String.format("\n\nDISPLAY_HEIGHT_PIXELS = %d", displayMetrics.heightPixels));
        // The advertising id lookup must not run on the main thread
        new Thread(new Runnable() {
            @Override
            public void run() { try { final AdvertisingIdClient.Info advertisingIdInfo =
                                              AdvertisingIdClient.getAdvertisingIdInfo(getActivity().getApplicationContext());
                // On success the info is handed to showAdvertisingIds. Any exception is swallowed,
                // which leaves the advertising id lines out. The final call with null appends
                // nothing.
                showAdvertisingIds(advertisingIdInfo); } catch (Exception e) { } showAdvertisingIds(null);}
        }).start();
    }

}
