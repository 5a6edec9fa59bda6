/*
 * Declares a chainable event: the add methods attach string or numeric attributes and return an
 * Event, and send dispatches it asynchronously.
 */
package net.evnovik;

import java.util.Map;
import java.util.concurrent.CompletableFuture;

public interface Event {
    Event addStrings(Map<String, String> map);
    Event addString(String key, String value);
    Event addNumerals(Map<String, Double> map);
    Event addNumeral(String key, double value);
    CompletableFuture send();
}
