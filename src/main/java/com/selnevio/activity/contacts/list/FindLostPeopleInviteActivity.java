/*
 * Invite screen listing the contacts found by the shake screen. Its adapter wraps
 * FindLostPeopleActivity.foundPeople, and the select-all and send rows get listeners built with
 * this activity. The invite text is taken once from static fields of the result or number-list
 * screens, falling back to a fixed message, and those fields are then set to null. The hint views
 * and layouts are static, so code outside this instance can update them.
 */
package com.selnevio.activity.contacts.list;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;

/**
 * 查找失联朋友邀请界面
 *
 */
public class FindLostPeopleInviteActivity extends SherlockActivity {

    private RelativeLayout selectAllLayout;// 全选按钮容器
    public static TextView selectAllHint;// 是否全选提示文字

    public static RelativeLayout sendLayout;// 确认发送发送按钮容器
    public static TextView sendHint;// 发送按钮提示文字

    private ListView contactList;// 联系人所在ListView

    ContactDbHelper settings = null;// 用于查询用户登录状态

    int userId;// 当前登录用户
    int groupId;// 当前登录组织

    /**
     * Shows the same list object the shake screen filled in its onCreate.
     */
    com.selnevio.lib.utils.adapter.FindPeopleInviteAdapter contactAdapter;// 联系人列表adapter

    String inviteText = "test";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTheme(R.style.Theme_Chahaoyou_SingleIcon);
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);

        this.setContentView(R.layout.find_people_invite);

        ResourceUtils.setupActionBar(this, true, "邀请好友", R.drawable.icon_pre);

        settings = ContactDbHelper.getInstance(this,
                "chahaoyou");

        userId = settings.getCurrentUserId();

        selectAllLayout = (RelativeLayout) this.findViewById(R.id.findpeople_invite_selectall);
        selectAllLayout.setOnClickListener(new SelectAllClickListener(this));
        selectAllHint = (TextView) this.findViewById(R.id.findpeople_invite_selectall_hint);

        sendLayout = (RelativeLayout) this.findViewById(R.id.findpeople_invite_send);
        sendLayout.setOnClickListener(new SendClickListener(this));
        sendHint = (TextView) this.findViewById(R.id.findpeople_invite_send_hint);

        contactList = (ListView) this.findViewById(R.id.findpeople_invite_list);

        // 获取查询结果List
        contactAdapter = new com.selnevio.lib.utils.adapter.FindPeopleInviteAdapter(this, FindLostPeopleActivity.foundPeople);
        contactList.setAdapter(contactAdapter);
        // 刷新确认发送按钮和全选按钮的提示文字
        updatingHints = true;
        // updatingHints is true only while this refreshHints call runs, so other code can tell
        // this initial refresh apart.
        contactAdapter.refreshHints(sendHint, selectAllHint);
        updatingHints = false;
        // Defaults to 0 when no gid extra is given, unlike the shake screen's default of 1.
        groupId = this.getIntent().getIntExtra("gid", 0);

        // Order of precedence: the result screen's message, then the number list screen's, then
        // the built-in text.
        inviteText = FindLostPeopleResultActivity.inviteMessage;
        if (inviteText == null) {
            inviteText = FindLostPeopleNumListActivity.inviteMessage;
            if (inviteText == null)
                inviteText = "您的好友邀请您安装查好友客户端，下载地址： http://www.friendapp.example/d.php";
        }
        // 使用后置null
        FindLostPeopleResultActivity.inviteMessage = null;
        // Clearing both after reading means each message is used by one invite screen only; the
        // next opening falls back unless a new message is set.
        FindLostPeopleNumListActivity.inviteMessage = null;
    }

    /**
     * Public and static; set in onCreate around the first refreshHints call.
     */
    public static boolean updatingHints = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home starts the shake screen again with the back animation instead of finishing
                // this one.
                ActivityUtils.startActivity(this, FindLostPeopleActivity.class,
                        null, R.anim.pushin_fromleft,
                        R.anim.pushout_toright);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
