/*
 * Wraps one SQLite database holding the logged-in user's account, organisations, members, public
 * groups, chats, notices and pending requests, keyed mostly by the login uid in loginUID or
 * loginUid columns. One shared instance comes from getInstance, and most queries go through
 * getDatabase, which opens the writable database lazily. The helpers args, query, exec, text and
 * number bind values as text and read single results with a fallback; row and upsert turn JSON
 * objects into ContentValues shaped by the table's live columns. Most sync methods replace rows by
 * deleting on their key and inserting again.
 */
package com.selnevio.lib.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnevio.lib.config.MsgType;
import com.selnevio.lib.model.ContactInfo;
import com.selnevio.lib.model.ContactItem;
import com.selnevio.lib.model.GroupItem;
import com.selnevio.lib.utils.utils.ContactsListHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's local SQLite store ("chahaoyou", schema version 14 via UserDatabaseHelper). The logged-in
 * uid lives in the config table under "login_uid"; per-user values live in personal.
 */
public final class ContactDbHelper {
	/**
	 * Set to the app's files directory each time an instance is built.
	 */
	public static String dataPath;
	/**
	 * Process-wide flags; saveUser sets firstSync true, and no method here reads or clears either.
	 */
	public static boolean needAvatarRefresh, firstSync;
	public StringBuffer fieldNames = new StringBuffer();
	public List fieldList;
	public int userfieldTableVersion;
	public boolean needChatRefresh, needMsgRefresh;
	/**
	 * The shared helper; getInstance replaces it when called with a different application context.
	 */
	private static ContactDbHelper instance;
	private final Context context;
	/**
	 * Opens the database file named at construction and receives this object.
	 */
	private final UserDatabaseHelper helper;
	/**
	 * Cached open handle; getDatabase reopens it when null or closed, and dropOldTables can set it
	 * directly.
	 */
	private SQLiteDatabase db;

	/**
	 * Each entry is a table name with its column list; createTables puts "create table" before
	 * each. Columns that are NOT NULL without a default are filled with "" by row when it fills.
	 */
	private static final String[] SCHEMA = {
		"personal(uid int(10) not null,username varchar(30),pw varchar(50),pwlength int(10),logintime varchar(10),"
			+ "updatetime varchar(10),pg_updatetime varchar(10),hasgrouplist int(5) default 1,haspgrouplist int(5) default 1,"
			+ "token varchar(50),temp_token varchar(50),flag_msg_userupdate tinyint default 1,flag_msg_birthday tinyint default 1,"
			+ "msg_birthday_lastupdate int(5) default -1,info_admin text,lastopenGID int(10) not null,"
			+ "flag_msg_savenative tinyint default 1,real_name varchar(10),msg_updatetime int(10))",
		"userbase(uid int(10) not null,gid int(10) not null,gname varchar(90) not null,gname_short varchar(30) not null,"
			+ "tag varchar(50),groupby1 varchar(20),groupby2 varchar(20),groupby3 varchar(20),check_code varchar(10),"
			+ "updatetime varchar(10),hasdata int(5) not null,flag_msg_activity tinyint default 1,"
			+ "flag_msg_activity_last tinyint default 1,hidden_flag int(3) not null,first_open int(1) NOT NULL DEFAULT 1)",
		"userfield(ufid int(10) not null,loginUID int(10) not null,uid int(10) not null,gid int(10) not null,"
			+ "name varchar(30) not null,pinyin1 varchar(10),pinyin2 varchar(10),pinyin3 varchar(10),pinyin4 varchar(10),"
			+ "pinyin varchar(20),pinyinallfirst varchar(10),gender varchar(1) not null,grade varchar(10) not null,"
			+ "phone_1 varchar(20),phone_2 varchar(20),phone_3 varchar(20),phone_4 varchar(20),email varchar(30),qq varchar(20),"
			+ "inner_position varchar(60),company varchar(300),depart varchar(60),position varchar(60),birthday varchar(30),"
			+ "birthday_time int(10),school varchar(60),major varchar(60),classes varchar(60),student_id varchar(20),"
			+ "province int(3) not null,city int(3) not null,province_n int(3) not null,city_n int(3) not null,"
			+ "address varchar(300),home varchar(300),sign varchar(210),remark varchar(300),weibo varchar(60),weixin varchar(60),"
			+ "join_time varchar(60),active_flag int(3),flag_admin tinyint default 0,avatar varchar(200),authority int(2))",
		"user_recent(loginUID int(10),ufid int(10),gid int(10),type int(5),visit_time int(11))",
		"pg_base(loginUID int(10),pgid int(10),name varchar(150),short_name varchar(150),tag varchar(150),"
			+ "create_time int(10),updatetime int(10),hasdata int(5))",
		"pg_field(loginUID int(10),pgfid int(10),pgid int(10),name varchar(60),phone varchar(20),address varchar(150),"
			+ "remark varchar(300),groupby varchar(60))",
		"log(lid int(10) primary key,loginUID int(10),content text,type int(5),state int(5),updatetime int(11))",
		"msg_userupdate(mid INTEGER PRIMARY KEY autoincrement,loginUID int(10) not null,typeid int(5) not null,"
			+ "ufid int(10) not null,uid int(10) not null,gid int(10) not null,flag_innerPosition tinyint default 0,"
			+ "flag_phone1 tinyint default 0,flag_phone2 tinyint default 0,flag_phone3 tinyint default 0,"
			+ "flag_phone4 tinyint default 0,flag_email tinyint default 0,flag_qq tinyint default 0,flag_weixin tinyint default 0,"
			+ "flag_weibo tinyint default 0,flag_company tinyint default 0,flag_depart tinyint default 0,"
			+ "flag_position tinyint default 0,flag_school tinyint default 0,flag_major tinyint default 0,"
			+ "flag_grade tinyint default 0,flag_classes tinyint default 0,flag_read tinyint default 0,"
			+ "updatetime int(10) not null,flag_remark int(2) default 0,flag_sign int(2) default 0)",
		"msg_activity(aid INTEGER PRIMARY KEY AUTOINCREMENT,mid int(10),loginUID int(10),gid int(10),from_uid int(10),"
			+ "title varchar(150),organizer varchar(150),content text,url varchar(200),image_url varchar(200),"
			+ "start_time int(10),end_time int(10),location varchar(150),type int(5),flag_read tinyint default 0,"
			+ "flag_signup tinyint,flag_report tinyint default 0,recent_signup text,ps varchar(600),updatetime int(10),"
			+ "comment_time int(10),msg_check_in int(2),msg_longitude varchar(50),msg_latitude varchar(50),"
			+ "need_execute_flag int(2),is_executed_flag int(2))",
		"msg_birthday(loginUID int(10) not null,ufid int(10) not null,gid int(10) not null,which_day tinyint not null,"
			+ "read_flag tinyint not null)",
		"p_bi(uid int(10) not null,gid int(10),type tinyint,time int(10),value varchar(50))",
		"msg_discuss(did INTEGER PRIMARY KEY AUTOINCREMENT,mcid int(10),mid int(10),gid int(10),loginUID int(10),name text,"
			+ "to_name text,groupby text,from_uid int(10),to_uid int(10),comment text,type int(5),update_time int(10),"
			+ "create_time int(10),is_new int(5))",
		"p_chat(loginUid int(10) not null,chatid int(10) not null,create_uid int(10),gid int(10),another_uid int(10),"
			+ "type int(5),update_time int(10),chat_avatar varchar(100),create_time int(10),chatname varchar(50))",
		"p_chatuser(loginUid int(10) not null,chatid int(10) not null,uid int(10),name varchar(20),avatar varchar(100),"
			+ "no_push_flag int(2),black_flag int(2),active_flag int(2),update_time int(10),join_time int(10),quit_mode int(5))",
		"p_chatcontent(loginUid int(10) not null,chatid int(10) not null,from_uid int(10),content varchar(1000),"
			+ "attachment varchar(500),another_uid int(10),voice_time int(5),info_flag int(5),voice_read_flag int(5),"
			+ "type int(5),receive_time int(10),receive_mill_time int(6),milli_time int(5),send_time int(10),"
			+ "message_send_success_or_fail int(2),message_draught int(2) default 0,at_me int(2) default 0,"
			+ "at_personal_uid varchar(50))",
		"msg_supply_deman(mid INTEGER PRIMARY KEY autoincrement,loginUID int(10) not null,ufid int(10) not null,"
			+ "uid int(10) not null,gid int(10) not null,flag_read tinyint default 0,flag_remark tinyint default 0,"
			+ "flag_sign tinyint default 0,updatetime int(10) not null)",
		"config(name varchar(50) primary key,value text)",
		"p_province(pid int(3),pname varchar(30))",
		"p_city(pid int(3),cid int(3),cname varchar(30))"};

	/** The fields of a member record that its owner fills in (PersonalEditActivity). */
	public static final String PROFILE_FIELDS = "name gender sign inner_position phone_1 phone_2 phone_3 phone_4 email qq weixin "
			+ "weibo company depart position address school major grade classes student_id birthday province city province_n city_n home remark";

	/**
	 * Member columns compared by saveContacts; a change sets the msg_userupdate column "flag_"
	 * plus the name without underscores, e.g. phone_1 gives flag_phone1 and inner_position gives
	 * flag_innerposition, which SQLite matches to flag_innerPosition since column names ignore
	 * case.
	 */
	private static final String[] TRACKED = ("inner_position phone_1 phone_2 phone_3 phone_4 email qq weixin weibo "
			+ "company depart position school major grade classes remark sign").split(" ");

	/**
	 * Records the files directory in the static dataPath before building the open helper.
	 */
	private ContactDbHelper(Context context, String name) {
		this.context = context;
		dataPath = context.getFilesDir().getPath();
		helper = new UserDatabaseHelper(this, context, name, (byte) 0);
	}

	/**
	 * Keys the singleton to the application context, so the context passed in is not kept. name
	 * matters only when a new instance is built; a later call with another name and the same
	 * context returns the existing instance.
	 */
	public static synchronized ContactDbHelper getInstance(Context context, String name) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new ContactDbHelper(app, name);
		}
		return instance;
	}

	/**
	 * Synchronized so two threads cannot both open the database; a handle closed elsewhere is
	 * reopened on the next call.
	 */
	public synchronized SQLiteDatabase getDatabase() {
		if (db == null || !db.isOpen()) {
			db = helper.getWritableDatabase();
		}
		return db;
	}

	/**
	 * Plain create statements without "if not exists", so this must run on a database lacking all
	 * these tables, or SQLite throws on the first one that exists.
	 */
	public static void createTables(SQLiteDatabase db) {
		for (String table : SCHEMA) {
			db.execSQL("create table " + table);
		}
	}

	/**
	 * Keeps the given handle as the cached one, so getDatabase reuses it while it stays open, then
	 * drops the temp_ tables if present.
	 */
	public void dropOldTables(SQLiteDatabase db) {
		this.db = db;
		for (String table : new String[] {"temp_personal", "temp_userfield", "temp_msg_activity"}) {
			db.execSQL("drop table if exists " + table);
		}
	}

	/**
	 * The finally block closes the cursor after moveToFirst has given the answer.
	 */
	public static boolean tableExists(SQLiteDatabase db, String table) {
		Cursor c = db.rawQuery("select 1 from sqlite_master where type='table' and name=?", new String[] {table});
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/**
	 * mkdirs also creates missing parents; its false result, which it also returns when the folder
	 * exists, is ignored.
	 */
	public void createDataDirectory(String path) {
		new File(path).mkdirs();
	}

	/**
	 * Sent through the application context so any registered receiver can reload from the
	 * database.
	 */
	public void notifyChanged() {
		context.sendBroadcast(new Intent("cn.example.action.readdb"));
	}

	/**
	 * Turns each bound value into text with String.valueOf, so null becomes the text null and
	 * numbers bind as strings; SQLite's integer affinity on int columns still compares them as
	 * numbers.
	 */
	private static String[] args(Object... values) {
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = String.valueOf(values[i]);
		}
		return result;
	}

	/**
	 * rawQuery binds only strings, hence args; exec below passes the objects as they are.
	 */
	private Cursor query(String sql, Object... values) {
		return getDatabase().rawQuery(sql, args(values));
	}

	private void exec(String sql, Object... values) {
		getDatabase().execSQL(sql, values);
	}

	/**
	 * The first column of the first row, or null when there is no row; the cursor is closed in
	 * every case.
	 */
	private String text(String sql, Object... values) {
		Cursor c = query(sql, values);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * The first column of the first row as a long, or empty when there is no row or the value is
	 * NULL; e.g. getPermission passes -1, so a missing member gives -1.
	 */
	private long number(long empty, String sql, Object... values) {
		Cursor c = query(sql, values);
		try {
			return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : empty;
		} finally {
			c.close();
		}
	}

	private ContentValues row(String table, JSONObject o, boolean fill, Object... keys) {
		ContentValues cv = new ContentValues();
		Cursor c = getDatabase().rawQuery("pragma table_info(" + table + ")", null);
		while (c.moveToNext()) {
			String column = c.getString(1);
			if (o != null && o.has(column) && !o.isNull(column)) {
				cv.put(column, o.optString(column));
			} else if (fill && c.getInt(3) == 1 && c.isNull(4)) {
				cv.put(column, "");
			}
		}
		c.close();
		// keys must have even length; an odd count throws at keys[i + 1].
		for (int i = 0; i < keys.length; i += 2) {
			cv.put((String) keys[i], String.valueOf(keys[i + 1]));
		}
		return cv;
	}

	/**
	 * SQLiteDatabase.insert returns -1 on a constraint error rather than throwing, and that result
	 * is ignored here.
	 */
	private void insert(String table, JSONObject o, Object... keys) {
		getDatabase().insert(table, null, row(table, o, true, keys));
	}

	/**
	 * Updates the rows matching every key pair with cv and inserts only when none matched. E.g.
	 * keys ("uid", 5, "gid", 7) give the clause "1 and uid=? and gid=?" with arguments 5 and 7;
	 * the leading 1 keeps the clause valid with no keys, where it matches every row.
	 */
	private void upsert(String table, ContentValues cv, Object... keys) {
		String where = "1";
		for (int i = 0; i < keys.length; i += 2) {
			where += " and " + keys[i] + "=?";
		}
		String[] values = new String[keys.length / 2];
		for (int i = 1; i < keys.length; i += 2) {
			values[i / 2] = String.valueOf(keys[i]);
		}
		if (getDatabase().update(table, cv, where, values) == 0) {
			// The inserted row starts with the keys and the filled required columns, then cv
			// overwrites them, so cv wins on any shared column.
			ContentValues full = row(table, null, true, keys);
			full.putAll(cv);
			getDatabase().insert(table, null, full);
		}
	}


	/**
	 * -1 when login_uid was never stored; a stored value that is not a number throws
	 * NumberFormatException.
	 */
	public int getCurrentUserId() {
		String uid = getSetting("login_uid");
		return uid == null ? -1 : Integer.parseInt(uid);
	}

	public void setCurrentUserId(int uid) {
		putSetting("login_uid", String.valueOf(uid));
	}

	/**
	 * Zero and negative uids never count, which also covers the -1 returned when no login is
	 * stored.
	 */
	public boolean isLoggedIn(int uid) {
		return uid > 0 && uid == getCurrentUserId();
	}

	/**
	 * Clears the saved password of every personal row, not only the current user's.
	 */
	public void clearLoginInfo() {
		exec("update personal set pw=null,pwlength=null");
	}

	/**
	 * Returns the cursor already on its first row, the username with the greatest logintime, or
	 * null when personal is empty; the caller closes it.
	 */
	public Cursor queryLastUser() {
		Cursor c = query("select username from personal order by logintime desc limit 1");
		if (c.moveToFirst()) {
			return c;
		}
		c.close();
		return null;
	}

	/**
	 * Stores only the personal columns the server's user object carries, plus logintime in
	 * seconds, updating the uid's row or inserting one; then makes uid the current login and
	 * raises firstSync. A missing user object throws NullPointerException at optInt.
	 */
	public void saveUser(JSONObject json) {
		JSONObject user = json.optJSONObject("user");
		int uid = user.optInt("uid");
		upsert("personal", row("personal", user, false, "logintime", System.currentTimeMillis() / 1000), "uid", uid);
		setCurrentUserId(uid);
		firstSync = true;
	}

	/**
	 * column is spliced into the SQL, so it must be a personal column name.
	 */
	public String getUserValue(int uid, String column) {
		return text("select " + column + " from personal where uid=?", uid);
	}

	public int getUserInt(int uid, String column) {
		return (int) getUserLong(uid, column);
	}

	/**
	 * 0 when the uid has no row or the column is NULL; getUserInt narrows this with a plain cast.
	 */
	public long getUserLong(int uid, String column) {
		return number(0, "select " + column + " from personal where uid=?", uid);
	}

	/**
	 * Inserts a row holding only uid, the filled required columns and this value when the uid has
	 * none.
	 */
	public void putUserField(int uid, String column, String value) {
		ContentValues cv = new ContentValues();
		cv.put(column, value);
		upsert("personal", cv, "uid", uid);
	}

	/**
	 * The numbered parameter ?1 reuses the one uid argument; the member name wins over
	 * personal.real_name, and null comes back when both are missing.
	 */
	public String getCurrentUserName() {
		return text("select coalesce((select name from userfield where loginUID=?1 and uid=?1),"
				+ "(select real_name from personal where uid=?1))", getCurrentUserId());
	}

	/**
	 * Prefers a non-empty member email, else a login username containing @; null when neither
	 * exists.
	 */
	public String getUserEmail(int uid) {
		return text("select coalesce((select email from userfield where loginUID=?1 and uid=?1 and email<>''),"
				+ "(select username from personal where uid=?1 and username like '%@%'))", uid);
	}

	/**
	 * Returns "0" for a missing row, a NULL or an empty value, so callers always get a number as
	 * text.
	 */
	public String getContactUpdateTime(int uid) {
		String time = getUserValue(uid, "updatetime");
		return time == null || time.length() == 0 ? "0" : time;
	}

	public void setContactUpdateTime(int uid, String time) {
		putUserField(uid, "updatetime", time);
	}

	public int getPgFieldUpdateTime(int uid) {
		return getUserInt(uid, "pg_updatetime");
	}

	public void setPgFieldUpdateTime(int uid, int time) {
		putUserField(uid, "pg_updatetime", String.valueOf(time));
	}

	public void setContentUpdateTime(int uid, long time) {
		putUserField(uid, "msg_updatetime", String.valueOf(time));
	}

	public void setSelectedGroup(int uid, int gid) {
		putUserField(uid, "lastopenGID", String.valueOf(gid));
	}

	/**
	 * Only the value 1 counts as on; a missing row reads as 0 and so as off.
	 */
	public boolean isBirthdayOn(int uid) {
		return getUserInt(uid, "flag_msg_birthday") == 1;
	}

	public boolean isContactUpdateOn(int uid) {
		return getUserInt(uid, "flag_msg_userupdate") == 1;
	}

	public String getSetting(String name) {
		return text("select value from config where name=?", name);
	}

	/**
	 * 0 when the name is absent or its value is NULL.
	 */
	public int getIntSetting(String name) {
		return (int) number(0, "select value from config where name=?", name);
	}

	/**
	 * "replace into" on the primary key name overwrites an existing value in one statement.
	 */
	public void putSetting(String name, String value) {
		exec("replace into config(name,value) values(?,?)", name, value);
	}

	public void saveDialogDay(int day) {
		putSetting("dialog_day", String.valueOf(day));
	}

	public void setRemindDay(int day) {
		putSetting("remind_day", String.valueOf(day));
	}


	/**
	 * For each entry of group_list, upserts its userbase row keyed by uid and gid with updatetime
	 * stamped, and replaces its members through saveMembers when it carries a user array.
	 * Afterwards the uid's userbase rows whose gid was not listed are deleted. Nothing changes
	 * when group_list is absent.
	 */
	public void saveGroupList(JSONObject json, int uid, String time) {
		JSONArray groups = json.optJSONArray("group_list");
		if (groups == null) {
			return;
		}
		// Starts with 0 so the list is never empty; gids 3 and 8 give "0,3,8".
		String gids = "0";
		for (int i = 0; i < groups.length(); i++) {
			JSONObject group = groups.optJSONObject(i);
			int gid = group.optInt("gid");
			gids += "," + gid;
			upsert("userbase", row("userbase", group, false, "updatetime", time), "uid", uid, "gid", gid);
			JSONArray users = group.optJSONArray("user");
			if (users != null) {
				List<Object> members = new ArrayList<Object>();
				for (int j = 0; j < users.length(); j++) {
					members.add(users.opt(j));
				}
				saveMembers(uid, members, group, gid);
			}
		}
		// Wraps the list in commas and tests ",gid," as a substring: with "0,3,8" the row of gid 3
		// stays because ",0,3,8," contains ",3,", while gid 38 or 5 is deleted.
		exec("delete from userbase where uid=? and ','||?||',' not like '%,'||gid||',%'", uid, gids);
		putUserField(uid, "hasgrouplist", "1");
	}

	public boolean isGroupListLoaded(int uid) {
		return number(0, "select count(*) from userbase where uid=?", uid) > 0;
	}

	public Cursor queryGroups(int uid) {
		return query("select * from userbase where uid=?", uid);
	}

	public Cursor queryGroupSettings(int uid, int gid) {
		return query("select * from userbase where uid=? and gid=?", uid, gid);
	}

	public Cursor queryGroupById(SQLiteDatabase db, int gid) {
		return db.rawQuery("select gname from userbase where gid=?", args(gid));
	}

	public String getGroupName(int uid, int gid) {
		return text("select gname from userbase where uid=? and gid=?", uid, gid);
	}

	public GroupItem getGroupInfo(int uid, int memberUid, int gid) {
		GroupItem group = new GroupItem();
		group.setGid(gid);
		group.setName(getGroupName(uid, gid));
		return group;
	}

	public boolean isGroupListed(int uid, int gid) {
		return number(0, "select count(*) from userbase where uid=? and gid=?", uid, gid) > 0;
	}

	/**
	 * column is spliced into the SQL and must be a userbase column.
	 */
	public void updateFlag(int uid, int gid, String column, int value) {
		exec("update userbase set " + column + "=? where uid=? and gid=?", value, uid, gid);
	}

	/**
	 * True only while first_open is 1, its default on a new row unless the group JSON sets it;
	 * clearNewMembers sets it to 0.
	 */
	public boolean hasNewMembers(int uid, int gid) {
		return number(0, "select first_open from userbase where uid=? and gid=?", uid, gid) == 1;
	}

	public void clearNewMembers(int uid, int gid) {
		updateFlag(uid, gid, "first_open", 0);
	}

	/**
	 * The SQL yields 1 when the user has no organisations or any of them has flag_msg_activity
	 * above 0, and the fallback for no row is also 1; so notices count as on unless every listed
	 * organisation turned them off.
	 */
	public boolean isOrgActivityOn() {
		return number(1, "select count(*)=0 or sum(flag_msg_activity)>0 from userbase where uid=?",
				getCurrentUserId()) == 1;
	}

	/** The name of the organisation's group-by field (groupby1), "" when it has none. */
	public String getGroupByField(int gid, int uid) {
		String field = text("select groupby1 from userbase where uid=? and gid=?", uid, gid);
		return field == null ? "" : field;
	}

	/**
	 * Reads the user's own value of that column in this organisation, splicing the stored field
	 * name into the SQL as a column. Empty when the organisation has no group-by field or the user
	 * has no row or value there.
	 */
	public String getGroupBy(int gid, int uid) {
		String field = getGroupByField(gid, uid);
		if (field.length() == 0) {
			return "";
		}
		String value = text("select " + field + " from userfield where loginUID=?1 and gid=?2 and uid=?1", uid, gid);
		return value == null ? "" : value;
	}

	/**
	 * Sets flag_admin on each listed member row in the logged-in user's copy, keyed by the entry's
	 * gid and uid; an entry whose uid is the logged-in user also adds that uid as text to
	 * UidCache.cachedUids. Rows not listed keep their flag.
	 */
	public void saveAdmins(int uid, JSONArray admins) {
		for (int i = 0; i < admins.length(); i++) {
			JSONObject admin = admins.optJSONObject(i);
			exec("update userfield set flag_admin=1 where loginUID=? and gid=? and uid=?", uid, admin.optInt("gid"),
					admin.optInt("uid"));
			if (admin.optInt("uid") == uid) {
				UidCache.cachedUids.add(String.valueOf(uid));
			}
		}
	}

	/**
	 * True when the uid has flag_admin set on its own row in any organisation.
	 */
	public boolean isLocalUser(int uid) {
		return number(0, "select count(*) from userfield where loginUID=?1 and uid=?1 and flag_admin=1", uid) > 0;
	}

	/**
	 * Editing is allowed on one's own record, or for a user who is an admin in any organisation.
	 */
	public boolean canEdit(int uid, int contactUid) {
		return uid == contactUid || isLocalUser(uid);
	}

	/**
	 * Replaces one organisation's whole member list: deletes its rows, inserts each entry whose
	 * delete_flag is not 1, then sets hasdata=1. Each entry must be a JSONObject or the cast
	 * throws. Synchronized with saveContacts so the two do not interleave on this instance.
	 */
	public synchronized void saveMembers(int uid, List list, Object group, int gid) {
		exec("delete from userfield where loginUID=? and gid=?", uid, gid);
		for (Object member : list) {
			if (((JSONObject) member).optInt("delete_flag") != 1) {
				insert("userfield", (JSONObject) member, "loginUID", uid, "gid", gid);
			}
		}
		exec("update userbase set hasdata=1 where uid=? and gid=?", uid, gid);
	}

	/**
	 * Applies changed member records one by one, keyed by ufid: the old row is deleted and the new
	 * one inserted unless delete_flag is 1. When notify is set, the record already exists and it
	 * belongs to someone other than uid, a msg_userupdate row is written first, with the old row's
	 * gid, time, and a flag for each tracked field whose text changed.
	 */
	public synchronized void saveContacts(int uid, JSONArray users, boolean notify, long time) {
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.optJSONObject(i);
			int ufid = user.optInt("ufid");
			Cursor old = queryMember(uid, ufid);
			if (notify && old.moveToFirst() && user.optInt("uid") != uid) {
				// Starts with only the required columns and keys, so any entry the loop adds makes
				// the size grow.
				ContentValues flags = row("msg_userupdate", null, true, "loginUID", uid, "typeid", 1, "ufid", ufid,
						"uid", user.optInt("uid"), "gid", old.getInt(old.getColumnIndex("gid")), "updatetime", time);
				int size = flags.size();
				for (String column : TRACKED) {
					// Only fields present in the JSON are compared; the old value goes through
					// String.valueOf, so a NULL column reads as the text null.
					if (user.has(column) && !user.optString(column).equals(String.valueOf(old.getString(old.getColumnIndex(column))))) {
						flags.put("flag_" + column.replace("_", ""), 1);
					}
				}
				// Writes the notice only when at least one tracked field changed.
				if (flags.size() > size) {
					getDatabase().insert("msg_userupdate", null, flags);
				}
			}
			old.close();
			exec("delete from userfield where loginUID=? and ufid=?", uid, ufid);
			if (user.optInt("delete_flag") != 1) {
				insert("userfield", user, "loginUID", uid);
			}
		}
	}

	/**
	 * Copies only the named columns from user, each via optString, onto the existing row; nothing
	 * is inserted when no row matches.
	 */
	public void saveUserFields(int uid, int ufid, List names, JSONObject user) {
		ContentValues cv = new ContentValues();
		for (Object name : names) {
			cv.put((String) name, user.optString((String) name));
		}
		getDatabase().update("userfield", cv, "loginUID=? and ufid=?", args(uid, ufid));
	}

	/**
	 * Finds the member row by its old gid, so the same call can move it to gid.
	 */
	public void updateMember(int uid, int oldGid, int gid, int memberUid, String name, String gender, String sign,
			String innerPosition, String phone1, String phone2, String phone3, String phone4, String email, String qq,
			String weixin, String weibo, String company, String depart, String position, String address, String school,
			String major, String grade, String classes, String studentId, String birthday, int province, int city,
			int provinceN, int cityN, String home, String remark) {
		// columns and values are matched by index: gid first, then PROFILE_FIELDS in order, 29
		// entries each; a field added to PROFILE_FIELDS needs its value added at the same place in
		// values.
		String[] columns = ("gid " + PROFILE_FIELDS).split(" ");
		Object[] values = {gid, name, gender, sign, innerPosition, phone1, phone2, phone3, phone4, email, qq, weixin,
				weibo, company, depart, position, address, school, major, grade, classes, studentId, birthday, province,
				city, provinceN, cityN, home, remark};
		ContentValues cv = new ContentValues();
		for (int i = 0; i < columns.length; i++) {
			// A null value clears the column; ints such as province are stored as their text.
			cv.put(columns[i], values[i] == null ? null : String.valueOf(values[i]));
		}
		getDatabase().update("userfield", cv, "loginUID=? and gid=? and uid=?", args(uid, oldGid, memberUid));
	}

	/**
	 * Updates each of the user's own member rows, one per organisation.
	 */
	public void updateUserAvatar(int uid, String avatar) {
		exec("update userfield set avatar=? where loginUID=? and uid=?", avatar, uid, uid);
	}

	public void deleteContact(int uid, int ufid) {
		exec("delete from userfield where loginUID=? and ufid=?", uid, ufid);
	}

	/**
	 * The caller owns the returned cursor and must close it; the same holds for the other query
	 * methods.
	 */
	public Cursor queryMember(int uid, int ufid) {
		return query("select * from userfield where loginUID=? and ufid=?", uid, ufid);
	}

	public Cursor queryContacts(int uid) {
		return query("select * from userfield where loginUID=? order by pinyin", uid);
	}

	public Cursor queryGroupInfo(int uid, int gid, int memberUid) {
		return query("select * from userfield where loginUID=? and gid=? and uid=?", uid, gid, memberUid);
	}

	/**
	 * With no matching row the item has only gid set.
	 */
	public ContactItem getMemberInfo(int uid, int memberUid, int gid) {
		ContactItem member = new ContactItem();
		member.setGid(gid);
		Cursor c = queryGroupInfo(uid, gid, memberUid);
		if (c.moveToFirst()) {
			member.setUfid(c.getInt(c.getColumnIndex("ufid")));
			member.setName(c.getString(c.getColumnIndex("name")));
		}
		c.close();
		return member;
	}

	/**
	 * The logged-in user's own rows, one per organisation they belong to.
	 */
	public Cursor queryUserName(int uid) {
		return query("select * from userfield where loginUID=?1 and uid=?1", uid);
	}

	public boolean isGroupMember(int uid, int gid) {
		return number(0, "select count(*) from userfield where loginUID=?1 and gid=?2 and uid=?1", uid, gid) > 0;
	}

	public int getPermission(int uid, int memberUid, int gid) {
		return (int) number(-1, "select authority from userfield where loginUID=? and uid=? and gid=?", uid, memberUid, gid);
	}

	public String getMemberName(int uid, int gid, int memberUid) {
		return text("select name from userfield where loginUID=? and gid=? and uid=?", uid, gid, memberUid);
	}

	/**
	 * 0 when no row matches; with several matches the first row returned is used.
	 */
	public int getContactFuid(int uid, int gid) {
		return (int) number(0, "select ufid from userfield where uid=? and gid=?", uid, gid);
	}

	public Cursor queryContactsByNumber(SQLiteDatabase db, String number, int loginUid) {
		return db.rawQuery("select * from userfield where ? in (phone_1,phone_2,phone_3,phone_4)", args(number));
	}

	/**
	 * Matches the number exactly against the four phone columns; empty string when no one has it.
	 */
	public String lookupName(String number) {
		String name = text("select name from userfield where ? in (phone_1,phone_2,phone_3,phone_4)", number);
		return name == null ? "" : name;
	}

	/** The contact list rows of a group: admins, then the members by name under letter rows. */
	public List<ContactItem> getGroupMembers(int uid, int gid) {
		return memberLists(uid, gid, "name").getItems();
	}

	/** The letters of the letter rows of getGroupMembers. */
	public List<String> getGroupMemberIndexes(int uid, int gid) {
		// Builds the whole list to take its letters, so calling this with getGroupMembers queries
		// the group twice.
		return memberLists(uid, gid, "name").getSectionTitles();
	}

	/** The admins of a group, then its other members ordered by field (under letter rows for "name"). */
	public ContactsListHelper memberLists(int uid, int gid, String field) {
		// Passes the admin rows, the sorted non-admin rows, whether the organisation hides
		// numbers, and the user's own authority there.
		ContactsListHelper lists = new ContactsListHelper(context);
		Cursor admins = query("select * from userfield where loginUID=? and gid=? and flag_admin=1", uid, gid);
		lists.loadSectionedMembers(admins, queryGroupMembers(uid, gid, field, false), getHiddenFlag(uid, gid) == 1, field,
				getPermission(uid, uid, gid));
		// Closed once loadSectionedMembers has read it.
		admins.close();
		return lists;
	}

	/** The members of a group (without its admins unless admins), ordered by field, then by name. */
	public Cursor queryGroupMembers(int uid, int gid, String field, boolean admins) {
		// field is spliced into "order by" and must be a userfield column; for name, ordering
		// falls to pinyin1 then pinyin. A NULL flag_admin counts as not admin.
		return query("select * from userfield where loginUID=? and gid=?" + (admins ? "" : " and coalesce(flag_admin,0)<>1")
				+ " order by " + (field.equals("name") ? "" : field + ",") + "pinyin1,pinyin", uid, gid);
	}

	/** 1 when the organisation hides its members' numbers. */
	public int getHiddenFlag(int uid, int gid) {
		return (int) number(0, "select hidden_flag from userbase where uid=? and gid=?", uid, gid);
	}

	/** The members and public-group entries the user opened last, newest first (at most 30). */
	public List<ContactItem> getAllMembers(int uid) {
		ContactsListHelper lists = new ContactsListHelper(context);
		lists.loadItems(uid, query("select * from user_recent where loginUID=? order by visit_time desc", uid));
		return lists.getItems();
	}

	/**
	 * max over no match is NULL and ifnull turns it into "", so this never returns null.
	 */
	public String getProvinceName(int pid) {
		return text("select ifnull(max(pname),'') from p_province where pid=?", pid);
	}

	public String getCityName(int pid, int cid) {
		return text("select ifnull(max(cname),'') from p_city where pid=? and cid=?", pid, cid);
	}

	/**
	 * Joins the two names with no separator; an unknown code adds "".
	 */
	public String getLocationName(int pid, int cid) {
		return getProvinceName(pid) + getCityName(pid, cid);
	}

	public Cursor queryProvinces() {
		return query("select pid,pname from p_province order by pid");
	}

	/**
	 * Counts all the user's member rows, with or without a birthday.
	 */
	public int countBirthdayMembers(int uid) {
		return (int) number(0, "select count(*) from userfield where loginUID=?", uid);
	}

	public int countTodayBirthdays(int uid) {
		return countBirthdays(uid, 0);
	}

	public int countRecentBirthdays(int uid) {
		return countBirthdays(uid, 7);
	}

	/**
	 * For birthdays stored as text of at least ten characters in the form YYYY-MM-DD,
	 * substr(birthday,5,6) keeps -MM-DD, which is put after the current local year. The days from
	 * today to that date must lie between 0 and days inclusive, so 0 counts today only and 7 the
	 * coming week; a birthday already passed this year is negative and left out. Members of
	 * several organisations count once by uid.
	 */
	private int countBirthdays(int uid, int days) {
		return (int) number(0, "select count(distinct uid) from userfield where loginUID=? and length(birthday)>=10 and "
				+ "julianday(strftime('%Y','now','localtime')||substr(birthday,5,6))-julianday(date('now','localtime')) "
				+ "between 0 and cast(? as integer)", uid, days);
	}


	public boolean hasRecentViews(int uid) {
		return number(0, "select count(*) from user_recent where loginUID=?", uid) > 0;
	}

	/**
	 * Deletes the earlier visit of the same entry and type before inserting the new time, so each
	 * entry appears once in user_recent.
	 */
	public void updateContactState(int uid, int id, int gid, int type, long time) {
		exec("delete from user_recent where loginUID=? and ufid=? and type=?", uid, id, type);
		exec("insert into user_recent(loginUID,ufid,gid,type,visit_time) values(?,?,?,?,?)", uid, id, gid, type, time);
	}

	public boolean hasPublicGroups(int uid) {
		return number(0, "select count(*) from pg_base where loginUID=?", uid) > 0;
	}

	/**
	 * Replaces all public groups of the user; a missing pg_list leaves none.
	 */
	public void savePublicGroups(JSONObject json, int uid, String time) {
		exec("delete from pg_base where loginUID=?", uid);
		JSONArray groups = json.optJSONArray("pg_list");
		for (int i = 0; groups != null && i < groups.length(); i++) {
			insert("pg_base", groups.optJSONObject(i), "loginUID", uid, "updatetime", time);
		}
	}

	public Cursor queryPublicGroups(int uid) {
		return query("select * from pg_base where loginUID=?", uid);
	}

	public String getPublicGroupName(int uid, int pgid) {
		return text("select name from pg_base where loginUID=? and pgid=?", uid, pgid);
	}

	public void savePublicGroupFields(int uid, JSONObject json) {
		savePgFields(uid, json.optJSONArray("pgfield"));
	}

	/**
	 * For each entry, removes the old row with its pgfid, then inserts the new one unless
	 * delete_flag is 1; a null array does nothing.
	 */
	public void savePgFields(int uid, JSONArray fields) {
		for (int i = 0; fields != null && i < fields.length(); i++) {
			JSONObject field = fields.optJSONObject(i);
			exec("delete from pg_field where loginUID=? and pgfid=?", uid, field.optInt("pgfid"));
			if (field.optInt("delete_flag") != 1) {
				insert("pg_field", field, "loginUID", uid);
			}
		}
	}

	public Cursor queryPgFields(int uid, int pgid) {
		return query("select * from pg_field where loginUID=? and pgid=?", uid, pgid);
	}

	public Cursor queryPublicGroupContact(int uid, int pgfid) {
		return query("select * from pg_field where loginUID=? and pgfid=?", uid, pgfid);
	}

	/** Page (0 = first, 30 rows) of members (type 2) and public-group rows (type 3) whose name, pinyin, number or province holds keyword. */
	public Cursor searchContacts(int uid, String keyword, int page) {
		// Lets both province columns match by the province name through p_province.
		String province = " in (select pid from p_province where pname like ?2)";
		// keyword is wrapped in % signs, so an empty keyword yields "%%" and the ?2<>'%%' tests
		// return nothing; % or _ inside keyword act as wildcards. limit and offset apply to the
		// whole union: page 2 skips 60 rows.
		return query("select 2 as type, ufid, gid from userfield where loginUID=?1 and ?2<>'%%' and (name like ?2 or"
				+ " pinyin like ?2 or pinyinallfirst like ?2 or phone_1 like ?2 or phone_2 like ?2 or phone_3 like ?2 or"
				+ " phone_4 like ?2 or province" + province + " or province_n" + province + ") union all select 3, pgfid,"
				+ " pgid from pg_field where loginUID=?1 and ?2<>'%%' and (name like ?2 or phone like ?2) limit 30 offset ?3",
				uid, "%" + keyword + "%", page * 30);
	}


	/**
	 * Delete then insert replaces any stored row for the chat; columns not listed get their
	 * defaults.
	 */
	public void saveChat(int uid, int chatId, int type, int gid, int createUid, int anotherUid, long updateTime,
			long createTime, String name, String avatar) {
		deleteFromChat("p_chat", uid, chatId);
		exec("insert into p_chat(loginUid,chatid,type,gid,create_uid,another_uid,update_time,create_time,chatname,"
				+ "chat_avatar) values(?,?,?,?,?,?,?,?,?,?)", uid, chatId, type, gid, createUid, anotherUid, updateTime,
				createTime, name, avatar);
	}

	/**
	 * Updates the chat's columns, or inserts a row with the keys and these values when none
	 * exists.
	 */
	public void updateChat(int uid, int chatId, ContentValues values) {
		upsert("p_chat", values, "loginUid", uid, "chatid", chatId);
	}

	/**
	 * column is spliced into the SQL and must be a p_chat column.
	 */
	public String getChatString(int uid, int chatId, String column) {
		return text("select " + column + " from p_chat where loginUid=? and chatid=?", uid, chatId);
	}

	/**
	 * Reads column from the chat row in p_chat; 0 when there is no row or the value is NULL.
	 */
	public int getChatMemberInt(int uid, int chatId, String column) {
		return (int) number(0, "select " + column + " from p_chat where loginUid=? and chatid=?", uid, chatId);
	}

	/**
	 * True when the user created the chat.
	 */
	public boolean isGroupAdmin(int uid, int chatId) {
		return number(0, "select count(*) from p_chat where loginUid=?1 and chatid=?2 and create_uid=?1", uid, chatId) > 0;
	}

	public long getChatDetailUpdateTime(int chatId, int uid) {
		return number(0, "select update_time from p_chat where loginUid=? and chatid=?", uid, chatId);
	}

	public void setChatDetailUpdateTime(int chatId, int uid, long time) {
		ContentValues cv = new ContentValues();
		cv.put("update_time", time);
		updateChat(uid, chatId, cv);
	}

	/**
	 * Removes the chat, its members and its messages for this user.
	 */
	public void deleteChat(int uid, int chatId) {
		deleteFromChat("p_chat", uid, chatId);
		deleteFromChat("p_chatuser", uid, chatId);
		deleteFromChat("p_chatcontent", uid, chatId);
	}

	private void deleteFromChat(String table, int uid, int chatId) {
		exec("delete from " + table + " where loginUid=? and chatid=?", uid, chatId);
	}

	public void insertChatMember(int uid, int chatId, int memberUid, String name, String avatar, long updateTime,
			long joinTime) {
		exec("insert into p_chatuser(loginUid,chatid,uid,name,avatar,update_time,join_time) values(?,?,?,?,?,?,?)", uid,
				chatId, memberUid, name, avatar, updateTime, joinTime);
	}

	public void updateChatUser(int uid, int chatId, int memberUid, ContentValues values) {
		upsert("p_chatuser", values, "loginUid", uid, "chatid", chatId, "uid", memberUid);
	}

	public void deleteChatUser(int uid, int chatId, int memberUid) {
		exec("delete from p_chatuser where loginUid=? and chatid=? and uid=?", uid, chatId, memberUid);
	}

	public void clearChatUsers(int uid, int chatId) {
		deleteFromChat("p_chatuser", uid, chatId);
	}

	public ArrayList<Integer> getChatMemberIds(int uid, int chatId) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		Cursor c = query("select uid from p_chatuser where loginUid=? and chatid=?", uid, chatId);
		while (c.moveToNext()) {
			ids.add(c.getInt(0));
		}
		c.close();
		return ids;
	}

	public String getChatMemberName(int uid, int chatId, int memberUid) {
		return text("select name from p_chatuser where loginUid=? and chatid=? and uid=?", uid, chatId, memberUid);
	}

	/**
	 * Reads column from the user's own member row in the chat; 0 when missing.
	 */
	public int getChatFlag(int uid, int chatId, String column) {
		return (int) number(0, "select " + column + " from p_chatuser where loginUid=?1 and chatid=?2 and uid=?1", uid, chatId);
	}

	/**
	 * Stores both flags on the user's own member row, inserting that row when absent.
	 */
	public void updateChatConfig(int uid, int chatId, int noPush, int black) {
		ContentValues cv = new ContentValues();
		cv.put("no_push_flag", noPush);
		cv.put("black_flag", black);
		updateChatUser(uid, chatId, uid, cv);
	}

	/**
	 * Returns false and inserts nothing when a message from the same sender with the same
	 * send_time and milli_time is already stored; otherwise inserts it and returns true.
	 * message_send_success_or_fail is not set here and stays NULL.
	 */
	public boolean insertChatContent(int uid, int chatId, int fromUid, String content, String attachment, int type,
			long sendTime, long milliTime, int voiceTime, int infoFlag, long receiveTime, long receiveMillis,
			int voiceRead, int atMe) {
		if (number(0, "select count(*) from p_chatcontent where loginUid=? and chatid=? and from_uid=? and send_time=? "
				+ "and milli_time=?", uid, chatId, fromUid, sendTime, milliTime) > 0) {
			return false;
		}
		exec("insert into p_chatcontent(loginUid,chatid,from_uid,content,attachment,type,send_time,milli_time,voice_time,"
				+ "info_flag,receive_time,receive_mill_time,voice_read_flag,at_me) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", uid,
				chatId, fromUid, content, attachment, type, sendTime, milliTime, voiceTime, infoFlag, receiveTime,
				receiveMillis, voiceRead, atMe);
		return true;
	}

	/**
	 * Finds the local copy by its local send_time and milli_time (localId, localMilli) and
	 * rewrites it with the server values, marking it 1. Only rows whose flag is 0, as markUnsent
	 * sets, match; a NULL flag does not.
	 */
	public void updateSentMessage(int uid, int chatId, int fromUid, String content, String attachment, int type,
			long sendTime, long milliTime, long receiveTime, long receiveMillis, long localId, long localMilli) {
		exec("update p_chatcontent set content=?,attachment=?,type=?,send_time=?,milli_time=?,receive_time=?,"
				+ "receive_mill_time=?,message_send_success_or_fail=1 where loginUid=? and chatid=? and from_uid=? and "
				+ "send_time=? and milli_time=? and message_send_success_or_fail=0", content, attachment, type, sendTime, milliTime, receiveTime, receiveMillis,
				uid, chatId, fromUid, localId, localMilli);
	}

	/**
	 * Removes every message from that sender in that second, whatever its milli_time.
	 */
	public void deleteMessage(int uid, int chatId, long sendTime, int fromUid) {
		exec("delete from p_chatcontent where loginUid=? and chatid=? and send_time=? and from_uid=?", uid, chatId,
				sendTime, fromUid);
	}

	public void clearChatRecords(int uid, int chatId) {
		deleteFromChat("p_chatcontent", uid, chatId);
	}

	/**
	 * Oldest first, by second then by milli_time.
	 */
	public Cursor queryMessagesSince(int uid, int chatId, long time) {
		return query("select * from p_chatcontent where loginUid=? and chatid=? and send_time>=? order by send_time,"
				+ "milli_time", uid, chatId, time);
	}

	/**
	 * 0 when the chat has no messages.
	 */
	public long getEarliestSendTime(int uid, int chatId) {
		return number(0, "select min(send_time) from p_chatcontent where loginUid=? and chatid=?", uid, chatId);
	}

	/**
	 * Newest first for paging back; limit counts rows sent before time.
	 */
	public Cursor queryMessagesBefore(int uid, int chatId, long time, int limit) {
		return query("select * from p_chatcontent where loginUid=? and chatid=? and send_time<? order by send_time desc,"
				+ "milli_time desc limit ?", uid, chatId, time, limit);
	}

	/**
	 * Marks the user's own message with that local time as unsent (0), which updateSentMessage
	 * later requires.
	 */
	public void markUnsent(int uid, int chatId, long localId, long localMilli) {
		exec("update p_chatcontent set message_send_success_or_fail=0 where loginUid=?1 and chatid=?2 and from_uid=?1 "
				+ "and send_time=?3 and milli_time=?4", uid, chatId, localId, localMilli);
	}

	public String getChatMemberAvatar(int uid, int chatId, int memberUid) {
		return text("select avatar from p_chatuser where loginUid=? and chatid=? and uid=?", uid, chatId, memberUid);
	}

	/**
	 * One row per chat, with its newest message's content (by send_time, then milli_time) as
	 * last_content, or NULL when it has none. Chats are sorted newest first by that message's
	 * time, or by update_time when they have no messages; rowid is exposed as _id for cursor
	 * adapters.
	 */
	public Cursor queryChats(int uid) {
		return query("select c.rowid as _id, c.*, m.content as last_content from p_chat c left join p_chatcontent m "
				+ "on m.rowid=(select rowid from p_chatcontent where loginUid=c.loginUid and chatid=c.chatid order by send_time "
				+ "desc, milli_time desc limit 1) where c.loginUid=? order by coalesce(m.send_time, c.update_time) desc", uid);
	}


	/**
	 * rest is appended after the type filter, so it must start with "and" or "order by".
	 */
	private Cursor messages(int uid, int type, String rest) {
		return query("select * from msg_activity where loginUID=? and type=? " + rest, uid, type);
	}

	public Cursor queryApplyJoinMsgs(int uid) {
		return messages(uid, MsgType.MSG_TYPE_APPLYJOIN, "and flag_read=0 order by updatetime desc");
	}

	public Cursor queryLatestApplyJoin(int uid) {
		return messages(uid, MsgType.MSG_TYPE_APPLYJOIN, "order by updatetime desc limit 1");
	}

	public Cursor queryUnreadNews(int uid) {
		return messages(uid, MsgType.MSG_TYPE_NEWS, "and flag_read=0 order by updatetime desc");
	}

	public Cursor getReadNews(int uid) {
		return messages(uid, MsgType.MSG_TYPE_NEWS, "and flag_read=1 order by updatetime desc");
	}

	public Cursor queryLatestNews(int uid) {
		return messages(uid, MsgType.MSG_TYPE_NEWS, "order by updatetime desc limit 1");
	}

	/**
	 * Marks every news notice of the user read.
	 */
	public void markNewsRead(int uid) {
		exec("update msg_activity set flag_read=1 where loginUID=? and type=?", uid, MsgType.MSG_TYPE_NEWS);
	}

	public Cursor queryOrgActivities(int uid) {
		return messages(uid, MsgType.MSG_TYPE_ACTIVITY, "and flag_read=0 order by updatetime desc");
	}

	public Cursor queryLatestActivity(int uid) {
		return messages(uid, MsgType.MSG_TYPE_ACTIVITY, "order by updatetime desc limit 1");
	}

	/**
	 * Stores a locally made notice with updatetime set to now in seconds; mid stays NULL.
	 */
	public void insertActivityNotice(int uid, String title, String organizer, String content, long start, long end,
			String location, int type) {
		exec("insert into msg_activity(loginUID,title,organizer,content,start_time,end_time,location,type,updatetime) "
				+ "values(?,?,?,?,?,?,?,?,?)", uid, title, organizer, content, start, end, location, type,
				System.currentTimeMillis() / 1000);
	}

	/**
	 * Stores the message's known columns, updating the row with the user's loginUID and the
	 * message's mid or inserting one; columns absent from the JSON keep their stored values on
	 * update.
	 */
	public void updateMessage(int uid, JSONObject message) {
		upsert("msg_activity", row("msg_activity", message, false), "loginUID", uid, "mid", message.optInt("mid"));
	}

	/**
	 * Addresses the row by its local aid; column is spliced into the SQL.
	 */
	public void updateMessageField(int aid, String column, String value) {
		exec("update msg_activity set " + column + "=? where aid=?", value, aid);
	}

	public void updateMessageValue(int uid, int mid, int gid, String column, String value) {
		exec("update msg_activity set " + column + "=? where loginUID=? and mid=? and gid=?", value, uid, mid, gid);
	}

	public void markMessageRead(int aid) {
		updateMessageField(aid, "flag_read", "1");
	}

	public void deleteActivityMsg(int aid) {
		exec("delete from msg_activity where aid=?", aid);
	}

	public String getActivityContent(int uid, int aid) {
		return text("select content from msg_activity where loginUID=? and aid=?", uid, aid);
	}

	public int getCommentTime(int uid, int mid) {
		return (int) number(0, "select comment_time from msg_activity where loginUID=? and mid=?", uid, mid);
	}

	public void setCommentTime(int uid, int mid, int time) {
		exec("update msg_activity set comment_time=? where loginUID=? and mid=?", time, uid, mid);
	}

	/**
	 * Replaces a comment by its mcid; is_new is 0 for the user's own comments and 1 for others',
	 * which hasNewDiscuss counts until clearCommentMark.
	 */
	public void saveComment(int uid, JSONObject comment, int mid, int gid) {
		exec("delete from msg_discuss where loginUID=? and mcid=?", uid, comment.optInt("mcid"));
		insert("msg_discuss", comment, "loginUID", uid, "mid", mid, "gid", gid, "is_new",
				comment.optInt("from_uid") == uid ? 0 : 1);
	}

	public void saveComments(int uid, JSONArray comments, int mid, int gid) {
		for (int i = 0; i < comments.length(); i++) {
			saveComment(uid, comments.optJSONObject(i), mid, gid);
		}
	}

	public Cursor queryComments(int uid, int mid) {
		return query("select * from msg_discuss where loginUID=? and mid=? order by create_time", uid, mid);
	}

	/**
	 * Praises are discussion rows of type 1.
	 */
	public int getPraiseCount(int uid, int mid) {
		return (int) number(0, "select count(*) from msg_discuss where loginUID=? and mid=? and type=1", uid, mid);
	}

	public boolean isPraised(int uid, int mid) {
		return number(0, "select count(*) from msg_discuss where loginUID=?1 and mid=?2 and type=1 and from_uid=?1", uid, mid) > 0;
	}

	public boolean hasNewDiscuss(int uid, int mid) {
		return number(0, "select count(*) from msg_discuss where loginUID=? and mid=? and is_new=1", uid, mid) > 0;
	}

	public void clearCommentMark(int uid, int mid) {
		exec("update msg_discuss set is_new=0 where loginUID=? and mid=?", uid, mid);
	}

	public Cursor queryUserUpdates(int uid) {
		return query("select * from msg_userupdate where loginUID=? order by updatetime desc", uid);
	}

	public Cursor querySupplyUpdates(int uid) {
		return query("select * from msg_supply_deman where loginUID=? order by updatetime desc", uid);
	}

	/**
	 * Only unread rows, unlike queryUserUpdates.
	 */
	public Cursor queryContactUpdates(int uid) {
		return query("select * from msg_userupdate where loginUID=? and flag_read=0 order by updatetime desc", uid);
	}

	public Cursor queryLatestContactUpdate(int uid) {
		return query("select * from msg_userupdate where loginUID=? order by updatetime desc limit 1", uid);
	}

	/**
	 * Reads msg_userupdate, not msg_supply_deman, keeping rows flagged for a remark or sign
	 * change.
	 */
	public Cursor queryLatestSupply(int uid) {
		return query("select * from msg_userupdate where loginUID=? and (flag_remark=1 or flag_sign=1) "
				+ "order by updatetime desc limit 1", uid);
	}

	/**
	 * Both update tables are marked read together.
	 */
	public void markUpdatesRead(int uid) {
		exec("update msg_userupdate set flag_read=1 where loginUID=?", uid);
		exec("update msg_supply_deman set flag_read=1 where loginUID=?", uid);
	}


	/**
	 * The time passed in is returned as the request's key; removePendingRequest finds the row by
	 * type and that time, so two requests of one type with the same time share a key.
	 */
	public long insertPendingRequest(int uid, String url, int type, long time) {
		exec("insert into log(loginUID,content,type,state,updatetime) values(?,?,?,0,?)", uid, url, type, time);
		return time;
	}

	/**
	 * Oldest first.
	 */
	public Cursor getPendingLogs(int uid, int type) {
		return query("select * from log where loginUID=? and type=? order by updatetime", uid, type);
	}

	public void removePendingRequest(int uid, int type, long time) {
		exec("delete from log where loginUID=? and type=? and updatetime=?", uid, type, time);
	}

	public void addBiEvent(int uid, int type, int gid, String value, long time) {
		exec("insert into p_bi(uid,type,gid,value,time) values(?,?,?,?,?)", uid, type, gid, value, time);
	}

	public Cursor getBiLogs(int uid) {
		return query("select * from p_bi where uid=?", uid);
	}

	public void clearBiLogs(int uid) {
		exec("delete from p_bi where uid=?", uid);
	}


	/**
	 * Unread first (flag_read 0 before 1), then newest first.
	 */
	public Cursor queryActivityMsgs(int uid) {
		return messages(uid, MsgType.MSG_TYPE_ACTIVITY, "order by flag_read, updatetime desc");
	}

	public Cursor queryCustomNews(int uid, int type) {
		return messages(uid, type, "order by flag_read, updatetime desc");
	}

	/**
	 * Applied to both tables, since a row is identified by ufid and updatetime whichever table
	 * holds it.
	 */
	public void markUpdateRead(int uid, int ufid, long time) {
		exec("update msg_userupdate set flag_read=1 where loginUID=? and ufid=? and updatetime=?", uid, ufid, time);
		exec("update msg_supply_deman set flag_read=1 where loginUID=? and ufid=? and updatetime=?", uid, ufid, time);
	}

	public void deleteUpdate(int uid, int ufid, long time) {
		exec("delete from msg_userupdate where loginUID=? and ufid=? and updatetime=?", uid, ufid, time);
		exec("delete from msg_supply_deman where loginUID=? and ufid=? and updatetime=?", uid, ufid, time);
	}

	/**
	 * Uses the same seven-day window as countRecentBirthdays but lists the rows: ufid is renamed
	 * _id for cursor adapters, "group by uid" keeps one row per person, and rows are sorted by
	 * days until the birthday, nearest first.
	 */
	public Cursor queryBirthdays(int uid) {
		String days = "julianday(strftime('%Y','now','localtime')||substr(birthday,5,6))-julianday(date('now','localtime'))";
		return query("select ufid as _id, gid, name, birthday from userfield where loginUID=? and length(birthday)>=10 and "
				+ days + " between 0 and 7 group by uid order by " + days, uid);
	}
}
