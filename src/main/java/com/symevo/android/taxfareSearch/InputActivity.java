/*
 * Runs the main screen of a taxi fare lookup. The user fills a departure and a destination by
 * typing, tapping the map, picking a contact address or taking a location fix. A search then finds
 * the departure's prefecture, loads its fares from the history database, offers a car type dialog
 * and sends the chosen fare to TaxiFeeActivity. Map taps, contact picks, swaps and camera moves
 * all write the shared fields currentLocation and targetLocation and the two text fields, steered
 * by the fromFocused and toFocused flags. Past searches are reloaded into the list on every
 * resume. A menu action fetches nearby taxi companies on a background thread and posts their
 * markers back to the map.
 */
package com.symevo.android.taxfareSearch;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Insets;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dialog.ImageDialog;
import app.dialog.MessageDialog;
import web.request.WebClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for button clicks, history list taps, the car type dialog's
 * confirmation, map taps and camera events, so all of these handlers share the fields declared
 * further down.
 */
public class InputActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener, CarTypeDialogFragment.SearchListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapClickListener, OnMapReadyCallback, GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnMapLongClickListener, LocationListener, AdapterView.OnItemLongClickListener {

    public InputActivity() {
        // Required empty public constructor
    }

    /**
     * Checks only the fine location permission; onMapReady and onRequestPermissionsResult use it
     * to decide whether to start location updates.
     */
    private boolean hasLocationPermission() {
        return  (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED) ;
    }

    /**
     * Removes every listed history record in three places: the private file named by its id in
     * decimal (id 12 gives file "12"), all database rows, and the list on screen. The list gets an
     * empty record list, so it updates at once rather than at the next onResume.
     */
    private void clearHistory() {
        HistoryAdapter adapter = (HistoryAdapter) taxiList.getAdapter();
        List<SearchRecord> records = adapter.getRecords();
        for (SearchRecord record : records) {
            deleteFile(String.format("%d", record.getId()));
        }
        historyDb.deleteAll();
        adapter.setRecords(new ArrayList<SearchRecord>());
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the callback that startLocationUpdates registers. Each result stores the latest fix
     * as currentLocation, geocodes and shows it through moveCameraToCurrent, and then stops the
     * updates, so in practice each start fills the departure field once.
     */
    private void createLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                Location loc = locationResult.getLastLocation();
                currentLocation = new LatLng(loc.getLatitude(), loc.getLongitude());
                moveCameraToCurrent();
                // Stopping here turns the periodic request from createLocationRequest into a
                // single fix; without it the departure field would be overwritten on every update.
                stopLocationUpdates();
            }
        };
    }

    /**
     * Reduces an address to its prefecture name, or returns null when that name is not in the
     * prefectures list. The four names that do not end in 県 are matched by prefix; any other
     * address is cut at its first 県. For example "神奈川県横浜市" splits into "神奈川" and "横浜市" and gives
     * "神奈川県", while "横浜市中区" has no 県, stays whole and is rejected.
     */
    private String normalizePrefecture(String addr) {
        String pref = addr;
        if (addr.startsWith("北海道")) {
            pref = "北海道";
        }
        else if (addr.startsWith("東京都")) {
            pref = "東京都";
        }
        else if (addr.startsWith("大阪府")) {
            pref = "大阪府";
        }
        else if (addr.startsWith("京都府")) {
            pref = "京都府";
        }
        else {
            // A bare prefecture such as "千葉県" splits into one part, because split drops the
            // trailing empty string, so pref keeps the whole input, which the list still accepts.
            String[] parts = addr.split("県");
            if (parts.length > 1) {
                pref = parts[0]+"県";
            }
        }

        // The list check rejects free text such as a station name, or a prefix before 県 that is
        // not a prefecture, and that sends searchFee to its error dialog.
        if (prefectures.contains(pref)) {
            return pref;
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks from the four views that onCreate registers with this listener; any
        // other id does nothing.
        switch (view.getId()) {
            case R.id.search_fee:
                onSearchClick();
                break;
            case R.id.to_contact:
                pickContact();
                break;
            case R.id.address_swap:
                swapAddresses();
                break;
            case R.id.fab_delete:
                deleteSelectedHistory();
                break;
            default:
                break;
        }
    }

    /**
     * Both fields must resolve to a known prefecture; otherwise an error dialog is shown and
     * nothing else happens. Fares are looked up only by the departure prefecture, so the
     * destination's serves only as a check. The fetched list is kept in taxiTypes because
     * onSearchConfirmed later searches it for the branch the dialog returns.
     */
    private void searchFee() {
        String from = fromEdit.getText().toString().trim();
        String to = toEdit.getText().toString().trim();

        String fromPref = normalizePrefecture(from);
        String toPref = normalizePrefecture(to);
        if (fromPref==null || toPref==null) {
            AlertDialog.Builder noAddr = new AlertDialog.Builder(this);
            noAddr.setTitle(getResources().getString(R.string.error));
            noAddr.setMessage(getResources().getString(R.string.no_prefecture));
            AlertDialog alertDialog = noAddr.create();
            alertDialog.show();

        }
        else {
            taxiTypes = historyDb.getFaresByPrefecture(fromPref);
            Log.i("Car type", "types:" + taxiTypes.size());
            // findCarTypes matches the full departure text, not just its prefecture, so the
            // branches offered can be narrowed below prefecture level.
            ArrayList<String> carTypes = findCarTypes(fromPref, from);
            Log.i("Car type", carTypes.toString());
            CarTypeDialogFragment dialogFragment = CarTypeDialogFragment.newInstance(carTypes, "");
            dialogFragment.show(getSupportFragmentManager(), "Show car type");
        }
    }

    /**
     * Called back by CarTypeDialogFragment with the user's choices. The first fare in taxiTypes
     * whose branch equals the chosen one is forwarded to TaxiFeeActivity as extras, together with
     * the route flags, the time text and both trimmed addresses. It relies on searchFee having
     * filled taxiTypes for the same departure.
     */
    @Override
    public void onSearchConfirmed(String timeText, boolean highwayCheck, boolean feeWayCheck, String branch) {
        TaxiFare found = null;
        for (TaxiFare taxiFare : taxiTypes) {
            if (taxiFare.getBranch().equals(branch)) {
                found = taxiFare;
                break;
            }
        }

        // Reached only when the returned branch matches none of the loaded fares; the alert then
        // reports that no fare basis could be obtained.
        if (found == null) {
            AlertDialog.Builder noMatch = new AlertDialog.Builder(this);
            noMatch.setTitle("処理エラー");
            noMatch.setMessage("タクシー料金計算基準を取得できませんでした！");
            AlertDialog alertDialog = noMatch.create();
            alertDialog.show();
        }
        else {
            // Pop up taxi fee calculation result
            Intent intent = new Intent(this, TaxiFeeActivity.class);
            intent.putExtra("taxi_fare_selected", found);
            intent.putExtra("highway_selected", highwayCheck);
            intent.putExtra("fee_way_selected", feeWayCheck);
            intent.putExtra("departure_time", timeText);

            // Keep address names.
            intent.putExtra("from_addr", fromEdit.getText().toString().trim());
            intent.putExtra("to_addr", toEdit.getText().toString().trim());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /*
     * pickContact
     *
     * Let the user pick a postal address from the contacts.
     */

    private void pickContact() {
        // Restricting the type to postal address rows makes the returned URI point at one address
        // entry, which the launcher callback then queries for its formatted address.
        Intent selectIntent = new Intent(Intent.ACTION_PICK);
        selectIntent.setType(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_TYPE);
        // The result arrives in the callback registered in onCreate, which writes into whichever
        // field has focus.
        pickContactLauncher.launch(selectIntent);
    }

    /**
     * The indefinite snackbar stays until its action is tapped; requestLocationPermission uses
     * this to hold back the permission request until the user has seen the rationale.
     */
    private void showSnackbar(int stringResource, int buttonTitleResource, View.OnClickListener onClickListener) {
        Snackbar.make(
                        findViewById(android.R.id.content),
                        getString(stringResource),
                        Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(buttonTitleResource), onClickListener)
                .show();
    }

    /**
     * A tap clears every marker, taxi company markers included, then reverse-geocodes the point in
     * the Japanese locale and drops a rose marker titled with the address. Only a focused field
     * takes the address and its position: departure sets currentLocation, destination sets
     * targetLocation. With neither field focused, only the marker changes.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        Geocoder gcoder = new Geocoder(this, Locale.JAPAN);
        map.clear();
        String address;
        try {
            // Up to two candidates are requested and the last one returned is used, so with two
            // results the second wins.
            List<Address> addrList = gcoder.getFromLocation(latLng.latitude, latLng.longitude, 2);
            Address tempAddr = addrList.get(addrList.size() - 1);
            address = formatAddress(tempAddr);

            MarkerOptions options = new MarkerOptions()
                    .visible(true)
                    .icon(
                            BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE))
                    .position(latLng)
                    .title(address);

            // Set marker
            map.addMarker(options).showInfoWindow();

            if (fromFocused) {
                fromEdit.setText(address);
                currentLocation = latLng;
            }
            if (toFocused) {
                toEdit.setText(address);
                targetLocation = latLng;
            }
        }
        catch (Exception ex) {
            // Reached on a geocoder failure and also on an empty result, since get(-1) throws. The
            // marker then shows "lat/lon" and neither a field nor a stored position changes.
            address = latLng.latitude + "/" + latLng.longitude;
            map.addMarker(new MarkerOptions().position(latLng).title(address)).showInfoWindow();
        }
    }

    /**
     * Only markers that carry a snippet open the company dialog. Taxi markers from callTaxi have
     * one; map-tap and current-location markers do not, so they return at once. The whole snippet
     * text, including its "TEL: " prefix, becomes the company's telephone.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        String title = marker.getTitle();
        String tel = marker.getSnippet();
        if (tel == null || tel.length() == 0) {
            return;
        }

        TaxiCompany company = new TaxiCompany();
        company.setName(title);
        company.setTel(tel);

        CompanyDialogFragment dialogFragment = CompanyDialogFragment.newInstance(company);
        dialogFragment.show(getSupportFragmentManager(), "show taxi company");
    }

    private GoogleMap map;
    private EditText fromEdit;
    private EditText toEdit;
    private Button searchButton;
    /**
     * onResume swaps in a new HistoryAdapter on every resume, so the handlers below always read
     * the adapter back through getAdapter instead of holding it.
     */
    private ListView taxiList;
    // ImageView
    private ImageView historyHandler;
    private LinearLayout historyArea;
    /**
     * Opened writable in onCreate and closed in onDestroy; every history read and delete goes
     * through it.
     */
    private HistoryDbHelper historyDb;
    /**
     * Fares for the last searched departure prefecture, set in searchFee and read by findCarTypes
     * and onSearchConfirmed; null until the first search.
     */
    private List<TaxiFare> taxiTypes;

    /**
     * Registered in onCreate, as the activity result API requires before the activity starts;
     * pickContact launches it.
     */
    ActivityResultLauncher<Intent> pickContactLauncher;

    /**
     * Departure position and centre of the taxi company search. This fixed default holds until a
     * location fix, a departure map tap, a swap or any camera move replaces it.
     */
    private LatLng currentLocation = new LatLng(35.681382, 139.766084);
    /**
     * Destination position; null until a destination map tap or a swap sets it.
     */
    private LatLng targetLocation;
    /**
     * These mirror each field's focus through its focus listener and decide which field a map tap
     * or contact pick writes to; both can be false.
     */
    private boolean fromFocused;
    private boolean toFocused;
    /**
     * Flipped on each touch-down of the history handle; it chooses the height the history area
     * animates to.
     */
    private boolean historyExpanded = false;
    /**
     * Ends in "lat=" so that callTaxi can append the latitude and the remaining query parameters
     * straight after it.
     */
    private final String yahooSearchUrl = "https://map.yahooapis.jp/search/local/V1/localSearch?appid=YOUR_YAHOO_APP_ID&lat=";

    // Internal GPS
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    /**
     * True from the moment updates are requested until their removal completes;
     * stopLocationUpdates does nothing while it is false.
     */
    private Boolean requestingLocationUpdates;

    RelativeLayout deleteBtnArea;
    FloatingActionButton fabDelete;
    /**
     * Set when any camera move starts and cleared by the next onCameraIdle, which then copies the
     * camera target into currentLocation.
     */
    private Boolean moveCameraPending = false;

    /**
     * Sets everything up before the first onResume. The history database is opened so onResume can
     * read it, and the contact launcher is registered while that is still allowed. Listeners go on
     * the buttons, fields, history handle and list, and the location objects are built in
     * dependency order. The map is requested asynchronously, and the banner is added and loaded.
     * The map field stays null here; onMapReady assigns it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        Toolbar toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        historyDb = new HistoryDbHelper(this, "HIS_DB", null, 2);
        historyDb.openWritableDatabase();

        // Initialize Google Ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        });

        final Handler handler = new Handler(Looper.getMainLooper());
        // Reads only an OK result that carries data. The contact URI is queried with all columns,
        // and the formatted postal address is split on spaces, keeping the last piece, so "A B C"
        // gives "C". The text goes to whichever field has focus through a post to the main looper,
        // and the cursor is closed whether or not a row was found.
        pickContactLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                        new ActivityResultCallback<ActivityResult>() {
                            @Override
                            public void onActivityResult(ActivityResult result) {
                                if (result.getResultCode() == RESULT_OK) {
                                    Intent returnedIntent = result.getData();
                                    if (returnedIntent == null) {
                                        return;
                                    }
                                    Uri contactUri = returnedIntent.getData();

                                    Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);

                                    if (cursor == null) {
                                        return;
                                    }
                                    if (cursor.moveToFirst()) {
                                        // Android provides constants for column names. Here we use a constant for the formatted postal address
                                        int column = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS);

                                        // Use that column index to get the address
                                        final String[] c = cursor.getString(column).split(" ");
                                        Log.i("Address", c[c.length - 1]);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (fromFocused) {
                                                    fromEdit.setText(c[c.length - 1]);
                                                }
                                                if (toFocused) {
                                                    toEdit.setText(c[c.length - 1]);
                                                }
                                            }
                                        });
                                    }
                                    cursor.close();
                                }
                            }
                        });

        ImageView contactBtn = findViewById(R.id.to_contact);
        contactBtn.setOnClickListener(this);
        ImageView swapBtn = findViewById(R.id.address_swap);
        swapBtn.setOnClickListener(this);
        searchButton = findViewById(R.id.search_fee);
        searchButton.setOnClickListener(this);
        // Starting tint for the disabled look; the watchers below switch it to black or light gray
        // once either field changes.
        searchButton.getBackground().setTint(ContextCompat.getColor(this, R.color.textGray));
        fromEdit = findViewById(R.id.taxi_from);
        fromEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                fromFocused = hasFocus;
            }
        });
        fromEdit.setFocusableInTouchMode(true);
        // Focus is requested after the focus listener is attached, so fromFocused is true from the
        // start and the first map tap or contact pick fills the departure.
        fromEdit.requestFocus();
        fromEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Search is enabled only while both fields hold text. Each watcher checks the
                // other field, because either one can be the last to change.
                boolean enabled = charSequence.length() > 0 && toEdit.getText().length() > 0;
                searchButton.setEnabled(enabled);
                searchButton.getBackground().setTint(enabled ? Color.BLACK : Color.LTGRAY);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        toEdit = findViewById(R.id.taxi_to);
        toEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The same rule as the departure watcher, applied from the destination side.
                boolean enabled = charSequence.length() > 0 && fromEdit.getText().length() > 0;
                searchButton.setEnabled(enabled);
                searchButton.getBackground().setTint(enabled ? Color.BLACK : Color.LTGRAY);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        toEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                toFocused = hasFocus;
            }
        });

        deleteBtnArea = findViewById(R.id.delete_btn_area);
        fabDelete = findViewById(R.id.fab_delete);
        fabDelete.setOnClickListener(this);

        // Keeps the keyboard hidden when the screen opens, even though the departure field holds
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        historyHandler = findViewById(R.id.history_handler);
        historyArea = findViewById(R.id.history_area);
        historyHandler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The flag flips only on touch-down, yet every touch event, move and up included,
                // restarts the animation toward the same target; returning true consumes them all.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    historyExpanded = !historyExpanded;
                }
                // Heights are raw pixels: on a 2000-pixel window the expanded target is 1600 and
                // the collapsed one 400.
                int targetHeight = historyExpanded ? getScreenHeight()-400 : 400;
                historyHandler.setImageResource(historyExpanded?R.drawable.round_expand_more_24:R.drawable.round_expand_less_24);
                // Each run starts from the area's current measured height and lasts 300 ms.
                ValueAnimator va = ValueAnimator.ofInt(historyArea.getMeasuredHeight(), targetHeight);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int animatedValue = (int) valueAnimator.getAnimatedValue();
                        // The cast assumes the history area's layout params are FrameLayout
                        // params; its height is rewritten on every animation frame.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) historyArea.getLayoutParams();
                        layoutParams.height = animatedValue;
                        historyArea.setLayoutParams(layoutParams);

                    }
                });
                va.setDuration(300);
                va.start();
                return true;
            }
        });

        // Location Service initialize
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);
        // Set explicitly because the boxed field would otherwise be null, and stopLocationUpdates
        // unboxes it.
        requestingLocationUpdates = false;
        createLocationCallback();
        createLocationRequest();
        // Must follow createLocationRequest, because the settings request is built from
        // locationRequest.
        buildLocationSettings();

        // Prepare Context menu
        taxiList = findViewById(R.id.taxi_list);
        taxiList.setOnItemClickListener(this);
        taxiList.setOnItemLongClickListener(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map is delivered later to onMapReady; until then the map field is null.
        mapFragment.getMapAsync(this);

        // Prepare Ad area
        adView = new AdView(this);
        adView.setAdUnitId( this.getResources().getString(R.string.ad_unit_id) );

        final RelativeLayout adContainer = this.findViewById( R.id.ad_area );
        adContainer.addView( adView );

        loadAd();
    }

    /**
     * Works out the window width in density-independent pixels. On API 30 and later it takes the
     * bounds minus the left and right system bar insets; earlier, the display's full pixel width.
     * For example 1080 pixels at density 2.625 gives 411 dp, because the int cast drops the
     * fraction.
     */
    private AdSize getAdSize() {

        // Determine the screen width (less decorations) to use for the ad width.
        WindowMetrics windowMetrics = null;
        int adWidth = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowMetrics = getWindowManager().getCurrentWindowMetrics();
            WindowInsets windowInsets = windowMetrics.getWindowInsets();
            Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            int horizontalInsetsSum = insets.left + insets.right;
            adWidth = windowMetrics.getBounds().width() - horizontalInsetsSum;
        }
        else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            adWidth = displayMetrics.widthPixels;
        }

        float density = getResources().getDisplayMetrics().density;
        int adWidthPixels = (int) (adWidth / density);

        // Determine the ad size for the banner.

        return AdSize.a(this, adWidthPixels);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.input, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        adView.a();
        // Closes the history database opened in onCreate before the superclass teardown.
        historyDb.closeAll();
        super.onDestroy();
    }

    /**
     * A tap shows the record's stored bitmap in an image dialog when loadBitmap returns one.
     * Otherwise the result is rebuilt by handing the record to TaxiFeeActivity with FROM_HIS set.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        HistoryAdapter adapter = (HistoryAdapter) taxiList.getAdapter();
        SearchRecord sr = (SearchRecord)adapter.getItem(i);
        Bitmap result = sr.loadBitmap(this);
        if (result != null) {
            ImageDialog image = ImageDialog.newInstance(result);
            image.setTopMargin(-200);
            image.show(getSupportFragmentManager(), "Saved Search Result Image");
        }
        else {
            // Re-generate Result
            Intent result_intent = new Intent(this, TaxiFeeActivity.class);
            result_intent.putExtra("FROM_HIS", true);
            result_intent.putExtra("HIS_ITEM", sr);
            result_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(result_intent);
        }
    }

    /**
     * Always rebuilds the result in TaxiFeeActivity, even when a saved bitmap exists; returning
     * true marks the long press handled, so no plain click follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        HistoryAdapter adapter = (HistoryAdapter) taxiList.getAdapter();
        SearchRecord sr = (SearchRecord)adapter.getItem(i);
        // Re-generate Result
        Intent result_intent = new Intent(this, TaxiFeeActivity.class);
        result_intent.putExtra("FROM_HIS", true);
        result_intent.putExtra("HIS_ITEM", sr);
        result_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(result_intent);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        switch (item.getItemId()) {
            case R.id.show_saved_phone_no:
                // Show calling assets
                TaxiCompanyListFragment taxiCompanyList = TaxiCompanyListFragment.newInstance();
                taxiCompanyList.show(getSupportFragmentManager(), "show saved phone no");
                return true;
            // Removes all records at once, unlike the delete button, which removes only the
            // selected ones.
            case R.id.clear_history:
                clearHistory();
                return true;
            case R.id.call_taxi:
                // Show nearby taxi stand
                callTaxi();
                return true;
            case R.id.other_app:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(browserIntent);
                return true;
            case R.id.about_app:
                MessageDialog message = MessageDialog.newInstance(getString(R.string.app_message), getString(R.string.action_about), false);
                message.show(getSupportFragmentManager(), "aboutAlert");
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Concatenates the non-null parts from prefecture down to building number with no separators:
     * admin area "東京都" and locality "千代田区" give "東京都千代田区". Because the admin area comes first,
     * normalizePrefecture can read the prefecture from a geocoded address.
     */
    private String formatAddress(Address address) {
        StringBuffer addrPart = new StringBuffer();
        if (address.getAdminArea() != null) {
            addrPart.append(address.getAdminArea());
        }
        if (address.getSubAdminArea() != null) {
            addrPart.append(address.getSubAdminArea());
        }
        if (address.getLocality() != null) {
            addrPart.append(address.getLocality());
        }
        if (address.getSubLocality() != null) {
            addrPart.append(address.getSubLocality());
        }
        if (address.getThoroughfare() != null) {
            addrPart.append(address.getThoroughfare());
        }
        if (address.getSubThoroughfare() != null) {
            addrPart.append(address.getSubThoroughfare());
        }
        return addrPart.toString();
    }

    /**
     * Same measurement as getAdSize but vertical. On API 30 and later it takes the bounds minus
     * the top and bottom system bar insets; earlier, the display's pixel height. The result stays
     * in pixels, matching the fixed 400 that the history animation subtracts.
     */
    private int getScreenHeight() {
        int windowHeight = 0;

        // Determine the screen height (less decorations).
        WindowMetrics windowMetrics = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowMetrics = getWindowManager().getCurrentWindowMetrics();
            WindowInsets windowInsets = windowMetrics.getWindowInsets();
            Insets insets = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            int verticalInsetSum = insets.top + insets.bottom;
           windowHeight = windowMetrics.getBounds().height() - verticalInsetSum;
        }
        else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            windowHeight = displayMetrics.heightPixels;
        }

        return windowHeight;
    }

    @Override
    protected void onPause() {
        adView.c();
        super.onPause();
    }

    /**
     * Rebuilds the history list from the database on every resume, so records added elsewhere
     * appear when the user returns. Columns are read by position, 0 to 11, so their order must
     * match the query behind getHistory; an empty cursor yields an empty list.
     */
    @Override
    protected void onResume() {
        adView.d();
        super.onResume();

        List<SearchRecord> records = new ArrayList<>();
        Cursor hisItems = historyDb.getHistory();
        boolean next = hisItems.moveToFirst();
        while (next) {
            SearchRecord record = new SearchRecord();
            record.setId(hisItems.getInt(0));
            record.setCarName(hisItems.getString(1));
            record.setPickupFare(hisItems.getInt(2));
            record.setStartDistance(hisItems.getInt(3));
            record.setPaceFare(hisItems.getInt(4));
            record.setPaceDistance(hisItems.getInt(5));
            record.setOrigin(hisItems.getString(6));
            record.setDestination(hisItems.getString(7));
            record.setAreaStart(hisItems.getString(8));
            record.setAreaEnd(hisItems.getString(9));
            record.setRouteOptions(hisItems.getString(10));
            record.setCreated(hisItems.getString(11));
            records.add(record);
            next = hisItems.moveToNext();
        }
        hisItems.close();

        HistoryAdapter adapter = new HistoryAdapter(this, records);
        taxiList.setAdapter(adapter);
    }

    private void onSearchClick() {
        searchFee();
    }

    /**
     * Request code 34 is the value onRequestPermissionsResult checks for before starting location
     * updates.
     */
    private void requestPermissionNow() {
        // Request permission
        ActivityCompat.requestPermissions(InputActivity.this,
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                34);
    }

    /**
     * Requests the fine location permission. If a rationale with an additional explanation should
     * be shown to the user, displays a snackbar that triggers the request.
     */
    private void requestLocationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            showSnackbar(R.string.permission_rationale_location, android.R.string.ok,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestPermissionNow();
                        }
                    });

        }
        else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and ticked the 'Don't ask again' checkbox.
            requestPermissionNow();
        }
    }

    /**
     * Once fine location is granted on request 34, the my-location layer and location updates
     * start as in onMapReady when the permission is already held.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 34 && hasLocationPermission()) {
            map.setMyLocationEnabled(true);
            startLocationUpdates();
        }
    }

    /**
     * Reverse-geocodes currentLocation with one result, marks it, writes it into the departure
     * field and moves focus to the destination, so the next map tap fills the destination. On a
     * geocoder failure or an empty result the marker shows "lat/lon" and the fields are left
     * alone. Either way the camera then animates over 500 ms to zoom 15, north up.
     */
    private void moveCameraToCurrent() {
        // Show start point
        Geocoder gcoder = new Geocoder(InputActivity.this, Locale.JAPAN);
        String nowAddress;
        try {
            List<Address> addresses = gcoder.getFromLocation(currentLocation.latitude, currentLocation.longitude, 1);
            Address address = addresses.get(0);
            nowAddress = formatAddress(address);

            map
                    .addMarker(new MarkerOptions()
                            .visible(true)
                            .position(currentLocation)
                            .title(nowAddress)
                    )
                    .showInfoWindow();
            fromEdit.setText(nowAddress);
            toEdit.setFocusableInTouchMode(true);
            toEdit.requestFocus();
        }
        catch (Exception ex) {
            nowAddress = currentLocation.latitude+"/"+currentLocation.longitude;
            map.addMarker(
                    new MarkerOptions()
                            .position(currentLocation)
                            .title(nowAddress)
            ).showInfoWindow();
        }

        // This animation fires onCameraMoveStarted and then onCameraIdle, which copies the same
        // target back into currentLocation.
        CameraPosition cameraPos = new CameraPosition.Builder().target(currentLocation).zoom(15f).bearing(0.0f).build();
        map.animateCamera(
                CameraUpdateFactory.newCameraPosition(cameraPos), 500, null);
    }

    /**
     * Routes the map's events to this activity. With permission, the my-location layer is turned
     * on and a fix is requested, which later calls moveCameraToCurrent. Without it, the default
     * currentLocation is shown at once and permission is asked for; a grant continues in
     * onRequestPermissionsResult.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        map.setOnInfoWindowClickListener(this);
        map.setOnCameraIdleListener(this);
        map.setOnCameraMoveStartedListener(this);
        map.setOnMapLongClickListener(this);
        map.setOnMapClickListener(this);

        if (hasLocationPermission()) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
                startLocationUpdates();
            }
        }
        else {
            moveCameraToCurrent();
            requestLocationPermission();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Asks for high-accuracy updates every 20 s and at most every 15 s; the location callback
     * stops them after its first result.
     */
    protected void createLocationRequest() {
        locationRequest = LocationRequest.create()
                .setInterval(20000)
                .setFastestInterval(15000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Checks the device settings against locationSettingsRequest first. On success, the fine
     * location permission is checked again, the flag is set and updates are requested on the
     * looper of the thread running that listener. A RESOLUTION_REQUIRED failure opens the system
     * dialog with request code 1 and SETTINGS_CHANGE_UNAVAILABLE shows a toast; any other status
     * code only clears the flag.
     */
    private void startLocationUpdates() {
        // Begin by checking if the device has the necessary location settings.
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("Permission", "All location settings are satisfied.");
                        int permissionFineLocation = ContextCompat.checkSelfPermission(InputActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                        if (permissionFineLocation == PackageManager.PERMISSION_GRANTED) {
                            //noinspection MissingPermission
                            requestingLocationUpdates = true;
                            fusedLocationClient.requestLocationUpdates(locationRequest,
                                    locationCallback, Looper.myLooper());
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        requestingLocationUpdates = false;
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("Permission", "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings");
                                try {
                                    // Show the dialog by calling startResolutionForResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    rae.startResolutionForResult(InputActivity.this, 1);
                                } catch (IntentSender.SendIntentException sie) {
                                    Log.i("Permission", "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e("Permission", errorMessage);
                                Toast.makeText(InputActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * The flag is cleared only once the removal task completes, not when the removal is issued.
     */
    private void stopLocationUpdates() {
        if (!requestingLocationUpdates) {
            Log.d("Permission", "stopLocationUpdates: updates never requested, no-op.");
            return;
        }
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        requestingLocationUpdates = false;
                    }
                });
    }

    /**
     * Keeps unselected records in their order. For each selected one it deletes the database row
     * and the private file named by the id in decimal. The adapter then gets the remaining
     * records, so the list changes without a reload.
     */
    private void deleteSelectedHistory() {
        HistoryAdapter adapter = (HistoryAdapter) taxiList.getAdapter();
        List<SearchRecord> records = adapter.getRecords();
        List<SearchRecord> survived = new ArrayList<>();
        for (SearchRecord record : records) {
            if (record.isSelected()) {
                historyDb.deleteById(record.getId());
                deleteFile(String.format("%d", record.getId()));
            }
            else {
                survived.add(record);
            }
        }
        adapter.setRecords(survived);
        adapter.notifyDataSetChanged();
    }

    /**
     * The size must be set before the request, and getAdSize reads the current window, so the
     * banner width follows the window at creation time.
     */
    private void loadAd() {
        // Request an ad.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Text and stored positions are swapped together, so each field keeps the location it was
     * resolved from. While targetLocation is still null, currentLocation stays, so the taxi search
     * keeps its centre.
     */
    private void swapAddresses() {
        LatLng tempLoc;
        String tmpName = fromEdit.getText().toString();

        tempLoc = currentLocation;
        fromEdit.setText(toEdit.getText().toString());
        if (targetLocation != null) {
            currentLocation = targetLocation;
        }

        toEdit.setText(tmpName);
        // The old departure position always moves to targetLocation, even when it was only the
        // default.
        targetLocation = tempLoc;
    }

    /**
     * A long press toggles the soft keyboard with HIDE_IMPLICIT_ONLY; markers and fields stay as
     * they are.
     */
    @Override
    public void onMapLongClick(LatLng latLng) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    /**
     * Copies the camera target into currentLocation only after a move that onCameraMoveStarted
     * flagged, so panning by hand shifts the centre that callTaxi searches around. Idle events
     * with no move before them change nothing.
     */
    @Override
    public void onCameraIdle() {
        if (moveCameraPending) {
            moveCameraPending = false;
            currentLocation = map.getCameraPosition().target;
        }
    }

    /**
     * Marks that the next call to onCameraIdle should copy the camera target into currentLocation.
     */
    @Override
    public void onCameraMoveStarted(int reason) {
        moveCameraPending = true;
    }

    /**
     * Searches for taxi companies around currentLocation with the query parameters as written. The
     * request and the parsing run on a new thread, which builds the marker options; a post to the
     * main looper then adds them to the map. A parse error prints the stack trace and adds no
     * markers.
     */
    private void callTaxi() {

        // Each value follows the base URL's "lat=" directly, so the string reads lat=…&lon=… with
        // the fixed parameters after it.
        String url = yahooSearchUrl + currentLocation.latitude + "&lon=" + currentLocation.longitude+"&dist=10&sort=geo&device=mobile&output=json&gc=0306001";

        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // All query values travel in the URL; the parameter map is empty.
                String webContent = WebClient.getInstance().post(url, new HashMap<String, String>());
                try {
                    JSONObject root = new JSONObject(webContent);
                    JSONArray features = root.getJSONArray("Feature");
                    final List<MarkerOptions> options = new ArrayList<>();
                    for (int i=0; i<features.length(); i++) {
                        JSONObject feature = features.getJSONObject(i);
                        JSONObject geometry = feature.getJSONObject("Geometry");
                        String coordinate = geometry.getString("Coordinates");
                        JSONObject property = feature.getJSONObject("Property");
                        String tel = property.getString("Tel1");
                        String name = feature.getString("Name");
                        // Coordinates come as "longitude,latitude", so index 1 is the latitude:
                        // "139.76,35.68" becomes LatLng(35.68, 139.76).
                        String[] latlng = coordinate.split(",");
                        MarkerOptions option = new MarkerOptions()
                                .position(new LatLng(Double.parseDouble(latlng[1]), Double.parseDouble(latlng[0])))
                                .title(name)
                                .icon(
                                        BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE))
                                .snippet("TEL: "+tel)
                                .flat(false);
                        options.add(option);
                    }

                    // Markers are added without clearing existing ones; the next map tap clears
                    // them.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Set marker
                            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
                            for (MarkerOptions option : options) {
                                boundsBuilder.include(option.getPosition());
                                map.addMarker(option);
                            }

                            // With no taxi company nearby there is nothing to fit, so the camera stays.
                            if (options.isEmpty()) {
                                return;
                            }
                            // Fits all company markers in view with 100 pixels kept from the map
                            // edges. This camera move also triggers onCameraIdle, which sets
                            // currentLocation to the centre of those markers.
                            LatLngBounds bounds = boundsBuilder.build();
                            int padding = 100; // offset from edges of the map in pixels
                            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                            map.moveCamera(cameraUpdate);
                        }
                    });
                }
                catch (JSONException jse) {
                    jse.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Wraps the single request from createLocationRequest so that startLocationUpdates can check
     * the device settings against it.
     */
    private void buildLocationSettings() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Collects the branch names offered in the car type dialog, in three tiers. First, each
     * 、-separated piece of a fare's getTelephone() text is prefixed with the prefecture and
     * matched against the start of the address, so pieces "千代田区、中央区" under "東京都" match "東京都中央区銀座".
     * If nothing matches, fares whose hasCompanyNameAsTelephone() is true are offered; if none
     * are, only the first fare's branch.
     */
    private ArrayList<String> findCarTypes(String pref, String address) {
        ArrayList<String> carTypes = new ArrayList<>();
        for (TaxiFare aFare : taxiTypes) {
            String tel = aFare.getTelephone();
            String[] parts = tel.split("、");
            for (int i=0; i<parts.length; ++i) {
                String pattern = pref + parts[i];
                if (address.startsWith(pattern)) {
                    Log.i("Car type", pattern);
                    // A fare with several matching pieces adds its branch once per match, so a
                    // branch can appear more than once.
                    carTypes.add(aFare.getBranch());
                }
            }
        }
        if (carTypes.size() == 0) {
            for (TaxiFare aFare : taxiTypes) {
                if (aFare.hasCompanyNameAsTelephone()) {
                    carTypes.add(aFare.getBranch());
                }
            }
        }
        if (carTypes.size() == 0) {
            // This last tier reads taxiTypes.get(0), so it relies on the prefecture having at
            // least one fare.
            carTypes.add(taxiTypes.get(0).getBranch());
        }

        return carTypes;
    }

    /**
     * The prefecture names normalizePrefecture accepts; any name outside this list counts as no
     * prefecture.
     */
    final List<String> prefectures = Arrays.asList("北海道", "青森県", "岩手県", "宮城県", "秋田県", "山形県", "福島県", "茨城県", "栃木県", "群馬県", "埼玉県", "千葉県", "東京都", "神奈川県", "新潟県", "富山県",
            "石川県", "福井県", "山梨県", "長野県", "岐阜県", "静岡県", "愛知県", "三重県", "滋賀県", "京都府", "大阪府", "兵庫県", "奈良県", "和歌山県", "鳥取県", "島根県", "岡山県", "広島県", "山口県", "徳島県", "香川県", "愛媛県",
            "高知県", "福岡県", "佐賀県", "長崎県", "熊本県", "大分県", "宮崎県", "鹿児島県", "沖縄県");

    final String permissionTag = "Permission";

    // Load ads
    private AdView adView;
}
