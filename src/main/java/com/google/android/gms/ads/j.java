/*
 * Wraps an xp record and presents it as JSON or as readable text. The constructor pulls the error
 * out of info.e once, and b and toString both read the result.
 */
package com.google.android.gms.ads;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.internal.ads.gp;
import com.google.android.gms.internal.ads.xp;

import org.json.JSONException;
import org.json.JSONObject;

public final class j {

    private final xp info;

    private final a_2 error;

    private j(xp info) {
        this.info = info;
        // When info.e is null no error object is built, and error stays null.
        gp errorInfo = info.e;
        this.error = errorInfo == null ? null : errorInfo.b();
    }

    /**
     * Returns null for null input instead of throwing, so callers must check the result.
     */
    public static j a(xp info) {
        if (info != null) {
            return new j(info);
        }
        return null;
    }

    @RecentlyNonNull
    public final JSONObject b() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Adapter", this.info.c);
        json.put("Latency", this.info.d);
        JSONObject credentials = new JSONObject();
        for (String key : this.info.f.keySet()) {
            credentials.put(key, this.info.f.get(key));
        }
        json.put("Credentials", credentials);
        // Without an error the "Ad Error" key holds the literal string "null", not JSON null.
        json.put("Ad Error", error == null ? "null" : error.e());
        return json;
    }

    @Override
    @RecentlyNonNull
    public final String toString() {
        try {
            // Indents by two spaces. If building the JSON fails, a fixed message is returned
            // instead of an exception.
            return b().toString(2);
        } catch (JSONException ignored) {
            return "Error forming toString output.";
        }
    }
}
