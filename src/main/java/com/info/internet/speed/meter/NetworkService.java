/*
 * Meters the device's data use from the traffic counters, once a second, on a loop posted to a
 * handler. Each reading splits the growth since the previous reading into mobile and wifi bytes.
 * It adds both to the day, month and year tables through DatabaseHelper, and it refreshes the
 * ongoing notification with that second's bytes. onStartCommand must set up the channel, the
 * foreground notification and the open database before it posts the first reading. onDestroy
 * removes the pending reading before it closes the database.
 */
package com.info.internet.speed.meter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.info.internet.speed.meter.utility.DataFormatter;
import com.info.internet.speed.meter.utility.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Meters data use. Started with ACTION_START_FOREGROUND, it runs in the foreground with an ongoing
 * notification of the current speed, and every second adds what the traffic counters show was used
 * since the last reading to the rows of today, this month and this year.
 */
public class NetworkService extends Service {

    public static final String ACTION_START_FOREGROUND = "com.best.internet.speed.meter.action.startforeground";
    private static final String CHANNEL_ID = "speed";
    private static final int NOTIFICATION_ID = 1;

    /**
     * Bound to the looper of the thread that builds the service, so readings run there one after
     * another and share lastTotal and the formats without locking.
     */
    private final Handler handler = new Handler();
    /**
     * Each pattern gives the date key of its table's row; the key must match the date text that
     * DatabaseHelper stores and the lists parse.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy/MM/dd");
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy/MM");
    private final SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
    private DatabaseHelper database;
    private NotificationManager notifications;
    /** The counters at the last reading; -1 until the first reading sets the baseline. */
    private long lastTotal = -1, lastMobile;

    /**
     * Reposts itself one second after each reading, so the loop keeps running until onDestroy
     * removes it.
     */
    private final Runnable reading = new Runnable() {
        @Override public void run() {
            readCounters();
            handler.postDelayed(this, 1000L);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null database marks the first start, so a repeated start intent leaves the running
        // loop alone and does not post a second one.
        if (intent != null && ACTION_START_FOREGROUND.equals(intent.getAction()) && database == null) {
            notifications = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_LOW);
                notifications.createNotificationChannel(channel);
            }
            // The first notification shows 0 bytes per second, because no reading has been taken
            // yet.
            startForeground(NOTIFICATION_ID, buildNotification(0));
            database = new DatabaseHelper(this);
            database.open();
            handler.post(reading);
        }
        // If the service is killed, the system restarts it with the same start intent, which
        // passes the check above again.
        return START_REDELIVER_INTENT;
    }

    /**
     * Mobile use is the growth of the mobile counters; the rest of the total's growth is wifi.
     */
    private void readCounters() {
        long total = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        long mobile = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
        // The first reading only sets the baseline, so bytes counted before the service started
        // are never recorded.
        if (lastTotal >= 0) {
            long usedMobile = mobile - lastMobile;
            // Wifi is whatever the total grew beyond mobile. For example, with the total going
            // from 5000 to 9500 and mobile from 100 to 1600, mobile is 1500 and wifi is 3000.
            long usedWifi = total - lastTotal - usedMobile;
            // Seconds with no traffic write no rows, but the notification below is still refreshed
            // to show zero.
            if (usedMobile != 0 || usedWifi != 0) {
                Date now = new Date();
                database.addUsage("day_speed", dayFormat.format(now), usedMobile, usedWifi);
                database.addUsage("month_speed", monthFormat.format(now), usedMobile, usedWifi);
                database.addUsage("year_speed", yearFormat.format(now), usedMobile, usedWifi);
            }
            // Shows this second's bytes, which DataFormatter turns into text such as 1.00 KB/s.
            notifications.notify(NOTIFICATION_ID, buildNotification(usedMobile + usedWifi));
        }
        lastTotal = total;
        lastMobile = mobile;
    }

    private Notification buildNotification(long bytesPerSecond) {
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(DataFormatter.formatSize(bytesPerSecond) + "/s")
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    @Override
    public void onDestroy() {
        // Removing the pending reading first keeps it from running against the closed database.
        handler.removeCallbacks(reading);
        if (database != null) database.close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
