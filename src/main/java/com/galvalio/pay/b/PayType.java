/*
 * toString returns name because ArrayAdapter shows each item's toString in PayTypeListView's rows.
 */
package com.galvalio.pay.b;

/** A way to pay (SMS, Alipay, Tenpay, UnionPay, card): its name, id and the count it buys. */
public class PayType {
    public String name;
    public int id;
    public int count;

    @Override
    public String toString() {
        return name;
    }
}
