/*
 * Bitmap load callback for an image message: it keeps the library's default completion handling,
 * then also hands the loaded bitmap to the row's ChatImgView.
 */
package com.selnevio.activity.contacts.chat;

import android.graphics.Bitmap;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

public final class ChatImageLoadListener extends DefaultBitmapLoadCallBack {
	final ChatAdapter adapter;

    /**
     * Row whose chatImage receives the bitmap; fixed when the listener is created.
     */
    private final ChatViewHolder holder;

    public ChatImageLoadListener(ChatAdapter chatAdapter,ChatViewHolder holder) {
        super();
        this.adapter = chatAdapter;
        this.holder = holder;
    }
    
	@Override
	public final void onLoadCompleted(View view, String imageUri, Bitmap loadedImage,
			BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		// super runs first, so the default handling of the bitmap on view still takes place.
		super.onLoadCompleted(view, imageUri, loadedImage, config, from);
		holder.chatImage.setBitmap(loadedImage);
	}

}
