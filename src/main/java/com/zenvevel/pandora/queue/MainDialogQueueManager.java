/*
 * Keeps a single queue of dialogs so that at most one is on screen at a time. enqueueDialog adds
 * an entry and showNextDialog shows the head entry once the current dialog slot is empty, and each
 * shown dialog's onNext callback empties that slot and moves on to the next entry. Entries only
 * move while queueEnabled is true, which starts out false, and every queue operation except clear
 * quietly returns when it is not called on the main looper. Each entry holds its FragmentManager
 * weakly, and entries whose manager is gone or destroyed are skipped.
 */
package com.zenvevel.pandora.queue;

import android.os.Looper;
import android.support.v4.app.FragmentManager;

import com.zenvevel.pandora.common.OnNextDialogListener;
import com.zenvevel.pandora.utils.LogUtil;
import com.zenvevel.pandora.widget.dialog.OfoBaseOnNextDialog;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class MainDialogQueueManager {

    /**
     * Holds the entries waiting to be shown, in the order they were offered; the shown dialog is
     * no longer in here.
     */
    private Queue<DialogBean> pendingDialogs = new LinkedBlockingQueue<>();

    /**
     * The dialog now on screen, or null when the next entry may be shown; it acts as the gate in
     * showNextDialog.
     */
    private OfoBaseOnNextDialog currentDialog = null;

    /**
     * Defaults to false, so dialogs enqueued before resumeQueue or setQueueEnabled(true) wait in
     * the queue.
     */
    private boolean queueEnabled;

    private static MainDialogQueueManager instance;

    /**
     * Pairs a dialog with the manager it should be shown in; the manager is held weakly, so an
     * entry does not keep it reachable.
     */
    private class DialogBean {
        public OfoBaseOnNextDialog dialog;
        public WeakReference<FragmentManager> managerRef;

        public DialogBean(OfoBaseOnNextDialog dialog, WeakReference<FragmentManager> managerRef) {
            this.dialog = dialog;
            this.managerRef = managerRef;
        }
    }

    private MainDialogQueueManager() {
    }

    /**
     * Recurses past unusable entries until one is shown or the queue is empty; e.g. with [stale,
     * B], the stale entry is polled and dropped, and B is shown.
     */
    private void showNextDialog() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }
        if (!queueEnabled) {
            return;
        }
        if (currentDialog == null && pendingDialogs != null && !pendingDialogs.isEmpty()) {
            // The entry is polled before it is checked, so an entry whose manager is gone or
            // destroyed is dropped. The next queued entry is then tried.
            DialogBean nextDialog = pendingDialogs.poll();
            if (nextDialog != null
                    && nextDialog.dialog != null
                    && nextDialog.managerRef != null
                    && nextDialog.managerRef.get() != null
                    && !nextDialog.managerRef.get().isDestroyed()) { // 判空，防止异常
                currentDialog = nextDialog.dialog;
                currentDialog.show(nextDialog.managerRef.get(), currentDialog.dialogId);
                // Once shown, the dialog signals onNext; clearing the slot before recursing lets
                // the next entry pass the null check at the top.
                currentDialog.setOnNextListener(new OnNextDialogListener() {
                    @Override
                    public void onNext() {
                        if (currentDialog != null) {
                            LogUtil.info("addDialogToQueue %s", " remove dialog.dialogId: " + currentDialog.dialogId);
                            currentDialog = null;
                        }
                        showNextDialog();
                    }
                });
            } else {
                showNextDialog();
            }
        }
    }

    /**
     * Created lazily on the first call, with no locking, which assumes callers stay on the main
     * thread.
     */
    public static MainDialogQueueManager getInstance() {
        if (instance == null) {
            instance = new MainDialogQueueManager();
        }
        return instance;
    }


    public void enqueueDialog(FragmentManager fragmentManager, OfoBaseOnNextDialog dialog) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return;
        }
        if (dialog == null || fragmentManager == null) {
            return;
        }
        // Duplicates are matched by dialogId against waiting entries only, so a dialog with the
        // same id as the one now shown is still queued.
        try {
            // 判断是否已经存在队列中
            for (DialogBean dialogBean : pendingDialogs) {
                if (dialogBean != null
                        && dialogBean.dialog != null
                        && dialogBean.dialog.dialogId.equals(dialog.dialogId)) {
                    return;
                }
            }
            LogUtil.info("addDialogToQueue %s", "dialog.dialogId: " + dialog.dialogId);
            DialogBean dialogBean = new DialogBean(dialog, new WeakReference<>(fragmentManager));
            pendingDialogs.offer(dialogBean);
            showNextDialog();
        } catch (Throwable e) {
            LogUtil.error("addDialogToQueue %s", e != null ? e.getMessage() : "");
        }
    }

    /**
     * Drops all waiting entries and dismisses the shown dialog if it is still added; unlike the
     * other methods it does not check the thread.
     */
    public void clear() {
        pendingDialogs.clear();
        if (currentDialog != null) {
            if (currentDialog.isAdded()) {
                currentDialog.dismiss();
            }
            currentDialog = null;
        }
    }

    /**
     * Only sets the flag; waiting entries are shown on the next enqueue or resumeQueue.
     */
    public void setQueueEnabled(boolean enabled) {
        queueEnabled = enabled;
    }

    public void resumeQueue() {
        queueEnabled = true;
        showNextDialog();
    }
}
