/*
 * Stand-in for the Facebook SDK's photo, which is not served here: it keeps the bitmap it is built
 * with.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {

    private final Bitmap bitmap;

    private SharePhoto(Builder builder) {
        this.bitmap = builder.bitmap;
    }

    public static class Builder {

        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
