/*
 * Groups a menu item model with listener interfaces for item clicks, menu open or close toggles,
 * and animator start, end, cancel and repeat events.
 */
package so.ofo.labofo.constants;

public class ReportHelper {
    public static class MenuItemEntity {
        public String text;
        public int iconResId;
        public int itemId;
        public String subText;

        public MenuItemEntity(String text, int iconResId, int itemId) {
            this(text, iconResId, itemId, null);
        }

        /**
         * Stores -1 as iconResId; real Android resource ids are positive, so -1 never matches a
         * drawable.
         */
        public MenuItemEntity(String text, int itemId, String subText) {
            this(text, -1, itemId, subText);
        }

        /**
         * Both shorter constructors delegate here, and the first of them leaves subText null.
         */
        public MenuItemEntity(String text, int iconResId, int itemId, String subText) {
            this.text = text;
            this.iconResId = iconResId;
            this.itemId = itemId;
            this.subText = subText;
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int itemId);
    }

    public interface OnMenuToggleListener {
        void onMenuToggle(boolean isOpening);
    }

    public interface OnAnimatorStateChangedListener {

        void onAnimatorStart();

        void onAnimatorEnd();

        void onAnimatorCancel();

        void onAnimatorRepeat();
    }
}
