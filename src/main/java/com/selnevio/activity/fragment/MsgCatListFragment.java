package com.selnevio.activity.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.selnevio.activity.R;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.activity.msg.ActivityMsgListActivity;
import com.selnevio.activity.msg.ApplyJoinMsgListAct;
import com.selnevio.activity.msg.BirthdayMsgListActivity;
import com.selnevio.activity.msg.CustomNewsListActivity;
import com.selnevio.activity.msg.NewsMsgListActivity;
import com.selnevio.activity.msg.UserUpdateListActivity;
import com.selnevio.activity.msg.UserUpdateSupplyListActivity;
import com.selnevio.activity.setting.MsgSettingActivity;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.config.MsgType;
import com.selnevio.lib.data.ActivityTracker;
import com.selnevio.lib.common.MsgItem;
import com.selnevio.lib.utils.adapter.MsgCatAdapter;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.database.UidCache;
import com.selnevio.lib.utils.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the message category list: one row per message kind, rebuilt from the local database each
 * time the screen resumes.
 */
public final class MsgCatListFragment extends SherlockListFragment {

    int userId;
    ContactDbHelper db;
    MsgCatAdapter adapter;
    public static MsgCatListFragment instance;
    /**
     * Static and shared by every instance. It is reset only by refresh, and each add method
     * creates it lazily if it is null.
     */
    public static List<MsgItem> msgItems;
    private boolean contactUpdateOn;
    private boolean orgActivityOn;
    private boolean birthdayOn;

    /**
     * Appends rows in a fixed order: admin (only for admin users), supply (only when enabled),
     * contact updates, news, activities, birthdays. Then it installs a new adapter over the list.
     */
    private void buildItems() {
        Set<String> uids = null;
        // SharedPreferences.getStringSet exists only from API 11, so older devices go through the
        // compat helper.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            uids = PrefsUtil.getStringSetCompat(MainActivity.prefs, "uids", new HashSet<String>());
        } else {
            uids = MainActivity.prefs.getStringSet("uids", new HashSet<String>());
        }
        // 本地用户添加管理员操作项
        if (db.isLocalUser(db.getCurrentUserId())) {
            addApplyJoinItem();
        } else if (uids.contains(db.getCurrentUserId() + "")) {
            addApplyJoinItem();
        } else if (UidCache.cachedUids.contains(db.getCurrentUserId() + "")) {
            addApplyJoinItem();
            // 存储新的uids缓存信息
            SharedPreferences.Editor editor = MainActivity.prefs.edit();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                PrefsUtil.putStringSetCompat(editor, "uids", UidCache.cachedUids);
            } else {
                editor.putStringSet("uids", UidCache.cachedUids);
            }
            editor.commit();
        }
        // 获取当前用户中的各类信息
        if (AppConfig.userUpdateEnabled) {
            addSupplyUpdateItem();
        }
        addContactUpdateItem();
        addNewsItem();
        addActivityItem();

        if (msgItems == null) {
            msgItems = new ArrayList<MsgItem>();
        }
        // Kept in a field so a click can send the user to settings when reminders are off.
        birthdayOn = db.isBirthdayOn(userId);
        int birthdayContactCount = db.countBirthdayMembers(userId);
        MsgItem birthdayItem = new MsgItem();
        birthdayItem.setType(MsgType.MSG_TYPE_BIRTHDAY);
        birthdayItem.setIcon(R.drawable.icon_msg_birthday);
        birthdayItem.setTitle("生日提醒");
        if (birthdayContactCount == 0) {
            birthdayItem.setCount(0);
            birthdayItem.setSummary("还没组织？看不了别人生日哦！");
        } else {
            int todayCount = db.countTodayBirthdays(userId);
            int count = db.countRecentBirthdays(userId);
            int recentCount = db.countRecentBirthdays(userId);
            birthdayItem.setCount(count);
            if (!birthdayOn) {
                // The count is forced to 0 when reminders are off, so a disabled row adds nothing
                // to the badge.
                birthdayItem.setCount(0);
                birthdayItem.setTitle("生日提醒已关闭");
                birthdayItem.setSummary("点击进入设置开关");
            } else if (todayCount > 0) {
                birthdayItem.setSummary(todayCount + "人今日生日");
            } else if (recentCount > 0) {
                birthdayItem.setSummary(recentCount + "人最近生日");
            } else {
                birthdayItem.setSummary("暂无生日提醒");
            }
        }
        msgItems.add(birthdayItem);
        // 自定义频道：有消息的类型各一行，计未读数
        for (int type = MsgType.MSG_TYPE_CUSTOMMSG1; type <= MsgType.MSG_TYPE_CUSTOMMSG8; type++) {
            Cursor cursor = db.queryCustomNews(userId, type);
            if (cursor.moveToFirst()) {
                MsgItem customItem = new MsgItem();
                customItem.setType(type);
                customItem.setIcon(R.drawable.icon_msg_news);
                customItem.setSummary(cursor.getString(cursor.getColumnIndex("title")));
                int unread = 0;
                do {
                    unread += 1 - cursor.getInt(cursor.getColumnIndex("flag_read"));
                } while (cursor.moveToNext());
                customItem.setCount(unread);
                customItem.setTitle(unread > 0 ? "<font color='#63b739'>" + unread + "条</font>组织消息" : "组织消息");
                msgItems.add(customItem);
            }
            cursor.close();
        }

        adapter = new MsgCatAdapter(getActivity(), msgItems);
        setListAdapter(adapter);
    }

    /**
     * The count is the number of rows from queryApplyJoinMsgs, and the summary is the title of the
     * first one. With none, it falls back to the latest apply-join title, or "无申请消息".
     */
    private void addApplyJoinItem() {
        if (msgItems == null) {
            msgItems = new ArrayList<MsgItem>();
        }
        MsgItem applyJoinItem = new MsgItem();
        applyJoinItem.setType(MsgType.MSG_TYPE_APPLYJOIN);
        applyJoinItem.setIcon(R.drawable.icon_admin);
        Cursor cursor = db.queryApplyJoinMsgs(userId);
        int applyJoinCount = 0;
        String applyJoinTitle = "";
        try {
            while (cursor.moveToNext()) {
                applyJoinCount++;
                // Only the first row's title is kept. The loop goes on only to count.
                if (applyJoinCount == 1) {
                    applyJoinTitle = cursor.getString(cursor.getColumnIndex("title"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            applyJoinTitle = "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (applyJoinCount > 0) {
            applyJoinItem.setCount(applyJoinCount);
            applyJoinItem.setTitle("<font color='#63b739'>" + applyJoinCount + "个</font>管理员操作");
            applyJoinItem.setSummary(applyJoinTitle);
        } else {
            applyJoinItem.setCount(0);
            applyJoinItem.setTitle("管理员操作");
            cursor = db.queryLatestApplyJoin(userId);
            try {
                if (cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    applyJoinItem.setSummary(title);
                } else {
                    applyJoinItem.setSummary("无申请消息");
                }
            } catch (Exception e) {
                e.printStackTrace();
                applyJoinItem.setSummary("无申请消息");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        msgItems.add(applyJoinItem);
    }

    /**
     * Counts only rows whose flag_remark or flag_sign is 1, and names up to three of those users
     * in the summary.
     */
    private void addSupplyUpdateItem() {
        if (msgItems == null) {
            msgItems = new ArrayList<MsgItem>();
        }
        contactUpdateOn = db.isContactUpdateOn(userId);
        MsgItem updateItem = new MsgItem();
        updateItem.setType(MsgType.MSG_TYPE_USERUPDATE);
        updateItem.setIcon(R.drawable.icon_supply_provide);
        Cursor cursor = db.queryContactUpdates(userId);
        int contactUpdateCount = 0;
        List<Integer> supplyUids = new ArrayList<Integer>();
        String userNames = "";
        try {
            while (cursor.moveToNext()) {
                if (cursor.getInt(cursor.getColumnIndex("flag_remark")) == 1
                    || cursor.getInt(cursor.getColumnIndex("flag_sign")) == 1) {
                    contactUpdateCount++;
                    supplyUids.add(cursor.getInt(cursor.getColumnIndex("ufid")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (contactUpdateCount > 0) {
            updateItem.setCount(contactUpdateCount);
            // The "20+" cap affects only the title text. setCount still gets the real number,
            // which feeds the badge total.
            if (contactUpdateCount > 20) {
                updateItem.setTitle("<font color='#63b739'>20+人</font>供求信息更新");
            } else {
                updateItem.setTitle("<font color='#63b739'>" + contactUpdateCount + "人</font>供求信息更新");
            }
            Cursor userCursor = null;
            // Names at most the first three users, joined with "、". For example, uids [5, 9, 12,
            // 30] give "A、B、C" followed by the suffix.
            for (int i = 0; i < 3; i++) {
                try {
                    if (i < supplyUids.size()) {
                        userCursor = db.queryMember(userId, supplyUids.get(i));
                        if (userCursor.moveToNext()) {
                            if (i != 0) {
                                userNames += "、";
                            }
                            userNames += userCursor.getString(userCursor.getColumnIndex("name"));
                        }
                    } else {
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a lookup failure the summary keeps only the fixed suffix, with no names.
                    userNames = "";
                    break;
                } finally {
                    if (userCursor != null) {
                        userCursor.close();
                    }
                }
            }
            userNames += "更新了供求资料";
            updateItem.setSummary(userNames);
        } else {
            updateItem.setCount(0);
            updateItem.setTitle("供求信息更新");
            cursor = db.queryLatestSupply(userId);
            try {
                if (cursor.moveToNext()) {
                    int uid = cursor.getInt(cursor.getColumnIndex("ufid"));
                    Cursor userCursor = db.queryMember(userId, uid);
                    if (userCursor.moveToNext()) {
                        String name = userCursor.getString(userCursor.getColumnIndex("name"));
                        updateItem.setSummary(name + "更新了供求资料");
                    }
                    if (userCursor != null) {
                        userCursor.close();
                    }
                } else {
                    updateItem.setSummary("无最近更新");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // The switch-off text replaces whatever title and summary were set above, but the count is
        // left unchanged.
        if (!contactUpdateOn) {
            updateItem.setTitle("联系人更新提醒已关闭");
            updateItem.setSummary("点击进入设置开关");
        }
        msgItems.add(updateItem);
    }

    /**
     * Every row from queryContactUpdates counts, with no flag filtering, unlike the supply row.
     */
    private void addContactUpdateItem() {
        if (msgItems == null) {
            msgItems = new ArrayList<MsgItem>();
        }
        // The supply row and this row both read the same contact-update setting into the same
        // field, and the click handler uses that field for both rows.
        contactUpdateOn = db.isContactUpdateOn(userId);
        MsgItem updateItem = new MsgItem();
        updateItem.setType(MsgType.MSG_TYPE_USERUPDATE);
        updateItem.setIcon(R.drawable.icon_msg_userupdate);
        Cursor cursor = db.queryContactUpdates(userId);
        int contactUpdateCount = 0;
        List<Integer> updateUids = new ArrayList<Integer>();
        String userNames = "";
        try {
            while (cursor.moveToNext()) {
                contactUpdateCount++;
                updateUids.add(cursor.getInt(cursor.getColumnIndex("ufid")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (contactUpdateCount > 0) {
            updateItem.setCount(contactUpdateCount);
            if (contactUpdateCount > 20) {
                updateItem.setTitle("<font color='#63b739'>20+条</font>联系人更新");
            } else {
                updateItem.setTitle("<font color='#63b739'>" + contactUpdateCount + "条</font>联系人更新");
            }
            Cursor userCursor = null;
            for (int i = 0; i < 3; i++) {
                try {
                    if (i < updateUids.size()) {
                        userCursor = db.queryMember(userId, updateUids.get(i));
                        if (userCursor.moveToNext()) {
                            if (i != 0) {
                                userNames += "、";
                            }
                            userNames += userCursor.getString(userCursor.getColumnIndex("name"));
                        }
                    } else {
                        break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    userNames = "";
                    break;
                } finally {
                    if (userCursor != null) {
                        userCursor.close();
                    }
                }
            }
            userNames += "更新了资料";
            updateItem.setSummary(userNames);
        } else {
            updateItem.setCount(0);
            updateItem.setTitle("联系人更新");
            cursor = db.queryLatestContactUpdate(userId);
            try {
                if (cursor.moveToNext()) {
                    int uid = cursor.getInt(cursor.getColumnIndex("ufid"));
                    Cursor userCursor = db.queryMember(userId, uid);
                    if (userCursor.moveToNext()) {
                        String name = userCursor.getString(userCursor.getColumnIndex("name"));
                        updateItem.setSummary(name + "更新了资料");
                    }
                    if (userCursor != null) {
                        userCursor.close();
                    }
                } else {
                    updateItem.setSummary("无联系人更新");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (!contactUpdateOn) {
            updateItem.setTitle("联系人更新提醒已关闭");
            updateItem.setSummary("点击进入设置开关");
        }
        msgItems.add(updateItem);
    }

    /**
     * When organisation activity is off, no query runs. The row gets only a title and a summary
     * saying the switch is off.
     */
    private void addNewsItem() {
        if (msgItems == null) {
            msgItems = new ArrayList<MsgItem>();
        }
        orgActivityOn = db.isOrgActivityOn();
        MsgItem newsItem = new MsgItem();
        newsItem.setType(MsgType.MSG_TYPE_NEWS);
        newsItem.setIcon(R.drawable.icon_msg_news);
        if (!orgActivityOn) {
            newsItem.setTitle("新闻公告");
            newsItem.setSummary("组织活动开关已关");
        } else {
            Cursor cursor = db.queryUnreadNews(userId);
            int unreadNewsCount = 0;
            String unreadNewsTitle = "";
            try {
                while (cursor.moveToNext()) {
                    unreadNewsCount++;
                    // Only the first unread title becomes the summary.
                    if (unreadNewsCount == 1) {
                        unreadNewsTitle += cursor.getString(cursor.getColumnIndex("title"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
            if (unreadNewsCount > 0) {
                newsItem.setCount(unreadNewsCount);
                newsItem.setTitle("<font color='#63b739'>" + unreadNewsCount + "条</font>新闻公告");
                newsItem.setSummary(unreadNewsTitle);
            } else {
                newsItem.setCount(0);
                newsItem.setTitle("新闻公告");
                cursor = db.queryLatestNews(userId);
                try {
                    if (cursor.moveToNext()) {
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        newsItem.setSummary(title);
                    } else {
                        newsItem.setSummary("无新闻公告");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        msgItems.add(newsItem);
    }

    /**
     * Unlike news, the queries here run even when the switch is off. The switch only overrides the
     * title and summary at the end.
     */
    private void addActivityItem() {
        if (msgItems == null) {
            msgItems = new ArrayList<MsgItem>();
        }
        orgActivityOn = db.isOrgActivityOn();
        MsgItem activityItem = new MsgItem();
        activityItem.setType(MsgType.MSG_TYPE_ACTIVITY);
        activityItem.setIcon(R.drawable.icon_msg_activity);
        Cursor cursor = db.queryOrgActivities(userId);
        int activityCount = 0;
        String actTitles = "";
        try {
            while (cursor.moveToNext()) {
                activityCount++;
                // All activity titles are joined with "、", not just the first.
                if (activityCount > 1) {
                    actTitles += "、";
                }
                actTitles += cursor.getString(cursor.getColumnIndex("title"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            actTitles = "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (activityCount > 0) {
            activityItem.setCount(activityCount);
            activityItem.setTitle("<font color='#63b739'>" + activityCount + "个</font>组织活动");
            activityItem.setSummary(actTitles);
        } else {
            activityItem.setCount(0);
            activityItem.setTitle("组织活动");
            cursor = db.queryLatestActivity(userId);
            try {
                if (cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    activityItem.setSummary(title);
                } else {
                    activityItem.setSummary("无组织活动");
                }
            } catch (Exception e) {
                e.printStackTrace();
                activityItem.setSummary("无组织活动");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // The count from the query is kept even though the text says the switch is off.
        if (!orgActivityOn) {
            activityItem.setTitle("组织活动");
            activityItem.setSummary("组织活动开关已关");
        }
        msgItems.add(activityItem);
    }

    /**
     * Rebuilds all rows from the database and then updates the main screen's badge from their
     * counts.
     */
    public final void refresh() {
        // Clearing the shared list first keeps buildItems from appending a second copy of every
        // row to the list left by the previous build.
        msgItems = null;
        buildItems();
        int msgNum = 0;
        int size = msgItems.size();
        for (int i = 0; i < size; i++) {
            MsgItem msgItem = msgItems.get(i);
            msgNum += msgItem.getCount();
        }
        // The badge sums every row's count. For example, 15 contact updates plus 8 unread news
        // give 23, shown as "20+". Rows whose switch is off report 0, so they never add to it.
        if (msgNum > 0) {
            if (msgNum > 20) {
                MainActivity.badgeView.setText("20+");
            } else {
                MainActivity.badgeView.setText(msgNum + "");
            }
            // The badge is only made visible when MainActivity allows it, but it is always hidden
            // when the total is zero.
            if (MainActivity.badgeVisible) {
                MainActivity.badgeView.setVisibility(View.VISIBLE);
            }
        } else {
            MainActivity.badgeView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs a Context from getActivity, so the database is opened here and not in a
        // constructor.
        db = ContactDbHelper.getInstance(getActivity(), "chahaoyou");
        userId = db.getCurrentUserId();
        buildItems();
        // Published only after the first build, so other code that uses instance finds a populated
        // list.
        instance = this;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.msg_catlist_fragment, container, false);
        return view;
    }

    @Override
    public final void onListItemClick(ListView listView, View view, int position, long id) {
        // Rows are looked up by list position in the static list, so the order in which buildItems
        // adds them must stay the same order the adapter shows.
        MsgItem msgItem = msgItems.get(position);
        Intent intent = new Intent();
        // The supply row and the contact-update row share MSG_TYPE_USERUPDATE, so the icon is what
        // tells them apart; this check must come before the plain USERUPDATE branch.
        if (AppConfig.userUpdateEnabled && msgItems.get(position).getIcon() == R.drawable.icon_supply_provide
            && msgItem.getType() == MsgType.MSG_TYPE_USERUPDATE) {
            if (!contactUpdateOn) {
                Intent msgSettingIntent = new Intent(getActivity(), MsgSettingActivity.class);
                ActivityTracker.record();
                startActivity(msgSettingIntent);
            } else {
                intent.putExtra("intent_supply_flag", true);
                intent.setClass(getActivity(), UserUpdateSupplyListActivity.class);
                ActivityTracker.record();
                startActivity(intent);
            }
        } else if (msgItem.getType() == MsgType.MSG_TYPE_USERUPDATE) {
            // 资料更新提醒
            if (!contactUpdateOn) {
                Intent msgSettingIntent = new Intent(getActivity(), MsgSettingActivity.class);
                ActivityTracker.record();
                startActivity(msgSettingIntent);
            } else {
                intent.putExtra("intent_supply_flag", false);
                intent.setClass(getActivity(), UserUpdateListActivity.class);
                ActivityTracker.record();
                startActivity(intent);
            }
        } else if (msgItem.getType() == MsgType.MSG_TYPE_NEWS) {
            intent.setClass(getActivity(), NewsMsgListActivity.class);
            intent.putExtra("entry", 2);
            ActivityTracker.record();
            startActivity(intent);
        } else if (msgItem.getType() == MsgType.MSG_TYPE_ACTIVITY) {
            intent.setClass(getActivity(), ActivityMsgListActivity.class);
            ActivityTracker.record();
            startActivity(intent);
        } else if (msgItem.getType() == MsgType.MSG_TYPE_BIRTHDAY) {
            // The member count is read again at click time instead of reusing the value from the
            // last build.
            if (db.countBirthdayMembers(userId) == 0) {
                Toast.makeText(getActivity(), "尚无组织", Toast.LENGTH_LONG).show();
            } else if (!birthdayOn) {
                Intent msgSettingIntent = new Intent(getActivity(), MsgSettingActivity.class);
                ActivityTracker.record();
                startActivity(msgSettingIntent);
            } else {
                intent.setClass(getActivity(), BirthdayMsgListActivity.class);
                ActivityTracker.record();
                startActivity(intent);
            }
        } else if (msgItem.getType() == MsgType.MSG_TYPE_APPLYJOIN) {
            intent.setClass(getActivity(), ApplyJoinMsgListAct.class);
            ActivityTracker.record();
            startActivity(intent);
        } else if (msgItem.getType() == MsgType.MSG_TYPE_CUSTOMMSG1 || msgItem.getType() == MsgType.MSG_TYPE_CUSTOMMSG2 || msgItem.getType() == MsgType.MSG_TYPE_CUSTOMMSG3
            || msgItem.getType() == MsgType.MSG_TYPE_CUSTOMMSG4 || msgItem.getType() == MsgType.MSG_TYPE_CUSTOMMSG5 || msgItem.getType() == MsgType.MSG_TYPE_CUSTOMMSG6
            || msgItem.getType() == MsgType.MSG_TYPE_CUSTOMMSG7 || msgItem.getType() == MsgType.MSG_TYPE_CUSTOMMSG8) {
            // Custom types pass their own type value on, so one activity can serve all eight
            // kinds.
            intent.setClass(getActivity(), CustomNewsListActivity.class);
            intent.putExtra("customtype", msgItem.getType());
            ActivityTracker.record();
            startActivity(intent);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Rebuilds everything on every resume, so counts changed on other screens show up when the
        // user comes back.
        refresh();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
