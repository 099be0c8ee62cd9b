/*
 * JsonParser matches the field name packageName to the JSON key.
 */
package com.galvalio.pay.b;

/** A payment app the order may be paid with, by package name. */
public class PackageFilter {
    public String packageName;
}
