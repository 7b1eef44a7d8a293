/*
 * Robolectric tests of InputActivity's history list, its expanding panel, the saved phone number
 * dialog and three menu items. startWithHistory seeds HIS_DB and the files directory before
 * starting the activity under test. storedSearches reads the row count back through a fresh
 * helper, so the assertions check the stored table and not just the list.
 */
package com.symevo.android.taxfareSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** Starts the app with three stored searches, each with its result image. */
    private static InputActivity startWithHistory() throws Exception {
        // This first start only provides a context for the database and files directory. The
        // activity returned at the end is started after seeding, so it lists the three rows.
        InputActivity seed = TestApp.start();
        HistoryDbHelper db = new HistoryDbHelper(seed, "HIS_DB", null, 2);
        db.openWritableDatabase();
        for (int id = 1; id <= 3; id++) {
            SearchRecord record = new SearchRecord();
            record.setOrigin("東京都千代田区");
            record.setDestination("東京都港区");
            record.setRouteOptions("tolls");
            db.insertHistory(record);
            // The file names assume the three inserts get ids 1, 2 and 3, and the later assertions
            // on id 1 and on file "1" depend on that.
            new FileOutputStream(new File(seed.getFilesDir(), String.valueOf(id))).write(new byte[] {1});
        }
        return TestApp.start();
    }

    private static int storedSearches(InputActivity activity) {
        HistoryDbHelper db = new HistoryDbHelper(activity, "HIS_DB", null, 2);
        db.openWritableDatabase();
        // The count comes from a separate helper, so it reflects the table itself.
        return db.getHistory().getCount();
    }

    @Test
    public void tickedRowsAndTheirImagesAreDeleted() throws Exception {
        InputActivity activity = startWithHistory();
        ListView list = activity.findViewById(R.id.taxi_list);
        View deleteButton = activity.findViewById(R.id.fab_delete);
        CheckBox first = list.getChildAt(0).findViewById(R.id.his_check);
        // Ticking, unticking and ticking again checks that the delete button is shown only while
        // some box is ticked.
        first.setChecked(true);
        assertTrue(deleteButton.isShown());
        first.setChecked(false);
        assertFalse(deleteButton.isShown());
        first.setChecked(true);
        ((CheckBox) list.getChildAt(1).findViewById(R.id.his_check)).setChecked(true);
        // The list shows the newest first, so rows 0 and 1 are ids 3 and 2. Deleting them leaves
        // id 1 in the list, in the table and as the only file.
        deleteButton.performClick();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, ((SearchRecord) list.getAdapter().getItem(0)).getId());
        assertEquals(1, storedSearches(activity));
        assertEquals("[1]", java.util.Arrays.toString(activity.getFilesDir().list()));
    }

    @Test
    public void clearHistoryRemovesAllSearches() throws Exception {
        InputActivity activity = startWithHistory();
        // Clearing must empty all three places: the list, the table and the image files.
        shadowOf(activity).clickMenuItem(R.id.clear_history);
        assertEquals(0, ((ListView) activity.findViewById(R.id.taxi_list)).getAdapter().getCount());
        assertEquals(0, storedSearches(activity));
        assertEquals(0, activity.getFilesDir().list().length);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void handleExpandsAndCollapsesThePanel() throws Exception {
        InputActivity activity = TestApp.start();
        ImageView handle = activity.findViewById(R.id.history_handler);
        View panel = activity.findViewById(R.id.history_area);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
        handle.dispatchTouchEvent(down);
        // idleFor advances the paused main looper by 500 ms of fake time, so delayed work started
        // by the touch completes before the height and icon are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(panel.getLayoutParams().height > 400);
        assertEquals(R.drawable.round_expand_more_24, shadowOf(handle.getDrawable()).getCreatedFromResId());
        // The same down event dispatched again must collapse the panel to 400 and switch back to
        // the other icon.
        handle.dispatchTouchEvent(down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(400, panel.getLayoutParams().height);
        assertEquals(R.drawable.round_expand_less_24, shadowOf(handle.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void savedNumbersAreListedCalledAndDeleted() throws Exception {
        InputActivity activity = TestApp.start();
        TaxiCompany company = new TaxiCompany();
        company.setName("丸の内交通");
        // The stored number keeps its "TEL: " prefix, and the call intent must carry the number
        // without it.
        company.setTel("TEL: 03-5555-0101");
        TaxiCompanyDbHelper db = new TaxiCompanyDbHelper(activity, "taxi_company", null, 1);
        db.insertCompany(company);
        shadowOf(activity).clickMenuItem(R.id.show_saved_phone_no);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((TaxiCompanyListFragment) activity.getSupportFragmentManager().findFragmentByTag("show saved phone no")).getDialog();
        ListView list = dialog.findViewById(R.id.taxi_company_list);
        assertEquals("丸の内交通", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:03-5555-0101", call.getDataString());
        // A long click must remove the company from both the adapter and the table.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, db.queryCompanies().size());
    }

    @Test
    public void otherAppsOpensTheStorePage() throws Exception {
        InputActivity activity = TestApp.start();
        shadowOf(activity).clickMenuItem(R.id.other_app);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the start of the store address is checked.
        assertTrue(browser.getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void aboutShowsTheAppMessage() throws Exception {
        InputActivity activity = TestApp.start();
        shadowOf(activity).clickMenuItem(R.id.about_app);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((app.dialog.MessageDialog) activity.getSupportFragmentManager().findFragmentByTag("aboutAlert")).getDialog();
        assertEquals(activity.getString(R.string.app_message), ((TextView) dialog.findViewById(app.ui.R.id.messageView)).getText().toString());
    }
}
