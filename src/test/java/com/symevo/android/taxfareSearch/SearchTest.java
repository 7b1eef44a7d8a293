package com.symevo.android.taxfareSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static CarTypeDialogFragment search(InputActivity activity, String from, String to) {
        ((EditText) activity.findViewById(R.id.taxi_from)).setText(from);
        ((EditText) activity.findViewById(R.id.taxi_to)).setText(to);
        activity.findViewById(R.id.search_fee).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (CarTypeDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Show car type");
    }

    @Test
    public void fareSearchOffersTheAreasClassesAndOpensTheResult() throws Exception {
        InputActivity activity = TestApp.start();
        CarTypeDialogFragment dialog = search(activity, "東京都千代田区丸の内1丁目", "東京都新宿区西新宿2丁目");
        assertEquals(Arrays.asList("普通", "中型"), dialog.getArguments().getStringArrayList("fareList"));
        dialog.onTimeSet(null, 9, 30);
        dialog.getDialog().findViewById(R.id.confirm_exe).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaxiFeeActivity.class.getName(), intent.getComponent().getClassName());
        TaxiFare fare = (TaxiFare) intent.getSerializableExtra("taxi_fare_selected");
        assertEquals("中型", fare.getBranch());
        assertEquals(1052, fare.getStartDistance());
        assertFalse(intent.getBooleanExtra("highway_selected", true));
        assertFalse(intent.getBooleanExtra("fee_way_selected", true));
        assertTrue(intent.getStringExtra("departure_time").matches("\\d+"));
        assertEquals("東京都千代田区丸の内1丁目", intent.getStringExtra("from_addr"));
        assertEquals("東京都新宿区西新宿2丁目", intent.getStringExtra("to_addr"));
    }
}
