/*
 * Fans share outcomes out to registered ShareCallback objects held through weak references.
 * dispatchResult picks the callback method by type, then prunes references whose callback has been
 * collected. Registration and removal are handed to RxSchedulers.runOnMainThread, while dispatch
 * walks the list on the caller's thread.
 */
package com.zenvevel.pandora.share;

import android.text.TextUtils;

import com.zenvevel.pandora.utils.RxSchedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareBridge {

    /**
     * Selects onShareResult in dispatchResult; CALLBACK_TYPE_SECOND selects onShareTransaction.
     */
    public static final int CALLBACK_TYPE_FIRST = 1;

    public static final int CALLBACK_TYPE_SECOND = 2;

    private List<WeakReference<ShareCallback>> callbacks = new ArrayList<>();

    private ShareBridge() {}

    /**
     * The holder class is loaded only on the first getInstance call, which creates the single
     * instance then.
     */
    private static class ShareBridgeHolder {
        public static ShareBridge instance = new ShareBridge();
    }

    public static ShareBridge getInstance() {
        return ShareBridgeHolder.instance;
    }

    public void dispatchResult(final String transaction, final int type) {
        // A null or empty transaction dispatches nothing and also skips the pruning below; a type
        // other than 1 or 2 notifies no one but still prunes.
        if (!TextUtils.isEmpty(transaction)) {
            for (final WeakReference<ShareCallback> weakReference : callbacks) {
                final ShareCallback callback = weakReference.get();
                if (callback != null) {
                    if (type == CALLBACK_TYPE_FIRST) {
                        callback.onShareResult(transaction);
                    } else if (type == CALLBACK_TYPE_SECOND) {
                        callback.onShareTransaction(transaction);
                    }
                }
            }

            //清理空的引用
            for (final Iterator<WeakReference<ShareCallback>> iterator = callbacks.iterator(); iterator.hasNext(); ) {
                final WeakReference<ShareCallback> listenerWeakReference = iterator.next();
                if (listenerWeakReference.get() == null) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * The same callback may be added twice, giving two entries and two calls per dispatch.
     */
    public void addCallback(final ShareCallback callback) {
        if (callback != null) {
            final WeakReference<ShareCallback> weakReference = new WeakReference<>(callback);
            RxSchedulers.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callbacks.add(weakReference);
                }
            });
        }
    }

    /**
     * Matches by identity and removes every matching entry; passing null removes the entries whose
     * callback has been collected.
     */
    public void removeCallback(final ShareCallback callback) {
        RxSchedulers.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (Iterator<WeakReference<ShareCallback>> iterator = callbacks.iterator(); iterator.hasNext();) {
                    WeakReference<ShareCallback> weakReference = iterator.next();
                    if (weakReference.get() == callback) {
                        iterator.remove();
                    }
                }
            }
        });
    }

    public static final String EXTRA_SHARE_RESULT = "EXTRA_SHARE_RESULT";

    public static final String EXTRA_SHARE_TRANSACTION = "EXTRA_SHARE_TRANSACTION";

    public static final String ACTION_SHARE_CALLBACK = "ACTION_SHARE_CALLBACK";
}
