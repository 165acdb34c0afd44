package com.mobile.rlcf.models;

/**
 * Latest app version: version is digits only, name the APK file name.
 */
public class Version {
    private String version;
    private String name;
    private String download_url;

    public String getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public String getDownload_url() {
        return download_url;
    }
}
