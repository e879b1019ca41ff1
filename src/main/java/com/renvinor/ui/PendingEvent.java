package com.renvinor.ui;

import com.renvinor.element.MapElement;

/**
 * Special class to transfer necessary event information between thread
 * boundaries in a system
 */
final class PendingEvent {

    /**
     * Touched map element when needed.
     */
    private MapElement element;

    /**
     * Touched screen coordinates when needed.
     */
    private double x, y;

    /**
     * Constructor.
     *
     * @param element
     * Touched map element
     * @param x
     * Touched screen coordinate
     * @param y
     * Touched screen coordinate
     */
    PendingEvent(final MapElement element, final double x, final double y) {
        // Set once here and carried to the UI thread in Message.obj.
        this.element = element;
        this.x = x;
        this.y = y;
    }

}
