/*
 * Immutable pair of a web-resource version string and an integer status, both fixed when it is
 * built and read through the getters.
 */
package com.brinevik.mbank.app.webcache;

/** The installed web-resource version and its install status. */
public class CacheVersion {
    private final String version;
    private final int status;

    public CacheVersion(String version, int status) {
        this.version = version;
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public int getStatus() {
        return status;
    }
}
