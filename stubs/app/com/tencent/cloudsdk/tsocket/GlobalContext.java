// Stand-in for the cloud acceleration SDK's global context holder (com.tencent.cloudsdk.tsocket.GlobalContext):
// it keeps the application context the SDK is given. Called members only.
package com.tencent.cloudsdk.tsocket;

import android.content.Context;

public final class GlobalContext {
    private static Context context;

    public static void setContext(Context c) {
        context = c;
    }
}
