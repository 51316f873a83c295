// Stand-in for the Facebook SDK: a sign-in SDK that needs a Facebook app id and Facebook's servers; the
// app calls only getApplicationContext, which the real SDK answers once it has initialised itself. The
// stand-in returns the running application from the process's ActivityThread.
package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
