/*
 * Declares an empty final class with no fields, methods or constructors of its own.
 */
package com.dalvilia;

public final class EmptyHolder {
}
