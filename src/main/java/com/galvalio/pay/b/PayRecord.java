/*
 * Plain public-field holder; channelType is an int, the rest are text.
 */
package com.galvalio.pay.b;

/** What a payment app answered for an order, kept for the server. */
public class PayRecord {
    public int channelType;
    public String orderNo;
    public String response;
    public String info;
}
