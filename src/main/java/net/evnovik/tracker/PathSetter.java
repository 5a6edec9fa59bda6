/*
 * Builder step: setting the log directory leads to the RemoteSetter step.
 */
package net.evnovik.tracker;

public interface PathSetter {
    RemoteSetter setLogDirectory(String logDirectory);
}
