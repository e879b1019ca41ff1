/*
 * Declares an empty final class; it holds no state and defines no behaviour.
 */
package com.garrinix;

public final class EmptyStub {
}
