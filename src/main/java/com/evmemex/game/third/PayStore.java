/*
 * Singleton facade over RemoteStore for payment settings. attach stores the context and
 * initialises RemoteStore, and every instance read or write passes that context, so attach comes
 * first. Stored strings are read back as strings, int arrays parsed from JSON, ints or on/off
 * switches, each with its own fallback.
 */
package com.evmemex.game.third;

import android.content.Context;

import com.remote.store.RemoteStore;

import org.json.JSONArray;
import org.json.JSONException;

public final class PayStore {
    public static final String BOOL_UNICOM_PAY = "BOOL_UNICOM_PAY";
    public static final String OP_PAY_CMCC_MM = "OP_PAY_CMCC_MM";
    public static final String BOOL_MOBILE_MM_PAY = "BOOL_MOBILE_MM_PAY";
    public static final String OP_PAY_GALVALIO = "OP_PAY_GALVALIO";
    public static final String PAY_GALVALIO_RES = "PAY_GALVALIO_RES";
    /**
     * Ten zeros that getIntArray returns when nothing usable is stored; every such caller receives
     * the same array object.
     */
    public static final int defaultValues[] = new int[10];
    private static PayStore instance = null;
    private Context context;
    
    public static PayStore getInstance() {
        if (null == PayStore.instance) {
            PayStore.instance = new PayStore();
        }
        return PayStore.instance;
    }
    
    public final void attach(Context context) {
        this.context = context;
        RemoteStore.init(context);
    }
    
    public final String getValue(String key) {
        String ret = RemoteStore.getValue(this.context, key);
        // Strings shorter than four characters count as absent: "off" gives null, while "abcd" is
        // returned.
        if (ret != null && ret.length() < 4) {
            ret = null;
        }
        return ret;
    }
    
    public final void putValue(String key, String value) {
        RemoteStore.putValue(this.context, key, value);
    }
    
    public final int[] getIntArray(String key) {
        String str = RemoteStore.getValue(this.context, key);
        int[] ret = PayStore.defaultValues;
        
        if (str != null) {
            try {
                JSONArray jsonArray = new JSONArray(str);
                int length = jsonArray.length();
                if (length > 0) {
                    // Allocated before parsing, so an element that fails, as in [1,"x"], leaves
                    // [1,0] rather than the default.
                    ret = new int[length];
                    for (int i = 0; i < length; i++) {
                        ret[i] = jsonArray.getInt(i);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
    
    public final int getInt(String key) {
        int ret = 0;
        String str = RemoteStore.getValue(this.context, key);
        // Gives 0 for a missing, empty or non-numeric value.
        if (str != null && str.length() != 0) {
            try {
                ret = Integer.parseInt(str);
            } catch (Exception e) {
            }
        }
        return ret;
    }
    
    public final boolean isSwitchOn(String key) {
        boolean ret = true;
        String str = RemoteStore.getValue(this.context, key);
        // A missing key, or any value other than exactly "off", counts as on.
        if (str != null && str.equals("off")) {
            ret = false;
        }
        return ret;
    }
    
    public static void shutdownStore(Context context) {
        RemoteStore.stop(context);
    }
    
    public static void initStore(Context context) {
        RemoteStore.start(context);
    }
}
