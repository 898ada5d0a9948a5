/*
 * Runs the screen for publishing supply and demand notes within one of the user's groups. onCreate
 * gets the database helper and current user and builds the list of groups the user can pick from.
 * It then takes the starting group from the launching intent, or else the first group the user
 * belongs to. onCreateOptionsMenu wires the action-bar group button, and its label depends on
 * groupSelectPending. onResume refills the two note fields from drafts kept per user in two
 * preference files. Static helpers take the activity as an argument and act on its fields.
 */
package com.selnevio.activity.msg;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.form.PersonalEditForm;
import com.selnevio.lib.model.GroupItem;
import com.selnevio.lib.utils.adapter.GroupSelectAdapter;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.PhoneUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.selnevio.lib.utils.utils.StringUtils;
import com.selnevio.lib.view.CornerListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SherlockActivity, so the action bar and options menu come from ActionBarSherlock's Menu
 * and MenuItem types, and the menu is inflated through getSupportMenuInflater.
 */
public class Msg_supply_info extends SherlockActivity {
	
	/**
	 * Static, so every instance shares it; onCreate sets it to the logged-in user's id, and
	 * onResume reads both drafts under that key.
	 */
	public static int userId;
	/**
	 * Static and shared across instances; onCreateOptionsMenu stores the current user id here on
	 * each menu build.
	 */
	private static int lastGid = 0;
	/**
	 * Holds the draft of the first note field; the "deman" file below holds the second, both keyed
	 * by user id.
	 */
	private SharedPreferences supplyPrefs; //store editText
	private SharedPreferences demanPrefs; //store editText
	SharedPreferences.Editor prefEditor;
	SharedPreferences.Editor demanPrefEditor;
	
	private Intent intent = null;

	private TextView msgText = null;
	
	ProgressDialog progressDialog = null;
	EditText noteEdit = null;
	EditText noteEdit2 = null;

	ContactDbHelper dbHelper;
	Button gdiButton;
	List groupItems;
	GroupSelectAdapter groupAdapter;
	PopupWindow popupWindow;
	/**
	 * Created when the activity is constructed, with a reference to this activity, before onCreate
	 * has set up any views.
	 */
	public Runnable publishTask = new SupplyInfoPublishRunnable(this);
	PersonalEditForm personalEditForm;
	/**
	 * Static, so its value outlives the activity; restart passes it as the "selectedGid" extra.
	 * The group loop in onCreate uses it as its loop variable, so after that loop it holds the gid
	 * of the last group row read, unless other code sets it later.
	 */
	static int selectedGid = -1;
	int overrideGid;
	int selectedGidTemp = -1;
	/**
	 * loadProfile replaces the sign and remark read from the cursor with signTemp and remarkTemp,
	 * so these two must be filled before it runs.
	 */
	String signTemp, remarkTemp, sign, remark;
	/**
	 * Set true in onCreate, so the first menu build shows the "please select" label;
	 * clearGroupSelectPending resets it.
	 */
	boolean groupSelectPending = false;
	String depart, position, address, school, major, grade, classes, studentId, birthday, home;
	String gender, phone1, phone2, phone3, phone4, email, qq, weixin, weibo;
	String company, innerPosition;
	String name;
	/**
	 * All three stay 0 unless the birthday string has the date layout parsed in loadProfile.
	 */
	int birthYearValue = 0, birthMonthValue = 0, birthDayValue = 0;
	String provinceName, cityName;
	String provinceNameN, cityNameN;
	/**
	 * Region ids as stored in the member row; loadProfile turns each province/city pair into names
	 * through dbHelper.
	 */
	int province = 0, city = 0, provinceN = 0, cityNValue = 0;
	// 当前用户当前群的gid

	int currentGid = 0;
	
	/**
	 * Snapshot of the profile fields that loadProfile hands to updateMember; province and city go
	 * in as the numeric ids, not these names.
	 */
	String copyProvinceName, copyCityName, copyRemark, copySign, copyHome;
	String copyName, copyGender, copyInnerPosition, copyEmail, copyQq; //copy variable
	String copyWeixin, copyWeibo, copyCompany, copyDepart, copyPosition;
	String copyAddress, copySchool, copyMajor, copyGrade, copyClasses, copyStudentId;
	String copyBirthday, copyProvinceNameN, copyCityNameN;
	String copyPhone1, copyPhone2, copyPhone3, copyPhone4;

	// 返回
	final void goBack() {
		// Hides the soft keyboard only when a view has focus, since the window token comes from
		// that view. Then it opens the supply list with a slide-from-left animation and resets
		// currentGid to 0; this activity itself is not finished here.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		ActivityUtils.startActivity(this, UserUpdateSupplyListActivity.class, null, R.anim.pushin_fromleft, R.anim.pushout_toright);
		currentGid = 0;
	}

	// 读取资料到字段, 再写回数据库
	static void loadProfile(Msg_supply_info activity, Cursor cursor) {
		// Reads only the cursor's next row; with no row left, no field changes and nothing is
		// written.
		if (cursor.moveToNext()) {
			activity.name = cursor.getString(cursor.getColumnIndex("name"));
			activity.gender = cursor.getString(cursor.getColumnIndex("gender"));
			activity.innerPosition = cursor.getString(cursor.getColumnIndex("inner_position"));
			activity.sign = cursor.getString(cursor.getColumnIndex("sign"));
			activity.remark = cursor.getString(cursor.getColumnIndex("remark"));
			// All four phone numbers pass through PhoneUtils.formatPhone, so the fields and the
			// written-back values hold the formatted form.
			activity.phone1 = PhoneUtils.formatPhone(cursor.getString(cursor.getColumnIndex("phone_1")));
			activity.phone2 = PhoneUtils.formatPhone(cursor.getString(cursor.getColumnIndex("phone_2")));
			activity.phone3 = PhoneUtils.formatPhone(cursor.getString(cursor.getColumnIndex("phone_3")));
			activity.phone4 = PhoneUtils.formatPhone(cursor.getString(cursor.getColumnIndex("phone_4")));
			activity.email = cursor.getString(cursor.getColumnIndex("email"));
			activity.qq = cursor.getString(cursor.getColumnIndex("qq"));
			activity.weixin = cursor.getString(cursor.getColumnIndex("weixin"));
			activity.weibo = cursor.getString(cursor.getColumnIndex("weibo"));
			activity.company = cursor.getString(cursor.getColumnIndex("company"));
			activity.depart = cursor.getString(cursor.getColumnIndex("depart"));
			activity.position = cursor.getString(cursor.getColumnIndex("position"));
			activity.address = cursor.getString(cursor.getColumnIndex("address"));
			activity.school = cursor.getString(cursor.getColumnIndex("school"));
			activity.major = cursor.getString(cursor.getColumnIndex("major"));
			activity.grade = cursor.getString(cursor.getColumnIndex("grade"));
			activity.classes = cursor.getString(cursor.getColumnIndex("classes"));
			activity.studentId = cursor.getString(cursor.getColumnIndex("student_id"));
			activity.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
			// A birthday laid out as "yyyy-MM-dd": "1990-05-12" gives year 1990, month 5, day 12.
			// Any other value (none given) leaves the three at 0.
			if (activity.birthday != null && activity.birthday.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
				activity.birthYearValue = Integer.parseInt(activity.birthday.substring(0, 4));
				activity.birthMonthValue = Integer.parseInt(activity.birthday.substring(5, 7));
				activity.birthDayValue = Integer.parseInt(activity.birthday.substring(8, 10));
			}
			activity.province = cursor.getInt(cursor.getColumnIndex("province"));
			activity.city = cursor.getInt(cursor.getColumnIndex("city"));
			// Names are looked up by id. The city lookup needs its province id as well, so each
			// pair is resolved together, once for province/city and once for provinceN/cityNValue.
			activity.provinceName = activity.dbHelper.getProvinceName(activity.province);
			activity.cityName = activity.dbHelper.getCityName(activity.province, activity.city);
			activity.provinceN = cursor.getInt(cursor.getColumnIndex("province_n"));
			activity.cityNValue = cursor.getInt(cursor.getColumnIndex("city_n"));
			activity.provinceNameN = activity.dbHelper.getProvinceName(activity.provinceN);
			activity.cityNameN = activity.dbHelper.getCityName(activity.provinceN, activity.cityNValue);
			activity.home = cursor.getString(cursor.getColumnIndex("home"));
			activity.copyName = activity.name;
			activity.copyGender = activity.gender;
			activity.copyInnerPosition = activity.innerPosition;
			// The chained assignment overwrites sign with signTemp and copies it into copySign;
			// remark gets the same treatment from remarkTemp on the next line.
			activity.copySign = activity.sign = activity.signTemp;
			activity.copyRemark = activity.remark = activity.remarkTemp;
			activity.copyPhone1 = activity.phone1;
			activity.copyPhone2 = activity.phone2;
			activity.copyPhone3 = activity.phone3;
			activity.copyPhone4 = activity.phone4;
			activity.copyEmail = activity.email;
			activity.copyQq = activity.qq;
			activity.copyWeixin = activity.weixin;
			activity.copyWeibo = activity.weibo;
			activity.copyCompany = activity.company;
			activity.copyDepart = activity.depart;
			activity.copyPosition = activity.position;
			activity.copyAddress = activity.address;
			activity.copySchool = activity.school;
			activity.copyMajor = activity.major;
			activity.copyGrade = activity.grade;
			activity.copyClasses = activity.classes;
			activity.copyStudentId = activity.studentId;
			activity.copyBirthday = activity.birthday;
			activity.copyProvinceName = activity.provinceName;
			activity.copyCityName = activity.cityName;
			activity.copyProvinceNameN = activity.provinceNameN;
			activity.copyCityNameN = activity.cityNameN;
			activity.copyHome = activity.home;
			activity.copyRemark = activity.remark;
			// Writes the snapshot back for the current user in selectedGid. The user id and the
			// gid each go in twice, and the ids for both regions are passed instead of the
			// looked-up names.
			activity.dbHelper.updateMember(activity.dbHelper.getCurrentUserId(), activity.selectedGid, activity.selectedGid, activity.dbHelper.getCurrentUserId(),
					activity.copyName, activity.copyGender, activity.copySign, activity.copyInnerPosition,
					activity.copyPhone1, activity.copyPhone2, activity.copyPhone3, activity.copyPhone4, activity.copyEmail,
					activity.copyQq, activity.copyWeixin, activity.copyWeibo, activity.copyCompany, activity.copyDepart,
					activity.copyPosition, activity.copyAddress, activity.copySchool, activity.copyMajor, activity.copyGrade,
					activity.copyClasses, activity.copyStudentId, activity.copyBirthday, activity.province, activity.city,
					activity.provinceN, activity.cityNValue, activity.copyHome, activity.copyRemark);
		}
	}

	static void dismissProgressDialog(Msg_supply_info activity) {
		// Dismisses only a dialog that exists and is showing, so calling this with no dialog
		// created does nothing.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	static void clearGroupSelectPending(Msg_supply_info activity) {
		activity.groupSelectPending = false;
	}

	/**
	 * Resets currentGid and launches a new instance of this screen. The static selectedGid goes in
	 * as the "selectedGid" extra, and onCreate keeps it only if it is positive and one of the
	 * user's member groups.
	 */
	static void restart(Msg_supply_info activity) {
		activity.currentGid = 0;
		activity.startActivity(new Intent(activity, Msg_supply_info.class).putExtra("selectedGid", selectedGid));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate so the views built afterwards use it.
		this.setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		
		// "chahaoyou" names the helper instance; userId comes from it right after, so the drafts
		// in onResume follow the logged-in user.
		dbHelper = ContactDbHelper.getInstance(this, "chahaoyou");
		userId = dbHelper.getCurrentUserId();
		personalEditForm = new PersonalEditForm(this, (EditText) findViewById(R.id.personaledit_nameView), (RadioGroup) findViewById(R.id.personaledit_genderView),
				(RadioButton) findViewById(R.id.personaledit_gender_mBtn), (RadioButton) findViewById(R.id.personaledit_gender_fBtn),
				(EditText) findViewById(R.id.personaledit_innerpositionView), (EditText) findViewById(R.id.personaledit_signView), (EditText) findViewById(R.id.personaledit_phone1View),
				(EditText) findViewById(R.id.personaledit_phone2View), (EditText) findViewById(R.id.personaledit_phone3View), (EditText) findViewById(R.id.personaledit_phone4View),
				(EditText) findViewById(R.id.personaledit_emailView), (EditText) findViewById(R.id.personaledit_qqView), (EditText) findViewById(R.id.personaledit_weixinView),
				(EditText) findViewById(R.id.personaledit_weiboView), (EditText) findViewById(R.id.personaledit_companyView), (EditText) findViewById(R.id.personaledit_departView),
				(EditText) findViewById(R.id.personaledit_positionView), (EditText) findViewById(R.id.personaledit_addressView), (EditText) findViewById(R.id.personaledit_schoolView),
				(EditText) findViewById(R.id.personaledit_majorView), (EditText) findViewById(R.id.personaledit_gradeView), (EditText) findViewById(R.id.personaledit_classesView),
				(EditText) findViewById(R.id.personaledit_studentidView), (CornerListView) findViewById(R.id.personaledit_otherListView),
				(EditText) findViewById(R.id.personaledit_homeView), (EditText) findViewById(R.id.personaledit_remarkView), (ImageView) findViewById(R.id.personaledit_nameClear), 
				(ImageView) findViewById(R.id.personaledit_innerpositionClear), (ImageView) findViewById(R.id.personaledit_signClear), (ImageView) findViewById(R.id.personaledit_phone1Clear),
				(ImageView) findViewById(R.id.personaledit_phone2Clear), (ImageView) findViewById(R.id.personaledit_phone3Clear), (ImageView) findViewById(R.id.personaledit_phone4Clear),
				(ImageView) findViewById(R.id.personaledit_emailClear), (ImageView) findViewById(R.id.personaledit_qqClear), (ImageView) findViewById(R.id.personaledit_weixinClear),
				(ImageView) findViewById(R.id.personaledit_weiboClear), (ImageView) findViewById(R.id.personaledit_companyClear), (ImageView) findViewById(R.id.personaledit_departClear),
				(ImageView) findViewById(R.id.personaledit_positionClear), (ImageView) findViewById(R.id.personaledit_addressClear), (ImageView) findViewById(R.id.personaledit_schoolClear),
				(ImageView) findViewById(R.id.personaledit_majorClear), (ImageView) findViewById(R.id.personaledit_gradeClear), (ImageView) findViewById(R.id.personaledit_classesClear),
				(ImageView) findViewById(R.id.personaledit_studentidClear), (ImageView) findViewById(R.id.personaledit_clearbirthday), (ImageView) findViewById(R.id.personaledit_homeClear),
				(ImageView) findViewById(R.id.personaledit_remarkClear));
		
		
		// Registers this activity with ExitApplication's shared instance.
		ExitApplication.getInstance().addActivity(Msg_supply_info.this);
		supplyPrefs = getSharedPreferences("supply", MODE_PRIVATE);
		demanPrefs = getSharedPreferences("deman", MODE_PRIVATE);
		prefEditor = supplyPrefs.edit();
		demanPrefEditor = demanPrefs.edit();

		setContentView(R.layout.activity_msg_supply_info);
		// Shows the title "供求发布" (supply and demand publishing) with a back icon; the home button
		// is handled in onOptionsItemSelected.
		ResourceUtils.setupActionBar(this, true, "供求发布", R.drawable.icon_pre);
		
		groupSelectPending = true;	
		// Locks the orientation so sensor rotation does not recreate the activity while notes are
		// being typed.
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		noteEdit = (EditText) this.findViewById(R.id.msg_supply_edit_1);
		noteEdit2 = (EditText) this.findViewById(R.id.msg_supply_edit_2);
		noteEdit.setHint("请留下您的宝贵意见；如遇恶意通知骚扰，可将组织名向我们举报。");
		noteEdit2.setHint("请留下您的宝贵意见；如遇恶意通知骚扰，可将组织名向我们举报。");
		msgText = (TextView) this.findViewById(R.id.msg_supply_text);
		// Tapping the message text starts publishing through PublishClickListener, which receives
		// this activity.
		msgText.setOnClickListener(new PublishClickListener(this));
		
		// 加载当前用户可选的群组
		List<Integer> gidList = new ArrayList<Integer>();
		Cursor allGroups = dbHelper.queryGroups(dbHelper.getCurrentUserId());
		groupItems = new ArrayList<GroupItem>();
		while (allGroups.moveToNext()) {
			// Every group of the current user is checked. A member group always goes into gidList,
			// which holds the choices for the starting group. It is shown in groupItems only when
			// it is also listed.
			selectedGid = allGroups.getInt(allGroups.getColumnIndex("gid"));
			if (dbHelper.isGroupMember(personalEditForm.getUserId(), selectedGid)) {
				gidList.add(selectedGid);
				GroupItem groupItem = new GroupItem();
				if (dbHelper.isGroupListed(personalEditForm.getUserId(), selectedGid)) {
					groupItem.setGid(selectedGid);
					// Marks the row as selected when its gid matches the form's selected group id
					// at this point, which is before the intent's group is applied below.
					groupItem.setSelected(selectedGid == personalEditForm.getSelectedGroupId());
					groupItem.setName(StringUtils.pickName(allGroups.getString(allGroups.getColumnIndex("gname")), allGroups.getString(allGroups.getColumnIndex("gname_short"))));
					groupItems.add(groupItem);
				}
			}
		}
		// The intent field starts null and is set only here, so the first onCreate always takes
		// this branch.
		if (intent == null) {
			intent = this.getIntent();
			int gid = intent.getIntExtra("selectedGid", 0);
			// Example: with gidList [3, 7], an extra of 7 keeps 7, while an extra of 9 or a
			// missing extra (0) falls back to 3.
			if (gid > 0 && gidList.contains(gid)) {
				gid = gid;
			} else {
				// Falls back to the first member group when the extra is missing, zero or not one
				// of the user's groups; 0 (none) if the user belongs to no group.
				gid = gidList.isEmpty() ? 0 : gidList.get(0);
			}
			personalEditForm.setSelectedGroupId(gid);
			currentGid = gid;
		}
		// The button is created in onCreateOptionsMenu. If that has not run yet the label is
		// skipped here and set there instead.
		if (gdiButton != null) {
			gdiButton.setText(dbHelper.getGroupName(personalEditForm.getUserId(), personalEditForm.getSelectedGroupId()));
		}
		Toast toast = Toast.makeText(this, "请您在右上角选择群组获取供求信息哦！", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.msg_supply_and_deman, menu);
		// The group button lives inside the menu item's action view, so it is found through that
		// view and not through the activity layout.
		gdiButton = (Button) menu.findItem(R.id.supply_and_deman_menu)
				.getActionView().findViewById(R.id.msg_select_gdi_btn);
		
		gdiButton.setOnClickListener(new GroupSelectClickListener(this));
		// While a selection is pending, the button shows "请选择" (please select) in 16sp text.
		// Otherwise it shows the name of the gid selected in MainActivity's static group list
		// adapter.
		if (groupSelectPending == true) {
			gdiButton.setTextSize(16);
			gdiButton.setText("请选择");
		} else {
			gdiButton.setText(dbHelper.getGroupName(dbHelper.getCurrentUserId(), MainActivity.groupListAdapter.getSelectedGid()));
		}
		
		lastGid = dbHelper.getCurrentUserId();
		String selectLog = "selectgid = " + MainActivity.groupListAdapter.getSelectedGid();
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so the system's default back handling never runs; back is
		// handled only by goBack, on the key-down event.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			goBack();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The action-bar home icon leads to the same screen as the back key.
		case android.R.id.home:
			goBack();
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Drafts are keyed by the static userId, set to the logged-in user in onCreate. An empty
		// string means no draft is saved.
		String noteSharedPreStr = supplyPrefs.getString(String.valueOf(userId), "");
		String noteSharedPreStr2 = demanPrefs.getString(String.valueOf(userId), "");
		// Clearing first means a field shows nothing, not leftover text, when the current user has
		// no saved draft.
		noteEdit.setText(""); //先清空
		noteEdit2.setText("");
		if (!noteSharedPreStr.equals("")) {
			noteEdit.setText(noteSharedPreStr);
		}
		if (!noteSharedPreStr2.equals("")) {
			noteEdit2.setText(noteSharedPreStr2);
		}
	}
}
