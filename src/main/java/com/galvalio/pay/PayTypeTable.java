/*
 * Builds the five PayType entries once, at class load, through type: ids 1 to 5 in list order,
 * each with count 1.
 */
package com.galvalio.pay;

import com.galvalio.pay.b.PayType;

/** The ways to pay the library knows; the id is the order answer's what in OrderResultHandler. */
final class PayTypeTable {

    static PayType[] types = {type("短信", 1), type("支付宝", 2), type("财付通", 3), type("银联", 4), type("充值卡", 5)};

    private static PayType type(String name, int id) {
        PayType type = new PayType();
        type.name = name;
        type.id = id;
        type.count = 1;
        return type;
    }
}
