/*
 * Builds an event tracker through a chain of builder stages (log directory, remote settings,
 * optional telemetry, project), where one instance returns itself as every stage and then acts as
 * the tracker. Each event gathers string and numeric fields, and send appends it as one JSON line
 * to a per-project log file. The synchronized write uploads the whole file to the gateway once it
 * holds batchSize lines, or on flush and close whenever it is non-empty, and deletes the file only
 * after HTTP 200. The setters must run before track or flush, because write reads every configured
 * field, and errors come back as a failed future instead of a thrown exception.
 */
package net.evnovik;

import java.net.*;
import java.nio.file.*;
import java.security.*;
import java.security.spec.*;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;
import javax.crypto.Cipher;

import com.google.gson.Gson;

import net.evnovik.event.EvnovikEventContext;
import net.evnovik.tracker.*;

public class Evnovik implements PathSetter, RemoteSetter, TrackerBuilder, EventTracker {
    private final Gson gson = new Gson();
    private EvnovikTelemetry telemetry = new DefaultEvnovikTelemetry();
    private String logDirectory, gateway, token, publicKeyPath, project;
    private boolean useProxy;
    private int batchSize;

    public static PathSetter builder() {
        return new Evnovik();
    }

    /**
     * Trims, lowercases, then replaces each run of non-word characters with one underscore, so "
     * Page View!" becomes "page_view_".
     */
    public static String toField(String name) {
        return name.trim().toLowerCase().replaceAll("\\W+", "_");
    }

    @Override
    public RemoteSetter setLogDirectory(String logDirectory) {
        this.logDirectory = logDirectory;
        return this;
    }

    @Override
    public TrackerBuilder setRemote(String gateway, String token, String publicKeyPath) {
        // Defaults to bypassing any proxy and to batches of 100 lines.
        return setRemote(gateway, token, publicKeyPath, false, 100);
    }

    @Override
    public TrackerBuilder setRemote(String gateway, String token, String publicKeyPath, boolean useProxy, int batchSize) {
        this.gateway = gateway;
        this.token = token;
        this.publicKeyPath = publicKeyPath;
        this.useProxy = useProxy;
        this.batchSize = batchSize;
        return this;
    }

    @Override
    public TrackerBuilder setTelemetry(EvnovikTelemetry telemetry) {
        this.telemetry = telemetry;
        return this;
    }

    @Override
    public EventTracker build(String project) {
        this.project = project;
        return this;
    }

    @Override
    public Event track(String event) {
        return new EvnovikEvent(event);
    }

    @Override
    public CompletableFuture<Void> flush() {
        // A null line appends nothing and forces an upload of any pending lines regardless of
        // batch size.
        return write(null);
    }

    @Override
    public void close() {
        // join blocks until the upload ends and rethrows a failure as an unchecked
        // CompletionException.
        flush().join();
    }

    /**
     * Synchronized so that appending, reading, uploading and deleting the shared file cannot
     * interleave across threads, which could otherwise delete a line that was never sent.
     */
    private synchronized CompletableFuture<Void> write(String line) {
        try {
            Path file = Paths.get(logDirectory, project + ".log");
            if (line != null) {
                Files.createDirectories(file.getParent());
                Files.writeString(file, line + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            List<String> lines = Files.exists(file) ? Files.readAllLines(file) : List.of();
            // With batchSize 100, the 99th appended line only writes, and the 100th triggers an
            // upload.
            if (!lines.isEmpty() && (line == null || lines.size() >= batchSize)) {
                telemetry.logBatchSize(lines.size());
                // Both ends are parsed as JSON, so every line in the file must carry a timestamp.
                telemetry.logBatchTimeRange(timeOf(lines.get(0)), timeOf(lines.get(lines.size() - 1)));
                Cipher cipher = Cipher.getInstance("RSA");
                cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                        .generatePublic(new X509EncodedKeySpec(Files.readAllBytes(Paths.get(publicKeyPath)))));
                URL url = new URL(gateway);
                // useProxy false forces Proxy.NO_PROXY, and true lets the default proxy selection
                // apply.
                HttpURLConnection connection = (HttpURLConnection) (useProxy ? url.openConnection() : url.openConnection(Proxy.NO_PROXY));
                connection.setDoOutput(true);
                // The token is RSA-encrypted with the public key read from publicKeyPath on each
                // upload, then Base64-encoded.
                connection.setRequestProperty("Authorization", Base64.getEncoder().encodeToString(cipher.doFinal(token.getBytes())));
                // The measured duration spans sending the body and waiting for the response code.
                Instant time = Instant.now();
                connection.getOutputStream().write(String.join("\n", lines).getBytes());
                int status = connection.getResponseCode();
                telemetry.logServerResponse(time, status, Duration.between(time, Instant.now()).toMillis());
                // Any other status keeps the file, so its lines are sent again with the next
                // upload.
                if (status == 200) {
                    Files.delete(file);
                }
            }
            return CompletableFuture.completedFuture(null);
        } catch (Exception e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    private Instant timeOf(String line) {
        // The timestamp is read as whole epoch seconds.
        return Instant.ofEpochSecond(gson.fromJson(line, EvnovikEventContext.class).timestamp);
    }

    /**
     * Being an inner class, it reads the outer project when constructed, so events created before
     * build get a null project.
     */
    private class EvnovikEvent extends EvnovikEventContext implements Event {
        private final Map<String, String> strings = new HashMap<>();
        private final Map<String, Double> numerals = new HashMap<>();

        EvnovikEvent(String event) {
            super(event, project);
        }

        @Override
        public Event addStrings(Map<String, String> map) {
            strings.putAll(map);
            return this;
        }

        @Override
        public Event addString(String key, String value) {
            strings.put(key, value);
            return this;
        }

        @Override
        public Event addNumerals(Map<String, Double> map) {
            numerals.putAll(map);
            return this;
        }

        @Override
        public Event addNumeral(String key, double value) {
            numerals.put(key, value);
            return this;
        }

        @Override
        public CompletableFuture<Void> send() {
            return write(gson.toJson(this));
        }
    }
}
