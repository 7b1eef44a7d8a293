/*
 * Tests the app's fare and record rules without the search screen: day and night fares from
 * distance steps, the list adapter reading route distances, the search record's summary and
 * timestamp text, and that the fare database has rows for every prefecture the input screen
 * accepts. The fare tests share one tariff: a base fare of 500 covering 1096 m, plus 100 for each
 * started 255 m beyond it.
 */
package com.symevo.android.taxfareSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Expected texts go through the default-locale currency format, so they match only if the app
     * formats fares with the same format.
     */
    private final NumberFormat yen = NumberFormat.getCurrencyInstance();

    @Test
    public void dayAndNightFaresChargeEveryStartedStep() {
        DirectionItem item = new DirectionItem();
        // The 1606 m case is 510 m over the base, exactly two steps, giving 700; one more metre
        // starts a third step, giving 800.
        assertEquals(yen.format(500), item.formatDayFare(1096, 500, 1096, 100, 255));
        assertEquals(yen.format(700), item.formatDayFare(1606, 500, 1096, 100, 255));
        assertEquals(yen.format(800), item.formatDayFare(1607, 500, 1096, 100, 255));
        // The night distances lie just below and above 0.8 of the day boundaries (1096 × 0.8 =
        // 876.8, 1606 × 0.8 = 1284.8) and expect the same fares as the day cases.
        assertEquals(yen.format(500), item.formatNightFare(876, 500, 1096, 100, 255));
        assertEquals(yen.format(700), item.formatNightFare(1284, 500, 1096, 100, 255));
        assertEquals(yen.format(800), item.formatNightFare(1285, 500, 1096, 100, 255));
    }

    @Test
    public void routeDistanceIsReadInKilometresOrMetres() {
        List<DirectionItem> items = new ArrayList<>();
        // Each item gets one distance text: kilometres with a decimal, whole metres, and text that
        // names no unit or number.
        for (String distance : new String[] {"7.1 km", "1500 m", "unknown"}) {
            DirectionItem item = new DirectionItem();
            item.setDistance(distance);
            items.add(item);
        }
        DirectionAdapter adapter = new DirectionAdapter();
        // The adapter is given a started Robolectric activity before getView is called with no
        // view to reuse and no parent.
        adapter.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        adapter.setItems(items);
        adapter.setBaseFare(500);
        adapter.setBaseDistance(1096);
        adapter.setExtraFare(100);
        adapter.setExtraDistance(255);
        String[] dayFares = new String[3];
        for (int i = 0; i < 3; i++) {
            dayFares[i] = ((TextView) adapter.getView(i, null, null).findViewById(R.id.day_fare)).getText().toString();
        }
        // 7.1 km is 7100 m, 6004 m past the base; 6004 / 255 is about 23.5 steps, rounded up to
        // 24, so 500 + 2400 = 2900. The 1500 m item is 404 m over, two started steps, giving 700.
        // The unreadable item gets the bare base fare.
        assertEquals(yen.format(2900), dayFares[0]);
        assertEquals(yen.format(700), dayFares[1]);
        assertEquals(yen.format(500), dayFares[2]);
    }

    @Test
    public void summaryNotesTollsUnlessBothAreAvoidedAndShowsTheTime() {
        SearchRecord record = new SearchRecord();
        record.setCreated("2026-12-18 09:05:30.123");
        record.setCarName("普通");
        record.setOrigin("東京都港区");
        record.setDestination("東京都渋谷区");
        // With both tolls and highways in the options, the summary has no toll note. With tolls
        // alone, the next assertion expects one before the line break. Both cases cut the time to
        // minutes and use slashes as date separators.
        record.setRouteOptions("tolls|highways");
        assertEquals("2026/12/18 09:05 普通車 \n東京都港区->東京都渋谷区", record.getSummary());
        record.setRouteOptions("tolls");
        assertEquals("2026/12/18 09:05 普通車 通行料別途 \n東京都港区->東京都渋谷区", record.getSummary());
        // The record's own timestamp must format back to year/month/day hours:minutes, so writer
        // and reader agree on the pattern.
        record.setCreated(record.currentTimestamp());
        assertTrue(record.formatTimestamp().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        record.setCreated("yesterday");
        // A created value that cannot be parsed gives a single space instead of an exception.
        assertEquals(" ", record.formatTimestamp());
    }

    @Test
    public void everyAcceptedPrefectureHasAFare() throws Exception {
        InputActivity activity = TestApp.start();
        HistoryDbHelper db = new HistoryDbHelper(activity, "HIS_DB", null, 2);
        for (String prefecture : activity.prefectures) {
            // The prefecture is the assertion message, so a failure names the one without fares.
            assertFalse(prefecture, db.getFaresByPrefecture(prefecture).isEmpty());
        }
    }
}
