package com.info.internet.speed.meter.utility;

import android.app.Activity;

/**
 * Takes the permission results that reach InfoFragment. InfoFragment asks for no permission yet,
 * so no result is awaited and none is acted on.
 */
public class PermissionHelper {

    public PermissionHelper(Activity activity) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
