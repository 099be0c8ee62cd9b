/*
 * Filled by JsonParser from server JSON by field name; onCreate also uses one to hold the charge
 * price.
 */
package com.galvalio.pay.b;

/** A charge channel the server offers: its code, the text it shows and its price in yuan. */
public class ChannelItem {
    public String channelCode;
    public String description;
    public double price;
}
