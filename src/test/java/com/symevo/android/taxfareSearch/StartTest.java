/*
 * Checks the input screen right after start and the resource ids exposed by the app.ui classes.
 * The screen must be resumed with an action bar and a map fragment. The search button must stay
 * disabled until both address fields hold text, and turn off again when either field is emptied.
 * Each pinned id must resolve to the kind of resource its dialog expects.
 */
package com.symevo.android.taxfareSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import app.ui.LayoutIds;
import app.ui.StringIds;
import app.ui.ViewIds;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void opensWithSearchDisabledUntilBothAddressesHoldText() throws Exception {
        InputActivity activity = TestApp.start();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertNotNull(activity.getSupportActionBar());
        // The map is looked up by container id in the support fragment manager, not by tag.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
        Button search = activity.findViewById(R.id.search_fee);
        assertFalse(search.isEnabled());
        ((EditText) activity.findViewById(R.id.taxi_from)).setText("東京都千代田区丸の内");
        assertFalse(search.isEnabled());
        ((EditText) activity.findViewById(R.id.taxi_to)).setText("東京都新宿区西新宿");
        assertTrue(search.isEnabled());
        ((EditText) activity.findViewById(R.id.taxi_from)).setText("");
        assertFalse(search.isEnabled());
    }

    @Test
    public void pinnedIdsNameTheDialogResources() throws Exception {
        InputActivity activity = TestApp.start();
        assertEquals("OK", activity.getString(StringIds.positiveLabel));
        // Each layout is inflated with no parent, and the pinned view id must resolve inside that
        // layout to the expected widget type.
        assertTrue(activity.getLayoutInflater().inflate(LayoutIds.imageLayout, null)
                .findViewById(ViewIds.imageView) instanceof ImageView);
        assertTrue(activity.getLayoutInflater().inflate(LayoutIds.messageLayout, null)
                .findViewById(ViewIds.messageView) instanceof TextView);
    }
}
