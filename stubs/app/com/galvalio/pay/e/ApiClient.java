package com.galvalio.pay.e;

import android.content.Context;

import com.galvalio.pay.b.OrderResult;
import com.galvalio.pay.b.PayRequest;

import java.util.List;

/**
 * Stand-in for the galvalio payment library's client of its billing server, a billing service
 * that can't be had here (no address of it is known). It answers as a server that can't be
 * reached: no answer (null), so the library's own network-failure steps run; never paid.
 */
public final class ApiClient {

    private static ApiClient instance;

    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public OrderResult initCharge(PayRequest request) {
        return null;
    }

    public OrderResult submitPay(PayRequest request) {
        return null;
    }

    public static List fetchResultList(String signMsg) {
        return null;
    }
}
