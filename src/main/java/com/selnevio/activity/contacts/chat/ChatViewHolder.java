/*
 * Plain holder for one chat row's views: separate left and right text, time, layout and avatar
 * views, a status icon and status text, a ChatImgView, a name view and an int type.
 */
package com.selnevio.activity.contacts.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnevio.lib.view.ChatImgView;

final class ChatViewHolder
{
	TextView statusText;
	RelativeLayout bubbleLayout;
	ImageView statusIcon;
	TextView leftContentText;
	ChatImgView chatImage;
	TextView leftTimeText;
	TextView nameText;
	TextView rightContentText;
	TextView rightTimeText;
	LinearLayout rightLayout;
	int type;
	View rootView;
	LinearLayout leftLayout;
	ImageView leftAvatar;
	ImageView rightAvatar;
	
	ChatViewHolder()
	{
	}
}
