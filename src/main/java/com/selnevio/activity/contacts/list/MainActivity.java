/*
 * Runs the app's start: a splash layout until handler message 11 arrives, a login check, then the
 * tabbed main screen with a ViewPager, a SlidingMenu of organisations and the contact list tab.
 * Much state is in static fields shared with the helper loaders and listeners that take this
 * activity. Worker threads report back by sending numbered messages to handler, which changes
 * views on the main thread. The organisation menu is filled on message 2 before showGroupContacts
 * picks the selected organisation's contacts from the database or starts loading them. The contact
 * tab shows two segments: sorted members with letter indexes, or members grouped by the
 * organisation's group-by field.
 */
package com.selnevio.activity.contacts.list;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.account.register.LoginActivity;
import com.selnevio.activity.contacts.search.SearchChatlistActivity;
import com.selnevio.activity.fragment.ChatListFragment;
import com.selnevio.activity.fragment.ContactListFragment;
import com.selnevio.activity.fragment.MsgCatListFragment;
import com.selnevio.activity.fragment.SettingsFragment;
import com.selnevio.activity.msg.ListLoadTask;
import com.selnevio.contacts.ui.GroupMemberAdapter;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.model.ContactItem;
import com.selnevio.lib.model.GroupItem2;
import com.selnevio.lib.utils.adapter.AdapterHelper;
import com.selnevio.lib.utils.adapter.GroupListAdapter;
import com.selnevio.lib.utils.adapter.SortOptionAdapter;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.ContactsListHelper;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.selnevio.lib.utils.utils.StringUtils;
import com.selnevio.lib.view.PullRefreshListView;
import com.selnevio.lib.view.SegmentBar;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The launcher: a 1 s splash, the login check, then the four tabs (contacts, chats, messages, personal) with the
 * sliding organisation menu, and the background work that runs at start.
 */
public class MainActivity extends SherlockFragmentActivity {

    /** Told the position of each tab the user picks. */
    public interface OnTabChangedListener {
        void onTabChanged(int position);
    }

    /**
     * Static so fragments and helper classes reach the database, user and lists without a
     * reference to this activity; statics live on after the activity instance is gone.
     */
    public static ContactDbHelper dbHelper;
    /**
     * Read afresh on message 11; message 12 writes -1 as the current user id in the database.
     */
    public static int userId;
    public static ContactsListHelper groupDb;
    public static GroupListAdapter groupListAdapter;
    /**
     * Replaced by the menu items in refreshGroupList; raw List, so items are cast to GroupItem2
     * where read.
     */
    public static List groupList = new ArrayList();
    /** The rows of segment 0 of the contact list (ContactItem, tag rows named by contactIndexes); recentList: the rows it shows. */
    public static List contactList = new ArrayList(), contactIndexes = new ArrayList(), recentList = new ArrayList();
    /** The same members grouped by the organisation's group-by field (segment 1). */
    static List groupByList = new ArrayList(), groupByKeys = new ArrayList();
    public static GroupMemberAdapter contactAdapter;
    /**
     * sortPrefs and groupByPrefs hold one entry per organisation, keyed by the gid as a string; an
     * absent or empty entry falls back to name.
     */
    public static SharedPreferences sortPrefs, groupByPrefs, prefs;
    /**
     * "name" means the database's own member order and letter indexes; any other value goes
     * through loadSortedContacts.
     */
    public static String sortField = "name";
    /**
     * isBusy is set by showLoading and cleared at the end of showContactList; message 5 offers a
     * retry only while it is set.
     */
    public static boolean isBusy, pullRefreshing, menuClosed = true, reloadOnOrgTab, isRetryingToken, updateAvailable, badgeVisible = true;
    public static Dialog feedbackDialog;
    public static TextView badgeView;
    /** What a retry loads again: 2 the organisation list, 3 the contacts. */
    public static int dataState = 2, tabIndex;
    public static OnTabChangedListener tabChangedListener;

    Context context;
    ProgressDialog progressDialog, loadingDialog, contactsDialog;
    Dialog mainDialog, popupDialog, passwordDialog;
    AlertDialog groupRefreshDialog;
    View loadingView, refreshView, contactLoadingView;
    PullRefreshListView contactListView;
    ListView groupListView;
    LinearLayout letterList;
    EditText passwordEdit;
    PopupWindow groupMenuPopup, sortPopup;
    AdapterHelper adapterHelper;
    SortOptionAdapter sortOptionAdapter;
    List sortOptions;
    SlidingMenu slidingMenu;
    ViewPager viewPager;
    public ContactListFragment contactListFragment;
    public ChatListFragment chatListFragment;
    public MsgCatListFragment msgCatListFragment;
    public SettingsFragment settingsFragment;
    Runnable startupTask, pullRefreshTask, refreshGroupListTask, fetchGroupListTask, loadGroupRunnable, pgFieldRetryTask,
            submitRunnable;
    boolean showUpdateReminder = true, dailyDialogPending, groupListChanged, refreshRequested, showingAllMembers, refreshing,
            contactsLoaded;
    int tokenErrorCount, currentPage, segmentIndex;
    String updateUrl, updateFeature, errorMessage, groupBy = "name";
    List userFieldNames;

    /**
     * Created with the activity, so its messages run on the main thread; worker threads use it to
     * hand results back to the views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: // the organisation list could not be loaded
                ResourceUtils.dismissDialog(progressDialog);
                ResourceUtils.dismissDialog(loadingDialog);
                loadingView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                // dataState 2 makes the retry dialog reload the organisation list rather than the
                // contacts.
                dataState = 2;
                showRetryDialog("获取组织列表失败，请重试", new RetryDialogClickListener(MainActivity.this));
                break;
            case 2: // the organisation list is in the database
                ResourceUtils.dismissDialog(progressDialog);
                ResourceUtils.dismissDialog(loadingDialog);
                ResourceUtils.dismissDialog(mainDialog);
                ResourceUtils.dismissDialog(popupDialog);
                loadingView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                refreshRequested = false;
                // Runs synchronously so the menu and its selected organisation are in place before
                // showGroupContacts reads the selected gid.
                new GroupListRefresher(MainActivity.this).run();
                showGroupContacts();
                break;
            // Contacts already in the database: drawn straight away and the message badge
            // refreshed.
            case 4:
                showContactList();
                showNoticeBadge(dbHelper);
                break;
            case 5:
                ResourceUtils.dismissDialog(progressDialog);
                ResourceUtils.dismissDialog(contactsDialog);
                Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
                // Without a load in progress only the toast shows; during one, dataState 3 marks
                // the contacts as what the retry loads again.
                if (isBusy) {
                    dataState = 3;
                    showRetryDialog("获取联系人失败，请重试", new PostDialogListener(MainActivity.this));
                }
                break;
            case 11: // splash over: logged out -> login screen, else the main screen
                // The current user is looked up only now, after the splash, so the login check
                // uses the stored state at that moment.
                userId = dbHelper.getCurrentUserId();
                if (!dbHelper.isLoggedIn(userId)) {
                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    finish();
                } else {
                    initMainScreen();
                }
                break;
            case 12: // the token was refused twice: log in again
                // Stores -1 as the current user id before opening the login screen and finishing
                // this activity.
                dbHelper.setCurrentUserId(-1);
                Toast.makeText(context, "登录已失效，请重新登录", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
                break;
            case 14:
                // Skipped when showUpdateReminder is false or remind_day equals today's day of the
                // year (1 to 366).
                if (showUpdateReminder && dbHelper.getIntSetting("remind_day") != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
                    ReminderDialogListener listener = new ReminderDialogListener(MainActivity.this);
                    new AlertDialog.Builder(MainActivity.this).setTitle("检测到新版本").setMessage(updateFeature)
                            .setPositiveButton("立即更新", listener).setNegativeButton("以后再说", listener).show();
                }
                break;
            case 17:
                ResourceUtils.dismissDialog(progressDialog);
                // errorMessage is set before message 17 is sent, as checkPassword does, and read
                // here on the main thread.
                Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
                break;
            case 18:
                ResourceUtils.dismissDialog(progressDialog);
                Toast.makeText(context, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
                break;
            case 19:
                ResourceUtils.dismissDialog(progressDialog);
                ResourceUtils.dismissDialog(passwordDialog);
                Toast.makeText(context, "密码设置成功", Toast.LENGTH_SHORT).show();
                break;
            case 20: // contact changes saved
                // While all members are shown the list is left as it is; the pull refresh ends and
                // the badge refreshes either way.
                if (!showingAllMembers) showContactList();
                stopPullRefresh();
                showNoticeBadge(dbHelper);
                break;
            case 24: // chats saved: the chat list reads them again
                // The chats tab rereads the database on this broadcast.
                sendBroadcast(new Intent("cn.example.action.readdb"));
                break;
            case 35:
                ResourceUtils.dismissDialog(contactsDialog);
                break;
            case 36:
                stopPullRefresh();
                break;
            case 38:
                ResourceUtils.dismissDialog(progressDialog);
                closeGroupMenu();
                break;
            }
        }
    };

    /**
     * Only message 77 is handled, and its obj has to be a String; any other what is ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 77) Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        // The splash layout; initMainScreen replaces it with the main layout after the login
        // check.
        setContentView(R.layout.splash);
        getSupportActionBar().hide();
        context = this;
        dbHelper = ContactDbHelper.getInstance(this, "chahaoyou");
        groupDb = new ContactsListHelper(this);
        // Private preference files read later by showGroupContacts and showContactList.
        sortPrefs = getSharedPreferences("grouporderList", MODE_PRIVATE);
        groupByPrefs = getSharedPreferences("groupbyList", MODE_PRIVATE);
        prefs = getSharedPreferences("chahaoyou", MODE_PRIVATE);
        // SplashDelayTask runs off the main thread; handler message 11 continues the start.
        new Thread(new SplashDelayTask(this)).start();
    }

    private void initMainScreen() {
        // Swaps the splash for the main layout, so view lookups of the main screen are only valid
        // from here on.
        setContentView(R.layout.main);
        ActionBar bar = getSupportActionBar();
        bar.show();
        bar.setHomeButtonEnabled(true);
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        String[] titles = { "通讯录", "会话", "消息", "我的" };
        for (int i = 0; i < titles.length; i++) {
            // Tabs are added unselected so none fires its listener until selectTab below picks the
            // starting tab.
            ActionBar.Tab tab = bar.newTab().setText(titles[i]).setTabListener(new TabSwitchListener(this));
            // Only the third tab (messages) gets the custom view holding the unread badge.
            if (i == 2) {
                View tabView = getLayoutInflater().inflate(R.layout.main_tab_msg, null);
                badgeView = (TextView) tabView.findViewById(R.id.main_tab_badge);
                tab.setCustomView(tabView);
            }
            bar.addTab(tab, false);
        }

        slidingMenu = new SlidingMenu(this);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        View menu = getLayoutInflater().inflate(R.layout.main_menu, null);
        slidingMenu.setMenu(menu);
        slidingMenu.setOnOpenedListener(new MenuOpenedListener(this));
        slidingMenu.setOnClosedListener(new MenuClosedListener(this));
        groupListView = (ListView) menu.findViewById(R.id.main_menu_grouplist);
        groupListView.setOnItemClickListener(new GroupItemClickListener(this));
        refreshView = menu.findViewById(R.id.main_menu_refresh);
        refreshView.setOnClickListener(new RefreshGroupListClickListener(this));
        loadingView = menu.findViewById(R.id.main_menu_loading);
        // Starts over the empty static groupList; refreshGroupList replaces both list and adapter
        // once the menu is read.
        groupListAdapter = new GroupListAdapter(this, groupList, 0, 0);

        startupTask = new Runnable() {
            public void run() {
                runStartupWork();
            }
        };
        fetchGroupListTask = new Runnable() {
            public void run() {
                try {
                    // Uses the stored token; success sends message 2 (menu ready), any exception
                    // sends message 1 (retry dialog).
                    ContactsListHelper.fetchGroupList(context, userId, dbHelper.getUserValue(userId, "token"));
                    handler.sendEmptyMessage(2);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }
        };
        pullRefreshTask = new ContactUpdateLoader(this);
        refreshGroupListTask = new LoadGroupListTask(this);
        loadGroupRunnable = new Runnable() { // a personal group (type 3) shows its phone list, an organisation its members
            public void run() {
                if (groupListAdapter.getSelectedGroupType() == 3) new PgFieldListLoader(MainActivity.this).run();
                else new GroupContactLoader(MainActivity.this).run();
            }
        };
        pgFieldRetryTask = new PgFieldUpdateLoader(this);
        submitRunnable = new SetPasswordTask(this);

        // Keeps a selectedGID passed in by the caller, otherwise uses the user's last opened
        // organisation.
        getIntent().putExtra("selectedGID", getIntent().getIntExtra("selectedGID", dbHelper.getUserInt(userId, "lastopenGID")));
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        // A limit of 3 keeps all four pages alive, so switching tabs does not rebuild the
        // fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new MainPageChangeListener(this, slidingMenu));
        // default_page wins over tabIndex; tabIndex is then reset, so a value set before this
        // start applies only once, e.g. tabIndex 3 opens the personal tab this time and 0 the
        // next.
        currentPage = getIntent().getIntExtra("default_page", tabIndex);
        tabIndex = 0;
        bar.selectTab(bar.getTabAt(currentPage));

        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // True when dialog_day differs from today's day of the year.
        dailyDialogPending = dbHelper.getIntSetting("dialog_day") != today;
        // A user without a stored password is asked to set one on this screen.
        if (StringUtils.isEmpty(dbHelper.getUserValue(userId, "pw"))) showPasswordDialog();

        // The menu shows its loading view until handler message 1 or 2 swaps it back to the
        // refresh view.
        loadingView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        // The organisation list load and the delayed start run on two separate threads, so their
        // order is not fixed.
        new Thread(refreshGroupListTask).start();
        new Thread(new DelayedStartTask(this)).start();
    }

    /**
     * Every 5 s while the main screen lives, new chats and messages are fetched; the loaders store them and broadcast to
     * the chats tab and the open chat (ChatMessageReceiver).
     */
    Runnable chatSyncTask = new Runnable() {
        public void run() {
            new ChatListLoader(MainActivity.this).run();
            new ChatContentLoader(MainActivity.this).run();
            // The next round is scheduled only after both loaders return and runs on a fresh
            // thread, so rounds in one chain never overlap; once the activity is finishing no
            // further round is scheduled.
            if (!isFinishing()) handler.postDelayed(new Runnable() {
                public void run() {
                    new Thread(chatSyncTask).start();
                }
            }, 5000);
        }
    };

    /** Background work after the start: queued requests, chats, field updates, usage logs, the update check. */
    void runStartupWork() {
        // Every task here runs in sequence on the calling thread, each finishing before the next
        // begins; view work is moved to the main thread with handler.post.
        if (AppConfig.pgFieldNeedLoad) new PgFieldListLoader(this).run();
        new PgFieldUpdateLoader(this).run();
        new PendingMessageSender(this).run();
        new ApplyJoinUpdateTask(this).run();
        new ApplyJoinStatusTask(this).run();
        new DbUpgradeUserTask(this).run();
        new BiUploadTask(this).run();
        new ClientReportThread(this, dbHelper, dbHelper.getSetting(AppConfig.cidKey), context).run();
        // Runs the first chat round inline, so the update check and later steps wait until it
        // returns.
        chatSyncTask.run();
        new AppUpdateChecker(this).run();
        ListLoadTask.sync(this, dbHelper, userId);
        // The badge touches views, hence the post to the main thread.
        handler.post(new Runnable() {
            public void run() {
                showNoticeBadge(dbHelper);
            }
        });
        userFieldNames = dbHelper.fieldList;
        // Runs when the database flags a message refresh or holds a field list; the task is
        // started from the main thread through handler.
        if (dbHelper.needMsgRefresh || userFieldNames != null) {
            handler.post(new Runnable() {
                public void run() {
                    new UserFieldsFetchTask(MainActivity.this).execute();
                }
            });
        }
    }

    /** Wires the contact list tab (called by ContactListFragment when it makes its view). */
    public void initContactList(View view) {
        // The fragment's view may not exist yet when loaders finish, which is why contactListView
        // and contactLoadingView are checked for null elsewhere.
        contactListView = (PullRefreshListView) view.findViewById(R.id.contactlist_list);
        contactListView.setOnRefreshListener(new PullRefreshListener(this));
        contactListView.setEmptyView(view.findViewById(R.id.contactlist_empty));
        ((SegmentBar) view.findViewById(R.id.contactlist_segment)).setOnSegmentBarChangedListener(new SegmentBarChangeListener(this));
        view.findViewById(R.id.contactlist_sort).setOnClickListener(new GroupSwitchClickListener(this));
        view.findViewById(R.id.contactlist_search).setOnClickListener(new SearchClickListener(this));
        view.findViewById(R.id.contactlist_more).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                View content = getLayoutInflater().inflate(R.layout.main_options, null);
                // Three options in this order; ContactsMenuItemClickListener maps the clicked
                // positions to them.
                adapterHelper = ResourceUtils.createOptionList(MainActivity.this, content, new ContactsMenuItemClickListener(MainActivity.this),
                        new ArrayList(Arrays.asList("群发短信", "收集通讯录", "添加聊天成员")));
                groupMenuPopup = ResourceUtils.showPopup(content, new ColorDrawable(0xFFFFFFFF), v);
            }
        });
        view.findViewById(R.id.contactlist_empty).setOnClickListener(new RefreshClickListener(this));
        contactLoadingView = view.findViewById(R.id.contactlist_loading);
        letterList = (LinearLayout) view.findViewById(R.id.contactlist_letters);
    }

    // ---- organisation menu ----

    void refreshGroupList() {
        int gid = dbHelper.getUserInt(userId, "lastopenGID");
        // The organisation menu and the public phone groups are both loaded with lastopenGID as
        // the one to select.
        groupDb.loadGroupMenu(userId, dbHelper.queryGroups(userId), 2, gid);
        groupDb.loadPhoneMenu(dbHelper.queryPublicGroups(userId), 2, gid);
        groupList = groupDb.getMenuItems();
        groupListAdapter = new GroupListAdapter(this, groupList, 2, gid);
        // If the selection is not an organisation (type 2), selects the first type 2 item and
        // stops, e.g. types [3, 2, 2] with index 0 selected end on index 1; without any type 2
        // item the selection stays.
        for (int i = 0; i < groupList.size() && groupListAdapter.getSelectedGroupType() != 2; i++) {
            if (((GroupItem2) groupList.get(i)).getType() == 2) groupListAdapter.setSelectedPosition(i);
        }
        groupListView.setAdapter(groupListAdapter);
        // Stores the final selection so the next start opens the same organisation.
        dbHelper.setSelectedGroup(userId, groupListAdapter.getSelectedGid());
        groupListChanged = true;
    }

    void closeGroupMenu() {
        slidingMenu.showContent();
    }

    // ---- contact list ----

    /** The selected organisation's contacts: from the database, or from the server when there are none yet. */
    private void showGroupContacts() {
        showingAllMembers = false;
        // Sort field per organisation; empty means name order.
        String field = sortPrefs.getString(String.valueOf(groupListAdapter.getSelectedGid()), "");
        sortField = field.equals("") ? "name" : field;
        // No members stored yet: shows the loading view and fetches on a worker thread; otherwise
        // message 4 draws from the database.
        if (dbHelper.getGroupMembers(userId, groupListAdapter.getSelectedGid()).isEmpty()) {
            showLoading();
            new Thread(loadGroupRunnable).start();
        } else {
            handler.sendEmptyMessage(4);
        }
    }

    /** Redraws the list of the selected organisation from the database in the chosen order and segment. */
    private void showContactList() {
        // For all members or a personal group (type 3) the stored lists are kept and only the
        // segment is redrawn.
        if (!showingAllMembers && groupListAdapter.getSelectedGroupType() != 3) {
            int gid = groupListAdapter.getSelectedGid();
            // Keeps the intent's selectedGID in step with the organisation being drawn.
            getIntent().putExtra("selectedGID", gid);
            if (sortField.equals("name"))
                showContacts(dbHelper.getGroupMembers(userId, gid), dbHelper.getGroupMemberIndexes(userId, gid));
            else
                loadSortedContacts();
            String field = dbHelper.getGroupByField(gid, userId); // the organisation's own until one is stored
            // A group-by saved for this organisation wins; otherwise the organisation's own field,
            // or name when it has none.
            groupBy = groupByPrefs.getString(String.valueOf(gid), field.length() == 0 ? "name" : field);
            if (groupBy.equals("name"))
                setGroupByData(dbHelper.getGroupMemberIndexes(userId, gid), dbHelper.getGroupMembers(userId, gid));
            else
                applyGroupBy();
            // Sort options are reread from the organisation's settings on each redraw.
            sortOptions = loadSortOptions(gid);
            getSupportActionBar().setTitle(dbHelper.getGroupName(userId, gid));
        }
        // Segment 1 shows the group-by lists; any other index shows the sorted list.
        if (segmentIndex == 1) showSecondSegment(); else showFirstSegment();
        // Clears the busy flag that message 5 checks before offering a retry.
        isBusy = false;
        if (contactLoadingView != null) contactLoadingView.setVisibility(View.GONE);
    }

    /**
     * Stores the given lists themselves, not copies, in the static fields.
     */
    public static void showContacts(List members, List indexes) {
        contactList = members;
        contactIndexes = indexes;
    }

    /**
     * With an empty index list the first segment shows no letter strip.
     */
    static void loadMemberList(List members) {
        showContacts(members, new ArrayList());
    }

    /** Members sorted by sortField (admins first). */
    void loadSortedContacts() {
        // One call returns both the sorted rows and their section titles.
        ContactsListHelper lists = dbHelper.memberLists(userId, groupListAdapter.getSelectedGid(), sortField);
        showContacts(lists.getItems(), lists.getSectionTitles());
    }

    /** The members of the selected organisation under one tag row per value of the group-by field (segment 1). */
    void applyGroupBy() {
        // Rows interleave a tag row for each new key with member rows of type 2, keys in
        // first-seen order, e.g. values A, A, B give rows [A, m1, m2, B, m3] and keys [A, B].
        List rows = new ArrayList(), keys = new ArrayList();
        Cursor cursor = dbHelper.queryGroupMembers(userId, groupListAdapter.getSelectedGid(), groupBy, true);
        while (cursor.moveToNext()) {
            String key = ContactsListHelper.formatField(dbHelper, groupBy, cursor);
            // Members with no value share the fallback key instead of a blank heading.
            if (StringUtils.isEmpty(key)) key = "未填";
            if (!keys.contains(key)) {
                ContactItem tag = new ContactItem();
                tag.setName(key);
                rows.add(tag);
                keys.add(key);
            }
            ContactItem item = new ContactItem();
            item.setType(2);
            item.setUfid(cursor.getInt(cursor.getColumnIndex("ufid")));
            item.setGid(cursor.getInt(cursor.getColumnIndex("gid")));
            item.setName(cursor.getString(cursor.getColumnIndex("name")));
            item.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            // The same joined phone string is used for both the stored and the displayed phones.
            item.setPhones(StringUtils.joinPhones(cursor));
            item.setDisplayPhones(StringUtils.joinPhones(cursor));
            rows.add(item);
        }
        cursor.close();
        // Keys first, then rows, as setGroupByData takes them.
        setGroupByData(keys, rows);
    }

    static void setGroupByData(List keys, List values) {
        groupByKeys = keys;
        groupByList = values;
    }

    void setContactLists(List members, List indexes) {
        recentList = members;
        // A new adapter each call, so a redraw drops any state the old adapter held.
        contactAdapter = new GroupMemberAdapter(this, members, indexes, new boolean[2], true);
        if (contactListView != null) contactListView.setAdapter(contactAdapter);
    }

    void showFirstSegment() {
        setContactLists(contactList, contactIndexes);
        letterList.removeAllViews();
        // One clickable TextView per index entry; a click selects position indexOf(letter) + 1 in
        // contactList, so a letter not found there (-1) selects position 0.
        for (final Object letter : contactIndexes) {
            TextView view = new TextView(this);
            view.setText((String) letter);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    contactListView.setSelection(contactList.indexOf(letter) + 1);
                }
            });
            letterList.addView(view);
        }
    }

    void showSecondSegment() {
        setContactLists(groupByList, groupByKeys);
        // The group-by segment has no letter strip.
        letterList.removeAllViews();
    }

    private void stopPullRefresh() {
        pullRefreshing = false;
        if (contactListView != null) contactListView.stopRefresh();
    }

    void showLoading() {
        isBusy = true;
        if (contactLoadingView != null) contactLoadingView.setVisibility(View.VISIBLE);
    }

    /**
     * The cursor is closed once groupDb has read it; the options come from groupDb, not the
     * cursor.
     */
    private List loadSortOptions(int gid) {
        Cursor cursor = dbHelper.queryGroupSettings(userId, gid);
        groupDb.loadSortOptions(cursor, false, gid, this);
        cursor.close();
        return groupDb.getSortOptions();
    }

    static void showSortPopup(MainActivity activity) {
        ListView list = new ListView(activity);
        activity.sortOptionAdapter = new SortOptionAdapter(activity, activity.sortOptions);
        list.setAdapter(activity.sortOptionAdapter);
        list.setOnItemClickListener(new SortOptionItemClickListener(activity));
        activity.sortPopup = ResourceUtils.showPopup(list, new ColorDrawable(0xFFFFFFFF),
                activity.findViewById(R.id.contactlist_sort));
    }

    static void refresh(MainActivity activity) {
        activity.showLoading();
        // Shows the loading view first, so isBusy is set before the worker can fail with message
        // 5.
        new Thread(activity.loadGroupRunnable).start();
    }

    static void startSync(MainActivity activity) {
        // The flag is set before the thread starts, so it is already true while the update runs.
        pullRefreshing = true;
        new Thread(activity.pullRefreshTask).start();
    }

    static void resumeContacts(MainActivity activity) {
        new Thread(activity.loadGroupRunnable).start();
    }

    static void reloadContacts(MainActivity activity) {
        activity.reloadContacts();
    }

    /** Organisation menu and contacts anew: the saved organisation (or the first), its contacts from the server. */
    void reloadContacts() {
        // Reloads the menu, reselects an organisation and fetches its contacts on a worker thread.
        reloadOnOrgTab = false;
        refreshGroupList();
        showLoading();
        new Thread(loadGroupRunnable).start();
    }

    static void updatePageState(MainActivity activity) {
        // The sliding menu opens by swipe from the edge only on the contacts page; other pages
        // turn swiping off.
        activity.slidingMenu.setTouchModeAbove(activity.currentPage == 0 ? SlidingMenu.TOUCHMODE_MARGIN : SlidingMenu.TOUCHMODE_NONE);
    }

    /** Shows the personal groups' phone list of the cursor (pg_field rows). Runs on a worker thread. */
    void showPgFields(Cursor cursor) {
        List items = new ArrayList();
        while (cursor.moveToNext()) {
            ContactItem item = new ContactItem();
            item.setName(cursor.getString(cursor.getColumnIndex("name")));
            item.setPhones(cursor.getString(cursor.getColumnIndex("phone")));
            item.setDisplayPhones(cursor.getString(cursor.getColumnIndex("phone")));
            item.setType(3);
            item.setUfid(cursor.getInt(cursor.getColumnIndex("pgfid")));
            item.setGid(cursor.getInt(cursor.getColumnIndex("pgid")));
            items.add(item);
        }
        cursor.close();
        // Sorted with ItemComparator before it is shown.
        Collections.sort(items, new ItemComparator(this));
        // Applied only if a personal group is still selected when the worker finishes, so a late
        // result does not replace another organisation's list.
        if (groupListAdapter.getSelectedGroupType() == 3) showContacts(items, new ArrayList());
    }

    public static void showNoticeBadge(ContactDbHelper db) {
        if (MsgCatListFragment.instance != null) MsgCatListFragment.instance.refresh();
    }

    // ---- dialogs ----

    private void showRetryDialog(String message, DialogInterface.OnClickListener retry) {
        // Any earlier retry dialog is dismissed so only one is showing.
        ResourceUtils.dismissDialog(mainDialog);
        mainDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
                .setPositiveButton("重试", retry)
                .setNegativeButton("设置网络", new WirelessSettingsDialogListener(this))
                .setOnKeyListener(new BackKeyDismissListener(this)).create();
        mainDialog.show();
    }

    void showNoNetworkDialog() {
        // Replaces any no-network dialog already open.
        ResourceUtils.dismissDialog(popupDialog);
        popupDialog = new AlertDialog.Builder(this).setTitle("网络不可用").setMessage("请检查网络设置")
                .setPositiveButton("设置网络", new WirelessSettingsDialogListener(this))
                .setNegativeButton("刷新", new DialogShowingListener(this)).create();
        popupDialog.show();
    }

    void showDailyDialog() {
        feedbackDialog = new AlertDialog.Builder(this).setTitle("意见反馈").setMessage("使用中有什么问题或建议，欢迎告诉我们")
                .setPositiveButton("去反馈", new FeedbackDialogListener(this))
                .setNegativeButton("以后再说", new DismissDialogListener(this)).create();
        // A dismiss listener runs however the dialog closes, not only on its two buttons.
        feedbackDialog.setOnDismissListener(new DialogDismissListener(this));
        feedbackDialog.show();
    }

    private void showPasswordDialog() {
        View view = getLayoutInflater().inflate(R.layout.main_password_dialog, null);
        passwordEdit = (EditText) view.findViewById(R.id.main_password_edit);
        view.findViewById(R.id.main_password_submit).setOnClickListener(new SubmitClickListener(this));
        passwordDialog = new AlertDialog.Builder(this).setTitle("设置登录密码").setView(view).create();
        passwordDialog.show();
    }

    /** A password of 6 to 16 characters; else the reason goes to the screen (handler 17). */
    boolean checkPassword(String password) {
        // Both ends are inclusive: "abc12" (5) fails and sends message 17, "abc123" (6) passes.
        if (password.length() >= 6 && password.length() <= 16) return true;
        errorMessage = "密码长度应为6-16位";
        handler.sendEmptyMessage(17);
        return false;
    }

    // ---- options menu: per tab ----

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu while the splash shows, since viewPager is only set in initMainScreen.
        if (viewPager == null) return false;
        // Page 0 gets items 1 to 3, page 1 items 4 and 5, other pages none.
        if (viewPager.getCurrentItem() == 0) {
            menu.add(0, 1, 0, "同步通讯录");
            menu.add(0, 2, 0, "重置通讯录");
            menu.add(0, 3, 0, "重置组织列表");
        } else if (viewPager.getCurrentItem() == 1) {
            menu.add(0, 4, 0, "发起会话").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            menu.add(0, 5, 0, "查找联系人");
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // The home button opens or closes the organisation menu.
            slidingMenu.toggle();
            return true;
        case 1:
            new AlertDialog.Builder(this).setTitle("同步通讯录").setMessage("从服务器同步联系人的变化？")
                    .setPositiveButton("同步", new SyncDialogClickListener(this)).setNegativeButton("取消", null).show();
            return true;
        case 2:
            new AlertDialog.Builder(this).setTitle("重置通讯录").setMessage("清空本地通讯录并重新下载？")
                    .setPositiveButton("重置", new ResetContactsDialogListener(this)).setNegativeButton("取消", null).show();
            return true;
        case 3:
            // Kept in a field, unlike the other confirm dialogs.
            groupRefreshDialog = new AlertDialog.Builder(this).setTitle("重置组织列表").setMessage("重新读取本地的组织列表？")
                    .setPositiveButton("重置", new GroupListRefreshDialogListener(this)).setNegativeButton("取消", null).create();
            groupRefreshDialog.show();
            return true;
        case 4:
            // Calls the listener directly with a null view.
            new AddGroupMemberClickListener(this).onClick(null);
            return true;
        case 5:
            ActivityUtils.startActivity(this, SearchChatlistActivity.class, null, -1, -1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
