/*
 * Creates events by name through track, offers an asynchronous flush, and is Closeable.
 */
package net.evnovik;

import java.io.Closeable;
import java.util.concurrent.CompletableFuture;

public interface EventTracker extends Closeable {
    Event track(String event);
    CompletableFuture<Void> flush();
}
