/*
 * No-op telemetry: every callback ignores its arguments, so metrics are dropped rather than
 * printed as DefaultEvnovikTelemetry does.
 */
package net.evnovik.tracker;

import java.time.Instant;

public class SilentEvnovikTelemetry implements EvnovikTelemetry {
    @Override
    public void logBatchTimeRange(Instant start, Instant finish) {

    }

    @Override
    public void logBatchSize(long size) {

    }

    @Override
    public void logServerResponse(Instant time, int status, long responseTime) {

    }
}
