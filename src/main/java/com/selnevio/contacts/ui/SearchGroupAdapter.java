/*
 * Binds a list of GroupInfo search results to rows and drives the request to join a group. getView
 * shortens each name around the search keyword, shows a default or remote logo, the admin name and
 * one of three join states, and binds each row's click listener to its position. The join flow
 * runs through fields shared with the small listener classes: prepareDialogs and nextCard build
 * the card and verify dialogs, and submitRealName sends the request and stores the reply in
 * response. It then sends SUCCESS_CODE or ERROR_CODE to the ApplyHandler in handler, or posts the
 * connection-failure dialog through that handler.
 */
package com.selnevio.contacts.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnevio.activity.R;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.model.GroupInfo;
import com.selnevio.lib.utils.image.ImageLoader2;
import com.selnevio.lib.utils.image.LogoResources;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.StringUtils;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchGroupAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater inflater;
    private Bitmap logoBitmap;
    private String keyword;
    private ImageLoader2 imageLoader;
    /**
     * Raw list; getGroup casts every element to GroupInfo, so each entry must be one.
     */
    private  List groups;
     /**
      * Shared with ApplyHandler and showConnectFailed; every use checks for null and isShowing
      * before dismissing it.
      */
     ProgressDialog progressDialog;
     static final int SUCCESS_CODE = 1; // 成功
 	static final int ERROR_CODE = 2; // 失败
 	
 	/**
 	 * Written by submitRealName before any result message is sent, and read by ApplyHandler when
 	 * it handles ERROR_CODE.
 	 */
 	JSONObject response;
 	/**
 	 * Current user id, read once in the constructor; it is the key for the real_name and token
 	 * lookups in userDb.
 	 */
 	int id;
 	String realName;
 	String userName;
 	ContactDbHelper userDb;
 	
 	AlertDialog errorDialog;
 	
 	AlertDialog verifyDialog;// 验证
 	AlertDialog cardDialog;// 是否要显示用户名片
 	EditText answerEdit;// 回答编辑入口
 	EditText nameEdit; // 真实姓名编辑入口
 	EditText cardNameEdit; // 名片显示应用
 	String notice;
    
    public SearchGroupAdapter(Context context, List groups,  
            String keyword) {
      
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.groups = groups;    
        this.keyword=keyword;
        imageLoader = new ImageLoader2();
        this.userDb = ContactDbHelper.getInstance(context,
				"chahaoyou");
        
		id = userDb.getCurrentUserId();
    }
    

    public  GroupInfo getGroup(int position) {  
        return (GroupInfo) groups.get(position);
    } 
    
	@Override
	public int getCount() {
		
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		
		return getGroup(position);
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemHolder holder;
		// A local copy, because it may be cut to three chars below and the cut value is what gets
		// highlighted, while the field stays whole for the next row.
		String keyword = this.keyword;
		String admin ="";
		String shownName= "";
        if (convertView == null) {
        	holder = new ListItemHolder();
        	convertView = inflater.inflate(R.layout.searchgroup_item, null);
        	holder.titleText = (TextView) convertView
					.findViewById(R.id.serchgroup_item_name);
			holder.subtitleText = (TextView) convertView
					.findViewById(R.id.serchgroup_item_adimin);			
			holder.avatarImage = (ImageView) convertView
					.findViewById(R.id.serchgroup_item_logo);
			holder.tagText = (TextView) convertView
					.findViewById(R.id.serchgroup_item_flag_yes);
			holder.rowLayout = (LinearLayout) convertView
					.findViewById(R.id.serchgroup_item_flag_no);
			convertView.setTag(holder);
			}else {
			holder = (ListItemHolder) convertView.getTag();
		} 
        GroupInfo group = (GroupInfo)groups.get(position);
      
        String name= group.getName();
        
        // An empty keyword counts as contained: indexOf gives 0 and associateIndex gives -1, so a
        // long name becomes its first 10 chars plus an ellipsis.
        if(name.contains(keyword)){
        	// Only names longer than 11 chars are shortened, and a keyword over 3 chars is cut to
        	// its first 3.
        	if(name.length()>11){
        		if(keyword.length()>3){
        			keyword = keyword.substring(0,3);
        		}
        		// 关键字最后一个字符的位置
        		int keywordIndex = name.indexOf(keyword);
        		// With name abcdefghijklmno (15 chars) and keyword mno, this is 12+3-1 = 14, the
        		// last index, so the else branch keeps 11-3-1 = 7 chars and gives abcdefg...mno.
        		int associateIndex = keywordIndex != -1 ? keywordIndex + keyword.length() - 1 : 0;   
        		if (associateIndex!=name.length()-1){
        			// Keyword fgh ends at index 7, inside the first 10 chars, giving
        			// abcdefghij...; keyword klm ends at 12 and is not inside them, so 11-3-2 = 6
        			// chars are kept, giving abcdef...klm...
        			if(name.substring(0,10).contains(keyword)){
        				 name = name.substring(0,10)+"...";
        			}else{
        				name = name.substring(0,11-keyword.length()-2)+"..."+keyword+"...";
        			}        			
        		}else {
        			 name = name.substring(0,11-keyword.length()-1)+"..."+keyword;
        		}
        	}
        	 shownName = name;
        }else if(!StringUtils.isEmpty(name)){
        	// A name without the keyword keeps 9 chars plus an ellipsis when it is over 11 chars;
        	// a name that StringUtils.isEmpty rejects leaves shownName as the empty string.
        	if(name.length()>11){
        		name = name.substring(0,9)+"...";
        	}
        	shownName = name;
        }
        holder.titleText.setText(StringUtils.highlight(shownName,keyword));
        // The group id must parse as an int; its default logo is shown first and may be replaced
        // below by a remote one.
        logoBitmap = BitmapFactory.decodeResource(context.getResources(),
				LogoResources.getLogoResId(Integer.parseInt(group.getId())));
		holder.avatarImage.setImageBitmap(logoBitmap);
        if(null != group.getAdmin() && !group.getAdmin().equals("") ){
        	// An admin name over 5 chars keeps its first 4 plus an ellipsis, so abcdef shows
        	// abcd...; a null or empty name shows a fixed placeholder.
        	if(group.getAdmin().length()>5){
        		admin ="管理员："+group.getAdmin().substring(0, 4)+"...";
        	}else {
        		admin ="管理员："+group.getAdmin();
			}
        }else{ admin = "管理员："+"保密";}
       
        // 设置数据
    	holder.subtitleText.setText(admin);
        
        // 是否加入了群组 --- 根据情况设置不同的显示状态
        if (group.getJoinState() == 1) {// 已加入
			// A joined group shows a grey tag and hides the apply row; otherwise an applyState of
			// 0 shows the apply row, and any other value shows an orange pending tag.
			holder.rowLayout.setVisibility(View.GONE);
			holder.tagText.setText("已加入");
			holder.tagText.setVisibility(View.VISIBLE);
			holder.tagText.setTextColor(Color.parseColor("#777777"));
		} else if (group.getApplyState()==0) { // 申请加入按钮
			holder.tagText.setVisibility(View.GONE);
			holder.rowLayout.setVisibility(View.VISIBLE);
		} else { // 请稍等，验证中
			holder.rowLayout.setVisibility(View.GONE);
			holder.tagText.setVisibility(View.VISIBLE);
			holder.tagText.setText("审核中");
			holder.tagText.setTextColor(Color.parseColor("#ff7e00"));
		}
        // A new listener is bound on every call, because a recycled convertView may have last
        // shown a different position.
        holder.rowLayout.setOnClickListener(new NameEditClickListener(this,
				position));
        
        // When a logo URL is present, whatever loadImage returns is set at once over the default
        // logo, and AvatarCallback sets any bitmap the loader later hands to it.
        if(null != group.getLogoUrl() && !"".equals(group.getLogoUrl()) ){
			logoBitmap = imageLoader.loadImage(context, holder.avatarImage, group.getLogoUrl(), new AvatarCallback(this));
			holder.avatarImage.setImageBitmap(logoBitmap);
			
        }
        return convertView; 
	}
	 /**
	  * The no-argument Handler constructor ties ApplyHandler to the looper of the thread that
	  * builds the adapter, so the result messages and posted runnables run there.
	  */
	 final Handler handler = new ApplyHandler(this);
	
	
	boolean hasRealName() {
		String storedName = userDb.getUserValue(id, "real_name");
		// Both an empty and a null stored name count as no real name.
		if ("".equals(storedName) || storedName == null) {
			return false;
		} else {
			return true;
		}
	}
	void showConnectFailed() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// The confirm button reuses VerifyCancelListener, so it also hides both keyboards and
		// dismisses verifyDialog.
		errorDialog = new AlertDialog.Builder(context)
				.setTitle("连接失败")
				.setMessage("网络不给力，请检查网络是否连接。")
				.setPositiveButton(
						"确认",
						new VerifyCancelListener(this ))
				.create();
		errorDialog.show();
	}

	/** Shows the failed-connection dialog on the main thread (the join request runs on a worker). */
	void postConnectFailed() {
		handler.post(new Runnable() {
			public void run() {
				showConnectFailed();
			}
		});
	}

	// 名片设置对话框
	void prepareDialogs(int position) {
		// A fresh EditText is made on each call, and nextCard reads it, so this must run before
		// nextCard.
		cardNameEdit = new EditText(context);
		cardDialog = new AlertDialog.Builder(context)
				.setTitle("请设置个人名片")
				.setMessage("管理员将根据您的名片信息进行审核")
				.setView(cardNameEdit)
				.setPositiveButton("下一条",
						new SearchGroupClickListener(this, position))
				.setNegativeButton("取消", new CancelClickListener(this))
				.create();
	}

	// 验证信息对话框
	void setupVerifyDialog(int position) {
		// Each call inflates a new view and replaces the nameEdit and answerEdit fields that the
		// listeners and submitRealName read later.
		View view = LayoutInflater.from(context).inflate(
				R.layout.apply_dialog, null);
		FrameLayout hasNameLayout = (FrameLayout) view
				.findViewById(R.id.apply_name_hasname);
		LinearLayout noEditLayout = (LinearLayout) view
				.findViewById(R.id.apply_name_noedit);
		TextView nameContent = (TextView) view
				.findViewById(R.id.apply_name_content);
		TextView nameButton = (TextView) view
				.findViewById(R.id.apply_name_btn);
		nameEdit = (EditText) view.findViewById(R.id.apply_name_edit);
		TextView questionText = (TextView) view
				.findViewById(R.id.apply_group_question);
		answerEdit = (EditText) view.findViewById(R.id.apply_group_anser);
		nameButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		nameButton.setOnClickListener(new ShowNameEditListener(this,
				noEditLayout));
		// With a stored name, its row and the change button are shown and the edit field is hidden
		// until ShowNameEditListener reveals it.
		if (hasRealName()) {
			hasNameLayout.setVisibility(View.VISIBLE);
			noEditLayout.setVisibility(View.VISIBLE);
			nameContent.setText("您的姓名：" + userName);
			nameEdit.setVisibility(View.GONE);
		} else {
			hasNameLayout.setVisibility(View.GONE);
		}
		String question = getGroup(position).getQuestion();
		// A null or empty question falls back to a fixed prompt.
		questionText.setText(question != null && !question.equals("") ? question
				: "管理员将根据验证信息进行审核");
		verifyDialog = new AlertDialog.Builder(context)
				.setTitle("请输入验证信息：")
				.setView(view)
				.setPositiveButton("确定",
						new SaveNameClickListener(this, position))
				.setNegativeButton("取消", new VerifyCancelListener(this))
				.create();
	}

	// 提交加入群组的申请
	void submitRealName(int position) throws IOException, JSONException {
		try {
			// The real name comes from the local database, not from nameEdit, and is trimmed
			// before it is sent.
			realName = userDb.getUserValue(id, "real_name").toString().trim();
			// The GET address is built on every call, with token, gid, name and answer URL-encoded
			// as UTF-8, but only the non-POST branch uses it.
			String url = "https://api.groups.example/apiV2/onUserRequestJoinGroup.php?eid="
					+ AppConfig.eid + "&uid=" + id + "&token="
					+ URLEncoder.encode(String.valueOf(userDb.getUserValue(id, "token")), "UTF-8")
					+ "&gid="
					+ URLEncoder.encode(String.valueOf(getGroup(position).getId()), "UTF-8")
					+ "&real_name=" + URLEncoder.encode(realName, "UTF-8")
					+ "&answer=" + URLEncoder.encode(answerEdit.getText().toString().trim(), "UTF-8");
			// The POST form sends the same fields as one JSON object in a single data pair.
			if (AppConfig.usePostApi) {
				List list = new ArrayList();
				JSONObject object = new JSONObject();
				try {
					object.put("action", "F8QRWOktvNzZdRNO");
					object.put("eid", String.valueOf(AppConfig.eid));
					object.put("uid", String.valueOf(id));
					object.put("token", userDb.getUserValue(id, "token"));
					object.put("gid", String.valueOf(getGroup(position).getId()));
					object.put("real_name", realName);
					object.put("answer", answerEdit.getText().toString().trim());
					list.add(new BasicNameValuePair("data", object.toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				response = ApiPostClient.post(
						"https://api.groups.example/apiV2/api.php", list, context);
			} else {
				response = HttpRequestUtils.getJson(context, url);
			}
			// A reply without state is treated as a connection failure. Otherwise its boolean
			// picks the message. response is assigned before the message is sent because
			// ApplyHandler reads it.
			if (response.has("state")) {
				if (response.getBoolean("state")) {
					// The request state is set to 1 before SUCCESS_CODE is sent, so the group is
					// already marked when the handler refreshes the list.
					getGroup(position).setRequestState(1);
					handler.sendEmptyMessage(SUCCESS_CODE);
				} else {
					handler.sendEmptyMessage(ERROR_CODE);
				}
			} else {
				postConnectFailed();
			}
		} catch (Throwable thrown) {
			// Any Throwable, checked or not, reaches the caller unchanged, without wrapping.
			throw rethrow(thrown);
		}
	}

	/** The card dialog's next step: its name becomes the notice, then the verify dialog of the row opens. */
	public void nextCard(int position) {
		// cardNameEdit is the field set by the last prepareDialogs call.
		notice = cardNameEdit.getText().toString().trim();
		setupVerifyDialog(position);
		verifyDialog.show();
	}

	boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is called twice. A null result means no connection and returns
		// false.
		return manager.getActiveNetworkInfo() != null ? manager
				.getActiveNetworkInfo().isAvailable() : false;
	}

	// 不经声明地重新抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so no check happens at run time. The RuntimeException return
		// type lets callers write throw rethrow(t) and still compile.
		throw (T) thrown;
	}
	
}
