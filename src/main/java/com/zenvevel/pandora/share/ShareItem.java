/*
 * Describes one share choice as an icon resource, a label and a SharePlatform. Instances come from
 * builder() or empty(), since both constructors are private.
 */
package com.zenvevel.pandora.share;

import android.support.annotation.DrawableRes;

import com.zenvevel.pandora.model.Base;

import so.ofo.social.share.SharePlatform;

public class ShareItem extends Base {


    @DrawableRes
    private int image;

    /**
     * Stays "" only for instances from empty(); build() copies the builder's text, which is null
     * unless setText was called.
     */
    private String text = "";

    private SharePlatform platform;

    private ShareItem() {
    }

    public String getText() {
        return text;
    }

    public int getImage() {
        return image;
    }

    public SharePlatform getPlatform() {
        return platform;
    }

    public static class Builder {
        @DrawableRes
        private int image;

        private String text;

        private SharePlatform platform;

        private Builder() {
        }

        /**
         * Copies the three builder fields into a new item, so later setter calls do not change
         * items already built; an unset image stays 0.
         */
        public ShareItem build() {
            ShareItem shareItem = new ShareItem();
            shareItem.image = image;
            shareItem.text = text;
            shareItem.platform = platform;
            return shareItem;
        }

        public Builder setPlatform(SharePlatform platform) {
            this.platform = platform;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setImage(@DrawableRes int image) {
            this.image = image;
            return this;
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Returns an item with image 0, text "" and a null platform.
     */
    public static ShareItem empty() {
        return new ShareItem();
    }
}
