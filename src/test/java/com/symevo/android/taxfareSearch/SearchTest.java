/*
 * Drives the input screen under Robolectric as a user would. The tests fill the two address
 * fields, press search, let the main looper run, and then read the car-class dialog fragment it
 * shows. Through that dialog they check the offered classes, the extras of the intent that opens
 * the result screen, the error dialogs, and the address-swap button. A nested content provider
 * stands in for contacts, so picking a contact yields one fixed postal address.
 */
package com.symevo.android.taxfareSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** The contacts provider, holding one postal address. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Every query returns the same one-column cursor with a single formatted address, whatever
         * URI, projection or selection is asked for. So the data URI handed back in the contact
         * test resolves to this row.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {StructuredPostal.FORMATTED_ADDRESS});
            // The row begins with a postal-code mark and number. The contact test expects the
            // field to receive only the text after them.
            cursor.addRow(new Object[] {"〒100-0005 東京都千代田区丸の内1-9-1"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static EditText field(InputActivity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Reads the most recently shown alert dialog. If no dialog was ever shown, the isShowing call
     * fails with a NullPointerException rather than an assertion message.
     */
    private static void assertErrorDialog(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, shadowOf(dialog).getTitle().toString());
    }

    /**
     * Returns the car-class dialog found under the tag "Show car type". This is null if that
     * search showed an error instead.
     */
    private static CarTypeDialogFragment search(InputActivity activity, String from, String to) {
        field(activity, R.id.taxi_from).setText(from);
        field(activity, R.id.taxi_to).setText(to);
        activity.findViewById(R.id.search_fee).performClick();
        // Showing a dialog fragment commits its transaction asynchronously; without this idle,
        // findFragmentByTag would not yet see it.
        shadowOf(Looper.getMainLooper()).idle();
        return (CarTypeDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Show car type");
    }

    @Test
    public void fareSearchOffersTheAreasClassesAndOpensTheResult() throws Exception {
        InputActivity activity = TestApp.start();
        CarTypeDialogFragment dialog = search(activity, "東京都千代田区丸の内1丁目", "東京都新宿区西新宿2丁目");
        // The argument list keeps its order, and each listed class must have its radio button
        // visible.
        assertEquals(Arrays.asList("普通", "中型"), dialog.getArguments().getStringArrayList("fareList"));
        assertTrue(dialog.getDialog().findViewById(R.id.car_middle).isShown());
        assertTrue(dialog.getDialog().findViewById(R.id.car_normal).isShown());
        // Sets the departure time to 9:30 directly, with no time picker; the picker view is passed
        // as null.
        dialog.onTimeSet(null, 9, 30);
        dialog.getDialog().findViewById(R.id.confirm_exe).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaxiFeeActivity.class.getName(), intent.getComponent().getClassName());
        TaxiFare fare = (TaxiFare) intent.getSerializableExtra("taxi_fare_selected");
        // The chosen class is the last one offered, which is the one the dialog leaves checked, as
        // the next test asserts.
        assertEquals("中型", fare.getBranch());
        assertEquals(1052, fare.getStartDistance());
        // Both route flags are expected to be on when the user changes nothing in the dialog.
        assertTrue(intent.getBooleanExtra("highway_selected", false));
        assertTrue(intent.getBooleanExtra("fee_way_selected", false));
        assertTrue(intent.getStringExtra("departure_time").matches("\\d+"));
        assertEquals("東京都千代田区丸の内1丁目", intent.getStringExtra("from_addr"));
        assertEquals("東京都新宿区西新宿2丁目", intent.getStringExtra("to_addr"));
    }

    @Test
    public void everyOfferedClassIsShownAndTheLastChecked() throws Exception {
        InputActivity activity = TestApp.start();
        // Each class pair gets a new dialog shown under its first class as the tag, so the two
        // dialogs are not found under one tag.
        for (String[] classes : new String[][] {{"小型", "中型"}, {"中型", "普通"}}) {
            CarTypeDialogFragment dialog = CarTypeDialogFragment.newInstance(new ArrayList<>(Arrays.asList(classes)), "");
            dialog.show(activity.getSupportFragmentManager(), classes[0]);
            shadowOf(Looper.getMainLooper()).idle();
            // The first and last radio ids are chosen per pair: small and middle for the first
            // pair, middle and normal for the second.
            RadioButton first = dialog.getDialog().findViewById(classes[0].equals("小型") ? R.id.car_small : R.id.car_middle);
            RadioButton last = dialog.getDialog().findViewById(classes[0].equals("小型") ? R.id.car_middle : R.id.car_normal);
            assertTrue(first.isShown() && last.isShown() && last.isChecked());
        }
    }

    @Test
    public void areaClassesComeFromMunicipalityThenRestOfPrefectureThenFirstFare() throws Exception {
        InputActivity activity = TestApp.start();
        // Both searches share the destination, so the different class lists come from the
        // departure address alone.
        assertEquals(Arrays.asList("普通", "小型"), search(activity, "神奈川県厚木市中町", "東京都港区").getArguments().getStringArrayList("fareList"));
        assertEquals(Arrays.asList("普通"), search(activity, "千葉県銚子市", "東京都港区").getArguments().getStringArrayList("fareList"));
    }

    @Test
    public void addressWithoutPrefectureOrBranchWithoutFareGivesErrorDialog() throws Exception {
        InputActivity activity = TestApp.start();
        // With no prefecture in the departure text, no car-class dialog is shown; an error dialog
        // with the no-prefecture message is shown instead.
        search(activity, "丸の内1丁目", "東京都港区");
        assertErrorDialog(activity.getString(R.string.error));
        assertEquals(activity.getString(R.string.no_prefecture), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        search(activity, "東京都八王子市", "東京都港区");
        // Clears earlier intents, so the null check below sees only what onSearchConfirmed starts.
        shadowOf(activity).clearNextStartedActivities();
        // This calls the confirm step directly with a class the dialog did not offer. The test
        // expects an error dialog and no result screen.
        activity.onSearchConfirmed("1797500000", false, false, "小型");
        assertErrorDialog("処理エラー");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void pickedContactAddressGoesIntoTheFocusedField() throws Exception {
        // The provider is registered under the contacts authority before the activity starts, so
        // the activity's contact queries reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        InputActivity activity = TestApp.start();
        activity.findViewById(R.id.to_contact).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(StructuredPostal.CONTENT_TYPE, pick.intent.getType());
        // The activity receives a picked-data URI, which the fake provider answers with its single
        // row whatever the URI.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/data/1")));
        // Runs the work the result posts to the main looper before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The test expects the departure field to receive the address, though the destination's
        // contact button was the one pressed.
        assertEquals("東京都千代田区丸の内1-9-1", field(activity, R.id.taxi_from).getText().toString());
    }

    @Test
    public void swapExchangesTheAddresses() throws Exception {
        InputActivity activity = TestApp.start();
        field(activity, R.id.taxi_from).setText("東京都港区");
        field(activity, R.id.taxi_to).setText("東京都渋谷区");
        activity.findViewById(R.id.address_swap).performClick();
        assertEquals("東京都渋谷区", field(activity, R.id.taxi_from).getText().toString());
        assertEquals("東京都港区", field(activity, R.id.taxi_to).getText().toString());
    }
}
