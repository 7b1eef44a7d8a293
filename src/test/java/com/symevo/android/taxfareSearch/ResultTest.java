/*
 * Robolectric tests of the result screen and of the history list that reopens it. newSearch builds
 * the intent for a new search. showRoutes starts TaxiFeeActivity with an intent and waits for its
 * two route rows. fares reads one row's day and night fare text. The first test calls
 * TestApp.startWeb so that the route request gets an answer.
 */
package com.symevo.android.taxfareSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.ImageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    /** The fare search's intent, as InputActivity.onSearchConfirmed builds it. */
    private static Intent newSearch() {
        TaxiFare fare = new TaxiFare();
        fare.setBranch("普通");
        // These fare values go through the record to the adapter and into the stored row as 500,
        // 1096, 100 and 255.
        fare.setStartFare(500);
        fare.setStartDistance(1096);
        fare.setPaceFare(100);
        fare.setPaceDistance(255);
        return new Intent(RuntimeEnvironment.getApplication(), TaxiFeeActivity.class)
                .putExtra("taxi_fare_selected", fare).putExtra("highway_selected", true)
                .putExtra("fee_way_selected", false).putExtra("departure_time", "1797500000")
                .putExtra("from_addr", "東京都千代田区丸の内1丁目").putExtra("to_addr", "東京都新宿区西新宿2丁目");
    }

    private static ListView showRoutes(Intent intent) throws Exception {
        ListView list = Robolectric.buildActivity(TaxiFeeActivity.class, intent).setup().get().findViewById(R.id.direction_list);
        // Routes arrive from a worker thread, so the test waits until the adapter is set and both
        // routes have rows.
        TestApp.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        return list;
    }

    private static String fares(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.day_fare)).getText() + " "
                + ((TextView) list.getChildAt(row).findViewById(R.id.night_fare)).getText();
    }

    @Test
    public void newSearchShowsRouteFaresAndIsStoredOnceWithItsImage() throws Exception {
        TestApp.startWeb();
        TestApp.start();
        ListView list = showRoutes(newSearch());
        DirectionItem first = (DirectionItem) list.getAdapter().getItem(0);
        assertEquals("8.9 km", first.getDistance());
        // The 8.9 km route is priced as 8900 metres with the same four fare values, so the row
        // must show exactly what formatDayFare and formatNightFare give for those numbers.
        assertEquals(first.formatDayFare(8900, 500, 1096, 100, 255) + " " + first.formatNightFare(8900, 500, 1096, 100, 255), fares(list, 0));

        HistoryDbHelper db = new HistoryDbHelper(list.getContext(), "HIS_DB", null, 2);
        db.openWritableDatabase();
        Cursor row = db.getHistory();
        assertEquals(1, row.getCount());
        row.moveToFirst();
        // Columns 1 to 5 hold the car name and fare values, 8 and 9 the area start and end taken
        // from the first route, and 10 the route options.
        assertEquals("普通 500 1096 100 255 東京都千代田区丸の内 東京都新宿区西新宿 tolls", row.getString(1) + " " + row.getInt(2) + " "
                + row.getInt(3) + " " + row.getInt(4) + " " + row.getInt(5) + " " + row.getString(8) + " " + row.getString(9) + " " + row.getString(10));
        File image = new File(list.getContext().getFilesDir(), String.valueOf(row.getInt(0)));
        // The image is written from a later main-thread message, so the test waits for the file
        // named by the row id.
        TestApp.waitFor(image::exists);
        assertTrue(image.length() > 0);

        SearchRecord record = (SearchRecord) ((ListView) TestApp.start().findViewById(R.id.taxi_list)).getAdapter().getItem(0);
        // Reopening from history must show the same fares and add no second row.
        ListView again = showRoutes(new Intent(list.getContext(), TaxiFeeActivity.class).putExtra("FROM_HIS", true).putExtra("HIS_ITEM", record));
        assertEquals(fares(list, 1), fares(again, 1));
        assertEquals(1, db.getHistory().getCount());
    }

    @Test
    public void historyListsSearchesAndReopensThem() throws Exception {
        InputActivity seed = TestApp.start();
        HistoryDbHelper db = new HistoryDbHelper(seed, "HIS_DB", null, 2);
        db.openWritableDatabase();
        for (String to : new String[] {"東京都港区", "東京都渋谷区"}) {
            SearchRecord record = new SearchRecord();
            record.setCarName("普通");
            record.setOrigin("東京都千代田区");
            record.setDestination(to);
            record.setRouteOptions("tolls|highways");
            db.insertHistory(record);
        }
        // Only the second search, id 2, gets an image file.
        new FileOutputStream(new File(seed.getFilesDir(), "2")).write(new byte[] {1});

        InputActivity activity = TestApp.start();
        ListView list = activity.findViewById(R.id.taxi_list);
        // The newest is listed first: row 0 is the 渋谷区 search with its image mark shown, and row 1
        // has none.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.search_input)).getText().toString().endsWith(" 普通車 \n東京都千代田区->東京都渋谷区"));
        assertTrue(list.getChildAt(0).findViewById(R.id.saved_img).isShown());
        assertFalse(list.getChildAt(1).findViewById(R.id.saved_img).isShown());

        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A click on row 0, the one with an image, opens the image dialog, while a click on row 1
        // reopens its search with FROM_HIS set.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Saved Search Result Image") instanceof ImageDialog);
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent reopen = shadowOf(activity).getNextStartedActivity();
        assertTrue(reopen.getBooleanExtra("FROM_HIS", false));
        assertEquals("東京都港区", ((SearchRecord) reopen.getSerializableExtra("HIS_ITEM")).getDestination());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        // A long click on row 0 reopens that search, id 2.
        assertEquals(2, ((SearchRecord) shadowOf(activity).getNextStartedActivity().getSerializableExtra("HIS_ITEM")).getId());
    }
}
