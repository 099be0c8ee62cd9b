/*
 * Both fields hold JSON text as strings, not parsed objects.
 */
package com.galvalio.pay.b;

/** The signed part of an order answer: the payment apps allowed and the channel, each as JSON. */
public class SignInfo {
    public String filterJson;
    public String channelJson;
}
