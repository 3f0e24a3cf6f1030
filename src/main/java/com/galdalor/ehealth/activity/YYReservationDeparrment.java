/*
 * Shows a two-level department picker for booking. On creation it fetches department data in the
 * background and parses it into the left ListView. The second ListView then shows the
 * sub-departments of the selected entry, which is the first one right after loading. deptList is
 * the shared state: postExec replaces it and modifyOutDeptList reads it by position, so the
 * right-hand list can only be filled after a successful load. Picking a sub-department opens
 * YYGCWK with its ksdm and ksmc, while the shortcut rows and the search box open other screens.
 */
package com.galdalor.ehealth.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.adapter.ListViewRecommendAdapter;
import com.galdalor.ehealth.adapter.OutDeptListAdapter;
import com.galdalor.ehealth.module.DeptListModel;
import com.galdalor.ehealth.module.OutDeptListModel;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.util.NetworkUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYReservationDeparrment extends BaseActivity implements View.OnClickListener {

	private ListView mListviewDept;
	private ListView mlistviewOutDept;
	/**
	 * Top-level entries from the last successful response; its indexes match the rows of
	 * mListviewDept because the same list is handed to that list's adapter.
	 */
	private List<DeptListModel> deptList = new ArrayList<DeptListModel>();

	private OutDeptListAdapter mOutDeptListAdapter;
	/**
	 * Spinner shown for the length of the department request; it cannot be dismissed with back, so
	 * the screen waits for the result.
	 */
	private ProgressDialog myDialog;
	private EditText mYyDoctorInquryKey;
	/**
	 * Created only when a response containing a list arrives, so it is null until then; the left
	 * list has no rows before that point, so its click handler only runs once this adapter exists.
	 */
	private ListViewRecommendAdapter listViewRecommendAdapter;
	private TitleLayoutEx titleLayoutEx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.yy_reservationdepartment);
		initView();

		// The warning is only advisory: the layout is still built and the request is still started
		// without a network.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			ToastUtil.showShortMessage(this, "网络异常,请检查网络设置！");
		}

		titleLayoutEx = (TitleLayoutEx) findViewById(R.id.yuyuekeshi_head);
		titleLayoutEx.setTitle(getString(R.string.book_dept));
		titleLayoutEx.setBack();
		titleLayoutEx.setImageResource(titleLayoutEx.getRightImageView(), R.drawable.home);
		titleLayoutEx.setHome();

		// The dialog has to exist before getDeptList runs at the end of onCreate, because
		// onPreExecute shows it.
		this.myDialog = new ProgressDialog(this);
		this.myDialog.setProgressStyle(myDialog.STYLE_SPINNER);
		this.myDialog.setTitle(R.string.home_department_title);
		this.myDialog.setMessage(this.getResources().getString(R.string.home_department_tip));
		this.myDialog.setIndeterminate(false);// 设置进度条是否为不明确
		this.myDialog.setCancelable(false);// 进度条是否可以按退回键取消

		mListviewDept = (ListView) findViewById(R.id.yysubjectListone);
		mlistviewOutDept = (ListView) findViewById(R.id.yysubjectListtwo);
		mOutDeptListAdapter = new OutDeptListAdapter(this);
		mlistviewOutDept.setAdapter(mOutDeptListAdapter);

		// Selecting a top-level department stores its position as current in the left adapter,
		// redraws that list, and swaps the right-hand list to that department's sub-departments.
		mListviewDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int positon, long id) {

				for (int i = 0; i < parent.getCount(); i++) {

					listViewRecommendAdapter.setCurrentPosition(positon);
					listViewRecommendAdapter.notifyDataSetChanged();
				}
				modifyOutDeptList(positon);
			}
		});

		// The position indexes the items most recently loaded by modifyOutDeptList, so the item
		// belongs to the department currently selected.
		mlistviewOutDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent intent = new Intent(YYReservationDeparrment.this, YYGCWK.class);
				OutDeptListModel item = (OutDeptListModel) mOutDeptListAdapter.getItem(position);
				intent.putExtra("ksdm", item.getKsdm());
				intent.putExtra("ksmc", item.getKsmc());
				YYReservationDeparrment.this.startActivity(intent);
			}

		});
		// Started last so that the dialog, both ListViews and the out-dept adapter all exist
		// before the result is delivered.
		getDeptList();
	}

	/**
	 * The four shortcut rows all use this activity as their click listener and are told apart by
	 * id in onClick; the search box reacts to editor actions instead.
	 */
	private void initView() {
		findViewById(R.id.mytjLl).setOnClickListener(this);
		findViewById(R.id.tsksLl).setOnClickListener(this);
		findViewById(R.id.dhzsLl).setOnClickListener(this);
		findViewById(R.id.yyjlLl).setOnClickListener(this);
		mYyDoctorInquryKey = (EditText) findViewById(R.id.yyDoctorInquryKey);
		mYyDoctorInquryKey.setOnEditorActionListener(new mOnEditorActionListener());
	}

	/**
	 * 获得科室列表
	 */
	private void getDeptList() {

		new getDeptListTask().execute();
	}

	/**
	 * Fetches the raw response from HomeService.getDeptList off the main thread, then hands it to
	 * postExec on the main thread; the spinner is shown before the request and dismissed after it.
	 */
	private class getDeptListTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			String data = new HomeService().getDeptList();
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			if ((myDialog != null) && myDialog.isShowing()) {
				myDialog.dismiss();
			}
			postExec(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog.show();
		}
	}

	/**
	 * 请求后台得到结果时把数据写进去
	 */
	private void postExec(String result) {

		// A null response is dropped silently, leaving both lists empty. The expected shape is a
		// ret of "1" for success, msg for the error text, and list as an array of departments,
		// each with its own sub-department list.
		if (result != null) {
			try {
				JSONObject obj = new JSONObject(result);
				String message = obj.optString("msg");
				String code = obj.optString("ret");
				if ("1".equals(code)) {

					JSONArray array = obj.optJSONArray("list");
					Gson gson = new Gson();
					// Cleared first, so a success response without a list array leaves deptList
					// empty.
					deptList.clear();
					if (null != array) {
						// Gson maps each array element to a DeptListModel and returns a new list,
						// which replaces the field rather than filling the old one.
						deptList = gson.fromJson(array.toString(), new TypeToken<ArrayList<DeptListModel>>() {
						}.getType());

						// A new adapter is built for every response and set on the left list.
						listViewRecommendAdapter = new ListViewRecommendAdapter(this);
						listViewRecommendAdapter.addData(deptList);
						mListviewDept.setAdapter(listViewRecommendAdapter);

						// Preselects the first entry: with three departments loaded, the right
						// list shows the sub-departments at index 0 without any click.
						if (!deptList.isEmpty()) {
							modifyOutDeptList(0);
						}
					}

				} else {

					// Any ret other than "1", including a missing one, shows the server's msg text
					// instead of updating the lists.
					ToastUtil.showByString(this, message);

				}

			} catch (JSONException e) {
				// Malformed JSON is only logged; the lists keep whatever they showed before.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the right-hand list's contents with the sub-departments of deptList at position.
	 * The position must be inside deptList, which holds for the initial 0 on a non-empty list and
	 * for rows of the adapter built from it.
	 */
	private void modifyOutDeptList(int position) {
		List<OutDeptListModel> odlist = deptList.get(position).getList();
		mOutDeptListAdapter.clear();
		mOutDeptListAdapter.addData(odlist);
		mOutDeptListAdapter.notifyDataSetChanged();
	}

	/**
	 * Dispatches the shortcut rows: doctor recommendations (with type "0" and a title), featured
	 * departments, the phone dialer and booking history.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.mytjLl:

			intent = new Intent(this, YYNYTJ.class);
			intent.putExtra("type", "0");
			intent.putExtra("title", "名医推荐");
			startActivity(intent);
			break;
		case R.id.tsksLl:
			startActivity(new Intent(this, YYTSKSLB.class));
			break;
		case R.id.dhzsLl:
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
			break;
		case R.id.yyjlLl:
			startActivity(new Intent(this, YYHistory.class));
			break;
		default:
			break;
		}
	}

	private class mOnEditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Reacts to the keyboard's send action or a hardware Enter key-down; key-up events and
			// other actions do nothing. The text is passed on even when empty. Returning false
			// leaves the text view's default handling in place.
			if (actionId == EditorInfo.IME_ACTION_SEND || ( event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				Intent intent = new Intent(YYReservationDeparrment.this, YYDoctorInquiry.class);
				String edtValue = mYyDoctorInquryKey.getText().toString();
				intent.putExtra("YYRD_edt_search", edtValue);
				YYReservationDeparrment.this.startActivity(intent);
			}
			return false;
		}

	}

}
