/*
 * Telemetry that prints batch time ranges, batch sizes and server responses to standard output.
 */
package net.evnovik.tracker;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;

public class DefaultEvnovikTelemetry implements EvnovikTelemetry {

    @Override
    public void logBatchTimeRange(Instant start, Instant finish) {
        // Duration prints in ISO-8601 form, so 90 seconds appears as PT1M30S.
        System.out.println("Time range " + Duration.between(start, finish));
    }

    @Override
    public void logBatchSize(long size) {
        System.out.println("Batch size " + size + " for file");
    }

    @Override
    public void logServerResponse(Instant time, int status, long responseTime) {
        // The send instant is shown in the JVM's default time zone.
        System.out.println("send time: " + time.atZone(ZoneId.systemDefault()));
        System.out.println("server response: " + status);
        // The ms suffix is fixed, so callers must pass milliseconds.
        System.out.println("response tine: " + responseTime + "ms");
    }
}
