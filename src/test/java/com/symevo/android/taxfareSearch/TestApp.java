package com.symevo.android.taxfareSearch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.db.AssetDbHelper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import webservice.WebServiceStub;

/** Starts the app as its launcher does and, where a test needs it, the web services stand-in. */
final class TestApp {
    private static HttpServer web;

    /** AssetDbHelper keeps one instance per process; each test is a new process to the app. */
    static void forgetFareDb() throws Exception {
        Field instance = AssetDbHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static InputActivity start() throws Exception {
        forgetFareDb();
        return Robolectric.buildActivity(InputActivity.class).setup().get();
    }

    static void startWeb() throws Exception {
        if (web == null) {
            web = WebServiceStub.start(0);
        }
        System.setProperty("web.request.base", "http://127.0.0.1:" + web.getAddress().getPort());
    }

    /** Runs the main looper until the condition holds, for results that a background thread posts. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
