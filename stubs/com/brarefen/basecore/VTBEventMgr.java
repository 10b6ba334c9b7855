/*
 * Stand-in for the maker's ad and statistics SDK, which is not served: it records no statistics,
 * shows no ad and sends nothing; statEventCommon calls eventFinish() at once.
 */
package com.brarefen.basecore;

import android.app.Activity;

public class VTBEventMgr {
    private static final VTBEventMgr INSTANCE = new VTBEventMgr();

    public interface EventCallback {
        void eventFinish();
    }

    public static VTBEventMgr getInstance() {
        return INSTANCE;
    }

    public void statEventActivity(Activity activity) {
    }

    public void statEventCommon(Activity activity, EventCallback callback) {
        callback.eventFinish();
    }
}
