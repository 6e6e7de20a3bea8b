/*
 * Declares ride-track handling by id: an asynchronous existence check, uploading, and clearing.
 */
package com.zenvevel.pandora.module;

import io.reactivex.Single;

public interface IRidingTrackModule extends IModule {
    void clearTracks();

    Single<Boolean> hasTrack(String trackId);

    void uploadTrack(String trackId);
}
