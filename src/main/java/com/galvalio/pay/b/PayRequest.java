/*
 * ChargeActivity.payRequest sets mode, requestType and amount and leaves subscriberInfo null.
 */
package com.galvalio.pay.b;

/** A charge request to the server; amount is in fen. */
public class PayRequest {
    public String subscriberInfo;
    public int mode;
    public int requestType;
    public int amount;
}
