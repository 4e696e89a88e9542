/*
 * Lists per-day data usage from the day_speed table in a single-column RecyclerView, with mobile,
 * wifi and combined totals shown above it. onCreateView inflates the layout and passes it to
 * initViews. initViews resets the record list, finds the views, attaches the adapter and then
 * calls loadRecords. loadRecords copies every cursor row into records while summing usage, and
 * updateTotals then writes the totals and chooses between the list and the empty message.
 * RecordAdapter reads the same records list on demand, so rows only appear after
 * notifyDataSetChanged.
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

public class DayFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecordAdapter adapter;
    private ArrayList<DataRecord> records;
    /**
     * recordDateFormat reads the stored yyyy/MM/dd string, and dayFormat re-renders it in the
     * default locale as a two-digit day, a dash and the short month name.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("dd - MMM");
    private SimpleDateFormat recordDateFormat = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * Running sums of the mobile_data and wifi_data columns. initViews sets them to zero, as a
     * view made again reloads every row, and loadRecords adds to them.
     */
    private long totalMobile = 0;
    private long totalWifi = 0;
    private TextView emptyView, mobileView, wifiView, totalView;

    /**
     * Opens the database, walks the cursor from its first row to its last, and closes both before
     * touching the screen. Each row becomes a DataRecord that keeps the raw column strings. An
     * empty table or a null cursor leaves records empty and both totals at zero, so updateTotals
     * shows the empty message.
     */
    private void loadRecords() {
        DatabaseHelper database = new DatabaseHelper(getActivity());
        database.open();
        Cursor cursor = database.getRecords("day_speed");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    DataRecord record = new DataRecord();
                    record.setId(cursor.getString(cursor.getColumnIndex("id")));
                    record.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    record.setMobileData(cursor.getString(cursor.getColumnIndex("mobile_data")));
                    record.setWifiData(cursor.getString(cursor.getColumnIndex("wifi_data")));
                    record.setTotalData(cursor.getString(cursor.getColumnIndex("total_data")));

                    // The mobile_data and wifi_data strings must be decimal longs, because
                    // Long.parseLong throws on anything else. The totals are summed from these two
                    // columns, not from total_data: rows with mobile values 1000 and 300 give
                    // totalMobile 1300.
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
     * Needs the views found by initViews. The combined figure is computed here rather than read
     * from storage, so 1300 mobile plus 700 wifi shows the formatted size of 2000.
     */
    private void updateTotals() {
        mobileView.setText(DataFormatter.formatSize(totalMobile));
        wifiView.setText(DataFormatter.formatSize(totalWifi));
        totalView.setText(DataFormatter.formatSize(totalMobile + totalWifi));
        // With at least one record, the list is shown and told to rebind. With none, only the
        // empty message is visible.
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

    public static DayFragment newInstance() {
        return new DayFragment();
    }

    private void initViews(final View mainView) {
        // A fresh list is made on every call, so a rebuilt view does not append rows to those from
        // an earlier load.
        records = new ArrayList<>();
        totalMobile = 0;
        totalWifi = 0;
        // All views must be found before loadRecords runs, because updateTotals writes to them at
        // the end of the load.
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerView);
        emptyView = (TextView) mainView.findViewById(R.id.tvNoData);
        mobileView = (TextView) mainView.findViewById(R.id.tvMobile);
        wifiView = (TextView) mainView.findViewById(R.id.tvWifi);
        totalView = (TextView) mainView.findViewById(R.id.tvTotal);
        // A grid with a span count of 1 lays the rows out as a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapter = new RecordAdapter();
        recyclerView.setAdapter(adapter);
        // Both views stay hidden until updateTotals decides which one to show.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // The database read runs synchronously on the calling thread, which here is the main
        // thread inside onCreateView.
        loadRecords();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_recycler_view, container, false);
        initViews(mainView);
        return mainView;
    }

    public class RecordAdapter extends RecyclerView.Adapter {
        @Override public int getItemCount() {
            return records.size();
        }

        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createRow(viewGroup, i);
        }

        @Override public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindRecord((RecordViewHolder) viewHolder, i);
        }

        /**
         * Parses the stored date again on every bind. If the date does not match yyyy/MM/dd, the
         * stack trace is printed and dateText keeps whatever text it already had. The three size
         * strings must still be decimal longs.
         */
        public void bindRecord(RecordViewHolder viewHolder, int i) {
            try {
                viewHolder.dateText.setText(dayFormat.format(recordDateFormat.parse(records.get(i).getDate())));
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
            viewHolder.mobileText.setText(DataFormatter.formatSize(Long.parseLong(records.get(i).getMobileData())));
            viewHolder.wifiText.setText(DataFormatter.formatSize(Long.parseLong(records.get(i).getWifiData())));
            viewHolder.totalText.setText(DataFormatter.formatSize(Long.parseLong(records.get(i).getTotalData())));
        }

        /**
         * The view type argument is not used, so every row inflates row_data. The holder looks up
         * its four TextViews once, so binding does no view searches.
         */
        public RecordViewHolder createRow(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View row = inflater.inflate(R.layout.row_data, null);
            return new RecordViewHolder(row);
        }

        public class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView dateText, mobileText, totalText, wifiText;

            public
            RecordViewHolder(View view) {
                super(view);
                dateText = (TextView) view.findViewById(R.id.tvDate);
                mobileText = (TextView) view.findViewById(R.id.tvMobile);
                wifiText = (TextView) view.findViewById(R.id.tvWifi);
                totalText = (TextView) view.findViewById(R.id.tvTotal);
            }

            @Override public void onClick(View view) {
            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
