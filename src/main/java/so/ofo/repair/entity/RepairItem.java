/*
 * Display item holding an icon resource, a title and a subtitle, with no setters. The Builder's
 * build copies each of its fields into a fresh instance.
 */
package so.ofo.repair.entity;

import android.support.annotation.DrawableRes;

public class RepairItem {

    private RepairItem() {

    }

    /**
     * Returns an item with icon resource 0 and an empty title and subtitle, and without setters
     * the item keeps those values.
     */
    public static RepairItem create() {
        return new RepairItem();
    }

    @DrawableRes
    private int iconRes;

    /**
     * These empty-string defaults hold only for create(). build() overwrites them with the
     * builder's values, which stay null unless they were set.
     */
    private String title = "";
    private String subtitle = "";

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * ***********
     * Builder
     * ***********
     */
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        @DrawableRes
        private int iconRes;

        private String title;
        private String subtitle;

        private Builder() {

        }

        /**
         * Each call makes a new item, so one builder can produce several items, each holding the
         * values set at that moment.
         */
        public RepairItem build() {

            RepairItem repairItem = new RepairItem();

            repairItem.iconRes = iconRes;
            repairItem.subtitle = subtitle;
            repairItem.title = title;

            return repairItem;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setIconRes(@DrawableRes int iconRes) {
            this.iconRes = iconRes;
            return this;
        }
    }
}
