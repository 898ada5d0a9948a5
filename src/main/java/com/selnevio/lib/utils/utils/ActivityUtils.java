/*
 * Starts screens and system intents, shows or hides the soft keyboard, and reads and writes the
 * phone's address book through the contacts provider, with small helpers for time, zodiac signs,
 * sounds and timers. openContactDetail copies one stored member row from ContactDbHelper into
 * intent extras. findLocalContacts merges provider data rows by raw contact. saveContact gets a
 * raw contact id first and then adds data rows through insertData, which needs that id. Every
 * method is static, and none keeps state between calls.
 */
package com.selnevio.lib.utils.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selnevio.lib.model.ContactEntry;
import com.selnevio.lib.utils.database.ContactDbHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Screens, intents, the keyboard and the phone's own address book. */
public final class ActivityUtils {

	/** Opens cls with the extras; the transition is skipped when both animations are -1. */
	public static void startActivity(Activity activity, Class<?> cls, Bundle extras, int enterAnim, int exitAnim) {
		Intent intent = new Intent(activity, cls);
		if (extras != null)
			intent.putExtras(extras);
		activity.startActivity(intent);
		// overridePendingTransition must come right after startActivity to apply to this
		// transition.
		if (enterAnim != -1 || exitAnim != -1)
			activity.overridePendingTransition(enterAnim, exitAnim);
	}

	/** Opens the detail screen of the member ufid, with the extras DetailActivity reads, from the stored member row. */
	public static void openContactDetail(Context context, int position, int uid, int ufid, int gid, ContactDbHelper db,
			boolean displayUpdate, boolean[] updateFlags, int entryType, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// Only the first row is read. When the member is not found, no contact extras are added,
		// but the intent is still sent.
		Cursor c = db.queryMember(uid, ufid);
		if (c.moveToNext()) {
			// Pairs of extra suffix and column name. For example, "Phone1 phone_1" stores column
			// phone_1 as the extra contactPhone1.
			String[] text = ("Name name Gender gender Phone1 phone_1 Phone2 phone_2 Phone3 phone_3 Phone4 phone_4 Email email QQ qq"
					+ " Avatar avatar Weixin weixin Weibo weibo Company company Depart depart Position position Address address"
					+ " School school Major major Grade grade Classes classes StudentId student_id Birthday birthday Home home"
					+ " InnerPosition inner_position JoinTime join_time Sign sign Remark remark").split(" ");
			for (int i = 0; i < text.length; i += 2)
				intent.putExtra("contact" + text[i], c.getString(c.getColumnIndex(text[i + 1])));
			// Same pairing as above, but these columns are read as ints.
			String[] number = ("Ufid ufid Uid uid Gid gid Province province City city ProvinceN province_n CityN city_n"
					+ " AdminFlag flag_admin").split(" ");
			for (int i = 0; i < number.length; i += 2)
				intent.putExtra("contact" + number[i], c.getInt(c.getColumnIndex(number[i + 1])));
			intent.putExtra("authority", c.getInt(c.getColumnIndex("authority")));
		}
		c.close();
		// A negative position adds no extra, so the receiver sees no position at all.
		if (position >= 0)
			intent.putExtra("position", position);
		intent.putExtra("contactColumn", db.getGroupName(uid, gid));
		intent.putExtra("hidden_flag", db.getHiddenFlag(uid, gid));
		intent.putExtra("displayUpdate", displayUpdate);
		intent.putExtra("updateFlags", updateFlags);
		intent.putExtra("entryType", entryType);
		context.startActivity(intent);
	}

	public static Intent createCallIntent(Uri uri) {
		return new Intent(Intent.ACTION_DIAL, uri);
	}

	public static Intent createSmsIntent(Uri uri, String text) {
		return new Intent(Intent.ACTION_SENDTO, uri).putExtra("sms_body", text);
	}

	public static void sendEmail(Activity activity, String address) {
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
	}

	public static void hideKeyboard(View view) {
		((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftInput(View view) {
		view.requestFocus();
		((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
	}

	/** The contacts of the phone's address book with this name, with their numbers and e-mail addresses. */
	public static List<ContactEntry> findLocalContacts(Activity activity, String name) {
		// Keyed by raw contact id, so that every data row of one contact lands in one entry. The
		// linked map keeps the order in which rows arrive.
		Map<Long, ContactEntry> found = new LinkedHashMap<Long, ContactEntry>();
		Cursor c = activity.getContentResolver().query(Data.CONTENT_URI,
				new String[] { Data.RAW_CONTACT_ID, Data.MIMETYPE, Data.DATA1 }, Data.DISPLAY_NAME + "=?",
				new String[] { name }, null);
		// When query gives null, the loop is skipped and the result is an empty list.
		while (c != null && c.moveToNext()) {
			ContactEntry entry = found.get(c.getLong(0));
			if (entry == null)
				found.put(c.getLong(0), entry = new ContactEntry(c.getLong(0), name));
			// Rows of other kinds, such as the name row, only make sure the entry exists.
			if (Phone.CONTENT_ITEM_TYPE.equals(c.getString(1)))
				entry.phones.add(c.getString(2));
			else if (Email.CONTENT_ITEM_TYPE.equals(c.getString(1)))
				entry.emails.add(c.getString(2));
		}
		if (c != null)
			c.close();
		return new ArrayList<ContactEntry>(found.values());
	}

	/** Saves a contact to the phone's address book: a new one, or added to target when it is given. */
	public static void saveContact(Activity activity, ContactEntry target, String name, String company, String job,
			String email, String... phones) {
		ContentResolver resolver = activity.getContentResolver();
		// An empty raw contact is inserted only to obtain its id, which parseId reads from the
		// returned URI.
		long id = target != null ? target.id
				: ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
		// The name row is written only for a new contact, so an existing target keeps its name.
		if (target == null)
			insertData(resolver, id, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name);
		// Each phone gets its own row. insertData drops empty ones.
		for (String phone : phones)
			insertData(resolver, id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, phone);
		insertData(resolver, id, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, email);
		// Company and job share one organisation row, which is written when either of them is
		// non-empty.
		insertData(resolver, id, Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, company, Organization.TITLE, job);
	}

	/** One data row of the given kind from column/value pairs; empty values are left out, and an empty row too. */
	private static void insertData(ContentResolver resolver, long id, String mimeType, String... columnValues) {
		ContentValues values = new ContentValues();
		// columnValues alternates column and value, so it must have an even length.
		for (int i = 0; i < columnValues.length; i += 2)
			if (!StringUtils.isEmpty(columnValues[i + 1]))
				values.put(columnValues[i], columnValues[i + 1]);
		// For example, an empty email leaves values empty, and no row is inserted.
		if (values.size() > 0) {
			// The id and MIME type are added only after the check, so they never make an otherwise
			// empty row count.
			values.put(Data.RAW_CONTACT_ID, id);
			values.put(Data.MIMETYPE, mimeType);
			resolver.insert(Data.CONTENT_URI, values);
		}
	}

	/** The time in seconds; 0 when value does not fit pattern. */
	public static long formatTime(String value, String pattern) {
		try {
			// Parsing uses the default locale and time zone. Dividing milliseconds by 1000 drops
			// the fraction of a second.
			return new SimpleDateFormat(pattern).parse(value).getTime() / 1000L;
		} catch (ParseException e) {
			return 0;
		}
	}

	/** The sign of the zodiac of a birthday. */
	public static String getConstellation(int month, int day) {
		// For each month, January first, the day on which the next sign begins.
		int[] firstDays = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
		// Before that day the earlier sign applies, else the later one. For example, month 3, day
		// 10: 10 < 21 gives i = 2. Month 12, day 25: 25 ≥ 22 gives i = 12. month must be 1 to 12.
		int i = day < firstDays[month - 1] ? month - 1 : month;
		// Each sign takes two characters, so sign i is characters 2i up to 2i+2. The last pair
		// equals the first, so i = 12 gives the same sign as i = 0.
		return "摩羯水瓶双鱼白羊金牛双子巨蟹狮子处女天秤天蝎射手摩羯".substring(i * 2, i * 2 + 2) + "座";
	}

	/**
	 * Milliseconds, unlike the seconds returned by formatTime.
	 */
	public static long getTimestamp() {
		return System.currentTimeMillis();
	}

	public static void playSound(Activity activity, int rawRes) {
		// create returns null when the resource cannot be prepared, and then nothing plays.
		MediaPlayer player = MediaPlayer.create(activity, rawRes);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// Each call releases its own player once playback ends.
					mp.release();
				}
			});
			player.start();
		}
	}

	public static void stopTimer(CountDownTimer timer) {
		timer.cancel();
	}
}
