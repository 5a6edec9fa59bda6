/*
 * Callback contract for reporting a batch's time range, its size, and each server response's send
 * time, status and response time.
 */
package net.evnovik.tracker;

import java.time.Instant;

public interface EvnovikTelemetry {
    void logBatchTimeRange(Instant start, Instant finish);
    void logBatchSize(long size);
    void logServerResponse(Instant time, int status, long responseTime);
}
