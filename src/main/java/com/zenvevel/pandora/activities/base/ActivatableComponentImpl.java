package com.zenvevel.pandora.activities.base;

import android.app.Activity;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the Runnables registered for an activity's onResume / onPause (the activity calls
 * onResume()/onPause() from its own). Location callbacks bound to a screen use it to stop while
 * the screen is paused.
 */
public class ActivatableComponentImpl {

    /**
     * A screen that owns an ActivatableComponentImpl.
     */
    public interface ActivatableComponent {
        @NonNull
        ActivatableComponentImpl getActivitableComponentImpl();

        Activity getActivity();
    }

    private final ActivatableComponent component;
    private final List<Runnable> onResume = new ArrayList<>();
    private final List<Runnable> onPause = new ArrayList<>();
    private boolean resumed;

    public ActivatableComponentImpl(ActivatableComponent component) {
        this.component = component;
    }

    public ActivatableComponent getComponent() {
        return component;
    }

    public boolean isResumed() {
        return resumed;
    }

    public void onResume() {
        resumed = true;
        for (Runnable r : new ArrayList<>(onResume)) {
            r.run();
        }
    }

    public void onPause() {
        resumed = false;
        for (Runnable r : new ArrayList<>(onPause)) {
            r.run();
        }
    }

    /**
     * Also runs it at once when the screen is already resumed.
     */
    public void addOnResume(Runnable runnable) {
        onResume.add(runnable);
        if (resumed) {
            runnable.run();
        }
    }

    public void removeOnResume(Runnable runnable) {
        onResume.remove(runnable);
    }

    public void addOnPause(Runnable runnable) {
        onPause.add(runnable);
    }

    public void removeOnPause(Runnable runnable) {
        onPause.remove(runnable);
    }
}
