/*
 * Shows a caller-information popup when a ringing number is found in the app's own "chahaoyou"
 * database but not in the address book. On RINGING it reads the name and group, shortens and
 * styles them, adds the popup window, and inserts a contact for that number into the address book.
 * OFFHOOK and IDLE take the popup down, and the idle and ignoreHangup flags decide on IDLE whether
 * the inserted contact is deleted, which happens only when the call was not answered. hasContact
 * tries the number as given, a prefix-stripped form and dash-separated spellings before treating
 * it as unsaved.
 */
package com.selnevio.phone.call;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.selnevio.activity.R;
import com.selnevio.popup.PopupHelper;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.model.ContactInfo2;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.PhoneUtils;
import com.selnevio.phone.customview.CallPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 电话接听监听器
 */
public final class IncomingCallListener extends PhoneStateListener
{

	private Context context;

	private CallPopupView popupView;

	private WindowManager windowManager = null;

	private WindowManager.LayoutParams windowParams = null;

	private String callerName;

	/**
	 * False once this listener shows a popup and may add a temporary contact for the current call;
	 * true again when that call ends (IDLE) or for ringing from a number already in the address book.
	 */
	private boolean idle = true;

	/**
	 * Set at OFFHOOK only for a call this listener handled; the next IDLE clears it and keeps the
	 * inserted contact.
	 */
	private boolean ignoreHangup = false;

	/**
	 * 1 while this listener has added the popup to the window manager, 0 otherwise; removePopup
	 * checks and resets it.
	 */
	private int popupShown = 0;

	/**
	 * Projection for the hasContact queries, which only use the row count.
	 */
	private String[] queryColumns =
	{ Phone.DISPLAY_NAME, Phone.NUMBER };

	// 分辨率
	private int screenWidth;
	private int screenHeight;

	public IncomingCallListener(Context context)
	{
		this.context = context;
		windowManager = PopupHelper.getWindowManager(context);
		// This is the same object as PopupHelper.layoutParams, so the type, flags, position and
		// size set while ringing are written into it.
		windowParams = PopupHelper.layoutParams;
		// Both dimensions fall back to 0 when the keys are absent, which makes the centred popup
		// offsets negative.
		SharedPreferences settings = context.getSharedPreferences("screen",
			Context.MODE_PRIVATE);
		// Screen size comes from the "screen" preferences, which ExitApplication fills at start.
		screenWidth = settings.getInt("width", 0);
		screenHeight = settings.getInt("height", 0);
	}

	/**
	 * 通过组id返回组名
	 */
	private String getGroupName(int id)
	{
		// Returns the "gname" of the last matching row, or "" when no group has this id.
		ContactDbHelper db = ContactDbHelper.getInstance(context, "chahaoyou");
		Cursor c = db.queryGroupById(db.getDatabase(), id);
		String name = "";
		while (c.moveToNext())
		{
			name = c.getString(c.getColumnIndex("gname"));
		}
		return name;
	}

	/**
	 * 删除弹出窗口
	 */
	private void removePopup()
	{
		// The view is detached only if this listener added it, the helper instance exists and the
		// view is still attached; otherwise popupShown stays unchanged.
		if (popupShown == 1 && PopupHelper.instance != null)
		{
			if (PopupHelper.popupView.getParent() != null)
			{
				windowManager.removeView(PopupHelper.popupView);
				popupShown = 0;

				System.gc();
			}
		}
	}

	/**
	 * 通过号码去删除该通讯录联系人
	 */
	private void deleteContactByNumber(String phoneNumber)
	{
		// Every contact matching the number through the PhoneLookup filter is deleted by its
		// lookup key, so a number saved under several contacts removes all of them.
		Uri uri = Uri.withAppendedPath(
			ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
			Uri.encode(phoneNumber));

		Cursor cursor = context.getContentResolver().query(uri, null, null,
			null, null);
		try
		{
			// 游标移到结果集的第一条记录
			if (cursor.moveToFirst())
			{
				do
				{
					// 取联系人的lookup key并据此删除
					String contactKey = cursor.getString(cursor
						.getColumnIndex(Phone.LOOKUP_KEY));
					Uri contactUri = Uri.withAppendedPath(
						ContactsContract.Contacts.CONTENT_LOOKUP_URI,
						contactKey);
					context.getContentResolver().delete(contactUri, null, null);
				}
				while (cursor.moveToNext());

			}
		}
		catch (Exception e)
		{
			// Any failure, including a null cursor, is only printed and the call goes on.
			System.out.println(e.getStackTrace());
		}

	}

	/**
	 * 检查通讯录中是否有该号码
	 */
	public final boolean hasContact(String num)
	{
		boolean ret = false;
		String number = num;
		// Numbers longer than 10 characters that start with "+86" or "600" lose their first three
		// characters. For example, "+8613812345678" becomes "13812345678". That form is queried
		// first, and the untouched num second.
		if (num.length() > 10)
		{
			if (num.startsWith("+86") || num.startsWith("600"))
			{
				number = num.substring("+86".length());
			}
		}

		Cursor cursor = context.getContentResolver().query(
			ContactsContract.CommonDataKinds.Phone.CONTENT_URI, queryColumns,
			ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
			new String[] { number }, null);
		int rows = cursor.getCount();
		if (rows != 0)
		{
			ret = true;
		} else
		{
			Cursor rawCursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				queryColumns,
				ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
				new String[] { num }, null);
			rows = rawCursor.getCount();
			if (rows != 0)
			{
				ret = true;
			} else
			{
				// 未找到时，先按Google通讯录的横线格式再查，仍未找到再按iPhone通讯录的横线格式查
				String googleNumber;
				// Examples of the Google spelling: "13812345678" becomes "1-381-234-5678",
				// "01012345678" becomes "010-12345678" and "075512345678" becomes "0755-12345678".
				// Fourteen-character input splits 4-3-3-4, and anything else is left unchanged.
				if (num.length() == 14)
				{
					googleNumber = num.substring(0, 4) + "-"
						+ num.substring(4, 7) + "-" + num.substring(7, 10)
						+ "-" + num.substring(10, 14);
				} else if (num.length() == 11 && num.startsWith("1"))
				{
					googleNumber = num.substring(0, 1) + "-"
						+ num.substring(1, 4) + "-" + num.substring(4, 7)
						+ "-" + num.substring(7, 11);
				} else if (num.length() == 11 && num.startsWith("0"))
				{
					googleNumber = num.substring(0, 3) + "-"
						+ num.substring(3);
				} else if (num.length() == 12 && num.startsWith("0"))
				{
					googleNumber = num.substring(0, 4) + "-"
						+ num.substring(4);
				} else
				{
					googleNumber = num;
				}
				Log.i("Google 号码", googleNumber);
				cursor = context
					.getContentResolver()
					.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						queryColumns,
						ContactsContract.CommonDataKinds.Phone.NUMBER
							+ " = ?", new String[] { googleNumber }, null);
				int googleRows = cursor.getCount();
				if (googleRows != 0)
				{
					ret = true;
				} else
				{
					String iphoneNumber = num;
					// The iPhone spelling splits a mobile number 3-4-4, so "13812345678" becomes
					// "138-1234-5678". The landline cases match the Google spelling.
					if (num.length() == 11 && num.startsWith("1"))
					{
						iphoneNumber = num.substring(0, 3) + "-"
							+ num.substring(3, 7) + "-" + num.substring(7, 11);
					} else if (num.length() == 11 && num.startsWith("0"))
					{
						iphoneNumber = num.substring(0, 3) + "-"
							+ num.substring(3);
					} else if (num.length() == 12 && num.startsWith("0"))
					{
						iphoneNumber = num.substring(0, 4) + "-"
							+ num.substring(4);
					}
					Log.i("Iphone号码", iphoneNumber);
					cursor = context
						.getContentResolver()
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
							queryColumns,
							ContactsContract.CommonDataKinds.Phone.NUMBER
								+ " = ?", new String[] { iphoneNumber },
							null);
					int iphoneRows = cursor.getCount();
					if (iphoneRows != 0)
					{
						ret = true;
					} else
					{
						ret = false;
					}
				}
			}

		}
		// True as soon as any of up to four exact-text queries returns a row.
		return ret;
	}

	/**
	 * 来电状态
	 * 
	 * @see android.telephony.PhoneStateListener#onCallStateChanged(int,
	 *      java.lang.String)
	 */
	@Override
	public final void onCallStateChanged(int state, String incomingNumber)
	{
		Log.i("call num", incomingNumber);

		switch (state)
		{
		case TelephonyManager.CALL_STATE_IDLE:
			// IDLE removes the popup and decides on deletion only for a call that got as far as
			// the popup.
			if (!idle)
			{
				this.removePopup();
			}
			// An answered call reaches this point with ignoreHangup set, so the flag is reset and
			// the inserted contact is kept. An unanswered or rejected call deletes it.
			if (ignoreHangup)
			{
				ignoreHangup = false;
			} else if (!idle)
			{
				// 弹出过窗口时，挂电话后去通讯录删除临时添加的联系人
				this.deleteContactByNumber(PopupHelper.incomingNumber);
			}
			idle = true;
			break;

		case TelephonyManager.CALL_STATE_OFFHOOK:
			// Answering hides the popup and marks the coming IDLE so the inserted contact
			// survives.
			if (!idle)
			{
				this.removePopup();
				ignoreHangup = true;
			}
			break;

		// The number is stored on every ring, even when no popup follows, and IDLE later deletes
		// contacts for whatever number was stored last.
		case TelephonyManager.CALL_STATE_RINGING:
			// 电话号码保存下来
			PopupHelper.incomingNumber = incomingNumber;

			// 根据来电号码在数据库中查找
			List<ContactInfo2> contacts = new ArrayList<ContactInfo2>();
			ContactDbHelper db = ContactDbHelper.getInstance(context, "chahaoyou");
			Log.i("db 检查", db.getDatabase() + "");
			Log.i("db 检查", incomingNumber);

			// The app database is searched with the number normalised by PhoneUtils.formatPhone,
			// while the address-book checks and the inserted contact use the raw incomingNumber.
			Cursor cu = db.queryContactsByNumber(db.getDatabase(),
				PhoneUtils.formatPhone(incomingNumber), 0);
			while (cu.moveToNext())
			{
				Log.i("checkDB", "查询有内容");
				ContactInfo2 contactInfo = new ContactInfo2();

				contactInfo.name = cu.getString(cu.getColumnIndex("name"));

				int gid = cu.getInt(cu.getColumnIndex("gid"));
				contactInfo.groupName = getGroupName(gid);
				contacts.add(contactInfo);
			}
			Log.i("contac list 大小", contacts.size() + "");
			if (contacts.size() > 0)
			{
				// A number already in the address book gets no popup, and idle stays true so the
				// later IDLE neither removes a popup nor deletes a contact.
				if (hasContact(incomingNumber))
				{
					// 在通讯录库
					idle = true;
				} else
				{
					// 在chahaoyou库
					String groupLabel = contacts.get(0).groupName;
					String nameLabel = contacts.get(0).name;

					// A group name of 7 or more characters keeps its first 6 plus "...". A name of
					// 5 or more characters keeps its first 5 plus "...".
					if (groupLabel.length() >= 7)
					{
						groupLabel = groupLabel.substring(0, 6) + "...";
					}
					if (nameLabel.length() >= 5)
					{
						nameLabel = nameLabel.substring(0, 5) + "...";
					}
					// This string carries the group name at size 24 and the next one the contact
					// name at size 48.
					SpannableString groupText = new SpannableString(
						"             " + groupLabel + "\n");
					groupText.setSpan(new AbsoluteSizeSpan(24, false), 0,
						groupText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					groupText.setSpan(new ForegroundColorSpan(Color
						.parseColor("#4c4c4c")), 0, groupText.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					SpannableString nameText = new SpannableString(
						"       " + nameLabel + "\n");
					nameText.setSpan(new AbsoluteSizeSpan(48, false), 0,
						nameText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					nameText.setSpan(new ForegroundColorSpan(Color
						.parseColor("#4c4c4c")), 0, nameText.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

					// 显示弹出窗口
					popupView = PopupHelper.getPopupView(context);
					// Clearing first drops text left from an earlier call before the blank line,
					// the name and the group are appended.
					popupView.setText("");

					popupView.append("\n");
					popupView.append(nameText);
					popupView.append(groupText);

					popupView.setGravity(Gravity.CENTER_HORIZONTAL);
					popupView.setBackgroundResource(R.drawable.bg_screenshow_chy);
					windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
					windowParams.format = PixelFormat.RGBA_8888;
					windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
					windowParams.gravity = Gravity.LEFT | Gravity.TOP;
					Log.i("分辨率width", screenWidth + "");
					Log.i("分辨率height", screenHeight + "");

					// The 394-pixel-wide popup is centred horizontally. For example, a 720x1280
					// screen gives x = 163 and y = 490.
					windowParams.x = (screenWidth - 394) / 2;
					windowParams.y = (screenHeight - 300) / 2;

					windowParams.width = 394;
					windowParams.height = 142;

					// Adding only when detached stops a repeated RINGING from adding the same view
					// twice.
					if (popupView.getParent() == null)
					{
						windowManager.addView(popupView, windowParams);
						popupShown = 1;
					}
					// 添加通讯录联系人
					callerName = contacts.get(0).name;
					String contactName = contacts.get(0).name;
					// A raw contact with no values is inserted to obtain an id, and then three
					// data rows are tied to it. The name row puts the name in DATA3, the
					// family-name column of the structured-name kind. The first phone row holds
					// the incoming number as a mobile. The second phone row holds
					// AppConfig.appPhoneNumber in DATA1.
					if (!hasContact(incomingNumber))
					{
						ContentResolver resolver = context.getContentResolver();
						ContentValues values = new ContentValues();
						// 向联系人表中添加空值，为了得到id
						Uri uri = resolver
							.insert(ContactsContract.RawContacts.CONTENT_URI,
								values);
						// 把id值取回来
						long id = ContentUris.parseId(uri);
						values.clear();
						values.put(
							ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
							id);
						// 往data表入姓名数据
						values.put(
							ContactsContract.CommonDataKinds.Phone.MIMETYPE,
							"vnd.android.cursor.item/name");
						values.put(
							ContactsContract.CommonDataKinds.Phone.DATA3,
							contactName);
						resolver
							.insert(ContactsContract.Data.CONTENT_URI, values);
						values.clear();

						values.put(
							ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
							id);
						values.put(
							ContactsContract.CommonDataKinds.Phone.MIMETYPE,
							"vnd.android.cursor.item/phone_v2");
						// 往data表入电话数据
						values.put(
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							incomingNumber);
						values.put(
							ContactsContract.CommonDataKinds.Phone.TYPE,
							ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
						resolver
							.insert(ContactsContract.Data.CONTENT_URI, values);
						values.clear();

						values.put(
							ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
							id);
						values.put(
							ContactsContract.CommonDataKinds.Phone.MIMETYPE,
							"vnd.android.cursor.item/phone_v2");
						values.put(
							ContactsContract.CommonDataKinds.Phone.DATA1,
							AppConfig.appPhoneNumber);
						resolver
							.insert(ContactsContract.Data.CONTENT_URI, values);
					}
					// This is set even when the popup was already attached, so the next IDLE
					// removes the popup and may delete the contact.
					idle = false;
				}
			}
			break;

		default:
			// Any other state only removes the popup and leaves both flags as they are.
			this.removePopup();
			break;
		}
	}
}
