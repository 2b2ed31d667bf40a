/*
 * Holds the update download URL and version string that MyApp stores and UpdateManager reads to
 * decide on and fetch an upgrade.
 */
package com.fenvatro.configs;

public class ConfigBean {

    private String DownUrl;
    private String Version;

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getDownUrl() {
        return DownUrl;
    }

    public void setDownUrl(String downUrl) {
        DownUrl = downUrl;
    }

}
