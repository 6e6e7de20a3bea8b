/*
 * Watches media-store change notifications and reports new images that look like screenshots.
 * onChange(selfChange, uri) first checks that the uri points at one row of the external images
 * table, then queries that row's id, display name and file path. A row counts as a screenshot
 * when, ignoring case, its path contains screenshots/ or its name starts with screenshot. The
 * change callbacks run on the thread of the handler given to the constructor, and the listener is
 * always called through a Handler on the main looper.
 */
package com.zenvevel.pandora.shotwatch;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenvevel.pandora.utils.LogUtil;

public class ScreenShotObserver extends ContentObserver {
    private ContentResolver resolver;
    private final ShotWatch.Listener listener;

    /**
     * The three columns readScreenshot reads; nothing else is fetched.
     */
    private final String[] PROJECTION = new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };
    /**
     * Used as the prefix of the pattern that isScreenshotUri matches.
     */
    private final String IMAGES_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    private final String SCREENSHOT_KEYWORD = "screenshot";
    private final String SCREENSHOT_DIR = "screenshots/";


    public ScreenShotObserver(Handler handler,ContentResolver contentResolver,ShotWatch.Listener listener) {
        super(handler);
        this.resolver = contentResolver;
        this.listener = listener;
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        if(isScreenshotUri(uri)){
            queryScreenshot(uri);
        }
    }

    /**
     * Strips any query string, then requires the table uri, a slash and a numeric id. For example,
     * IMAGES_URI + "/42?x=1" is cut to IMAGES_URI + "/42" and matches, while the bare table uri
     * without a slash does not.
     */
    private boolean isScreenshotUri(Uri uri){
        String uriPath = uri.toString();
        if(uriPath.contains("?")){
            return uriPath.substring(0,uriPath.indexOf("?")).matches(IMAGES_URI + "/[0-9]+");
        }else{
            return uriPath.matches(IMAGES_URI + "/[0-9]*");
        }
    }

    /**
     * Only the first row is read. A SecurityException, such as one from missing storage read
     * permission, is logged and swallowed, so later changes are still checked, and the cursor is
     * closed on every path.
     */
    private void queryScreenshot(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri,PROJECTION,null,null,null);
            if(cursor!=null&&cursor.moveToFirst()){
                final ScreenshotData screenshot = readScreenshot(cursor);
                if(screenshot!=null){
                    // Posts to the main thread because this code runs on the observer's handler
                    // thread.
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onScreenshot(screenshot);
                        }
                    });
                }
            }
        } catch (SecurityException e) {
            LogUtil.error("screen shot exception",e.toString());
        } finally {
            if (cursor!=null){
                cursor.close();
            }
        }
    }

    /**
     * Returns null when neither the path test nor the name test passes, and queryScreenshot then
     * reports nothing.
     */
    private ScreenshotData readScreenshot(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        if(isScreenshotPath(path)||isScreenshotName(displayName)){
            return new ScreenshotData(id,displayName,path);
        }
        return null;
    }

    /**
     * A prefix test only, so Screenshot_1.png matches but MyScreenshot.png does not; an empty or
     * null name is rejected first.
     */
    private boolean isScreenshotName(String displayName) {
        if (TextUtils.isEmpty(displayName)){
            return false;
        }
        String nameLower = displayName.toLowerCase();
        if(nameLower.startsWith(SCREENSHOT_KEYWORD)){
            return true;
        }
        return false;
    }

    /**
     * A substring test, so a path such as /sdcard/Pictures/Screenshots/a.png lowercases to contain
     * screenshots/ and matches.
     */
    private boolean isScreenshotPath(String path) {
        if (TextUtils.isEmpty(path)){
            return false;
        }
        String pathLower = path.toLowerCase();
        return pathLower.contains(SCREENSHOT_DIR);
    }
}
