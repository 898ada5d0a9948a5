/*
 * Shows one contact's detail screen. onCreate rebuilds the contact from intent extras into the
 * shared AppState.currentContact, fills an avatar header and a four-item shortcut grid, then
 * builds six sectioned lists (phones, online accounts, work, education, family, other) and hides
 * any list that got no row besides its title. Later actions read that shared contact again:
 * showPhoneDialog picks which numbers to offer, promptSaveContact compares it with same-name
 * entries in the device address book when request 1 or 2 returns, and deleteUserField asks the
 * server to remove it and reports only through handler messages. Listener and task classes in this
 * package are given this activity as their argument.
 */
package com.selnevio.activity.contacts.detail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.personal.edit.PersonalEditActivity;
import com.selnevio.common.AppState;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.model.ContactEntry;
import com.selnevio.lib.model.ContactField;
import com.selnevio.lib.model.ContactInfo2;
import com.selnevio.lib.model.PhoneField;
import com.selnevio.lib.utils.adapter.AdapterHelper;
import com.selnevio.lib.utils.adapter.InfoListAdapter;
import com.selnevio.lib.utils.adapter.MenuAdapter;
import com.selnevio.lib.utils.adapter.PhoneListAdapter;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.utils.utils.ListViewUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.selnevio.lib.utils.utils.StringUtils;
import com.selnevio.phone.call.IncomingCallListener;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailActivity extends SherlockActivity {

	PopupWindow popupWindow;// 弹出窗口
	ImageButton editButton;// 编辑按钮
	ProgressDialog progressDialog;
	protected ImageLoader imageLoader;
	/**
	 * True only when the avatar URL has a non-empty part after its last slash; onCreate uses it to
	 * choose between loading an image and showing a placeholder.
	 */
	boolean hasAvatarUrl;// 是否存在头像Url
	String avatarUrl;
	private String avatarFileName;

	private IncomingCallListener phoneHelper;// 电话工具类

	private GridView gridView;// 快捷菜单
	/**
	 * Raw list of maps with ItemImage and ItemText keys, in the order chat, call, text, forward.
	 */
	private ArrayList shortcutItems;// 快捷菜单项
	private MenuAdapter shortcutAdapter;// 快捷菜单适配器
	private View firstGridChild;// 快捷菜单第一项

	String chatName;// 联系人姓名
	ProgressDialog loadingDialog = null;// 加载对话框
	/**
	 * Static and assigned as the very last step of onCreate, so it stays null until the first
	 * instance has built its views and is then replaced by each newer instance that finishes
	 * onCreate.
	 */
	public static DetailActivity currentInstance;// 当前DetailActivity实例
	AlertDialog alertDialog;// 提示对话框
	/**
	 * Read from the "position" extra; -1 when the caller passes none.
	 */
	int position;// listView中的位置

	private final String ownerTag = "DetailActivity";

	protected DisplayImageOptions imageOptions;// 图片显示选项
	private ImageView avatarView;// 头像视图
	private ImageView phoneIconView;// 电话图标
	private TextView nameView;// 昵称视图
	private TextView adminIconView;// 管理员图标
	private TextView gradeView;// 年级视图
	private TextView sexView;// 性别视图
	private TextView constellationView;// 星座视图
	private TextView avatarDefaultView;// 默认头像视图

	int chatId;// 与该联系人的会话id（CreateChatTask）
	int userId;
	Intent intent = null;

	/**
	 * The field default 0 is overwritten in onCreate, where a missing "entryType" extra yields 1
	 * instead.
	 */
	private int entryType = 0;// 入口来源类型
	AdapterHelper optionsAdapter;

	/**
	 * Non-zero marks the contact as a dedicated service person: onCreate then shows a fixed
	 * avatar, relabels the work section and passes true as the phone adapter's last flag.
	 */
	private int serviceUid = 0;// 专属服务人员ID

	/**
	 * Filled by showPhoneDialog for the 2-, 3- and 4-number cases; both arrays are built in the
	 * same order, so the index a list dialog reports picks the display text in phoneLabels and the
	 * raw number at that index in phoneValues.
	 */
	private CharSequence phoneLabels[] = null;// 电话标签
	CharSequence phoneValues[] = null;// 电话号码

	String logTag = "DetailActivity";// 日志tag
	private final String communicationTitle = "通讯方式";
	private final String accountTitle = "网络账号";
	private String workTitle = "工作信息";
	private final String educationTitle = "教育信息";
	private final String familyTitle = "家庭信息";
	private String otherTitle = "其他信息";

	public static boolean contactsChanged = false;// 联系人是否改变
	/**
	 * Static and reassigned in each onCreateOptionsMenu, so it refers to the edit item of
	 * whichever instance built its options menu last.
	 */
	public static MenuItem editMenuItem = null;

	{
		// 供应功能开关
		if (AppConfig.supplyMode) {
			// Runs before the constructor body, so every instance created while supplyMode is on
			// labels its last section for supply and demand; onCreate also swaps in the supply
			// layout and the two supply rows.
			otherTitle = "供求信息";
		}
	}

	// 本地联系人详情
	private ScrollView scrollView = null;
	// 手机
	private ListView phoneList = null;
	/**
	 * Holds PhoneField rows, while the other five section lists hold ContactField rows.
	 */
	private List phoneItems = null;
	// 网络
	private ListView connectList = null;
	List<ContactField> connectItems = null;
	// 工作
	private ListView workList = null;
	private List workItems = null;
	// 教育
	private ListView educationList = null;
	private List educationItems = null;
	// 家庭
	private ListView familyList = null;
	private List familyItems = null;
	// 其他
	private ListView otherList = null;
	private List otherItems = null;

	// 消息handler
	Handler handler;// 消息处理Handler
	/**
	 * Filled by promptSaveContact; showMergeDialog reads it without refilling, so
	 * promptSaveContact must have run first.
	 */
	List<ContactEntry> localContacts = null;// 本地同名联系人
	/**
	 * Message codes for DetailActivityHandler: deleteUserField sends msgSuccess as an empty
	 * message and msgError with the server's error value in obj.
	 */
	private final int msgSuccess = 1;// 成功
	private final int msgError = 2;// 失败
	private final int msgSaveDone = 3;// 联系人保存完毕

	ContactDbHelper dbHelper = null;
	/**
	 * Stays -1 unless the caller passes an "authority" extra; a value of exactly 0 turns off
	 * number masking in onCreate.
	 */
	int authority = -1;// 当前账户权限

	/**
	 * Created, not started, in the constructor.
	 */
	Thread workerThread;

	Dialog dialog = null;

	/**
	 * Offers to save the shared contact into the device address book, but only when the account
	 * setting flag_msg_savenative equals 1; any other value shows nothing. With no same-name local
	 * entry the prompt uses ShareClickListener; with same-name entries it prompts, through
	 * DetailDialogListener, only if none of them matches all four phone and email values.
	 */
	private void promptSaveContact() {
		localContacts = ActivityUtils.findLocalContacts(this, AppState.currentContact.name);
		int count = localContacts.size();
		// Per-account setting read from the local database with userId as key.
		int flag = dbHelper.getUserInt(userId, "flag_msg_savenative");

		// Example: flag 1 and two same-name entries, neither matching every value, enters here and
		// then shows the DetailDialogListener prompt; flag 0 with no entries also enters here but
		// shows nothing, because the later check requires flag 1.
		if (count != 0 || flag != 1) {
			/******** 本地已有同名联系人或未开启保存提示 ********/

			boolean isExists = false;
			for (int i = 0; i < count; i++) {
				ContactEntry localEntry = localContacts
						.get(i);

				// && binds tighter than ||, so an entry counts only when mobile, telephone,
				// landline and email all match it; once isExists is true it stays true for the
				// rest of the loop.
				isExists = localEntry
						.matchesPhone(AppState.currentContact.getMobile())
						&& localEntry.matchesPhone(AppState.currentContact.getTelephone())
						&& localEntry
								.matchesPhone(AppState.currentContact.getLandline())
						&& localEntry.matchesEmail(AppState.currentContact.email)
						|| isExists;
			}
			if (!isExists && flag == 1) {

				new AlertDialog.Builder(this)
						.setTitle("保存联系人")
						.setMessage(
								"您是否要保存【" + AppState.currentContact.name
										+ "】到本地通讯录？")
						.setPositiveButton("保存",
								new DetailDialogListener(this))
						.setNegativeButton("取消", null).setCancelable(true)
						.show();
			}

		} else {
			/******** 本地没有同名联系人 ********/

			new AlertDialog.Builder(this).setTitle("保存联系人")
					.setMessage("您是否要保存【" + AppState.currentContact.name + "】到本地通讯录？")
					.setPositiveButton("保存", new ShareClickListener(this))
					.setNegativeButton("取消", null).setCancelable(true).show();
		}
	}

	/**
	 * 显示邮箱操作对话框
	 */
	static void showEmailOptions(DetailActivity activity) {
		// The listener receives index 0 for copy and 1 for send, following the order of this
		// array.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("请选择您要做的事情");
		builder.setItems(new String[] { "复制邮箱", "发送邮件" },
				new ClipboardClickListener(activity));
		builder.create().show();
	}

	/**
	 * 显示与本地同名联系人合并的对话框
	 */
	static void showMergeDialog(DetailActivity activity) {
		// Builds one row per same-name local entry in localContacts order plus a final create-new
		// row; with two entries, indexes 0 and 1 pick an entry and index 2 means create a new
		// contact.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("本地已有【" + AppState.currentContact.name + "】，点击合并");
		int count = activity.localContacts.size();
		List items = new ArrayList();
		for (int i = 0; i < count; i++) {
			ContactEntry localEntry = activity.localContacts
					.get(i);
			// Each row reads as the local name, a colon and that entry's number.
			items.add(localEntry.getName() + ": " + localEntry.getNumber());
		}
		items.add("创建新的联系人");
		// toArray allocates a new array when the given one is too small, so the extra create-new
		// row is kept even though the array is sized to count.
		builder.setItems((String[]) items.toArray(new String[count]),
				new ShareChooserClickListener(activity));
		builder.create().show();
	}

	/**
	 * Asks the server to delete the shared contact's user field (its ufid) on behalf of the
	 * current account, identified by eid, userId and the stored token. It does blocking network
	 * I/O, which Android rejects on the main thread, so it has to run on a worker thread; its
	 * outcome reaches the UI only as handler messages.
	 */
	public final void deleteUserField() {
		/********************** 1.准备数据 **********************/

		String url = "https://api.example/apiV2/onAdminDeleteUserfield.php?eid="
				+ AppConfig.eid + "&uid=" + userId
				+ "&token=" + dbHelper.getUserValue(userId, "token") + "&ufid="
				+ AppState.currentContact.ufid;

		JSONObject responseJson = null;// 管理员删除联系人的响应
		List params = new ArrayList();

		// 接口版本V2
		if (AppConfig.usePostApi) {
			// In POST mode every value goes as a string inside one JSON object, sent as the single
			// form parameter "data"; in GET mode the same values travel as query parameters of url
			// instead.
			JSONObject requestJson = new JSONObject();

			try {
				requestJson.put("action", "M0YhQF0UJ7q4645l");
				requestJson.put("eid", AppConfig.eid + "");
				requestJson.put("uid", userId + "");
				requestJson.put("token", dbHelper.getUserValue(userId, "token"));
				requestJson.put("ufid", AppState.currentContact.ufid + "");

				params.add(new BasicNameValuePair("data", requestJson
						.toString()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/********************** 2.发送请求 **********************/

		try {

			// AppConfig.usePostApi alone picks the endpoint. An IOException or JSONException is
			// only printed, so the handler then gets no message and the screen is not told about
			// the failure.
			if (AppConfig.usePostApi) {
				responseJson = ApiPostClient.post(
						"https://api.example/apiV2/api.php", params, this);// 获取输出的json字符串
			} else {
				responseJson = HttpRequestUtils.getJson(this, url);// 从接口读取json
			}
			Message msg;

			/******************* 3.处理返回数据 ******************/

			if (responseJson.has("state")) {

				// 删除成功
				if (responseJson.getBoolean("state")) {

					// A true state sends only the success code; a reply without any "state" key
					// sends no message at all.
					handler.sendEmptyMessage(msgSuccess);
				}
				// 返回错误
				else {

					// A false state forwards the server's "error" value in obj so the handler can
					// show it.
					msg = new Message();
					msg.what = msgError;
					msg.obj = responseJson.get("error");
					handler.sendMessage(msg);
				}
			}
		} catch (IOException e) {
			// 网络异常
			e.printStackTrace();
		} catch (JSONException e) {
			// 返回数据异常
			e.printStackTrace();
		}
	}

	/**
	 * The handler and the delete task are tied to this instance here; a Handler built without a
	 * looper argument uses the looper of the thread constructing the activity, so its messages
	 * arrive on that thread. The thread is not started here.
	 */
	public DetailActivity() {
		handler = new DetailActivityHandler(this);
		workerThread = new Thread(new DetailDeleteTask(this));
	}

	/**
	 * 显示电话对话框
	 * 
	 * @param direction
	 *            拨号方式
	 * @param listDataListener
	 *            选择电话集合dialog监听器
	 * @param dataListener
	 *            确认电话dialog监听器
	 */
	public final void showPhoneDialog(String direction,
			DialogInterface.OnClickListener listDataListener,
			DialogInterface.OnClickListener dataListener) {
		// Counts the non-empty numbers among mobile, telephone, landline and short number, then
		// branches: 0 shows a toast, 1 asks to confirm the single number through dataListener, and
		// 2 to 4 list the present numbers through listDataListener. direction is only spliced into
		// the confirmation text.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		boolean isPhoneEmpty = StringUtils.isEmpty(AppState.currentContact.getMobile());
		boolean isTelEmpty = StringUtils.isEmpty(AppState.currentContact.getTelephone());
		boolean isHomeTelEmpty = StringUtils.isEmpty(AppState.currentContact.getLandline());

		String phone = AppState.currentContact.getMobile();
		String tel = AppState.currentContact.getTelephone();
		String homeTel = AppState.currentContact.getLandline();
		String shortNumber = AppState.currentContact.getShortNumber();

		// 统计可用的电话号码数量
		int phoneCount;
		// Mobile and telephone are counted together as 0, 1 or 2, then landline and short number
		// add one each, so phoneCount ranges from 0 to 4 and the default case is never reached.
		if ((phone != null && !phone.equals(""))
				|| (tel != null && !tel.equals(""))) {
			if ((phone != null && !phone.equals(""))
					&& (tel != null && !tel.equals(""))) {
				phoneCount = 2;
			} else {
				phoneCount = 1;
			}
		} else {
			phoneCount = 0;
		}

		if (homeTel != null && !homeTel.equals("")) {
			phoneCount++;
		}
		if (shortNumber != null && !shortNumber.equals("")) {
			phoneCount++;
		}

		switch (phoneCount) {
		case 0:// 没有可用的电话号码
			Toast.makeText(this, "对不起，该联系人还没有可用的电话号码",
					Toast.LENGTH_SHORT).show();
			break;

		case 1:// 只有一个号码可用

			builder.setTitle("请确认电话号码");
			// The shown number is masked when the contact's hidden flag is set; case 1 fills
			// neither label nor value array.
			builder.setMessage("您要"
					+ direction
					+ "的号码为："
					+ (AppState.currentContact.hidden ? StringUtils
							.maskPhone(AppState.currentContact.getPhone())
							: AppState.currentContact.getPhone()));
			builder.setPositiveButton("确认", dataListener);
			builder.create().show();
			break;

		case 2:

			builder.setTitle("请选择电话号码");

			// Two numbers present: with no mobile, the pair is the two present among telephone,
			// landline and short number; with a mobile, it is mobile plus the first present of
			// telephone, landline and short number. Example: only mobile and short number gives
			// {mobile, short}.
			if (isPhoneEmpty) {
				if (isTelEmpty) {
					phoneLabels = new CharSequence[] { AppState.currentContact.getLandlineDisplay(),
							AppState.currentContact.getShortNumberDisplay() };
					phoneValues = new CharSequence[] { AppState.currentContact.getLandline(),
							AppState.currentContact.getShortNumber() };
				} else if (isHomeTelEmpty) {
					phoneLabels = new CharSequence[] { AppState.currentContact.getTelephoneDisplay(),
							AppState.currentContact.getShortNumberDisplay() };
					phoneValues = new CharSequence[] { AppState.currentContact.getTelephone(),
							AppState.currentContact.getShortNumber() };
				} else {
					phoneLabels = new CharSequence[] { AppState.currentContact.getTelephoneDisplay(),
							AppState.currentContact.getLandlineDisplay() };
					phoneValues = new CharSequence[] { AppState.currentContact.getTelephone(),
							AppState.currentContact.getLandline() };
				}
			} else if (!isTelEmpty) {
				phoneLabels = new CharSequence[] {
						AppState.currentContact.getMobileDisplay(),
						AppState.currentContact.getTelephoneDisplay() };
				phoneValues = new CharSequence[] { AppState.currentContact.getMobile(),
						AppState.currentContact.getTelephone() };
			} else if (!isHomeTelEmpty) {
				phoneLabels = new CharSequence[] {
						AppState.currentContact.getMobileDisplay(),
						AppState.currentContact.getLandlineDisplay() };
				phoneValues = new CharSequence[] {
						AppState.currentContact.getMobile(),
						AppState.currentContact.getLandline() };
			} else {
				phoneLabels = new CharSequence[] {
						AppState.currentContact.getMobileDisplay(),
						AppState.currentContact.getShortNumberDisplay() };
				phoneValues = new CharSequence[] {
						AppState.currentContact.getMobile(),
						AppState.currentContact.getShortNumber() };
			}

			// The item index passed to listDataListener is the position inside phoneLabels.
			builder.setItems(phoneLabels, listDataListener);
			builder.create().show();
			break;

		case 3:

			builder.setTitle("请选择电话号码");
			// Three of four present: the missing one is dropped from the order mobile, telephone,
			// landline, short. Example: an empty telephone gives {mobile, landline, short}; the
			// last branch covers a missing short number.
			if (isPhoneEmpty) {
				phoneLabels = new CharSequence[] {
						AppState.currentContact.getTelephoneDisplay(),
						AppState.currentContact.getLandlineDisplay(),
						AppState.currentContact.getShortNumberDisplay() };

				phoneValues = new CharSequence[] { AppState.currentContact.getTelephone(),
						AppState.currentContact.getLandline(),
						AppState.currentContact.getShortNumber() };
			} else if (isTelEmpty) {
				phoneLabels = new CharSequence[] { AppState.currentContact.getMobileDisplay(),
						AppState.currentContact.getLandlineDisplay(),
						AppState.currentContact.getShortNumberDisplay() };

				phoneValues = new CharSequence[] { AppState.currentContact.getMobile(),
						AppState.currentContact.getLandline(),
						AppState.currentContact.getShortNumber() };
			} else if (isHomeTelEmpty) {
				phoneLabels = new CharSequence[] { AppState.currentContact.getMobileDisplay(),
						AppState.currentContact.getTelephoneDisplay(),
						AppState.currentContact.getShortNumberDisplay() };

				phoneValues = new CharSequence[] { AppState.currentContact.getMobile(),
						AppState.currentContact.getTelephone(),
						AppState.currentContact.getShortNumber() };
			} else {
				phoneLabels = new CharSequence[] {
						AppState.currentContact.getMobileDisplay(),
						AppState.currentContact.getTelephoneDisplay(),
						AppState.currentContact.getLandlineDisplay() };

				phoneValues = new CharSequence[] { AppState.currentContact.getMobile(),
						AppState.currentContact.getTelephone(),
						AppState.currentContact.getLandline() };
			}
			builder.setItems(phoneLabels, listDataListener);
			builder.create().show();
			break;

		case 4:

			builder.setTitle("请选择电话号码");
			// All four present, listed in the full fixed order.
			phoneLabels = new CharSequence[] { AppState.currentContact.getMobileDisplay(),
					AppState.currentContact.getTelephoneDisplay(),
					AppState.currentContact.getLandlineDisplay(),
					AppState.currentContact.getShortNumberDisplay() };

			phoneValues = new CharSequence[] { AppState.currentContact.getMobile(),
					AppState.currentContact.getTelephone(),
					AppState.currentContact.getLandline(),
					AppState.currentContact.getShortNumber() };
			builder.setItems(phoneLabels, listDataListener);
			builder.create().show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request codes 1 and 2 are handled alike whatever resultCode is; when
		// AppState.selectedPhone is not yet among the device contacts, the save prompt runs.
		switch (requestCode) {
		case 1:
		case 2:

			String logForContact = "当前号码" + AppState.selectedPhone
					+ phoneHelper.hasContact(AppState.selectedPhone);
			if (!phoneHelper.hasContact(AppState.selectedPhone)) {

				// 保存联系人
				promptSaveContact();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		// Plays the slide-out animation after finishing; the home button also routes here, so both
		// ways out animate the same.
		overridePendingTransition(R.anim.pushin_fromleft,
				R.anim.pushout_toright);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate and setContentView so the inflated views and
		// action bar pick it up.
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);

		ExitApplication.getInstance().addActivity(this);

		if (AppConfig.supplyMode) {
			setContentView(R.layout.msg_supply_detail);// 设置详情视图
		} else {
			setContentView(R.layout.detail);// 设置详情视图
		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);// 不随传感器旋转

		if (AppConfig.showSupplyTitle) {
			ResourceUtils.setupActionBar(this, true, "联系人供求详情", R.drawable.icon_pre);// 加载标题栏
		} else {
			ResourceUtils.setupActionBar(this, true, "联系人详情", R.drawable.icon_pre);// 加载标题栏
		}

		// 创建电话监听对象
		phoneHelper = new IncomingCallListener(this);

		// userId is the current account and keys every later dbHelper lookup in this class: token,
		// save-prompt setting, edit rights and read state.
		dbHelper = ContactDbHelper.getInstance(this, "chahaoyou");// 获取数据库连接助手对象
		userId = dbHelper.getCurrentUserId();// 获取当前账户

		imageLoader = ImageLoader.getInstance();
		// The same preload drawable stands in while loading, for an empty URI and on failure;
		// images are cached in memory and on disk and decoded as RGB_565.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_personal_avatar_preload)// 加载时默认图片
				.showImageForEmptyUri(R.drawable.bg_personal_avatar_preload)// 头像为空时默认图片
				.showImageOnFail(R.drawable.bg_personal_avatar_preload)// 加载失败时默认图片
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// 从启动Activity传递过来的数据
		intent = getIntent();
		position = intent.getIntExtra("position", -1);// 获得当前单击listView位置
		serviceUid = intent.getIntExtra("service_uid", 0);// 获得专属服务人员ID

		// 入口来源类型
		entryType = intent.getIntExtra("entryType", 1);

		// The contact built next replaces AppState.currentContact for the whole app; province and
		// city ids become names through dbHelper, hidden_flag and contactAdminFlag become true
		// only when equal to 1, and missing string extras arrive as null.
		authority = intent.getIntExtra("authority", -1);// 获取当前账户权限

		// 实例化联系人信息(已完全加载)
		AppState.currentContact = new ContactInfo2(intent.getIntExtra(
				"contactUfid", 0), intent.getIntExtra("contactUid", 0),
				intent.getIntExtra("contactGid", 0),
				intent.getStringExtra("contactName"),
				intent.getStringExtra("contactGender"),
				intent.getStringExtra("contactColumn"),
				intent.getStringExtra("contactPhone1"),
				intent.getStringExtra("contactPhone2"),
				intent.getStringExtra("contactPhone3"),
				intent.getStringExtra("contactPhone4"),
				intent.getStringExtra("contactEmail"),
				intent.getStringExtra("contactQQ"),
				intent.getStringExtra("contactAvatar"),
				intent.getStringExtra("contactWeixin"),
				intent.getStringExtra("contactWeibo"),
				intent.getStringExtra("contactCompany"),
				intent.getStringExtra("contactDepart"),
				intent.getStringExtra("contactPosition"),
				intent.getStringExtra("contactAddress"),
				intent.getStringExtra("contactSchool"),
				intent.getStringExtra("contactMajor"),
				intent.getStringExtra("contactGrade"),
				intent.getStringExtra("contactClasses"),
				intent.getStringExtra("contactStudentId"),
				intent.getStringExtra("contactBirthday"),
				dbHelper.getProvinceName(intent.getIntExtra("contactProvince", 0)),
				dbHelper.getCityName(intent.getIntExtra("contactProvince", 0),
						intent.getIntExtra("contactCity", 0)),
				dbHelper.getProvinceName(intent.getIntExtra("contactProvinceN",
						0)),
				dbHelper.getCityName(intent.getIntExtra("contactProvinceN",
						0),
						intent.getIntExtra("contactCityN", 0)),
				intent.getStringExtra("contactHome"),
				intent.getStringExtra("contactInnerPosition"),
				intent.getStringExtra("contactJoinTime"),
				intent.getStringExtra("contactSign"),
				intent.getStringExtra("contactRemark"),
				intent.getIntExtra("hidden_flag", 0) == 1,
				intent.getBooleanExtra("displayUpdate", false),
				intent.getBooleanArrayExtra("updateFlags"),
				intent.getIntExtra("contactAdminFlag", 0) == 1);

		// 快捷菜单
		{
			// Four entries in fixed order: chat, call, text, forward. A tap reports its position
			// in this order to ActionItemClickListener, so reordering here changes which entry
			// sits at each position.
			shortcutItems = new ArrayList();// 菜单项Map
			HashMap item;// 临时的分享类型Map

			item = new HashMap();
			item.put("ItemImage", R.drawable.icon_chat_shortcut);
			item.put("ItemText", "聊天");
			shortcutItems.add(item);

			item = new HashMap();
			item.put("ItemImage",
					R.drawable.icon_call_shortcut);
			item.put("ItemText", "打电话");
			shortcutItems.add(item);

			item = new HashMap();
			item.put("ItemImage",
					R.drawable.icon_sendmessage_shortcut);
			item.put("ItemText", "发短信");
			shortcutItems.add(item);

			item = new HashMap();
			item.put("ItemImage",
					R.drawable.icon_sharecontact_shortcut);
			item.put("ItemText", "转发");
			shortcutItems.add(item);

			shortcutAdapter = new MenuAdapter(this,
					shortcutItems, false);
			gridView = (GridView) this.findViewById(R.id.detail_grid);

			gridView.setAdapter(shortcutAdapter);
			gridView.setOnItemClickListener(new ActionItemClickListener(this));

			firstGridChild = gridView.getChildAt(0);
		}

		// 个人详情显示
		{
			scrollView = (ScrollView) findViewById(R.id.detail_scrollview);

			/******* 左侧信息列表 *******/

			avatarView = (ImageView) findViewById(R.id.detail_avatar);
			avatarDefaultView = (TextView) findViewById(R.id.detail_avatar_default);
			avatarUrl = AppState.currentContact.avatar;
			if (avatarUrl != null && !avatarUrl.equals("")) {
				// The file name is the text after the last slash: for .../img/a.jpg it is a.jpg,
				// while a URL ending in a slash gives an empty name and counts as no avatar.
				avatarFileName = avatarUrl.substring(
						avatarUrl.lastIndexOf("/") + 1, avatarUrl.length());
				hasAvatarUrl = avatarFileName != null
						&& !avatarFileName.equals("");
			} else {
				hasAvatarUrl = false;
			}
			// Without an avatar, a service person gets the fixed kefu image and everyone else a
			// text badge holding the last character of the name, e.g. 李明 gives 明; a null name
			// takes the image-loading branch instead.
			if (!hasAvatarUrl && AppState.currentContact.name != null) {

				// 专属服务人员
				if (serviceUid != 0) {

					avatarView.setImageResource(R.drawable.kefu);
					avatarView.setVisibility(View.VISIBLE);
					avatarDefaultView.setVisibility(View.GONE);
				} else {

					String fullName = AppState.currentContact.name;
					String name = fullName.substring(
							fullName.length() - 1, fullName.length());

					avatarView.setVisibility(View.GONE);
					avatarDefaultView.setVisibility(View.VISIBLE);
					avatarDefaultView.setText(name);
				}
			} else {

				avatarView.setVisibility(View.VISIBLE);
				avatarDefaultView.setVisibility(View.GONE);

				imageLoader.displayImage(avatarUrl, avatarView, imageOptions);
			}
			avatarView.setOnClickListener(new DetailAvatarClickListener(this));
			phoneIconView = (ImageView) findViewById(R.id.detail_img_phone);
			nameView = (TextView) findViewById(R.id.detail_name);
			adminIconView = (TextView) findViewById(R.id.detail_img_admin);
			gradeView = (TextView) findViewById(R.id.detail_grade);
			sexView = (TextView) findViewById(R.id.detail_sex);
			constellationView = (TextView) findViewById(R.id.detail_constellation);

			// 加载右侧信息
			if (AppState.currentContact.name != null) {
				nameView.setText(AppState.currentContact.name);
			}
			// The admin badge and phone icon are only ever switched on here, never hidden, so
			// their layout defaults decide the other case.
			if (AppState.currentContact.admin) {

				adminIconView.setVisibility(View.VISIBLE);
			}
			if (AppState.currentContact.getPhoneCount() > 0) {

				phoneIconView.setVisibility(View.VISIBLE);
			}
			if (AppState.currentContact.grade != null) {
				gradeView.setText(AppState.currentContact.grade);
			}
			if (AppState.currentContact.gender != null) {
				// Only "m" and "f" set a label; any other gender value leaves the view as laid
				// out.
				if (AppState.currentContact.gender.equals("m")) {
					sexView.setText("男");
				} else if (AppState.currentContact.gender
						.equals("f")) {
					sexView.setText("女");
				}
			}
			// The birthday is read by position as yyyy-MM-dd: 1990-03-15 gives month 3 from
			// characters 5–6 and day 15 from characters 8–9, which getConstellation turns into the
			// sign shown.
			if (!StringUtils.isEmpty(AppState.currentContact.birthday)) {
				// 获取生日中的月、日
				int birthday_month = Integer
						.parseInt(AppState.currentContact.birthday
								.substring(5, 7));
				int birthday_date = Integer
						.parseInt(AppState.currentContact.birthday
								.substring(8, 10));

				constellationView.setText(ActivityUtils.getConstellation(
						birthday_month, birthday_date));
			}

			/******* 手机通讯信息 *******/

			phoneList = (ListView) findViewById(R.id.detail_phoneList);
			// 添加标题
			phoneItems = new ArrayList();
			// Each section starts with a title row holding no value; a section whose list keeps
			// only this row is hidden further down.
			PhoneField communication = new PhoneField(communicationTitle,
					null, null, false);

			phoneItems.add(communication);
			// 是否隐藏手机号码
			String phone = AppState.currentContact.getMobileDisplay();
			// A displayed number is masked when the contact is hidden or the account authority is
			// below ExitApplication.permission, but never when authority is 0. Only the display
			// string is masked; the raw number still goes into the PhoneField as its value.
			if ((AppState.currentContact.hidden
					|| authority < ExitApplication.permission)
					&& authority != 0) {

				phone = StringUtils.maskPhone(phone);
			}
			// Rows are added only for non-empty raw numbers, even though display text was prepared
			// above, so row order is mobile, telephone, landline, short number.
			if (!StringUtils.isEmpty(AppState.currentContact.getMobile())) {
				PhoneField phoneField = new PhoneField("手机",
						AppState.currentContact.getMobile(),
						phone,
						AppState.currentContact.mobileUpdated);
				phoneItems.add(phoneField);
			}
			String tel = AppState.currentContact.getTelephoneDisplay();
			if ((AppState.currentContact.hidden
					|| authority < ExitApplication.permission)
					&& authority != 0) {

				tel = StringUtils.maskPhone(tel);
			}
			if (!StringUtils.isEmpty(AppState.currentContact.getTelephone())) {
				PhoneField phoneField = new PhoneField("电话",
						AppState.currentContact.getTelephone(), tel,
						AppState.currentContact.telephoneUpdated);
				phoneItems.add(phoneField);
			}
			String homeTel = AppState.currentContact.getLandlineDisplay();
			if ((AppState.currentContact.hidden
					|| authority < ExitApplication.permission)
					&& authority != 0) {

				homeTel = StringUtils.maskPhone(homeTel);
			}
			if (!StringUtils.isEmpty(AppState.currentContact.getLandline())) {
				PhoneField phoneField = new PhoneField("固话",
						AppState.currentContact.getLandline(),
						homeTel,
						AppState.currentContact.landlineUpdated);
				phoneItems.add(phoneField);
			}
			String shortNumber = AppState.currentContact.getShortNumberDisplay();
			if ((AppState.currentContact.hidden
					|| authority < ExitApplication.permission)
					&& authority != 0) {

				shortNumber = StringUtils.maskPhone(shortNumber);
			}
			if (!StringUtils.isEmpty(AppState.currentContact.getShortNumber())) {
				PhoneField phoneField = new PhoneField("短号",
						AppState.currentContact.getShortNumber(),
						shortNumber,
						AppState.currentContact.shortNumberUpdated);
				phoneItems.add(phoneField);
			}

			PhoneListAdapter phoneAdapter;
			// The two adapters differ only in the last flag, which is true for a service person.
			if (serviceUid != 0) {
				phoneAdapter = new PhoneListAdapter(
						this, phoneItems, communicationTitle,
						this,
						CorrectPhoneActivity.class,
						PersonalEditActivity.class, true);
			} else {
				phoneAdapter = new PhoneListAdapter(
						this, phoneItems, communicationTitle,
						this,
						CorrectPhoneActivity.class,
						PersonalEditActivity.class, false);
			}
			phoneList.setAdapter(phoneAdapter);

			/******* 网络账号信息 *******/

			connectList = (ListView) findViewById(R.id.detail_connectList);
			// 添加标题
			connectItems = new ArrayList();
			ContactField connect = new ContactField(
					accountTitle, null, false);
			connectItems.add(connect);

			if (!StringUtils.isEmpty(AppState.currentContact.email)) {
				ContactField mail = new ContactField(
						"邮箱",
						AppState.currentContact.email,
						AppState.currentContact.emailUpdated);
				connectItems.add(mail);
			}

			if (!StringUtils.isEmpty(AppState.currentContact.qq)) {
				ContactField qq = new ContactField(
						"QQ",
						AppState.currentContact.qq,
						AppState.currentContact.qqUpdated);
				connectItems.add(qq);
			}

			if (!StringUtils.isEmpty(AppState.currentContact.weixin)) {
				ContactField weixin = new ContactField(
						"微信",
						AppState.currentContact.weixin,
						AppState.currentContact.weixinUpdated);
				connectItems.add(weixin);
			}

			if (!StringUtils.isEmpty(AppState.currentContact.weibo)) {
				ContactField weibo = new ContactField(
						"微博",
						AppState.currentContact.weibo,
						AppState.currentContact.weiboUpdated);
				connectItems.add(weibo);
			}

			InfoListAdapter connectAdapter = new InfoListAdapter(
					this, connectItems, accountTitle);
			connectList.setAdapter(connectAdapter);
			// Only the account list gets an item listener; the other sections show their rows
			// without one.
			connectList.setOnItemClickListener(new EmailItemClickListener(this));

			/******* 工作信息 *******/

			workList = (ListView) findViewById(R.id.detail_workList);
			// 添加标题
			workItems = new ArrayList();
			// The title must change before the title row and adapter take it; for a service person
			// the department, position and address rows are also relabeled below as address,
			// website and main business.
			if (serviceUid != 0) {
				workTitle = "公司信息";
			}
			ContactField workInformation = new ContactField(
					workTitle, null, false);
			workItems.add(workInformation);

			if (!StringUtils.isEmpty(AppState.currentContact.company)) {
				ContactField company = new ContactField(
						"单位",
						AppState.currentContact.company,
						AppState.currentContact.companyUpdated);
				workItems.add(company);
			}

			if (!StringUtils.isEmpty(AppState.currentContact.depart)) {
				ContactField department = null;
				// 专属服务人员
				if (serviceUid != 0) {
					department = new ContactField(
							"地址",
							AppState.currentContact.depart,
							AppState.currentContact.departUpdated);
				} else {
					department = new ContactField(
							"部门",
							AppState.currentContact.depart,
							AppState.currentContact.departUpdated);
				}
				workItems.add(department);
			}

			if (!StringUtils.isEmpty(AppState.currentContact.position)) {
				ContactField position = null;
				// 专属服务人员
				if (serviceUid != 0) {
					position = new ContactField(
							"官网",
							AppState.currentContact.position,
							AppState.currentContact.positionUpdated);
				} else {
					position = new ContactField(
							"职位",
							AppState.currentContact.position,
							AppState.currentContact.positionUpdated);
				}
				workItems.add(position);
			}

			// The address row is never marked updated, unlike company, department and position.
			if (!StringUtils.isEmpty(AppState.currentContact.address)) {
				ContactField address = null;
				// 专属服务人员
				if (serviceUid != 0) {
					address = new ContactField("主业务",
							AppState.currentContact.address, false);
				} else {
					address = new ContactField("办公地址",
							AppState.currentContact.address, false);
				}
				workItems.add(address);
			}

			InfoListAdapter workAdapter = new InfoListAdapter(this, workItems,
					workTitle);
			workList.setAdapter(workAdapter);

			/******* 教育信息 *******/

			educationList = (ListView) findViewById(R.id.detail_educationList);
			// 添加标题
			educationItems = new ArrayList();
			ContactField education = new ContactField(
					educationTitle, null, false);
			educationItems.add(education);

			if (!StringUtils.isEmpty(AppState.currentContact.school)) {
				ContactField school = new ContactField(
						"学校",
						AppState.currentContact.school,
						AppState.currentContact.schoolUpdated);
				educationItems.add(school);
			}

			if (!StringUtils.isEmpty(AppState.currentContact.major)) {
				ContactField major = new ContactField(
						"专业",
						AppState.currentContact.major,
						AppState.currentContact.majorUpdated);
				educationItems.add(major);
			}

			if (!StringUtils.isEmpty(AppState.currentContact.grade)) {
				ContactField grade = new ContactField(
						"年级",
						AppState.currentContact.grade,
						AppState.currentContact.gradeUpdated);
				educationItems.add(grade);
			}

			if (!StringUtils.isEmpty(AppState.currentContact.classes)) {
				ContactField classes = new ContactField(
						"班级",
						AppState.currentContact.classes,
						AppState.currentContact.classesUpdated);
				educationItems.add(classes);
			}

			// The student-id row is never marked updated.
			if (!StringUtils.isEmpty(AppState.currentContact.studentId)) {
				ContactField studentId = new ContactField(
						"学号",
						AppState.currentContact.studentId,
						false);
				educationItems.add(studentId);
			}

			InfoListAdapter educationAdapter = new InfoListAdapter(this, educationItems,
					educationTitle);
			educationList.setAdapter(educationAdapter);

			/******* 家庭信息 *******/

			familyList = (ListView) findViewById(R.id.detail_familyList);
			// 添加标题
			familyItems = new ArrayList();
			ContactField familyDetail = new ContactField(
					familyTitle, null, false);
			familyItems.add(familyDetail);

			if (!StringUtils.isEmpty(AppState.currentContact.birthday)) {
				ContactField birthday = new ContactField();
				birthday.setTitle("生日");

				// 获取生日中的月、日
				int birthday_month = Integer
						.parseInt(AppState.currentContact.birthday
								.substring(5, 7));
				int birthday_date = Integer
						.parseInt(AppState.currentContact.birthday
								.substring(8, 10));
				// A year of 0000 means unknown: 0000-03-15 is shown as 03-15, two spaces and the
				// sign; a known year shows the full date first.
				if (AppState.currentContact.birthday.substring(0,
						4).equals("0000")) {

					// 年份未知时只显示月、日
					birthday.setContent(AppState.currentContact.birthday.substring(
							5)
							+ "  "
							+ ActivityUtils.getConstellation(
									birthday_month,
									birthday_date));
				} else {

					birthday.setContent(AppState.currentContact.birthday
							+ "  "
							+ ActivityUtils.getConstellation(
									birthday_month,
									birthday_date));
				}
				// A computed row is built empty, so any update mark is cleared before it is added.
				birthday.clearUpdated();
				familyItems.add(birthday);
			}

			// A count of 0 means no province or city name was found for the contact, so the row is
			// skipped.
			if (StringUtils.countRegionParts(
					AppState.currentContact.nativeProvince,
					AppState.currentContact.nativeCity) != 0) {
				ContactField origin = new ContactField(
						"籍贯",
						StringUtils.formatRegion(
								AppState.currentContact.nativeProvince,
								AppState.currentContact.nativeCity),
						false);
				familyItems.add(origin);
			}

			if (StringUtils.countRegionParts(
					AppState.currentContact.residenceProvince,
					AppState.currentContact.residenceCity) != 0) {
				ContactField residence = new ContactField(
						"常驻地",
						StringUtils.formatRegion(
								AppState.currentContact.residenceProvince,
								AppState.currentContact.residenceCity),
						false);
				familyItems.add(residence);
			}

			if (!StringUtils.isEmpty(AppState.currentContact.home)) {
				ContactField home = new ContactField(
						"家庭住址",
						AppState.currentContact.home, false);
				familyItems.add(home);
			}

			InfoListAdapter familyAdapter = new InfoListAdapter(this, familyItems,
					familyTitle);
			familyList.setAdapter(familyAdapter);

			/******* 其他信息 *******/

			otherList = (ListView) findViewById(R.id.detail_otherList);
			// 添加标题
			otherItems = new ArrayList();
			ContactField otherInfor = new ContactField(
					otherTitle, null, false);
			otherItems.add(otherInfor);

			// In supply mode remark and sign become the supply and demand rows, in that order;
			// otherwise sign comes first as the signature and remark follows as the note.
			if (AppConfig.supplyMode) {

				if (!StringUtils
						.isEmpty(AppState.currentContact.remark)) {
					ContactField supply = new ContactField(
							"供应",
							AppState.currentContact.remark, false);
					otherItems.add(supply);
				}

				if (!StringUtils
						.isEmpty(AppState.currentContact.sign)) {
					ContactField demand = new ContactField(
							"需求",
							AppState.currentContact.sign, false);
					otherItems.add(demand);
				}
			} else {

				if (!StringUtils
						.isEmpty(AppState.currentContact.sign)) {
					ContactField signature = new ContactField(
							"签名档",
							AppState.currentContact.sign, false);
					otherItems.add(signature);
				}

				if (!StringUtils
						.isEmpty(AppState.currentContact.remark)) {
					ContactField remark = new ContactField(
							"备注",
							AppState.currentContact.remark, false);
					otherItems.add(remark);
				}
			}

			if (!StringUtils
					.isEmpty(AppState.currentContact.innerPosition)) {
				ContactField duty = new ContactField(
						"组织职务",
						AppState.currentContact.innerPosition,
						AppState.currentContact.innerPositionUpdated);
				otherItems.add(duty);
			}

			if (!StringUtils
					.isEmpty(AppState.currentContact.joinTime)) {
				ContactField jointime = new ContactField();
				jointime.setTitle("加入时间");

				// Text under 10 characters or with a known year is shown whole; only a full-length
				// value starting 0000 drops its first five characters, e.g. 0000-05-01 becomes
				// 05-01. The length test also keeps substring(0, 4) from running on short values.
				if (AppState.currentContact.joinTime.length() < 10
						|| !AppState.currentContact.joinTime
								.substring(0, 4)
								.equals("0000")) {

					jointime.setContent(AppState.currentContact.joinTime);
				} else {

					// 年份未知时只显示月、日
					jointime.setContent(AppState.currentContact.joinTime
							.substring(5));
				}
				jointime.clearUpdated();
				otherItems.add(jointime);
			}

			InfoListAdapter otherAdapter = new InfoListAdapter(this, otherItems,
					otherTitle);
			otherList.setAdapter(otherAdapter);

			// 设置ListView高度以及不可滚动状态
			ListViewUtils.setListViewHeight(phoneList);
			// All six lists are sized before any is hidden below.
			ListViewUtils.setListViewHeight(connectList);
			ListViewUtils.setListViewHeight(workList);
			ListViewUtils.setListViewHeight(educationList);
			ListViewUtils.setListViewHeight(familyList);
			ListViewUtils.setListViewHeight(otherList);

			// 当item只有标题时，隐藏整个ListView
			if (phoneItems.size() == 1) {
				// A size of 1 means only the title row was added for that section.
				phoneList.setVisibility(View.GONE);
			}
			if (connectItems.size() == 1) {
				connectList.setVisibility(View.GONE);
			}
			if (workItems.size() == 1) {
				workList.setVisibility(View.GONE);
			}
			if (educationItems.size() == 1) {
				educationList.setVisibility(View.GONE);
			}
			if (familyItems.size() == 1) {
				familyList.setVisibility(View.GONE);
			}
			if (otherItems.size() == 1) {
				otherList.setVisibility(View.GONE);
			}

			// 更新联系人阅读状态
			dbHelper.updateContactState(
					userId,
					AppState.currentContact.ufid,
					AppState.currentContact.groupId,
					2,
					System.currentTimeMillis() / 1000);

			// 从数据库读取当前选择的电话号码
			if (StringUtils.isEmpty(AppState.selectedPhone)) {
				// Read state 2 was just stored with the current time in Unix seconds. The selected
				// phone is loaded from settings only when none is set yet, so a number chosen
				// earlier in this session is kept.
				AppState.selectedPhone = dbHelper
						.getSetting("selected_phone");
			}
		}

		// Assigned after every view and list is built.
		currentInstance = this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.details_edit, menu);

		editMenuItem = menu.findItem(R.id.detail_edit);
		View actionView = editMenuItem.getActionView();
		// Clicks on the edit entry come from this button inside the custom action view and go to
		// DetailMoreClickListener, not through onOptionsItemSelected.
		editButton = (ImageButton) actionView
				.findViewById(R.id.detail_edit_img);

		// 编辑按钮是否可见
		int contactUid = AppState.currentContact.uid;
		// Edit is offered only when dbHelper allows the current account to edit this contact's
		// uid.
		if (dbHelper
				.canEdit(userId, contactUid)) {

			editMenuItem.setVisible(true);
		} else {

			editMenuItem.setVisible(false);
		}

		// 编辑按钮的单击事件
		editButton
				.setOnClickListener(new DetailMoreClickListener(this));
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Only the home item is handled, through onBackPressed so the slide animation plays; super
		// is still called for every item.
		switch (item.getItemId()) {
		case android.R.id.home: {
			this.onBackPressed();
			break;
		}
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call so the analytics agent can time this screen's sessions.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
