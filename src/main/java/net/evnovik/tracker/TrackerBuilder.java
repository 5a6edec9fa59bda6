/*
 * Last builder step: setTelemetry returns the builder, and build creates an EventTracker for a
 * project.
 */
package net.evnovik.tracker;

import net.evnovik.EventTracker;

public interface TrackerBuilder {
    TrackerBuilder setTelemetry(EvnovikTelemetry telemetry);
    EventTracker build(String project);
}
