/*
 * Captures an event's metadata at construction: a timestamp in seconds, a random id, and the event
 * and app names passed through Evnovik.toField.
 */
package net.evnovik.event;

import java.util.Random;

import net.evnovik.Evnovik;

public class EvnovikEventContext {
    public final long   timestamp;
    public final int    id;
    public final String event;
    public final String app;


    public EvnovikEventContext(String event, String app) {
        // Integer division drops the milliseconds, so 1700000000999 ms becomes 1700000000 seconds.
        this.timestamp = System.currentTimeMillis() / 1000;
        this.id    = Math.abs(new Random().nextInt());
        this.event = Evnovik.toField(event);
        this.app   = Evnovik.toField(app);
    }
}
