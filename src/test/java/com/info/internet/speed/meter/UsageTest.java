/*
 * Checks the metering path from end to end against one database, opened before each test and
 * closed after it. The tests feed NetworkService fake traffic counters, check that addUsage makes
 * and grows rows, check DataFormatter's unit steps, and check that the Day, Month and Year tabs of
 * HomeFragment list what was stored. Helpers turn a table into one string of rows, set all four
 * counters at once, select a tab and find the list fragment it shows, and join a list's totals and
 * first row into one comparable string.
 */
package com.info.internet.speed.meter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.info.internet.speed.meter.utility.DataFormatter;
import com.info.internet.speed.meter.utility.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Jobs 3, 5, 6 and 7: metering data use and listing it by day, month and year. */
@RunWith(RobolectricTestRunner.class)
public class UsageTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private DatabaseHelper database;

    @Before public void open() {
        // Opens the same database file that the service and the lists use, so rows written here
        // are what they read, and rows they write can be checked here.
        database = new DatabaseHelper(app);
        database.open();
    }

    @After public void close() {
        database.close();
    }

    /** Each row of table as "date mobile wifi total". */
    private String rows(String table) {
        StringBuilder rows = new StringBuilder();
        Cursor cursor = database.getRecords(table);
        while (cursor.moveToNext()) {
            // Sizes are read back as text, so the expected strings hold plain byte counts.
            rows.append(cursor.getString(cursor.getColumnIndex("date"))).append(' ')
                    .append(cursor.getString(cursor.getColumnIndex("mobile_data"))).append(' ')
                    .append(cursor.getString(cursor.getColumnIndex("wifi_data"))).append(' ')
                    .append(cursor.getString(cursor.getColumnIndex("total_data"))).append(';');
        }
        cursor.close();
        return rows.toString();
    }

    private void counters(int mobileRx, int mobileTx, int totalRx, int totalTx) {
        ShadowTrafficStats.setMobileRxBytes(mobileRx);
        ShadowTrafficStats.setMobileTxBytes(mobileTx);
        ShadowTrafficStats.setTotalRxBytes(totalRx);
        ShadowTrafficStats.setTotalTxBytes(totalTx);
    }

    @Test public void serviceAddsEachSecondsUseSplitIntoMobileAndWifi() {
        // Baseline counters are 100 mobile bytes and 5000 total; the service's first reading only
        // records them.
        counters(100, 0, 5000, 0);
        NetworkService service = Robolectric.buildService(NetworkService.class,
                new Intent(NetworkService.ACTION_START_FOREGROUND)).create().startCommand(0, 1).get();
        // Runs the first reading, which onStartCommand posted, and so sets the baseline.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // In the first second, mobile grows from 100 to 1600, giving 1500 mobile bytes, and the
        // total grows from 5000 to 9500, giving 3000 wifi bytes.
        counters(1100, 500, 8000, 1500);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // In the second second, only the total grows, by 1024, all of it wifi. That makes wifi
        // 4024 and the total 5524 in each table, and the notification shows that second's 1024
        // bytes as 1.00 KB/s.
        counters(1100, 500, 9024, 1500);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        Date now = new Date();
        // The expected keys are formatted with the same patterns the service uses, so each table
        // holds exactly one row for now.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(now) + " 1500 4024 5524;", rows("day_speed"));
        assertEquals(new SimpleDateFormat("yyyy/MM").format(now) + " 1500 4024 5524;", rows("month_speed"));
        assertEquals(new SimpleDateFormat("yyyy").format(now) + " 1500 4024 5524;", rows("year_speed"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is the service's, and android.text holds its content text.
        assertEquals("1.00 KB/s", shadowOf(notifications).getNotification(1).extras.getString("android.text"));
    }

    @Test public void usageAddsToTheRowOfItsDateOrMakesOne() {
        // The repeated date adds 3 and 4 to the first row (1+3 and 2+4, total 10) and does not
        // make a third row. Rows come back in the order they were made, since getRecords sorts by
        // id.
        database.addUsage("day_speed", "2026/12/15", 1, 2);
        database.addUsage("day_speed", "2026/12/16", 5, 6);
        database.addUsage("day_speed", "2026/12/15", 3, 4);
        assertEquals("2026/12/15 4 6 10;2026/12/16 5 6 11;", rows("day_speed"));
    }

    /**
     * Each step divides by 1024. 1L << 50 is divided four times to 1024, but TB is the last unit,
     * so it stays 1024.00 TB.
     */
    @Test public void sizesTakeTheLargestUnitUnder1024() {
        assertEquals("0 B", DataFormatter.formatSize(0));
        assertEquals("1023 B", DataFormatter.formatSize(1023));
        assertEquals("1.00 KB", DataFormatter.formatSize(1024));
        assertEquals("1.50 KB", DataFormatter.formatSize(1536));
        assertEquals("1.00 MB", DataFormatter.formatSize(1024 * 1024));
        assertEquals("2.00 GB", DataFormatter.formatSize(2L << 30));
        assertEquals("1024.00 TB", DataFormatter.formatSize(1L << 50));
    }

    /** Selects a tab of the running app and gives the view of the fragment it shows. */
    private View tab(MainActivity main, int position, Class<? extends Fragment> type) {
        ((TabLayout) main.findViewById(R.id.tlCategory)).getTabAt(position).select();
        // Idling lets the tab switch commit its fragment change before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The lists are children of HomeFragment, so they are found in its child manager by exact
        // class, which keeps a YearFragment from passing as a MonthFragment.
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            if (fragment.getClass() == type) return fragment.getView();
        }
        throw new AssertionError(type + " not shown");
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Totals, then the first row's date and total. */
    private String shown(View list) {
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // Position 0 must already be laid out, or no view holder is found for it.
        View row = recycler.findViewHolderForAdapterPosition(0).itemView;
        return text(list, R.id.tvMobile) + " | " + text(list, R.id.tvWifi) + " | " + text(list, R.id.tvTotal)
                + " | " + recycler.getAdapter().getItemCount() + " rows | " + text(row, R.id.tvDate) + " " + text(row, R.id.tvTotal);
    }

    @Test public void tabsListDaysMonthsAndYearsWithTheirTotals() {
        // Day rows hold 1536 and 1024 bytes, so the totals are 2048 mobile (2.00 KB), 512 wifi and
        // 2560 overall (2.50 KB), and the earlier day's row shows 1.50 KB.
        database.addUsage("day_speed", "2026/12/15", 1024, 512);
        database.addUsage("day_speed", "2026/12/16", 1024, 0);
        database.addUsage("month_speed", "2026/11", 2048, 0);
        // Year rows hold 3072 wifi, then 1024 mobile and 1024 wifi, so the totals are 1.00 KB
        // mobile, 4096 wifi (4.00 KB) and 5120 overall (5.00 KB).
        database.addUsage("year_speed", "2025", 0, 3072);
        database.addUsage("year_speed", "2026", 1024, 1024);
        // MainActivity is built after the rows are written, so each list loads them when it is
        // first shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("2.00 KB | 512 B | 2.50 KB | 2 rows | 15 - Dec 1.50 KB", shown(tab(main, 0, DayFragment.class)));
        assertEquals("2.00 KB | 0 B | 2.00 KB | 1 rows | 2026-Nov 2.00 KB", shown(tab(main, 1, MonthFragment.class)));
        assertEquals("1.00 KB | 4.00 KB | 5.00 KB | 2 rows | 2025 3.00 KB", shown(tab(main, 2, YearFragment.class)));
        // Back from Year, the Day list is made again, with the same totals.
        assertEquals("2.00 KB | 512 B | 2.50 KB | 2 rows | 15 - Dec 1.50 KB", shown(tab(main, 0, DayFragment.class)));
        // Info, then Back, makes the Month list again, with the same totals.
        shadowOf(main).clickMenuItem(R.id.action_info);
        shadowOf(Looper.getMainLooper()).idle();
        main.onBackPressed();
        assertEquals("2.00 KB | 0 B | 2.00 KB | 1 rows | 2026-Nov 2.00 KB", shown(tab(main, 1, MonthFragment.class)));
    }

    @Test public void emptyTableShowsTheNoDataMessage() {
        // Nothing is written first, so the Day list gets no rows: the message shows, the list is
        // hidden and the total reads 0 B.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View day = tab(main, 0, DayFragment.class);
        assertEquals(View.VISIBLE, day.findViewById(R.id.tvNoData).getVisibility());
        assertFalse(day.findViewById(R.id.recyclerView).isShown());
        assertEquals("0 B", text(day, R.id.tvTotal));
    }
}
