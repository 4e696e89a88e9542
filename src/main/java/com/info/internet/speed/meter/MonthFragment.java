/*
 * Lists per-month data usage in a single-column RecyclerView, with mobile, wifi and combined
 * totals above it. onCreateView inflates the layout and calls initViews. initViews resets the
 * list, finds the views, attaches MonthAdapter and then calls loadRecords. loadRecords reads every
 * row of the table named by table into records, sums the usage, and hands off to updateTotals,
 * which fills the totals and shows either the list or the empty message. MonthAdapter reads
 * records lazily, so rows appear only after notifyDataSetChanged.
 */
package com.info.internet.speed.meter;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.info.internet.speed.meter.utility.DataFormatter;
import com.info.internet.speed.meter.utility.DataRecord;
import com.info.internet.speed.meter.utility.DatabaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MonthFragment extends Fragment {

    private RecyclerView recyclerView;
    private MonthAdapter adapter;
    private ArrayList<DataRecord> records;
    /**
     * recordMonthFormat parses the stored yyyy/MM value, and monthFormat renders it as a
     * four-digit year, a dash and the short month name. These and table are protected, so subclass
     * or package code can change them before onCreateView starts the load.
     */
    protected SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MMM");
    protected SimpleDateFormat recordMonthFormat = new SimpleDateFormat("yyyy/MM");
    protected String table = "month_speed";
    /**
     * Running sums of the mobile_data and wifi_data columns. initViews sets them to zero, as a
     * view made again reloads every row, and loadRecords adds to them.
     */
    private long totalMobile = 0;
    private long totalWifi = 0;
    private TextView emptyView, mobileView, wifiView, totalView;

    /**
     * Reads the table synchronously, then closes the cursor and the database before updating the
     * views. A null cursor or an empty table leaves records empty and the totals at zero, which
     * leads updateTotals to the empty message.
     */
    private void loadRecords() {
        DatabaseHelper database = new DatabaseHelper(getActivity());
        database.open();
        Cursor cursor = database.getRecords(table);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    DataRecord record = new DataRecord();
                    record.setId(cursor.getString(cursor.getColumnIndex("id")));
                    record.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    record.setMobileData(cursor.getString(cursor.getColumnIndex("mobile_data")));
                    record.setWifiData(cursor.getString(cursor.getColumnIndex("wifi_data")));
                    record.setTotalData(cursor.getString(cursor.getColumnIndex("total_data")));

                    // Each row's mobile_data and wifi_data strings must parse as decimal longs, or
                    // Long.parseLong throws. total_data is stored in the record but is not summed:
                    // two rows with wifi 400 and 600 give totalWifi 1000.
                    totalMobile += Long.parseLong(cursor.getString(cursor.getColumnIndex("mobile_data")));
                    totalWifi += Long.parseLong(cursor.getString(cursor.getColumnIndex("wifi_data")));

                    records.add(record);
                }
                while (cursor.moveToNext());
            }
            cursor.close();
        }
        database.close();
        updateTotals();
    }

    /**
     * Must run after initViews has found the views. The third figure is the sum of the two running
     * totals, so 1000 wifi plus 250 mobile shows the formatted size of 1250.
     */
    private void updateTotals() {
        mobileView.setText(DataFormatter.formatSize(totalMobile));
        wifiView.setText(DataFormatter.formatSize(totalWifi));
        totalView.setText(DataFormatter.formatSize(totalMobile + totalWifi));
        // With any records, the list becomes visible and rebinds. Otherwise only the empty message
        // is shown.
        if (records.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
        else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public static MonthFragment newInstance() {
        return new MonthFragment();
    }

    private void initViews(final View mainView) {
        // A fresh list keeps a rebuilt view from appending rows to those of a previous load.
        records = new ArrayList<>();
        totalMobile = 0;
        totalWifi = 0;
        // The views are assigned before loadRecords, because its final updateTotals call writes to
        // them.
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerView);
        emptyView = (TextView) mainView.findViewById(R.id.tvNoData);
        mobileView = (TextView) mainView.findViewById(R.id.tvMobile);
        wifiView = (TextView) mainView.findViewById(R.id.tvWifi);
        totalView = (TextView) mainView.findViewById(R.id.tvTotal);
        // A span count of 1 makes the grid a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapter = new MonthAdapter();
        recyclerView.setAdapter(adapter);
        // Both are hidden until updateTotals picks the one to show.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadRecords();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        initViews(mainView);
        return mainView;
    }

    public class MonthAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return records.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createRow(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindRecord((MonthViewHolder) viewHolder, i);
        }

        /**
         * If the stored date does not fit yyyy/MM, the stack trace is printed and dateText keeps
         * its earlier text. The three size strings must be decimal longs.
         */
        public void bindRecord(MonthViewHolder viewHolder, int i) {
            try {
                viewHolder.dateText.setText(monthFormat.format(recordMonthFormat.parse(records.get(i).getDate())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            viewHolder.mobileText.setText(DataFormatter.formatSize(Long.parseLong(records.get(i).getMobileData())));
            viewHolder.wifiText.setText(DataFormatter.formatSize(Long.parseLong(records.get(i).getWifiData())));
            viewHolder.totalText.setText(DataFormatter.formatSize(Long.parseLong(records.get(i).getTotalData())));
        }

        /**
         * Every row uses row_data whatever the view type. The holder caches its four TextViews, so
         * binding does no view lookups.
         */
        public MonthViewHolder createRow(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View row = inflater.inflate(R.layout.row_data, null);
            return new MonthViewHolder(row);
        }

        public class MonthViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView dateText, mobileText, totalText, wifiText;

            public MonthViewHolder(View view) {
                super(view);
                dateText = (TextView) view.findViewById(R.id.tvDate);
                mobileText = (TextView) view.findViewById(R.id.tvMobile);
                wifiText = (TextView) view.findViewById(R.id.tvWifi);
                totalText = (TextView) view.findViewById(R.id.tvTotal);
            }

            @Override
            public void onClick(View view) {
            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
