/*
 * JsonParser fills it by field name, so each field must keep the name of its JSON key; resultCode
 * is an int, the rest are strings.
 */
package com.galvalio.pay.b;

/** The server's answer to a charge request: 0 is success, anything else comes with resultMessage. */
public class OrderResult {
    public int resultCode;
    public String resultMessage;
    public String orderNo;
    public String signMsg;
    public String bargainorId;
    public String helpMsg;
}
