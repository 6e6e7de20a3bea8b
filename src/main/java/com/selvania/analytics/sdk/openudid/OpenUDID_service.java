/*
 * Bound service whose binder answers every transaction with the caller's first int echoed back,
 * then the string stored under "openudid" in its own preferences file, or null if none.
 */
package com.selvania.analytics.sdk.openudid;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public class OpenUDID_service extends Service{
    @Override
    public IBinder onBind(final Intent intent) {
        return new Binder(){
            @Override
            public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                final SharedPreferences preferences = getSharedPreferences("openudid_prefs",Context.MODE_PRIVATE);
                // Reply layout is fixed: the echoed int first, then the string, so a reader must
                // consume them in that order; code and flags are ignored.
                reply.writeInt(data.readInt());
                reply.writeString(preferences.getString("openudid",null));
                return true;
            }
        };
    }
}
