/*
 * Shows one exam report, identified by the tjbh extra and titled with the bgrq extra, in two
 * switchable panels. On creation ZjbgTask fetches the summary through HomeService into dataJl and
 * builds the conclusion text, a header row per group and a row per item. The detail panel is
 * fetched by BgxqTask into dataXq, and only on the first click of its tab. While building detail
 * rows, that task records each section's vertical start offset in totalh in step with the spinner
 * labels, so picking a spinner entry scrolls to that section. Both tasks share the non-cancelable
 * progress dialog, shown before loading and dismissed after building.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.util.WidgetControllerUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检结果详情
 */
public class TJJGXQActivity extends BaseActivity {
	private LinearLayout lv_bgxq;
	private LinearLayout lv_View;
	private RelativeLayout rt_zjjl;
	private RelativeLayout rt_bgxq;
	private TextView tv_zjjl;
	private TextView tv_bgxq;
	private Spinner s_bgxq;
	private View v_zjjl;
	private View v_bgxq;
	private TextView tv_tjjl; // 体检结论
	private TextView tv_tjjy; // 体检建议
	private LinearLayout lt_zjjl;
	private HomeService homeService = null;
	/**
	 * Summary response, written by ZjbgTask.doInBackground and read on the UI thread in
	 * onPostExecute and tjjl(), so it is only meaningful after the background step has finished.
	 */
	private JSONObject dataJl;
	/**
	 * Detail response from BgxqTask; it is set back to null after its rows are built, and a null
	 * here is rendered as a report with no sections.
	 */
	private JSONObject dataXq;
	/**
	 * Spinner labels, one per department section, appended in the same loop iteration as the
	 * matching offset in totalh, so index i of both lists refers to the same section.
	 */
	private ArrayList<String> spinnerList = new ArrayList<String>();
    private ArrayAdapter<String> sAdapter;
	private List<UserHead> rihs;
	private List<UserItem> ris;
	/**
	 * Section scroll offsets stored as decimal strings; onItemSelected parses entry i with
	 * Integer.parseInt.
	 */
	private List<String> totalh;
	private String tjbh;
	private String bgrq;
	private ScrollView scrollView;
	private int scrollTo;
	/**
	 * Cycles 1, 2, 3, 4 and back to 1 to choose the background colour of each group header in the
	 * detail panel, so consecutive groups rotate through four colours.
	 */
	private int ysz = 1;
	private boolean rt_zjjlxqboolean = true;
	/**
	 * Set to false when BgxqTask is launched, so the detail data is fetched at most once per
	 * activity instance.
	 */
	private boolean rt_bgxqboolean = true;
	/**
	 * Running pixel total of the heights of rows added to the detail panel; its value just before
	 * a department header is added becomes that section's offset.
	 */
	private int totalH = 0;
	private TitleLayoutEx titleEx;
	private ProgressDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tjbgxq);
		totalh = new ArrayList<String>();
		Intent intent = getIntent();
		// 解析出键值
		tjbh = intent.getStringExtra("tjbh");
		bgrq = intent.getStringExtra("bgrq");
		
		titleEx = (TitleLayoutEx) findViewById(R.id.layout_tjbgxq_head);
		titleEx.setTitle(bgrq);
		titleEx.setBack();
		titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.tel_white_80);
		titleEx.getRightImageView().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				callTel();
			}
		});

		// 初始化Dialog
		myDialog = new ProgressDialog(TJJGXQActivity.this);
		// 设置进度条风格，风格为圆形，旋转的
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 标题
		myDialog.setTitle(R.string.loading_title);
		// 设置ProgressDialog 提示信息
		myDialog.setMessage(getResources().getString(R.string.loading_tip));
		// 设置ProgressDialog 的进度条是否不明确
		myDialog.setIndeterminate(false);
		// 设置ProgressDialog 是否可以按退回键取消
		myDialog.setCancelable(false);

		scrollView = (ScrollView) findViewById(R.id.sv_scroll);
		tv_zjjl = (TextView) findViewById(R.id.tv_tjbgxq_zjjl);
		tv_bgxq = (TextView) findViewById(R.id.tv_tjbgxq_bgxq);
		lv_bgxq = (LinearLayout) findViewById(R.id.lv_tjbgxq_bgxq);
		lv_View = (LinearLayout) findViewById(R.id.lv_tjbgxq_zjjl);
		rt_zjjl = (RelativeLayout) findViewById(R.id.rt_tjbgxq_zjjl);
		rt_bgxq = (RelativeLayout) findViewById(R.id.rt_tjbgxq_bgxq);
		v_zjjl = (View) findViewById(R.id.v_tjbgxq_zjjl);
		v_bgxq = (View) findViewById(R.id.v_tjbgxq_bgxq);
		tv_tjjl = (TextView) findViewById(R.id.tv_tjbgxq_tjjl);
		tv_tjjy = (TextView) findViewById(R.id.tv_tjbgxq_tjjy);
		s_bgxq = (Spinner) findViewById(R.id.iv_tjbgxq_bgxq);

		lt_zjjl = (LinearLayout) findViewById(R.id.lt_tjbgxq_zjjl);
		ris = new ArrayList<UserItem>();
		rihs = new ArrayList<UserHead>();

		// Summary data loads immediately, while detail data waits until the detail tab is clicked.
		ZjbgTask task = new ZjbgTask(tjbh);
		task.execute();
		// 体检结果点击事件
		rt_zjjl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				lv_bgxq.setVisibility(View.GONE);
				tv_zjjl.setTextColor(tv_zjjl.getResources().getColor(
						R.color.tjbgxq));
				tv_bgxq.setTextColor(tv_bgxq.getResources().getColor(
						R.color.tjbgxq2));
				lv_View.setVisibility(View.VISIBLE);
				v_zjjl.setBackgroundResource(R.color.tjbgxq);
				v_bgxq.setBackgroundResource(0);
				// Fixed offset of 500 pixels, independent of content, applied every time the
				// summary tab is chosen.
				scrollView.scrollTo(0, 500);
				rt_bgxq.setVisibility(View.VISIBLE);
			}
		});
		// 报告详情点击事件
		rt_bgxq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				lv_bgxq.setVisibility(View.VISIBLE);
					// Only the first click fetches; later clicks just switch visibility and
					// colours over the rows already built.
					if(rt_bgxqboolean){
						BgxqTask task = new BgxqTask(tjbh);
						task.execute();
						rt_bgxqboolean = false;
					}
				tv_bgxq.setTextColor(tv_bgxq.getResources().getColor(
						R.color.tjbgxq));
				tv_zjjl.setTextColor(tv_zjjl.getResources().getColor(
						R.color.tjbgxq2));
				lv_View.setVisibility(View.GONE);
				v_zjjl.setBackgroundResource(0);
				v_bgxq.setBackgroundResource(R.color.tjbgxq);
				
				// Position arg2 indexes both spinnerList and totalh, which BgxqTask fills
				// together.
				s_bgxq.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                   @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                            int arg2, long arg3) {
                         // Example: with offsets "0" and "220", choosing the second section
                         // scrolls to y = 220.
                         scrollView.scrollTo(0, Integer.parseInt(totalh.get(arg2)));
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
			}
		});
	}

	/**
	 * Loads the summary for its own copy of tjbh; results travel through the shared dataJl field
	 * rather than the return value, which is always null.
	 */
	private class ZjbgTask extends AsyncTask<String, String, String> {

		private String tjbh;

		public ZjbgTask(String tjbh) {
			this.tjbh=tjbh;
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Runs off the UI thread; a null result makes onPostExecute clear only the advice
			// text.
			homeService = new HomeService();
			dataJl = homeService.getTjZjjl(tjbh);
			return null;
		}

		@Override
		protected void onPreExecute() {
			myDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before any branch, so a failed load also releases the
			// screen.
			myDialog.dismiss();
			if (dataJl != null) {
				if (null == dataJl.optString("tjjy")) {
					tv_tjjy.setText("");
				} else {
					tv_tjjy.setText(dataJl.optString("tjjy"));
				}
				tv_tjjl.setText(tjjl());
				// Previously built rows and holder lists are cleared before rebuilding from
				// yczbList.
				lt_zjjl.removeAllViews();
				ris.removeAll(ris);
				rihs.removeAll(rihs);
				List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				// Each element of yczbList is one group: a header row showing its zhmc, followed
				// by one row per entry in its list array.
				JSONArray obj = dataJl.optJSONArray("yczbList");
				for (int i = 0; i < obj.length(); i++) {
					try {
						JSONObject objYcjl = (JSONObject) obj.get(i);
						JSONArray objList = objYcjl.getJSONArray("list");
						UserHead rih = new UserHead();
						rih.userListHead = (LinearLayout) LinearLayout
								.inflate(TJJGXQActivity.this,
										R.layout.activity_tjbgxq_zjjl_jg_head,
										null);
						rih.tv_zjjl_head = (TextView) rih.userListHead
								.findViewById(R.id.tv_zjjl_head);
						rih.tv_zjjl_head.setText(objYcjl.optString("zhmc"));
						lt_zjjl.addView(rih.userListHead);
						for (int j = 0; j < objList.length(); j++) {
							JSONObject objJg = (JSONObject) objList.get(j);
							HashMap<String, Object> mp = new HashMap<String, Object>();
							mp.put("zhmc", objJg.optString("zhmc"));
							mp.put("ycbz", objJg.optString("ycbz"));
							// With no reference range only the raw result is shown; otherwise, for
							// example, jg 5.6, xmdw mmol/L and ckfw 3.9-6.1 give jg1 "5.6mmol/L",
							// jg2 "参考值：3.9-6.1", and jg3 the ycts hint.
							if (objJg.optString("ckfw").equals("")) {
								mp.put("jg1", objJg.optString("jg"));
								mp.put("jg2", "");
								mp.put("jg3", "");
							} else {
								mp.put(
										"jg1",objJg.optString("jg")
												+ objJg.optString("xmdw"));
								mp.put("jg2",
										"参考值：" + objJg.optString("ckfw"));
								mp.put("jg3", objJg.optString("ycts"));
							}
							UserItem ril = new UserItem();
							ril.userListItem = (LinearLayout) LinearLayout
									.inflate(TJJGXQActivity.this,
											R.layout.activity_tjbgxq_zjjl_item_jg,
											null);
							ril.tv_yc_icon = (TextView) ril.userListItem
									.findViewById(R.id.tv_yichang_icon);
							ril.tv_zhmc = (TextView) ril.userListItem
									.findViewById(R.id.zjjl_zhmc);
							ril.tv_jg1 = (TextView) ril.userListItem
									.findViewById(R.id.zjjl_jg1);
							ril.tv_jg2 = (TextView) ril.userListItem
									.findViewById(R.id.zjjl_jg2);
							ril.tv_jg3 = (TextView) ril.userListItem
									.findViewById(R.id.zjjl_jg3);
							ril.tv_zhmc.setText(mp.get("zhmc").toString());
							ril.tv_jg1.setText(mp.get("jg1").toString());
							ril.tv_jg2.setText(mp.get("jg2").toString());
							ril.tv_jg3.setText(mp.get("jg3").toString());
							// The abnormal marker shows only when ycbz is exactly "1"; INVISIBLE
							// keeps the icon's space in the layout.
							if ("1".equals(mp.get("ycbz"))) {
								ril.tv_yc_icon.setVisibility(View.VISIBLE);
							} else {
								ril.tv_yc_icon.setVisibility(View.INVISIBLE);
							}
							lt_zjjl.addView(ril.userListItem);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				super.onPostExecute(result);
			} else {
				tv_tjjy.setText("");
			}

		}
	}

	/**
	 * Loads the report detail and renders it into lv_bgxq as department header, group header and
	 * item rows, adding up row heights for spinner navigation.
	 */
	private class BgxqTask extends AsyncTask<String, String, String> {

		private String tjbh;

		public BgxqTask(String tjbh) {
			this.tjbh=tjbh;
		}

		@Override
		protected String doInBackground(String... arg0) {
			homeService = new HomeService();
			dataXq = homeService.getTjBgxq(tjbh);
			return null;
		}

		@Override
		protected void onPreExecute() {
			myDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			
			try {
				lv_bgxq.removeAllViews();
				// 请求失败时按无报告处理
				JSONArray jcbgList = dataXq != null ? dataXq.getJSONArray("jcbgList") : new JSONArray();
				for (int i = 0; i < jcbgList.length(); i++) {
					JSONObject obj = (JSONObject) jcbgList.get(i);
					bgxqHead bh = new bgxqHead();
					bh.lv_head = (LinearLayout) LinearLayout.inflate(TJJGXQActivity.this, R.layout.activity_tjbgxq_bgxq_head,
							null);
					bh.tv_ksmc = (TextView)bh.lv_head.findViewById(R.id.tv_bgxq_head);
					bh.tv_ksmc.setText(obj.optString("ksmc"));
					// The offset is recorded before the header's own height is added, so it points
					// at the header's top. Example: the first header records 0; with a 40 header,
					// a 30 group row and three 50 items, the next header records 220.
					totalh.add(Integer.toString(totalH));
					spinnerList.add(obj.optString("ksmc"));
					// The second element of getWHOncreate's result is added to the running offset
					// as this row's height, taken from the inflated row before it joins the panel.
					int h1 = WidgetControllerUtil.getWHOncreate(bh.lv_head)[1];
					totalH=totalH+h1;
					lv_bgxq.addView(bh.lv_head);
		            // Each value under hm is one group with a zhmc and an item list; only the
		            // values are used, and the keys serve just to look them up.
		            JSONObject hmList = obj.optJSONObject("hm");
		            Iterator it = hmList.keys();   
		            while (it.hasNext()) {   
		            	 JSONObject objList = hmList.optJSONObject(it.next().toString()); 
						JSONArray itemList = objList.optJSONArray("list"); 
						// A first pass counts items flagged ycbz "1", so the group header can show
						// the count before the item rows are built in the second pass.
						int zhmcNum=0;
						for (int j = 0; j < itemList.length(); j++) {
							JSONObject dataList = (JSONObject) itemList.get(j);
							if(dataList.optString("ycbz").equals("1")){
								zhmcNum++;
							}
						}
						bgxqZhmc zhmc = new bgxqZhmc();
						zhmc.lv_zhmc = (LinearLayout) LinearLayout.inflate(TJJGXQActivity.this, R.layout.activity_tjbgxq_bgxq_zhmc,
								null);
						zhmc.tv_ksmc = (TextView)zhmc.lv_zhmc.findViewById(R.id.tv_bgxq_zhmc_zhmc);
						zhmc.tv_ycbz = (TextView)zhmc.lv_zhmc.findViewById(R.id.tv_bgxq_zhmc_ycbz);
						zhmc.tv_ycbz2 = (TextView)zhmc.lv_zhmc.findViewById(R.id.tv_bgxq_zhmc_ycbz2);
						// The colour keeps advancing across groups of all departments rather than
						// restarting for each department.
						if(ysz==1){
							zhmc.tv_ksmc.setBackgroundResource(R.color.bgxq1);
							ysz=2;
						}else if(ysz==2){
							zhmc.tv_ksmc.setBackgroundResource(R.color.bgxq2);
							ysz=3;
						}else if(ysz==3){
							zhmc.tv_ksmc.setBackgroundResource(R.color.bgxq3);
							ysz=4;
						}else if(ysz==4){
							zhmc.tv_ksmc.setBackgroundResource(R.color.bgxq4);
							ysz=1;
						}
						zhmc.tv_ksmc.setText(objList.optString("zhmc"));
						// Zero abnormal items leaves both count labels blank instead of showing 0.
						if(zhmcNum!=0){
							zhmc.tv_ycbz.setText(Integer.toString(zhmcNum));
							zhmc.tv_ycbz2.setText("项异常");
						}else{
							zhmc.tv_ycbz.setText("");
							zhmc.tv_ycbz2.setText("");
						}
						int h2 = WidgetControllerUtil.getWHOncreate(zhmc.lv_zhmc)[1];
						totalH=totalH+h2;
						lv_bgxq.addView(zhmc.lv_zhmc);
								
						for (int j = 0; j < itemList.length(); j++) {
							JSONObject dataList = (JSONObject) itemList.get(j);
							bgxqItem item = new bgxqItem();
							item.lv_item = (LinearLayout) LinearLayout.inflate(TJJGXQActivity.this, R.layout.activity_tjbgxq_bgxq_item,
									null);
							item.tv_xmmc = (TextView)item.lv_item.findViewById(R.id.tv_bgxq_item_xmmc);
							item.tv_data = (TextView)item.lv_item.findViewById(R.id.tv_bgxq_item_data);
							item.tv_data2 = (TextView)item.lv_item.findViewById(R.id.tv_bgxq_item_data2);
							item.tv_xmmc.setText(dataList.optString("xmmc"));
							item.tv_data.setText(dataList.optString("jg")+dataList.optString("xmdw"));
							// A blank or whitespace-only range is shown as it is, without the 参考值：
							// prefix.
							if(dataList.optString("ckfw").trim().equals("")){
								item.tv_data2.setText(dataList.optString("ckfw"));
							}else{
								item.tv_data2.setText("参考值："+dataList.optString("ckfw"));
							}
							int h3 = WidgetControllerUtil.getWHOncreate(item.lv_item)[1];
							totalH=totalH+h3;
							lv_bgxq.addView(item.lv_item);
						}
		            }
				}
				// The adapter is built after all sections, so the spinner entries match totalh one
				// to one.
				sAdapter = new ArrayAdapter<String>(TJJGXQActivity.this,
                        android.R.layout.simple_spinner_item, spinnerList);
                sAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                s_bgxq.setAdapter(sAdapter);
                Log.e("total", "totalH="+totalH);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Cleared after rendering; since the task runs only once, the data is not needed
			// again.
			dataXq = null;
			// Follows the try block, so the dialog is dismissed after both success and parse
			// failure.
			myDialog.dismiss();
			super.onPostExecute(result);
				

		}
	}

	/**
	 * Builds the numbered conclusion text from ycjl; for example, entries A and B give
	 * "1、A\n2、B\n". Any JSON error yields an empty string instead of a partial list.
	 */
	private String tjjl() {
		String tjjl = "";
		JSONArray obj = dataJl.optJSONArray("ycjl");
		try {
			for (int i = 0; i < obj.length(); i++) {
				JSONObject objYcjl = (JSONObject) obj.get(i);
				tjjl = tjjl + (i + 1) + "、" + objYcjl.optString("JBMC") + "\n";
			}
		} catch (JSONException e) {
			tjjl = "";
			e.printStackTrace();
		}
		return tjjl;
	}

	/**
	 * Holders that keep an inflated row and its text views together while the row is filled.
	 */
	public class UserHead {
		public LinearLayout userListHead;
		public TextView tv_zjjl_head;
	}
	public class UserItem {
		public LinearLayout userListItem;
		public TextView tv_yc_icon;
		public TextView tv_zhmc;
		public TextView tv_jg1;
		public TextView tv_jg2;
		public TextView tv_jg3;
	}
	public class bgxqHead {
		public LinearLayout lv_head;
		public TextView tv_ksmc;
	}
	public class bgxqZhmc {
		public LinearLayout lv_zhmc;
		public TextView tv_ksmc;
		public TextView tv_ycbz;
		public TextView tv_ycbz2;
	}
	public class bgxqItem {
		public LinearLayout lv_item;
		public TextView tv_xmmc;
		public TextView tv_data;
		public TextView tv_data2;
	}

	/**
	 * Opens the dialer with a fixed number prefilled; ACTION_DIAL waits for the user to place the
	 * call.
	 */
	private void callTel(){
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:055500000000"));
		startActivity(intent);
	}
	
}
