/*
 * Builds and migrates the app's contacts database through Android's SQLiteOpenHelper, at schema
 * version 14. On first creation it prepares a data directory, has ContactDbHelper create the
 * tables, then fills p_province and p_city from the province.csv asset. On upgrade it runs a chain
 * of separate "if (oldVersion <= n)" blocks in ascending order, so a database at version 3 runs
 * every block from 3 through 13, each relying on the schema left by the ones before it. Along the
 * way it sets flags and buffers on the shared ContactDbHelper (userfieldTableVersion, fieldNames,
 * needAvatarRefresh, needChatRefresh, needMsgRefresh), and it finally rebuilds fieldList from
 * fieldNames.
 */
package com.selnevio.lib.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.utils.ActivityUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The framework calls onCreate or onUpgrade on the first getWritableDatabase or
 * getReadableDatabase call, not when the constructor runs. Both callbacks write state back into
 * the ContactDbHelper passed in, so that object must outlive the first database open.
 */
final class UserDatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * Supplies table creation, directory creation, settings storage and the sample notice used
	 * during upgrade, and receives the refresh flags and field-name changes that onUpgrade makes.
	 */
	final ContactDbHelper dataManager;
	/**
	 * Read by onCreate to open the province.csv asset; set by both constructors.
	 */
	public Context context;

	/**
	 * Version 14 is passed to SQLiteOpenHelper, so a stored version below 14 triggers onUpgrade
	 * and a missing database triggers onCreate. The null argument means the default cursor factory
	 * is used.
	 */
	private UserDatabaseHelper(ContactDbHelper manager, Context appContext, String name)
	{
		super(appContext, name, null, 14);
		dataManager = manager;
		context = appContext;
	}

	/**
	 * The byte parameter is never read; it only gives this public constructor a different
	 * signature from the private one it delegates to, which already assigns context.
	 */
	public UserDatabaseHelper(ContactDbHelper manager, Context appContext, String name, byte unused)
	{
		this(manager, appContext, name);
		context = appContext;
	}

	// 把 "&a&b&c" 形式的字段名拆成列表，没有 "&" 时返回 null
	private static ArrayList splitAmpersand(StringBuffer fieldNames)
	{
		// Each loop pass cuts off everything up to and including the first '&', then keeps the
		// text up to the next '&', or the rest if none is left. Example: "&a&b" gives s = "a&b",
		// adds "a"; then s = "b", adds "b"; result [a, b]. Text before the first '&' is dropped
		// ("x&a" gives [a]), and empty pieces are kept ("&&a" gives ["", "a"]).
		String s = fieldNames.toString();
		if(s.contains("&"))
		{
			ArrayList arrayList = new ArrayList();
			while (s.contains("&")) {
				s = s.substring(s.indexOf("&") + 1);
				if(s.contains("&"))
					arrayList.add(s.substring(0, s.indexOf("&")));
				else
					arrayList.add(s);
			}
			return arrayList;
		}
		else
		{
			// Returns null rather than an empty list when the buffer has no '&', so fieldList
			// becomes null in that case.
			return null;
		}
	}

	@Override
	public final void onCreate(SQLiteDatabase db)
	{
		// The location_number directory under dataPath is created before any table work, the same
		// as at the start of onUpgrade.
		dataManager.createDataDirectory(ContactDbHelper.dataPath + "/location_number");
		ContactDbHelper.createTables(db);
		// 省份城市数据：assets/province.csv 每行 pid,cid,name，cid 为 0 的是省份
		try {
			// The asset is decoded as UTF-8. An IOException while opening or reading is printed
			// and swallowed, so onCreate still returns, and the database is kept with whatever
			// rows were inserted before the failure.
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("province.csv"), "UTF-8"));
			for (String line; (line = reader.readLine()) != null;) {
				// Each line is split on commas into pid, cid and name, following the comment
				// above. Example: "11,0,X" inserts province (11, X), and "11,3,Y" binds the whole
				// row to a city with pid 11, cid 3, name Y. A line with fewer than two fields
				// throws ArrayIndexOutOfBoundsException, which the IOException handler does not
				// catch.
				String[] row = line.split(",");
				if (row[1].equals("0")) {
					db.execSQL("insert into p_province(pid,pname) values(?,?)", new Object[] { row[0], row[2] });
				} else {
					db.execSQL("insert into p_city(pid,cid,cname) values(?,?,?)", row);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// These three steps run on every upgrade, whatever oldVersion is, before any versioned
		// block: the helper drops its old tables, the data directory is recreated, and
		// KEY_NEED_REFRESH is stored as "0".
		dataManager.dropOldTables(db);
		dataManager.createDataDirectory(ContactDbHelper.dataPath + "/location_number");
		dataManager.putSetting(AppConfig.KEY_NEED_REFRESH, "0");

        // Version 1 block. personal is rebuilt by rename, create, copy and drop, because SQLite's
        // ADD COLUMN can only append columns at the end, while this layout puts the new columns
        // before lastopenGID.
        if (oldVersion <= 1) {
            // 升级第一个版本
            String sql_string = "ALTER TABLE personal RENAME TO temp_personal";
            db.execSQL(sql_string);

            sql_string = "CREATE TABLE personal(uid int(10) not null,username varchar(30) null,"
                + "pw varchar(50) null,pwlength int(10) null,logintime varchar(10) null,updatetime "
                + "varchar(10) null,pg_updatetime varchar(10) null,hasgrouplist int(5) default 1,"
                + "haspgrouplist int(5) default 1,token varchar(50) null,temp_token varchar(50) null,"
                + "lastopenGID int(10) not null)";
            db.execSQL(sql_string);

            // INSERT ... SELECT maps by position, not by name. The twelve selected values fill
            // personal's twelve columns in order, so "" lands in updatetime, pg_updatetime,
            // hasgrouplist and haspgrouplist. SQLite reads "" as an empty string literal when it
            // names no column.
            sql_string = "INSERT INTO personal SELECT uid, username, pw, pwlength, logintime, \"\", "
                    + "\"\", \"\", \"\", token, temp_token, lastopenGID FROM temp_personal";
            db.execSQL(sql_string);

            sql_string = "DROP TABLE temp_personal";
            db.execSQL(sql_string);


            // 升级时候为所有的已有用户默认开启群组消息提醒功能
            ContentValues values = new ContentValues();
            // Column defaults apply only when an insert leaves the column out. The copy above
            // wrote "" into both flags, so this update sets them to 1 on every row.
            values.put("hasgrouplist", 1);
            values.put("haspgrouplist", 1);
            db.update("personal", values, null, null);

            // userbase and userfield are dropped and recreated empty rather than migrated, so
            // their old rows are discarded. The plain DROP TABLE here has no existence check and
            // needs the table to be present.
            sql_string = "drop table userbase";
            db.execSQL(sql_string);
            sql_string = "create table userbase(uid int(10) not null,gid int(10) not" +
                    " null,gname varchar(90) not null,gname_short varchar(30) " +
                    "not null,tag varchar(50),groupby1 varchar(20),groupby2 " +
                    "varchar(20),groupby3 varchar(20),check_code varchar(10)," +
                    "updatetime varchar(10),hasdata int(5) not null)";
            db.execSQL(sql_string);

            sql_string = "drop table userfield";
            db.execSQL(sql_string);
            // 标记 userfield 表已重建
            dataManager.userfieldTableVersion = 1;
            sql_string = "create table userfield(ufid int(10) not null,loginUID int" +
                    "(10) not null, uid int(10) not null,gid int(10) not null,name " +
                    "varchar(30) not null,pinyin1 varchar(10) null,pinyin2 varchar(10" +
                    ") null,pinyin3 varchar(10) null,pinyin4 varchar(10) null,pinyin " +
                    "varchar(20) null,pinyinallfirst varchar(10) null,gender " +
                    "varchar(1) not null,grade varchar(10) not null,email varchar(30)," +
                    "phone_1 varchar(20),phone_2 varchar(20),qq varchar(20),company " +
                    "varchar(300),depart varchar(60),position varchar(60),birthday " +
                    "varchar(30),school varchar(60),major varchar(60),classes varchar" +
                    "(60),province int(3) not null,city int(3) not null,address varchar" +
                    "(300),province_n int(3) not null,city_n int(3) not null,sign " +
                    "varchar(210),remark varchar(300),join_time varchar(60)" +
                    ",active_flag int(3))";
            db.execSQL(sql_string);

            // user_recent is created only when absent, so an existing table keeps its rows. The pg
            // tables below are always recreated empty.
            if (!ContactDbHelper.tableExists(db, "user_recent")) {
                sql_string = "create table user_recent(loginUID int(10),ufid int(10)," +
                        "gid int(10),type int(5),visit_time int(11))";
                db.execSQL(sql_string);
            }

            // 如果发现有已存在的老的创建 pg 的表
            if (ContactDbHelper.tableExists(db, "pg_base")) {
                // Only pg_base is checked, but pg_field is dropped in the same branch, so this
                // branch expects the two tables to exist together.
                sql_string = "drop table pg_base";
                db.execSQL(sql_string);
                sql_string = "drop table pg_field";
                db.execSQL(sql_string);
            }
            sql_string = "create table pg_base(loginUID int(10),pgid int(10),name varchar(" +
                "150),short_name varchar(150),tag varchar(150),create_time int(10)," +
                "updatetime int(10),hasdata int(5))";
            db.execSQL(sql_string);
            sql_string = "create table pg_field(loginUID int(10),pgfid int(10),pgid int(10)," +
                "name varchar(60),phone varchar(20),address varchar(150),remark varch" +
                "ar(300),groupby varchar(60))";
            db.execSQL(sql_string);

            if (ContactDbHelper.tableExists(db, "public_group")) {
                sql_string = "drop table public_group";
                db.execSQL(sql_string);
            }

            // config is emptied, log is recreated with content as varchar(600), and both region
            // tables are emptied. The province.csv loading in onCreate does not run during an
            // upgrade.
            db.execSQL("delete from config");
            db.execSQL("drop table log");
            db.execSQL("create table log(lid int(10) primary key," +
                "loginUID int(10),content varchar(600),type int(5)," +
                "state int(5),updatetime int(11))");
            db.execSQL("delete from p_province");
            db.execSQL("delete from p_city");
        }


        // Version 2 block. userbase gets a required hidden_flag column and userfield gains
        // phone_3. Both are again dropped without checks and recreated empty.
        if (oldVersion <= 2) {
            // 升级第二个版本
            db.execSQL("drop table userbase");
            db.execSQL("create table userbase(uid int(10) not null,gid int(10) not" +
                    " null,gname varchar(90) not null,gname_short varchar(30) " +
                    "not null,tag varchar(50),groupby1 varchar(20),groupby2 " +
                    "varchar(20),groupby3 varchar(20),check_code varchar(10)," +
                    "updatetime varchar(10),hasdata int(5) not null,hidden_flag int(3) not null)");
            db.execSQL("drop table userfield");
            dataManager.userfieldTableVersion = 1; //第二次升级时更新
            db.execSQL("create table userfield(ufid int(10) not null,loginUID int" +
                    "(10) not null, uid int(10) not null,gid int(10) not null,name " +
                    "varchar(30) not null,pinyin1 varchar(10) null,pinyin2 varchar(10" +
                    ") null,pinyin3 varchar(10) null,pinyin4 varchar(10) null,pinyin " +
                    "varchar(20) null,pinyinallfirst varchar(10) null,gender " +
                    "varchar(1) not null,grade varchar(10) not null,email varchar(30)," +
                    "phone_1 varchar(20),phone_2 varchar(20),phone_3 varchar(20),qq va" +
                    "rchar(20),company varchar(300),depart varchar(60),position varcha" +
                    "r(60),birthday varchar(30),school varchar(60),major varchar(60),class" +
                    "es varchar(60),province int(3) not null,city int(3) not null," +
                    "address varchar(300),province_n int(3) not null,city_n int(3) not " +
                    "null,sign varchar(210),remark varchar(300),join_time varchar" +
                    "(60),active_flag int(3))");
        }

        // Version 3 block. msg_userupdate and msg_activity are created only when missing, then
        // personal is rebuilt to place flag_msg_userupdate before lastopenGID.
        if (oldVersion <= 3) {
            // 升级第三个版本
            String sql_string;
            if (!ContactDbHelper.tableExists(db, "msg_userupdate")) {
                sql_string = "create table msg_userupdate(mid INTEGER PRIMARY KEY autoincrement,"
                        + "loginUID int(10) not null,"
                        + "typeid int(5) not null,"
                        + "ufid int(10) not null,"
                        + "uid int(10) not null,"
                        + "gid int(10) not null,"
                        + "flag_phone1 tinyint default 0,"
                        + "flag_phone2 tinyint default 0,"
                        + "flag_phone3 tinyint default 0,"
                        + "flag_email tinyint default 0,"
                        + "flag_qq tinyint default 0,"
                        + "flag_company tinyint default 0,"
                        + "flag_depart tinyint default 0,"
                        + "flag_position tinyint default 0,"
                        + "flag_school tinyint default 0,"
                        + "flag_major tinyint default 0,"
                        + "flag_classes tinyint default 0,"
                        + "flag_read tinyint default 0,"
                        + "updatetime int(10) not null)";
                db.execSQL(sql_string);
            }

            if (!ContactDbHelper.tableExists(db, "msg_activity")) {
                sql_string = "create table msg_activity(aid INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "mid int(10),"
                        + "loginUID int(10),"
                        + "gid int(10),"
                        + "from_uid int(10),"
                        + "title varchar(150),"
                        + "organizer varchar(150),"
                        + "content text,"
                        + "url varchar(200),"
                        + "image_url varchar(200),"
                        + "start_time int(10),"
                        + "end_time int(10),"
                        + "location varchar(150),"
                        + "type int(5),"
                        + "flag_read tinyint default 0,"
                        + "flag_signup tinyint,"
                        + "flag_report tinyint default 0,"
                        + "recent_signup text,"
                        + "updatetime int(10))";
                db.execSQL(sql_string);
            }


            String sql_personal_upgrade = "ALTER TABLE personal RENAME TO temp_personal";
            db.execSQL(sql_personal_upgrade);

            sql_personal_upgrade = "create table personal("
                    + "uid int(10) not null,"
                    + "username varchar(30) null,"
                    + "pw varchar(50) null,"
                    + "pwlength int(10) null,"
                    + "logintime varchar(10) null,"
                    + "updatetime varchar(10) null,"
                    + "pg_updatetime varchar(10) null,"
                    + "hasgrouplist int(5) default 1,"
                    + "haspgrouplist int(5) default 1,"
                    + "token varchar(50) null,"
                    + "temp_token varchar(50) null,"
                    + "flag_msg_userupdate tinyint default 1,"
                    + "lastopenGID int(10) not null)";
            db.execSQL(sql_personal_upgrade);

            // Thirteen selected values fill the thirteen new columns by position. "" goes into
            // flag_msg_userupdate, which the update just below then sets to 1 on every row.
            sql_personal_upgrade = "INSERT INTO personal SELECT uid, username, pw, pwlength, logintime, updatetime, pg_updatetime, hasgrouplist, haspgrouplist, token, temp_token, \"\", lastopenGID FROM temp_personal";
            db.execSQL(sql_personal_upgrade);

            sql_personal_upgrade = "DROP TABLE temp_personal";// 删除临时表
            db.execSQL(sql_personal_upgrade);

            // 升级时候为所有的已有用户默认开启资料更新提醒功能
            ContentValues cv = new ContentValues();
            cv.put("flag_msg_userupdate", 1);
            db.update("personal", cv, null, null);

            // Unlike the version 1 and 2 blocks, this drop of userbase is guarded by tableExists.
            if (ContactDbHelper.tableExists(db, "userbase")) {
                sql_string = "drop table userbase";
                db.execSQL(sql_string);
            }
            sql_string = "create table userbase("
                    + "uid int(10) not null,"
                    + "gid int(10) not null,"
                    + "gname varchar(90) not null,"
                    + "gname_short varchar(30) not null,"
                    + "tag varchar(50),"
                    + "groupby1 varchar(20),"
                    + "groupby2 varchar(20),"
                    + "groupby3 varchar(20),"
                    + "check_code varchar(10),"
                    + "updatetime varchar(10),"
                    + "hasdata int(5) not null,"
                    + "flag_msg_activity tinyint default 1,"
                    + "flag_msg_activity_last tinyint default 1,"
                    + "hidden_flag int(3) not null)";
            db.execSQL(sql_string);

            // 升级时候为所有的已有群组默认开启活动提醒功能
            cv = new ContentValues();
            cv.put("flag_msg_activity", 1);
            cv.put("flag_msg_activity_last", 1);
            db.update("userbase", cv, null, null);

            // Adds one sample activity notice for the current user through the helper. Its start
            // and end times come from fixed strings that ActivityUtils.formatTime parses with the
            // pattern yyyy/MM/dd HH:mm. It runs in the middle of onUpgrade, after msg_activity is
            // ensured above.
            dataManager.insertActivityNotice(dataManager.getCurrentUserId(), "【示例】活动通知", "此处显示活动主办方", "", ActivityUtils.formatTime("2013/12/21 00:00", "yyyy/MM/dd HH:mm"), ActivityUtils.formatTime("2013/12/21 24:00", "yyyy/MM/dd HH:mm"), "此处显示活动地点", AppConfig.NOTICE_TYPE);
        }

        // Version 4 block. It adds the msg_birthday table if missing, rebuilds personal with the
        // birthday settings, replaces userfield, msg_userupdate and log, and marks every group as
        // having no data.
        if (oldVersion <= 4) {
            // 升级第四个版本
            String sql_string;
            if (!ContactDbHelper.tableExists(db, "msg_birthday")) {
                sql_string = "create table msg_birthday("
                        + "loginUID int(10) not null,"
                        + "ufid int(10) not null,"
                        + "gid int(10) not null,"
                        + "which_day tinyint not null,"
                        + "read_flag tinyint not null)";
                db.execSQL(sql_string);
            }

            String sql_personal_upgrade;
            sql_personal_upgrade = "ALTER TABLE personal RENAME TO temp_personal";
            db.execSQL(sql_personal_upgrade);

            sql_personal_upgrade = "create table personal("
                    + "uid int(10) not null,"
                    + "username varchar(30) null,"
                    + "pw varchar(50) null,"
                    + "pwlength int(10) null,"
                    + "logintime varchar(10) null,"
                    + "updatetime varchar(10) null,"
                    + "pg_updatetime varchar(10) null,"
                    + "hasgrouplist int(5) default 1,"
                    + "haspgrouplist int(5) default 1,"
                    + "token varchar(50) null,"
                    + "temp_token varchar(50) null,"
                    + "flag_msg_userupdate tinyint default 1,"
                    + "flag_msg_birthday tinyint default 1,"
                    + "msg_birthday_lastupdate int(5) default -1,"
                    + "lastopenGID int(10) not null)";
            db.execSQL(sql_personal_upgrade);

            // Fifteen values fill fifteen columns. "" goes into flag_msg_birthday and
            // msg_birthday_lastupdate, and the update below resets them to 1 and -1 on every row.
            sql_personal_upgrade = "INSERT INTO personal SELECT uid, username, pw, pwlength, logintime, updatetime, pg_updatetime, hasgrouplist, haspgrouplist, token, temp_token, flag_msg_userupdate, \"\", \"\", lastopenGID FROM temp_personal";
            db.execSQL(sql_personal_upgrade);

            sql_personal_upgrade = "DROP TABLE temp_personal";// 删除临时表
            db.execSQL(sql_personal_upgrade);

            // 升级时候为所有的已有用户默认开启生日提醒功能
            ContentValues cv = new ContentValues();
            cv.put("flag_msg_birthday", 1);
            cv.put("msg_birthday_lastupdate", -1);
            db.update("personal", cv, null, null);

            String sql_userfield = "ALTER TABLE userfield RENAME TO temp_userfield";
            db.execSQL(sql_userfield);

            if (ContactDbHelper.tableExists(db, "userfield")) {
                sql_userfield = "drop table userfield";
                db.execSQL(sql_userfield);
            }

            // 标记 userfield 表已重建
            dataManager.userfieldTableVersion = 1;

            // Compared with the version 2 layout, this userfield adds phone_4, inner_position,
            // birthday_time, student_id, home, weibo and weixin, and moves email after the phone
            // columns.
            sql_userfield = "create table userfield("
                    + "ufid int(10) not null,"
                    + "loginUID int(10) not null, "
                    + "uid int(10) not null,"
                    + "gid int(10) not null,"
                    + "name varchar(30) not null,"
                    + "pinyin1 varchar(10) null,"
                    + "pinyin2 varchar(10) null,"
                    + "pinyin3 varchar(10) null,"
                    + "pinyin4 varchar(10) null,"
                    + "pinyin varchar(20) null,"
                    + "pinyinallfirst varchar(10) null,"
                    + "gender varchar(1) not null,"
                    + "grade varchar(10) not null,"
                    + "phone_1 varchar(20),"
                    + "phone_2 varchar(20),"
                    + "phone_3 varchar(20),"
                    + "phone_4 varchar(20),"
                    + "email varchar(30),"
                    + "qq varchar(20),"
                    + "inner_position varchar(60),"
                    + "company varchar(300),"
                    + "depart varchar(60),"
                    + "position varchar(60),"
                    + "birthday varchar(30),"
                    + "birthday_time int(10),"
                    + "school varchar(60),"
                    + "major varchar(60),"
                    + "classes varchar(60),"
                    + "student_id varchar(20),"
                    + "province int(3) not null,"
                    + "city int(3) not null,"
                    + "province_n int(3) not null,"
                    + "city_n int(3) not null,"
                    + "address varchar(300),"
                    + "home varchar(300),"
                    + "sign varchar(210),"
                    + "remark varchar(300),"
                    + "weibo varchar(60),"
                    + "weixin varchar(60),"
                    + "join_time varchar(60),"
                    + "active_flag int(3))";
            db.execSQL(sql_userfield);

            // 升级时候为所有已有的群组清空数据，重新请求
            ContentValues cv2 = new ContentValues();
            // Setting hasdata to 0 on every userbase row marks every group's member data as
            // absent, following the existing comment about clearing and re-requesting.
            cv2.put("hasdata", 0);
            db.update("userbase", cv2, null, null);

            String sql_userupdate;
            if (ContactDbHelper.tableExists(db, "msg_userupdate")) {
                sql_userupdate = "drop table msg_userupdate";
                db.execSQL(sql_userupdate);
            }

            // The new msg_userupdate adds flags for innerPosition, phone4, weixin, weibo and
            // grade. Dropping it first discards any stored update messages.
            sql_userupdate = "create table msg_userupdate("
                    + "mid INTEGER PRIMARY KEY autoincrement,"
                    + "loginUID int(10) not null,"
                    + "typeid int(5) not null,"
                    + "ufid int(10) not null,"
                    + "uid int(10) not null,"
                    + "gid int(10) not null,"
                    + "flag_innerPosition tinyint default 0,"
                    + "flag_phone1 tinyint default 0,"
                    + "flag_phone2 tinyint default 0,"
                    + "flag_phone3 tinyint default 0,"
                    + "flag_phone4 tinyint default 0,"
                    + "flag_email tinyint default 0,"
                    + "flag_qq tinyint default 0,"
                    + "flag_weixin tinyint default 0,"
                    + "flag_weibo tinyint default 0,"
                    + "flag_company tinyint default 0,"
                    + "flag_depart tinyint default 0,"
                    + "flag_position tinyint default 0,"
                    + "flag_school tinyint default 0,"
                    + "flag_major tinyint default 0,"
                    + "flag_grade tinyint default 0,"
                    + "flag_classes tinyint default 0,"
                    + "flag_read tinyint default 0,"
                    + "updatetime int(10) not null)";
            db.execSQL(sql_userupdate);
            if (ContactDbHelper.tableExists(db, "log")) {
                sql_userupdate = "drop table log";
                db.execSQL(sql_userupdate);
            }
            // content becomes text instead of the varchar(600) used by the version 1 layout.
            sql_userupdate = "create table log(lid int(10) primary key,loginUID int(10),content text,type int(5),state int(5),updatetime int(11))";
            db.execSQL(sql_userupdate);
        }

        // Version 5 block. userfield, msg_userupdate and log are recreated with the same column
        // lists as in version 4, and every userbase row is deleted rather than only flagged.
        if (oldVersion <= 5) {
            // 升级第五个版本
            String sql_string;
            //更新userfield
            if (ContactDbHelper.tableExists(db, "userfield")) {
                sql_string = "drop table userfield";
                db.execSQL(sql_string);
            }
            // 标记 userfield 表已重建
            dataManager.userfieldTableVersion = 1;
            sql_string = "create table userfield("
                    + "ufid int(10) not null,"
                    + "loginUID int(10) not null, "
                    + "uid int(10) not null,"
                    + "gid int(10) not null,"
                    + "name varchar(30) not null,"
                    + "pinyin1 varchar(10) null,"
                    + "pinyin2 varchar(10) null,"
                    + "pinyin3 varchar(10) null,"
                    + "pinyin4 varchar(10) null,"
                    + "pinyin varchar(20) null,"
                    + "pinyinallfirst varchar(10) null,"
                    + "gender varchar(1) not null,"
                    + "grade varchar(10) not null,"
                    + "phone_1 varchar(20),"
                    + "phone_2 varchar(20),"
                    + "phone_3 varchar(20),"
                    + "phone_4 varchar(20),"
                    + "email varchar(30),"
                    + "qq varchar(20),"
                    + "inner_position varchar(60),"
                    + "company varchar(300),"
                    + "depart varchar(60),"
                    + "position varchar(60),"
                    + "birthday varchar(30),"
                    + "birthday_time int(10),"
                    + "school varchar(60),"
                    + "major varchar(60),"
                    + "classes varchar(60),"
                    + "student_id varchar(20),"
                    + "province int(3) not null,"
                    + "city int(3) not null,"
                    + "province_n int(3) not null,"
                    + "city_n int(3) not null,"
                    + "address varchar(300),"
                    + "home varchar(300),"
                    + "sign varchar(210),"
                    + "remark varchar(300),"
                    + "weibo varchar(60),"
                    + "weixin varchar(60),"
                    + "join_time varchar(60),"
                    + "active_flag int(3))";
            db.execSQL(sql_string);
            //将userbase表里的内容清空，强制刷新
            db.delete("userbase",null,null);

            //更新 msg_userupdate 表
            if (ContactDbHelper.tableExists(db, "msg_userupdate")) {
                sql_string = "drop table msg_userupdate";
                db.execSQL(sql_string);
            }
            sql_string = "create table msg_userupdate("
                    + "mid INTEGER PRIMARY KEY autoincrement,"
                    + "loginUID int(10) not null,"
                    + "typeid int(5) not null,"
                    + "ufid int(10) not null,"
                    + "uid int(10) not null,"
                    + "gid int(10) not null,"
                    + "flag_innerPosition tinyint default 0,"
                    + "flag_phone1 tinyint default 0,"
                    + "flag_phone2 tinyint default 0,"
                    + "flag_phone3 tinyint default 0,"
                    + "flag_phone4 tinyint default 0,"
                    + "flag_email tinyint default 0,"
                    + "flag_qq tinyint default 0,"
                    + "flag_weixin tinyint default 0,"
                    + "flag_weibo tinyint default 0,"
                    + "flag_company tinyint default 0,"
                    + "flag_depart tinyint default 0,"
                    + "flag_position tinyint default 0,"
                    + "flag_school tinyint default 0,"
                    + "flag_major tinyint default 0,"
                    + "flag_grade tinyint default 0,"
                    + "flag_classes tinyint default 0,"
                    + "flag_read tinyint default 0,"
                    + "updatetime int(10) not null)";
            db.execSQL(sql_string);

            //更新log表
            if (ContactDbHelper.tableExists(db, "log")) {
                sql_string = "drop table log";
                db.execSQL(sql_string);
            }
            sql_string = "create table log(lid int(10) primary key,loginUID int(10),content text,type int(5),state int(5),updatetime int(11))";
            db.execSQL(sql_string);
        }

        // Version 6 block. msg_activity gets a ps column, userfield gets flag_admin, personal gets
        // info_admin, and a new p_bi table is created.
        if (oldVersion <= 6) {
            // 升级第六个版本
            String sql_string;
            // 更新消息通知表
            sql_string = "ALTER TABLE msg_activity RENAME TO temp_msg_activity";
            db.execSQL(sql_string);
            sql_string = "CREATE TABLE msg_activity("
                    + "aid INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "mid int(10),"
                    + "loginUID int(10),"
                    + "gid int(10),"
                    + "from_uid int(10),"
                    + "title varchar(150),"
                    + "organizer varchar(150),"
                    + "content text,"
                    + "url varchar(200),"
                    + "image_url varchar(200),"
                    + "start_time int(10),"
                    + "end_time int(10),"
                    + "location varchar(150),"
                    + "type int(5),"
                    + "flag_read tinyint default 0,"
                    + "flag_signup tinyint,"
                    + "flag_report tinyint default 0,"
                    + "recent_signup text,"
                    + "ps varchar(600),"
                    + "updatetime int(10))";
            db.execSQL(sql_string);

            // Twenty values fill twenty columns with "" in ps. aid is copied explicitly, so
            // existing notice ids survive the rebuild and new autoincrement ids continue after
            // them.
            sql_string = "INSERT INTO msg_activity SELECT aid, mid, loginUID, gid, from_uid, title, organizer, content, url, image_url, start_time, end_time, location, type, flag_read, flag_signup, flag_report, recent_signup, \"\", updatetime FROM temp_msg_activity";
            db.execSQL(sql_string);

            sql_string = "DROP TABLE temp_msg_activity";
            db.execSQL(sql_string);

            //更新userfield
            if (ContactDbHelper.tableExists(db, "userfield")) {
                sql_string = "DROP TABLE userfield";
                db.execSQL(sql_string);
            }
            // 标记 userfield 表已重建
            dataManager.userfieldTableVersion = 1;
            // Same column list as the version 4 and 5 userfield, plus flag_admin default 0 at the
            // end. Rows are again discarded, and the hasdata reset below marks groups for
            // reloading.
            sql_string = "create table userfield("
                    + "ufid int(10) not null,"
                    + "loginUID int(10) not null, "
                    + "uid int(10) not null,"
                    + "gid int(10) not null,"
                    + "name varchar(30) not null,"
                    + "pinyin1 varchar(10) null,"
                    + "pinyin2 varchar(10) null,"
                    + "pinyin3 varchar(10) null,"
                    + "pinyin4 varchar(10) null,"
                    + "pinyin varchar(20) null,"
                    + "pinyinallfirst varchar(10) null,"
                    + "gender varchar(1) not null,"
                    + "grade varchar(10) not null,"
                    + "phone_1 varchar(20),"
                    + "phone_2 varchar(20),"
                    + "phone_3 varchar(20),"
                    + "phone_4 varchar(20),"
                    + "email varchar(30),"
                    + "qq varchar(20),"
                    + "inner_position varchar(60),"
                    + "company varchar(300),"
                    + "depart varchar(60),"
                    + "position varchar(60),"
                    + "birthday varchar(30),"
                    + "birthday_time int(10),"
                    + "school varchar(60),"
                    + "major varchar(60),"
                    + "classes varchar(60),"
                    + "student_id varchar(20),"
                    + "province int(3) not null,"
                    + "city int(3) not null,"
                    + "province_n int(3) not null,"
                    + "city_n int(3) not null,"
                    + "address varchar(300),"
                    + "home varchar(300),"
                    + "sign varchar(210),"
                    + "remark varchar(300),"
                    + "weibo varchar(60),"
                    + "weixin varchar(60),"
                    + "join_time varchar(60),"
                    + "active_flag int(3),"
                    + "flag_admin tinyint default 0)";
            db.execSQL(sql_string);

            //将userbase表的hasdata置0，强制刷新
            ContentValues cv2 = new ContentValues();
            cv2.put("hasdata", 0);
            db.update("userbase", cv2, null, null);


            //更新个人信息表，并新建 p_bi 表
            sql_string = "ALTER TABLE personal RENAME TO temp_personal";
            db.execSQL(sql_string);
            sql_string = "CREATE TABLE personal("
                    + "uid int(10) not null,"
                    + "username varchar(30) null,"
                    + "pw varchar(50) null,"
                    + "pwlength int(10) null,"
                    + "logintime varchar(10) null,"
                    + "updatetime varchar(10) null,"
                    + "pg_updatetime varchar(10) null,"
                    + "hasgrouplist int(5) default 1,"
                    + "haspgrouplist int(5) default 1,"
                    + "token varchar(50) null,"
                    + "temp_token varchar(50) null,"
                    + "flag_msg_userupdate tinyint default 1,"
                    + "flag_msg_birthday tinyint default 1,"
                    + "msg_birthday_lastupdate int(5) default -1,"
                    + "info_admin text,"
                    + "lastopenGID int(10) not null)";
            db.execSQL(sql_string);
            // Sixteen values fill sixteen columns by position; "" goes into info_admin, and the
            // three earlier flag columns carry over unchanged.
            sql_string = "INSERT INTO personal SELECT uid, username, pw, pwlength, logintime, updatetime, pg_updatetime, hasgrouplist, haspgrouplist, token, temp_token, flag_msg_userupdate, flag_msg_birthday, msg_birthday_lastupdate, \"\", lastopenGID FROM temp_personal";
            db.execSQL(sql_string);
            sql_string = "DROP TABLE temp_personal";// 删除临时表
            db.execSQL(sql_string);

            // p_bi is created without an existence check, so this statement needs the table to be
            // absent.
            sql_string = "CREATE TABLE p_bi("
                    + "uid int(10) not null,"
                    + "gid int(10),"
                    + "type tinyint,"
                    + "time int(10),"
                    + "value varchar(50))";
            db.execSQL(sql_string);
        }
        // From version 7 on, the blocks use ADD COLUMN, which appends to the end of the table and
        // keeps existing rows without a copy.
        if (oldVersion <= 7)
        {
            String sql_string;
            // SQLite requires a non-null default when adding a NOT NULL column; the explicit
            // update below still writes '1' to every row, stored as 1 by the column's integer
            // affinity.
            sql_string="ALTER TABLE userbase ADD first_open int(1) NOT NULL DEFAULT 1";
            db.execSQL(sql_string);
            sql_string="UPDATE userbase set first_open='1'";
            db.execSQL(sql_string);
        }
        if (oldVersion <= 8) //版本升级
        {
            String sql_string;
            // The avatar column is appended to userfield, and personal gains flag_msg_savenative.
            sql_string = "ALTER TABLE userfield ADD COLUMN avatar varchar(200) ";
            db.execSQL(sql_string);
            sql_string = "ALTER TABLE personal ADD COLUMN flag_msg_savenative tinyint default 1 ";
            db.execSQL(sql_string);
            // "&avatar" is appended to the shared fieldNames buffer, so the split at the end of
            // onUpgrade includes "avatar" in fieldList. needAvatarRefresh is a static flag on
            // ContactDbHelper.
            dataManager.fieldNames.append("&avatar");
            ContactDbHelper.needAvatarRefresh=true;
        }
        if (oldVersion <= 9) //版本升级
        {
            String sql_string;
            // Adds real_name to personal; existing rows get NULL.
            sql_string = "ALTER TABLE personal ADD COLUMN real_name varchar(10) ";
            db.execSQL(sql_string);
        }
        if (oldVersion <= 10) {
            // 升级第十个版本
            String sql_string;
            // 更新消息通知表
            sql_string = "ALTER TABLE msg_activity ADD COLUMN comment_time int(10)";
            db.execSQL(sql_string);

            sql_string="create table msg_discuss("
                    + "did INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "mcid int(10),"
                    + "mid int(10),"
                    + "gid int(10),"
                    + "loginUID int(10),"
                    + "name text,"
                    + "to_name text,"
                    + "groupby text,"
                    + "from_uid int(10),"
                    + "to_uid int(10),"
                    + "comment text,"
                    + "type int(5),"
                    + "update_time int(10),"
                    + "create_time int(10))";
            db.execSQL(sql_string);

        }
        if (oldVersion <= 11) //版本升级
        {
            String sql_string;
            // Adds msg_updatetime to personal; existing rows get NULL.
            sql_string = "ALTER TABLE personal ADD COLUMN msg_updatetime int(10)";
            db.execSQL(sql_string);
        }
        if (oldVersion <= 12) //版本升级
        {
            String sql_string;
            // msg_discuss comes from the version 10 block, which has run already, either earlier
            // in this same call when oldVersion is 10 or lower, or in a past upgrade.
            sql_string = "ALTER TABLE msg_discuss ADD COLUMN is_new int(5)";
            db.execSQL(sql_string);


            // The three chat tables are created without existence checks, and needChatRefresh is
            // set on the helper after all three succeed.
            sql_string = "CREATE TABLE p_chat(loginUid int(10) not null,chatid int(10) not null,create_uid int(10)," +
                    "gid int(10),another_uid int(10),type int(5),update_time int(10),chat_avatar varchar(100),create_time int(10)," +
                    "chatname varchar(50))";
            db.execSQL(sql_string);
            sql_string = "CREATE TABLE p_chatuser(loginUid int(10) not null,chatid int(10) not null,uid int(10),name varchar(20)," +
                    "avatar varchar(100),no_push_flag int(2),black_flag int(2),active_flag int(2),update_time int(10)," +
                    "join_time int(10),quit_mode int(5))";
            db.execSQL(sql_string);
            String sqlTable_string = "CREATE TABLE p_chatcontent(loginUid int(10) not null,chatid int(10) not null,from_uid int(10),content varchar(1000)," +
                    "attachment varchar(500),another_uid int(10),voice_time int(5),info_flag int(5),voice_read_flag int(5),type int(5),receive_time int(10),receive_mill_time int(6)," +
                    "milli_time int(5),send_time int(10))";
            db.execSQL(sqlTable_string);

            dataManager.needChatRefresh = true;

        }
        if (oldVersion <= 13) //版本升级
        {

            // The five check-in and location columns go on msg_activity, authority goes on
            // userfield, and then needMsgRefresh is set on the helper.
            db.execSQL("ALTER TABLE msg_activity ADD COLUMN msg_check_in int(2)");
            db.execSQL("ALTER TABLE msg_activity ADD COLUMN msg_longitude varchar(50)");
            db.execSQL("ALTER TABLE msg_activity ADD COLUMN msg_latitude varchar(50)");
            db.execSQL("ALTER TABLE msg_activity ADD COLUMN need_execute_flag int(2)");
            db.execSQL("ALTER TABLE msg_activity ADD COLUMN is_executed_flag int(2)");
            db.execSQL("ALTER TABLE userfield ADD COLUMN authority int(2)");
            dataManager.needMsgRefresh = true;

            //聊天
            db.execSQL("ALTER TABLE p_chatcontent ADD COLUMN message_send_success_or_fail int(2)");
            db.execSQL("ALTER TABLE p_chatcontent ADD COLUMN message_draught int(2) default 0");

            db.execSQL("ALTER TABLE p_chatcontent ADD COLUMN at_me int(2) default 0");


            //供需
            String sql_string = "CREATE TABLE msg_supply_deman("
                    + "mid INTEGER PRIMARY KEY autoincrement,"
                    + "loginUID int(10) not null,"
                    + "ufid int(10) not null,"
                    + "uid int(10) not null,"
                    + "gid int(10) not null,"
                    + "flag_read tinyint default 0,"
                    + "flag_remark tinyint default 0,"
                    + "flag_sign tinyint default 0,"
                    + "updatetime int(10) not null)";
            db.execSQL(sql_string);
            ContactDbHelper.tableExists(db, "msg_supply_deman");

            db.execSQL("ALTER TABLE p_chatcontent ADD COLUMN at_personal_uid varchar(50)");

            // These two flags are appended to msg_userupdate in its version 4 layout and default
            // to 0 on existing rows.
            db.execSQL("ALTER TABLE msg_userupdate ADD COLUMN flag_remark int(2) default 0");
            db.execSQL("ALTER TABLE msg_userupdate ADD COLUMN flag_sign int(2) default 0");
        }
        // 将升级后的 field 名拆分成列表
        dataManager.fieldList = splitAmpersand(dataManager.fieldNames);
	}
}
