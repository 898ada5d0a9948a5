/*
 * Receives bitmaps from ImageLoader2 for the avatar views that getView passes in, and sets each
 * bitmap on the view the loader hands back with it.
 */
package com.selnevio.contacts.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.selnevio.lib.utils.image.ImageLoadCallback;

final class AvatarCallback implements ImageLoadCallback {
        final SearchGroupAdapter adapter;

        AvatarCallback(SearchGroupAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onImageLoaded(ImageView view, Bitmap bitmap) {
            view.setImageBitmap(bitmap);
        }
    }
