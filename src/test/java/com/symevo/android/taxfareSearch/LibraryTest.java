/*
 * Robolectric tests of library pieces the app uses: a ForwardActivity subclass, the company
 * table's upgrade, the asset copy behind the fare database, and classes from the ads packages.
 * Each test builds its own objects on the application context from Robolectric. The asset test
 * calls TestApp.forgetFareDb around each getInstance so that every lookup is a fresh one.
 */
package com.symevo.android.taxfareSearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.RemoteException;

import app.db.AssetDbHelper;
import app.ui.ForwardActivity;

import com.google.android.gms.ads.i;
import com.google.android.gms.ads.j;
import com.google.android.gms.ads.u;
import com.google.android.gms.internal.ads.bt;
import com.google.android.gms.internal.ads.gp;
import com.google.android.gms.internal.ads.iu;
import com.google.android.gms.internal.ads.xp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /** A forwarding start screen, as a caller of the library writes one. */
    public static class Launcher extends ForwardActivity {
        boolean prepared;

        @Override
        protected void beforeLaunch() {
            prepared = true;
        }

        @Override
        protected Class<?> getTargetClass() {
            return InputActivity.class;
        }
    }

    @Test
    public void forwardActivityPreparesOpensItsTargetAndFinishes() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).create().get();
        assertTrue(launcher.prepared);
        assertEquals(InputActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void upgradeDropsAndRecreatesTheListedTables() {
        Context context = RuntimeEnvironment.getApplication();
        TaxiCompany company = new TaxiCompany();
        company.setName("丸の内交通");
        company.setTel("03-5555-0101");
        new TaxiCompanyDbHelper(context, "taxi_company", null, 1).insertCompany(company);
        // Opening the same file with version 2 must drop the version 1 row and leave a usable
        // table: 0 rows, then 1 after a new insert.
        TaxiCompanyDbHelper upgraded = new TaxiCompanyDbHelper(context, "taxi_company", null, 2);
        assertEquals(0, upgraded.queryCompanies().size());
        upgraded.insertCompany(company);
        assertEquals(1, upgraded.queryCompanies().size());
    }

    @Test
    public void assetDatabaseIsCopiedOnceAndAFailedCopyLeavesNoFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestApp.forgetFareDb();
        SQLiteDatabase copy = AssetDbHelper.getInstance(context, "taxi_fare.db").getWritableDatabase();
        // The asset database holds 52 fare rows. After one 千葉県 row is deleted, a later lookup must
        // still count 51, which shows the copy was not redone over the edited file.
        assertEquals(52, DatabaseUtils.queryNumEntries(copy, "taxi_fare"));
        copy.delete("taxi_fare", "prefecture = ?", new String[] {"千葉県"});
        TestApp.forgetFareDb();
        assertEquals(51, DatabaseUtils.queryNumEntries(AssetDbHelper.getInstance(context, "taxi_fare.db").getReadableDatabase(), "taxi_fare"));
        TestApp.forgetFareDb();
        // A missing asset must leave no database file behind.
        AssetDbHelper.getInstance(context, "absent.db");
        assertFalse(context.getDatabasePath("absent.db").exists());
    }

    @Test
    public void videoControllerJoinsCallbacksWhicheverComesFirst() {
        List<String> events = new ArrayList<>();
        // Each run of the callbacks' method adds one event, so the event count shows how many
        // joined entries reach them.
        u.a_2 callbacks = new u.a_2() {
            @Override
            public void a() {
                events.add("start");
            }
        };
        List<iu> joined = new ArrayList<>();
        // The controller lambda collects every value handed to it.
        bt controller = joined::add;
        u callbacksFirst = new u();
        callbacksFirst.a(callbacks);
        callbacksFirst.b(controller);
        u controllerFirst = new i(RuntimeEnvironment.getApplication()).e();
        controllerFirst.b(controller);
        controllerFirst.a(callbacks);
        assertSame(controller, controllerFirst.c());
        // Both registration orders must hand the controller one entry each, so joined holds 2, and
        // running both entries must reach the callbacks twice.
        assertEquals(2, joined.size());
        joined.get(0).a();
        joined.get(1).a();
        assertEquals(2, events.size());

        // The test fails if the RemoteException thrown by this controller escapes when callbacks
        // are registered after it.
        u failing = new u();
        failing.b(ignored -> {
            throw new RemoteException();
        });
        failing.a(callbacks);
    }

    @Test
    public void responseInfoIsWrittenAsJsonAndText() throws Exception {
        Bundle credentials = new Bundle();
        credentials.putString("app", "banner-input");
        // The expected JSON mirrors the arguments: the adapter name, latency 120, the credentials
        // bundle and the error message.
        j info = j.a(new xp("Adapter1", 120, new gp(3, "No fill", "ads"), credentials));
        JSONObject json = info.b();
        assertEquals("Adapter1", json.getString("Adapter"));
        assertEquals(120, json.getLong("Latency"));
        assertEquals("banner-input", json.getJSONObject("Credentials").getString("app"));
        assertEquals("No fill", json.getJSONObject("Ad Error").getString("Message"));
        // The text form must equal the JSON indented by two spaces.
        assertEquals(json.toString(2), info.toString());
        // With no error the Ad Error key holds the string "null", and a null argument gives a null
        // result.
        assertEquals("null", j.a(new xp("Adapter1", 1, null, new Bundle())).b().getString("Ad Error"));
        assertNull(j.a(null));
    }
}
