/*
 * The actions the archive screen asks of its presenter: move an archive between the device and the
 * store, delete the stored archive, and refresh the info for either side.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import com.bilibili.game.sdk.gscloudstorage.model.ArchiveInfo;

public interface IArchiveManagerPresenter {
    void uploadLocalArchive(ArchiveInfo localInfo, ArchiveInfo remoteInfo);

    void downloadRemoteArchive(ArchiveInfo localInfo, ArchiveInfo remoteInfo);

    void deleteRemoteArchive(ArchiveInfo remoteInfo);

    void updateLocalArchiveInfo();

    void updateRemoteArchiveInfo();
}
