package so.ofo.labofo.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;

import so.ofo.labofo.constants.ReportHelper;

/**
 * Base for the report action menu. It stores three optional listeners and forwards events to them.
 * The open/close methods here do nothing, so a subclass supplies the real behaviour.
 */
public abstract class BaseReportActionMenu extends ViewGroup {

    protected ReportHelper.OnMenuItemClickListener menuItemClickListener;
    protected ReportHelper.OnMenuToggleListener menuToggleListener;
    protected ReportHelper.OnAnimatorStateChangedListener animatorStateListener;

    public BaseReportActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each listener setter replaces the previous listener. Passing null stops that kind of
     * notification.
     */
    public void setOnAnimatorStateChangeListener(final ReportHelper.OnAnimatorStateChangedListener animatorStateListener) {
        this.animatorStateListener = animatorStateListener;
    }

    /**
     * Sets desired action to be taken when menu is toggled.
     *
     * @param toggleListener desired action to be performed
     */
    public void setOnMenuToggleListener(ReportHelper.OnMenuToggleListener toggleListener) {
        this.menuToggleListener = toggleListener;
    }

    /**
     * Sets desired action to be taken when menu item is selected.
     *
     * @param listener desired action to be performed on menu item click
     */
    public void setOnMenuItemClickListener(ReportHelper.OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /**
     * Toggles state of the menu. If menu is opened, it will be closed. If it is closed, it will be opened.
     */
    public void toggle() {
        // Depends on isOpened(). In this base class open() and close() both return false, so
        // toggling has no effect until a subclass overrides them.
        if (isOpened()) {
            close();
        } else {
            open();
        }
    }

    /**
     * Opens the menu.
     *
     * @return true if opening was started
     */
    public boolean open() {
        return false;
    }

    /**
     * Closes the menu.
     *
     * @return true if closing was started
     */
    public boolean close() {
        return false;
    }

    /**
     * Returns opened menu state.
     *
     * @return true if menu is opened
     */
    public boolean isOpened() {
        return false;
    }

    /**
     * Does nothing here. Subclasses that hold items override it.
     */
    public void setMenuItems(ArrayList<ReportHelper.MenuItemEntity> items) {

    }

    public void dispose() {

    }

    /**
     * The listener is optional. Without one, the click is dropped.
     */
    protected void onItemClick(int itemId) {
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(itemId);
        }
    }

    protected void onMenuToggle(boolean opened) {
        if(menuToggleListener != null) {
            menuToggleListener.onMenuToggle(opened);
        }
    }

    /**
     * Does nothing when no animator listener is set. Opening and closing get the same callback.
     */
    protected void notifyAnimatorStart(boolean open) {
        if (this.animatorStateListener != null) {
            this.animatorStateListener.onAnimatorStart();
        }
    }

    protected void notifyAnimatorEnd(boolean open) {
        if (this.animatorStateListener != null) {
            this.animatorStateListener.onAnimatorEnd();
        }
    }
}
