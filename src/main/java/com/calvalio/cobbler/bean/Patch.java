package com.calvalio.cobbler.bean;

/**
 * One hot patch, named in the events recorded for it.
 */
public class Patch {
    public String patchName;
    public String patchId;

    public String getPatchName() {
        return patchName;
    }

    public String getPatchId() {
        return patchId;
    }
}
