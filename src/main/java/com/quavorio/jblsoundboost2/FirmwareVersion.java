/*
 * Holds five strings about a mod, with a getter and a setter for each. Nothing is checked or
 * converted, so whatever a setter receives, null included, is what the matching getter later
 * returns.
 */
package com.quavorio.jblsoundboost2;

/**
 * The plugged-in mod's details as shown on the settings screen; null when unknown.
 */
public class FirmwareVersion {
    private String name;
    private String id;
    private String pid;
    private String version;
    /**
     * CheckVersionActivity shows this value in its package field.
     */
    private String pageName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
