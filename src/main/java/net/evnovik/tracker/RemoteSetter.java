/*
 * Builder step that sets gateway, token and public key path; the second overload adds useProxy and
 * batchSize.
 */
package net.evnovik.tracker;

public interface RemoteSetter {
    TrackerBuilder setRemote(String gateway, String token, String publicKeyPath);
    TrackerBuilder setRemote(String gateway, String token, String publicKeyPath, boolean useProxy, int batchSize);
}
