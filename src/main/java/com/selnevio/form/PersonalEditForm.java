/*
 * Backs a member-edit screen. loadData copies the member's database row into values and derives
 * the region ids, their names and the birthday from it. fillData and refreshViews push that state
 * into the views, and collectInput reads the views back into input. isChanged, isNameEmpty,
 * updateLocal and submitRunnable all read input, so collectInput must run first. Callers change
 * the birthday and the region ids and names through setters and must then call refreshViews to
 * show them; submitRunnable saves locally before sending input to the server.
 */
package com.selnevio.form;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selnevio.activity.R;
import com.selnevio.activity.personal.edit.PersonalEditForProvinceActivity;
import com.selnevio.activity.personal.edit.UserEditByAdminActivity;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.utils.utils.ListViewUtils;
import com.selnevio.lib.utils.utils.StringUtils;
import com.selnevio.lib.view.CornerListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The form of a member's record in one organisation (userfield row ufid): loads it, shows it, reads what was typed,
 * saves it locally and sends it to the server. The other list holds the location and the home town.
 */
public class PersonalEditForm {
	/** The userfield columns of the text fields, in the order of the fields. */
	private static final String[] COLUMNS = ("name inner_position sign phone_1 phone_2 phone_3 phone_4 email qq weixin weibo "
			+ "company depart position address school major grade classes student_id home remark").split(" ");
	private final Activity activity;
	/**
	 * Same order as COLUMNS: fields[i] edits column COLUMNS[i], and clears[i] in the constructor
	 * empties fields[i], so all three arrays must keep their 22 entries in step.
	 */
	private final EditText[] fields;
	private final RadioButton male, female;
	private final CornerListView other;
	private final TextView birthdayView;
	private final ContactDbHelper db;
	/**
	 * The logged-in user, fixed at construction; it owns every query and is the uid of the server
	 * request.
	 */
	private final int userId;
	/**
	 * selectedGroupId is the organisation (gid) of the record, userFriendId its ufid, and
	 * memberUid the record's own uid column, read in loadData and passed to updateLocal.
	 */
	private int selectedGroupId, userFriendId, memberUid;
	/**
	 * year 0 means no birthday; month runs 1..12. The region ids stay 0 until loadData or a setter
	 * sets them.
	 */
	private int year, month, day, provinceId, cityId, otherProvinceId, otherCityId;
	/**
	 * Only shown in the two rows of other; loadData looks them up from the ids.
	 */
	private String provinceName = "", cityName = "", otherProvinceName = "", otherCityName = "";
	/** The record as loaded, and as typed (collectInput). */
	private final Map<String, String> values = new HashMap<String, String>(), input = new HashMap<String, String>();

	/**
	 * Calls updateLocal with selectedGroupId as both the old and the new gid, then sends a GET.
	 * Any exception inside the try is printed and the upload dropped, but by then the local write
	 * has already happened.
	 */
	public Runnable submitRunnable = new Runnable() {
		public void run() {
			updateLocal(selectedGroupId);
			try {
				// The token is read from the user table each time the runnable runs.
				StringBuilder url = new StringBuilder("https://www.contacts-app.example/apiV2/onUserUpdateUserfield.php?uid=" + userId
						+ "&token=" + db.getUserValue(userId, "token") + "&eid=" + AppConfig.eid + "&ufid=" + userFriendId
						+ "&gid=" + selectedGroupId);
				// input is a HashMap, so parameter order is unspecified; if collectInput has not
				// run, no userfield parameters are sent.
				for (Map.Entry<String, String> field : input.entrySet()) {
					// Each value is URL-encoded as UTF-8, so a typed "a&b" goes out as a%26b and
					// cannot split the query.
					url.append("&userfield[" + field.getKey() + "]=" + URLEncoder.encode(field.getValue(), "UTF-8"));
				}
				HttpRequestUtils.getJson(activity, url.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Wires each clear button to empty its field, the birthday clear to reset the date, and the
	 * region list to open the picker; setSelectedGroupId and setUserFriendId must still be called
	 * before loadData.
	 */
	public PersonalEditForm(Activity activity, EditText name, RadioGroup gender, RadioButton male, RadioButton female,
			EditText innerPosition, EditText sign, EditText phone1, EditText phone2, EditText phone3, EditText phone4,
			EditText email, EditText qq, EditText weixin, EditText weibo, EditText company, EditText depart, EditText position,
			EditText address, EditText school, EditText major, EditText grade, EditText classes, EditText studentId,
			CornerListView other, EditText home, EditText remark, ImageView nameClear, ImageView innerPositionClear,
			ImageView signClear, ImageView phone1Clear, ImageView phone2Clear, ImageView phone3Clear, ImageView phone4Clear,
			ImageView emailClear, ImageView qqClear, ImageView weixinClear, ImageView weiboClear, ImageView companyClear,
			ImageView departClear, ImageView positionClear, ImageView addressClear, ImageView schoolClear,
			ImageView majorClear, ImageView gradeClear, ImageView classesClear, ImageView studentIdClear,
			ImageView birthdayClear, ImageView homeClear, ImageView remarkClear) {
		this.activity = activity;
		this.male = male;
		this.female = female;
		this.other = other;
		// Looked up in the activity rather than passed in, so the activity's layout must already
		// be set.
		birthdayView = (TextView) activity.findViewById(R.id.personaledit_birthdayView);
		db = ContactDbHelper.getInstance(activity, "chahaoyou");
		userId = db.getCurrentUserId();
		// Built before the null check, so a form made without views holds nulls here; fillData and
		// collectInput must not be called on it.
		fields = new EditText[] { name, innerPosition, sign, phone1, phone2, phone3, phone4, email, qq, weixin, weibo,
				company, depart, position, address, school, major, grade, classes, studentId, home, remark };
		if (name == null) { // Msg_supply_info makes the form before its views: it reads only the user and organisation
			return;
		}
		// The birthday clear is kept apart because the birthday is not a text field.
		ImageView[] clears = { nameClear, innerPositionClear, signClear, phone1Clear, phone2Clear, phone3Clear, phone4Clear,
				emailClear, qqClear, weixinClear, weiboClear, companyClear, departClear, positionClear, addressClear,
				schoolClear, majorClear, gradeClear, classesClear, studentIdClear, homeClear, remarkClear };
		for (int i = 0; i < fields.length; i++) {
			// Copied to a final local so each listener captures its own field.
			final EditText field = fields[i];
			clears[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					field.setText("");
				}
			});
		}
		birthdayClear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// year 0 marks no birthday, so refreshViews shows empty text and collectInput
				// gives an empty birthday.
				year = month = day = 0;
				refreshViews();
			}
		});
		other.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((UserEditByAdminActivity) PersonalEditForm.this.activity).pickerMode = position + 1;
				PersonalEditForm.this.activity.startActivity(new Intent(PersonalEditForm.this.activity,
						PersonalEditForProvinceActivity.class).putExtra("fromcls", PersonalEditForm.this.activity.getClass()));
			}
		});
	}

	public void setSelectedGroupId(int gid) {
		selectedGroupId = gid;
	}

	public int getSelectedGroupId() {
		return selectedGroupId;
	}

	public void setUserFriendId(int ufid) {
		userFriendId = ufid;
	}

	public int getUserId() {
		return userId;
	}

	public int getUserFriendId() {
		return userFriendId;
	}

	/** Reads the record ufid of the organisation. */
	public void loadData() {
		// Only the first row is used; with no row, values is left unchanged and any column never
		// loaded reads as "".
		Cursor c = db.queryMember(userId, userFriendId);
		if (c.moveToFirst()) {
			for (String column : c.getColumnNames()) {
				// NULL columns are stored as "", so value and number never see null.
				values.put(column, c.isNull(c.getColumnIndex(column)) ? "" : c.getString(c.getColumnIndex(column)));
			}
		}
		c.close();
		// number gives 0 for a missing or non-numeric column, so a record without a region gets id
		// 0.
		memberUid = number("uid");
		provinceId = number("province");
		cityId = number("city");
		otherProvinceId = number("province_n");
		otherCityId = number("city_n");
		provinceName = db.getProvinceName(provinceId);
		// City names need the province id as well as the city id.
		cityName = db.getCityName(provinceId, cityId);
		otherProvinceName = db.getProvinceName(otherProvinceId);
		otherCityName = db.getCityName(otherProvinceId, otherCityId);
		String[] date = (value("birthday") + "--").split("-");
		// "1990-05-12" splits into ["1990", "05", "12"] (trailing empty parts from the added "--"
		// are dropped), giving setBirthday(1990, 5, 12); "1990-05-12 08:00" fails the digit test
		// on its third part and leaves the birthday as it was.
		if (date.length >= 3 && date[0].matches("\\d+") && date[1].matches("\\d+") && date[2].matches("\\d+")) {
			setBirthday(Integer.parseInt(date[0]), Integer.parseInt(date[1]), Integer.parseInt(date[2]));
		}
	}

	/**
	 * Any column absent from values reads as "".
	 */
	private String value(String column) {
		return values.containsKey(column) ? values.get(column) : "";
	}

	private int number(String column) {
		// An optional minus and digits: "-3" gives -3, while "12a" or "" gives 0; a digit string
		// beyond int range still makes parseInt throw.
		return value(column).matches("-?\\d+") ? Integer.parseInt(value(column)) : 0;
	}

	public void setBirthdayClickListener(View.OnClickListener listener) {
		birthdayView.setOnClickListener(listener);
	}

	public void fillData() {
		for (int i = 0; i < fields.length; i++) {
			// Call after loadData, or every field is set to "".
			fields[i].setText(value(COLUMNS[i]));
		}
		// A gender other than "m" or "f" leaves both buttons unchecked.
		male.setChecked("m".equals(value("gender")));
		female.setChecked("f".equals(value("gender")));
		refreshViews();
	}

	/**
	 * Builds a new adapter on each call, then resizes the list through ListViewUtils once the new
	 * rows are in.
	 */
	public void refreshViews() {
		birthdayView.setText(year == 0 ? "" : birthday());
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		// Province and city names are joined with no separator; the row order must match the
		// pickerMode set on tap.
		String[] texts = { "所在地：" + provinceName + cityName, "家乡：" + otherProvinceName + otherCityName };
		for (String text : texts) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("text", text);
			rows.add(row);
		}
		other.setAdapter(new SimpleAdapter(activity, rows, R.layout.cornerlist_item, new String[] { "text" },
				new int[] { R.id.cornerlist_item_setting }));
		ListViewUtils.setListViewHeight(other);
	}

	private String birthday() {
		// Zero-pads month and day: 1990, 5, 3 gives "1990-05-03".
		return String.format("%d-%02d-%02d", year, month, day);
	}

	public void setBirthday(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	public void initYear() {
		year = Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 1..12 */
	public int getMonth() {
		return month;
	}

	public void initMonth() {
		// Calendar.MONTH is 0-based, hence the +1 that keeps month in 1..12.
		month = Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		return day;
	}

	public void initDay() {
		day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Id setters leave the names alone and name setters leave the ids alone; only the ids are
	 * collected and saved, the names only shown.
	 */
	public void setProvinceId(int id) {
		provinceId = id;
	}

	public void setCityId(int id) {
		cityId = id;
	}

	public void setProvinceName(String name) {
		provinceName = name;
	}

	public void setCityName(String name) {
		cityName = name;
	}

	public void setOtherProvinceId(int id) {
		otherProvinceId = id;
	}

	public void setOtherCityId(int id) {
		otherCityId = id;
	}

	public void setOtherProvinceName(String name) {
		otherProvinceName = name;
	}

	public void setOtherCityName(String name) {
		otherCityName = name;
	}

	/** Reads the form into the record's columns. */
	public void collectInput() {
		for (int i = 0; i < fields.length; i++) {
			// Values are trimmed, so typing " Li " stores "Li".
			input.put(COLUMNS[i], fields[i].getText().toString().trim());
		}
		// With neither button checked, the loaded gender is kept.
		input.put("gender", male.isChecked() ? "m" : female.isChecked() ? "f" : value("gender"));
		// year 0 gives an empty birthday even when month and day are set.
		input.put("birthday", year == 0 ? "" : birthday());
		input.put("province", String.valueOf(provinceId));
		input.put("city", String.valueOf(cityId));
		input.put("province_n", String.valueOf(otherProvinceId));
		input.put("city_n", String.valueOf(otherCityId));
	}

	public boolean isNameEmpty() {
		// Before collectInput, input has no name and this lookup returns null.
		return StringUtils.isEmpty(input.get("name"));
	}

	public boolean isChanged() {
		// Returns true at the first column whose collected text differs from the loaded text; with
		// input still empty it returns false.
		for (Map.Entry<String, String> field : input.entrySet()) {
			if (!field.getValue().equals(value(field.getKey()))) {
				return true;
			}
		}
		return false;
	}

	/** Writes what was typed into the local record, moved to the organisation gid. */
	public void updateLocal(int gid) {
		// Passes the current and the new organisation id; the regions go as the int fields rather
		// than the strings in input.
		db.updateMember(userId, selectedGroupId, gid, memberUid, input.get("name"), input.get("gender"), input.get("sign"),
				input.get("inner_position"), input.get("phone_1"), input.get("phone_2"), input.get("phone_3"),
				input.get("phone_4"), input.get("email"), input.get("qq"), input.get("weixin"), input.get("weibo"),
				input.get("company"), input.get("depart"), input.get("position"), input.get("address"), input.get("school"),
				input.get("major"), input.get("grade"), input.get("classes"), input.get("student_id"), input.get("birthday"),
				provinceId, cityId, otherProvinceId, otherCityId, input.get("home"), input.get("remark"));
	}
}
