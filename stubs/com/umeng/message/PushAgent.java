// Stand-in for the Umeng push SDK's PushAgent (the SDK and its push server are not to be had
// here): the device's registration id is made on this device at enable and kept, and aliases are
// kept in the "umeng_push" preferences under "alias_" plus the alias type.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private static final String KEY_ID = "registration_id";

    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("umeng_push", 0);
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        return prefs.getString(KEY_ID, "");
    }

    public void enable(IUmengRegisterCallback callback) {
        String id = getRegistrationId();
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_ID, id).commit();
        }
        callback.onRegistered(id);
    }

    public boolean setAlias(String alias, String type) {
        return prefs.edit().putString("alias_" + type, alias).commit();
    }

    public boolean deleteAlias(String alias, String type) {
        return alias.equals(prefs.getString("alias_" + type, null))
                && prefs.edit().remove("alias_" + type).commit();
    }
}
