/*
 * Caches event lists for whole months, read from bundled binary resources, and serves the events
 * of a single day. getEvents uses the month as the key. It looks for a slot already holding that
 * month, otherwise fills the first empty slot, otherwise evicts slot 0 and loads into the last
 * slot. Eviction therefore follows load order, not use. The month's list is then filtered by day.
 */
package com.ralvivik.mobile.portal.utils.calendar;

import sama.framework.display.BinaryReader;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class EventCache {
    private final int slotCount;
    private char calendarType;
    private static Vector sharedList = null;
    private Vector[] eventSlots;
    /**
     * Month key held by each slot; 0 marks an empty slot, since a new int array starts zeroed.
     */
    private int[] slotKeys;

    public EventCache(char calendarType, int slotCount) {
        this.calendarType = calendarType;
        this.slotCount = slotCount;
        this.eventSlots = new Vector[slotCount];
        this.slotKeys = new int[slotCount];
    }

    /**
     * Reads "/assets/cal/e_<type>_<key>.bin", for example "/assets/cal/e_j_3.bin" for type 'j',
     * month 3. Each record is a little-endian int, a string, a boolean, a little-endian int and a
     * byte read as nonzero-is-true. Records marked disabled are not kept.
     */
    private void loadSlot(int key, int slot) {
        DataInputStream dataInputStream = null;
        Vector events = new Vector();
        InputStream inputStream = null;
        try {
            inputStream = CalendarEvents.class.getResourceAsStream("/assets/cal/e_" + this.calendarType + "_" + key + ".bin");
            // A missing resource leaves events empty, and that empty list is still stored under
            // the key, so the month is not looked up again while it stays cached.
            if (inputStream != null) {
                dataInputStream = new DataInputStream(inputStream);
                // records are read until the end of the stream ends the loop with an exception
                while (true) {
                    CalendarEvent newEvent = new CalendarEvent(BinaryReader.readIntLE(dataInputStream), BinaryReader.readString(dataInputStream), dataInputStream.readBoolean(), BinaryReader.readIntLE(dataInputStream), dataInputStream.readByte() != 0);
                    if (!newEvent.disabled) {
                        events.addElement(newEvent);
                    }
                }
            }
        } catch (IOException iOException) {
            if (inputStream != null && dataInputStream != null) {
                try {
                    dataInputStream.close();
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable throwable) {
            if (inputStream != null && dataInputStream != null) {
                try {
                    dataInputStream.close();
                    inputStream.close();
                } catch (IOException iOException) {
                    iOException.printStackTrace();
                }
            }
            throw throwable;
        }
        // The read loop has no normal exit, so this runs after an IOException ends the stream or
        // when no resource was found.
        this.eventSlots[slot] = events;
        this.slotKeys[slot] = key;
    }

    public final Vector getEvents(CalendarDate date) {
        Vector availableEvents = null;
        boolean found = false;
        int i = date.month;
        int n = 0;
        while (n < this.slotCount) {
            if (this.slotKeys[n] == i) {
                availableEvents = this.eventSlots[n];
                found = true;
                break;
            }
            ++n;
        }
        // No slot holds the month, so the first empty slot (key 0) is used.
        if (!found) {
            n = 0;
            while (n < this.slotCount) {
                if (this.slotKeys[n] == 0) {
                    this.loadSlot(i, n);
                    availableEvents = this.eventSlots[n];
                    found = true;
                    break;
                }
                ++n;
            }
        }
        if (!found) {
            // all slots are in use: drop the oldest and load into the last one
            this.eventSlots[0] = null;
            // Shifts the remaining slots left. With two slots holding months 3 and 4, a request
            // for 5 leaves them holding 4 and 5. With one slot the loop does not run and slot 0 is
            // reloaded.
            n = 0;
            while (n < this.slotCount - 1) {
                this.slotKeys[n] = this.slotKeys[n + 1];
                this.eventSlots[n] = this.eventSlots[n + 1];
                ++n;
            }
            this.loadSlot(i, this.slotCount - 1);
            availableEvents = this.eventSlots[this.slotCount - 1];
        }
        // A new Vector is returned on each call; it shares the cached event objects but not the
        // cached list itself.
        Vector vector = new Vector();
        int j = 0;
        while (j < availableEvents.size()) {
            CalendarEvent event = (CalendarEvent)availableEvents.elementAt(j);
            if (event.day == date.day) {
                vector.addElement(event);
            }
            ++j;
        }
        return vector;
    }
}
