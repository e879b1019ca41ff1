/*
 * Final BaseScreen subclass that adds no fields or methods of its own.
 */
package com.ralvivik.mobile.portal.handlers;

public final class PortalPage extends BaseScreen {
}
