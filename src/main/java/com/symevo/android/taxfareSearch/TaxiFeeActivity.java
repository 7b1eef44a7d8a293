/*
 * Builds or restores a search record, asks the directions service for routes between its two
 * addresses off the main thread, then lists the routes with the record's fare values on the main
 * thread. onCreate picks the record and whether it is new. searchRoutes sends the request and
 * parses each route's first leg. showRoutes sets the adapter and, only for a new search with at
 * least one route, inserts the record and queues saveResultImage with the returned id. historyDb
 * is opened in onCreate and closed in onDestroy, and that id links the database row to its image
 * file.
 */
package com.symevo.android.taxfareSearch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import web.request.WebClient;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the routes between the two addresses with the day and night fare of each. A new search
 * is stored in the history once its routes arrive, with an image of this screen named by the
 * record's id; a search opened from the history is recomputed and not stored again.
 */
public class TaxiFeeActivity extends AppCompatActivity {

    private final String directionsUrl = "https://maps.googleapis.com/maps/api/directions/json?key=YOUR_GOOGLE_API_KEY";
    private HistoryDbHelper historyDb;
    private ListView directionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taxi_fee);
        directionList = findViewById(R.id.direction_list);
        // HIS_DB is opened with this name and version 2 everywhere in these files, so the screen
        // and the tests read the same rows.
        historyDb = new HistoryDbHelper(this, "HIS_DB", null, 2);
        historyDb.openWritableDatabase();

        Intent intent = getIntent();
        boolean fromHistory = intent.getBooleanExtra("FROM_HIS", false);
        SearchRecord record;
        // A history record already carries the fare values and route options it was stored with,
        // so it is used as it is.
        if (fromHistory) {
            record = (SearchRecord) intent.getSerializableExtra("HIS_ITEM");
        }
        else {
            TaxiFare fare = (TaxiFare) intent.getSerializableExtra("taxi_fare_selected");
            List<String> avoid = new ArrayList<>();
            // An unticked option is avoided. With fee_way_selected false and highway_selected
            // true, as in the tests, avoid is [tolls] and the stored options are "tolls". With
            // both unticked they are "tolls|highways", and with both ticked they are an empty
            // string.
            if (!intent.getBooleanExtra("fee_way_selected", false)) {
                avoid.add("tolls");
            }
            if (!intent.getBooleanExtra("highway_selected", false)) {
                avoid.add("highways");
            }
            record = new SearchRecord();
            record.setCarName(fare.getBranch());
            record.setPickupFare(fare.getStartFare());
            record.setStartDistance(fare.getStartDistance());
            record.setPaceFare(fare.getPaceFare());
            record.setPaceDistance(fare.getPaceDistance());
            record.setOrigin(intent.getStringExtra("from_addr"));
            record.setDestination(intent.getStringExtra("to_addr"));
            record.setRouteOptions(TextUtils.join("|", avoid));
        }

        TextView summary = findViewById(R.id.search_summary);
        summary.setText(String.format("%s → %s\n%s車", record.getOrigin(), record.getDestination(), record.getCarName()));
        // A reopened search departs "now" because no departure time is read from the record. store
        // is false for it, so showRoutes does not insert it a second time.
        searchRoutes(record, fromHistory ? "now" : intent.getStringExtra("departure_time"), !fromHistory);
    }

    @Override
    protected void onDestroy() {
        historyDb.closeAll();
        super.onDestroy();
    }

    /**
     * Asks the route service on a new thread and posts the routes to the main looper, as
     * InputActivity.callTaxi does. Only JSONException is caught, so no answer shows no route.
     */
    private void searchRoutes(final SearchRecord record, String departureTime, final boolean store) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("origin", record.getOrigin());
        params.put("destination", record.getDestination());
        params.put("avoid", record.getRouteOptions());
        params.put("departure_time", departureTime);
        // alternatives=true lets the answer hold several routes, and each becomes one list row.
        params.put("alternatives", "true");

        final Handler handler = new Handler(Looper.getMainLooper());
        // The request runs off the main thread, where Android forbids network calls. Views are
        // touched only inside the runnable posted to the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String webContent = WebClient.getInstance().post(directionsUrl, params);
                try {
                    JSONArray routes = new JSONObject(webContent).getJSONArray("routes");
                    final List<DirectionItem> items = new ArrayList<>();
                    for (int i = 0; i < routes.length(); i++) {
                        // Only the first leg of each route is read, and its distance text (such as
                        // 8.9 km) and its start and end addresses fill the row.
                        JSONObject leg = routes.getJSONObject(i).getJSONArray("legs").getJSONObject(0);
                        DirectionItem item = new DirectionItem();
                        item.setDistance(leg.getJSONObject("distance").getString("text"));
                        item.setOrigin(leg.getString("start_address"));
                        item.setDestination(leg.getString("end_address"));
                        items.add(item);
                    }
                    // An empty routes array still posts, giving an empty list and no stored
                    // record.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showRoutes(record, items, store);
                        }
                    });
                }
                catch (JSONException jse) {
                    jse.printStackTrace();
                }
            }
        }).start();
    }

    private void showRoutes(SearchRecord record, List<DirectionItem> items, boolean store) {
        // The adapter receives the record's start fare and distance and its step fare and
        // distance, which it needs for each row's day and night fare.
        DirectionAdapter adapter = new DirectionAdapter();
        adapter.setActivity(this);
        adapter.setItems(items);
        adapter.setBaseFare(record.getPickupFare());
        adapter.setBaseDistance(record.getStartDistance());
        adapter.setExtraFare(record.getPaceFare());
        adapter.setExtraDistance(record.getPaceDistance());
        directionList.setAdapter(adapter);

        // The record is stored only for a new search that has routes. Its area start and end are
        // the service's addresses for the first route, not the typed ones.
        if (store && !items.isEmpty()) {
            record.setAreaStart(items.get(0).getOrigin());
            record.setAreaEnd(items.get(0).getDestination());
            // The id returned by insertHistory becomes the image file's name, which is how a
            // history row is matched to its image.
            final long id = historyDb.insertHistory(record);
            // Posting defers the capture to a later main-thread message instead of drawing right
            // after the adapter is set.
            directionList.post(new Runnable() {
                @Override
                public void run() {
                    saveResultImage(id);
                }
            });
        }
    }

    /**
     * Draws this screen and keeps it as a PNG in the app-private file named by the record's id.
     */
    private void saveResultImage(long id) {
        // The decor view covers the whole window. createBitmap rejects a width or height of zero,
        // so this needs a laid-out window.
        View screen = getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // MODE_PRIVATE replaces any earlier file of the same name. Id 3 gives the file "3", the
        // same name String.valueOf(id) gives in the tests.
        try (OutputStream out = openFileOutput(String.format("%d", id), MODE_PRIVATE)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        catch (IOException e) {
            // A failed write is only logged, and the history row then has no image.
            Log.e("History", "result image not saved", e);
        }
    }
}
