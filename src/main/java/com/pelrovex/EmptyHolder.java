/*
 * Declares an empty final class with no fields or methods.
 */
package com.pelrovex;

public final class EmptyHolder {
}
