package com.selnevio.activity.contacts.list;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.contacts.ui.SearchGroupAdapter;
import com.selnevio.lib.model.GroupInfo;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.OnGroupSelectListener;
import com.selnevio.lib.utils.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/** 搜索组织：按名称或号码搜索（每页10条），申请加入 */
public class SerchGroupActivity extends SherlockActivity {
	Handler handler = new SearchGroupHandler(this);
	ProgressDialog progressDialog;
	ListView resultList;
	View emptyView, nextPageButton;
	EditText searchEdit;
	SearchGroupAdapter adapter;
	List groups = new ArrayList();
	GroupInfo group;
	String keyword = "", searchUrl;
	int page, total, numFlag, userId;
	ContactDbHelper dbHelper;
	AlertDialog noResultDialog;
	public String selectedGroupId;
	public int selectedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.serch_group);
		ResourceUtils.setupActionBar(this, true, "搜索组织", R.drawable.icon_pre);
		dbHelper = ContactDbHelper.getInstance(this, "chahaoyou");
		userId = dbHelper.getCurrentUserId();
		searchEdit = (EditText) findViewById(R.id.serchgroup_edit);
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		findViewById(R.id.serchgroup_btn).setOnClickListener(new SearchButtonClickListener(this));
		resultList = (ListView) findViewById(R.id.serchgroup_list);
		emptyView = findViewById(R.id.serchgroup_empty);
		nextPageButton = findViewById(R.id.serchgroup_next);
		nextPageButton.setOnClickListener(new NextPageClickListener(this));
	}

	static boolean isNumeric(String text) {
		return text.matches("\\d+");
	}

	/** First page: SearchGroupTask on a thread with a looper (its failure toast needs one). */
	void search() {
		progressDialog = ProgressDialog.show(this, "请稍候", "正在搜索...");
		final HandlerThread thread = new HandlerThread("search_group");
		thread.start();
		Handler worker = new Handler(thread.getLooper());
		worker.post(new SearchGroupTask(this));
		worker.postDelayed(new Runnable() {
			public void run() {
				thread.quit();
			}
		}, 4000);
	}

	void loadNextPage() {
		progressDialog = ProgressDialog.show(this, "请稍候", "正在搜索...");
		new Thread(new SearchGroupLooperTask(this)).start();
	}

	void resetResults() {
		groups.clear();
		page = 0;
		total = 0;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		nextPageButton.setVisibility(View.GONE);
	}

	/** An answer without "state": tell the user on the UI thread; its button clears the results. */
	void showResponseError() {
		runOnUiThread(new Runnable() {
			public void run() {
				progressDialog.dismiss();
				noResultDialog = new AlertDialog.Builder(SerchGroupActivity.this).setTitle("搜索失败").setMessage("网络不给力，请稍后重试。")
						.setPositiveButton("确定", new NoResultDialogClickListener(SerchGroupActivity.this)).show();
			}
		});
	}

	/** The card dialog's "下一条": records the row, then the adapter goes on to the verify dialog. */
	public void afterSelect(OnGroupSelectListener listener) {
		listener.onSelect();
		adapter.nextCard(selectedPosition);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
