// Stand-in for the MSA device-id (OAID) SDK, which no package registry serves: it lets the library run without the real SDK.
// InitSdk answers at once through OnSupport with an id made once on this device and kept in its preferences;
// before JLibrary.InitEntry it returns an error code and does not answer.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.supplier.IIdentifierListener;

import java.util.UUID;

public class MdidSdk {

    public int InitSdk(Context context, IIdentifierListener listener) {
        if (!JLibrary.initialized) {
            return 1;
        }
        SharedPreferences preferences = context.getSharedPreferences("mdid_stand_in", Context.MODE_PRIVATE);
        String id = preferences.getString("oaid", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("oaid", id).commit();
        }
        final String oaid = id;
        listener.OnSupport(true, () -> oaid);
        return 0;
    }
}
