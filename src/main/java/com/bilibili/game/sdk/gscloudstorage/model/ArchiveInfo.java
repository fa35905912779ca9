package com.bilibili.game.sdk.gscloudstorage.model;

/**
 * An archive: its id on the store (none for a local one), its size in bytes, the game's time
 * stamp for it (milliseconds) and the game's description.
 */
public class ArchiveInfo {
    private String id;
    private long archiveSize;
    private long archiveTime;
    private String archiveDesc;

    public String getId() {
        return id;
    }

    public long getArchiveSize() {
        return archiveSize;
    }

    public void setArchiveSize(long archiveSize) {
        this.archiveSize = archiveSize;
    }

    public long getArchiveTime() {
        return archiveTime;
    }

    public void setArchiveTime(long archiveTime) {
        this.archiveTime = archiveTime;
    }

    public String getArchiveDesc() {
        return archiveDesc;
    }

    public void setArchiveDesc(String archiveDesc) {
        this.archiveDesc = archiveDesc;
    }
}
