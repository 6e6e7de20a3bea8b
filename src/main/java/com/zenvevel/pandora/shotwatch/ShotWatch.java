/*
 * Wires a ScreenShotObserver to the caller's Listener and gives it a private background
 * HandlerThread, on which the media-store change callbacks arrive. The thread starts in the
 * constructor, so each instance holds a running thread from creation until unregister quits it.
 * register subscribes the observer to the external images table, and unregister quits the thread
 * and then removes the observer.
 */
package com.zenvevel.pandora.shotwatch;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

public class ShotWatch {
    private final HandlerThread handlerThread = new HandlerThread("ShotWatch");
    private final Handler handler;

    private final ContentResolver resolver;
    private final ContentObserver observer;
    private final Listener listener;

    public ShotWatch(ContentResolver resolver,Listener listener){
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        this.resolver = resolver;
        observer = new ScreenShotObserver(handler,resolver,listener);
        this.listener = listener;
    }

    public void register(){
        // Passing true for notifyForDescendants makes per-row uris, the table uri plus a slash and
        // an id, reach the observer, which isScreenshotUri depends on.
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,true,observer);
    }

    public void unregister(){
        if(handlerThread!=null){
            handlerThread.quit();
        }
        resolver.unregisterContentObserver(observer);
    }

    public interface Listener{
        void onScreenshot(ScreenshotData screenshotData);
    }
}
