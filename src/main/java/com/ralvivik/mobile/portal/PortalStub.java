/*
 * Declares an empty final class with no members, state or behaviour of its own.
 */
package com.ralvivik.mobile.portal;

public final class PortalStub {
}
