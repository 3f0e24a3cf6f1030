/*
 * Payment detail for one pending order. The header fields and a first item list come from intent
 * extras. ZfqdTask then asks HomeService for the order's payment list and replaces the items only
 * if the server returns at least one. Pressing pay runs ZfTask, which first checks the order
 * through checkDzfx, with handlerForRet reporting problems. Only when that reply carries a ret of
 * 1 does it ask checkZfjg for the payment result. A ret of "1" in the result opens ZfjgActivity
 * with the name, card number and any dzd value and closes this screen; other results show as a
 * toast.
 */
package com.galdalor.ehealth.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.BasicAdapter;
import com.galdalor.ehealth.adapter.WyzfZfqdItem;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付明细: 一个待支付订单的支付清单, 支付前检查订单, 再查支付结果
 */
public class ZFMXSActivity extends BaseActivity {
	/**
	 * Extras kept for the tasks: ddh drives both requests, and xm and kh go on to the result
	 * screen.
	 */
	private String xm, kh, ddh;
	private ZfqdAdapter adapter;
	// 支付结果的提示由本界面显示
	private Handler zfjgHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zfmxs);
		TitleLayoutEx titleEx = (TitleLayoutEx) findViewById(R.id.zfmxs_head);
		titleEx.setTitle("支付明细");
		titleEx.setBack();
		titleEx.setHome();

		Intent it = getIntent();
		xm = it.getStringExtra("xm");
		kh = it.getStringExtra("kh");
		ddh = it.getStringExtra("ddh");
		// An invoice number of one character or less, for example "0", is replaced by ddh in the
		// display below.
		String fph = it.getStringExtra("fph");
		((TextView) findViewById(R.id.zfmxs_xm)).setText(xm);
		((TextView) findViewById(R.id.zfmxs_kh)).setText(kh);
		((TextView) findViewById(R.id.zfmxs_jzhm)).setText(it.getStringExtra("jzhm"));
		// 与列表相同: show为1显示发票号, 否则虚拟发票(订单号)
		((TextView) findViewById(R.id.zfmxs_ddh_text)).setText(it.getIntExtra("show", 0) == 1 ? "发票号：" : "虚拟发票：");
		((TextView) findViewById(R.id.zfmxs_ddh)).setText(fph != null && fph.length() > 1 ? fph : ddh);

		// 先显示列表带来的明细, 再取服务器的支付清单
		List<WyzfZfqdItem> items = new ArrayList<WyzfZfqdItem>();
		// Unchecked cast of the serialized list; each map is read for zfmxMxmc and zfmxJe, and the
		// first map also for the total under zfje.
		ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) it.getSerializableExtra("list");
		if (list != null) {
			for (HashMap<String, Object> mp : list) {
				// items.size() before the add gives a 0-based position, which newItem shows from
				// 1.
				items.add(newItem(items.size(), (String) mp.get("zfmxMxmc"), (String) mp.get("zfmxJe")));
			}
			// The total comes from the first entry only; an empty list leaves the total field as
			// the layout set it.
			if (list.size() > 0) {
				((TextView) findViewById(R.id.zfmxs_zfje)).setText((String) list.get(0).get("zfje"));
			}
		}
		adapter = new ZfqdAdapter(this);
		adapter.addData(items);
		((ListView) findViewById(R.id.zfmxs_list)).setAdapter(adapter);

		findViewById(R.id.zfmxs_zf).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ZfTask().execute();
			}
		});
		// Started after the adapter exists, because onPostExecute writes into it.
		new ZfqdTask().execute();
	}

	private WyzfZfqdItem newItem(int index, String mc, String je) {
		WyzfZfqdItem item = new WyzfZfqdItem();
		// Numbering is 1-based, so index 0 shows as "1".
		item.setIndex(String.valueOf(index + 1));
		item.setZfqdMc(mc);
		item.setZfqdJe(je);
		return item;
	}

	// 根据订单号取支付清单
	private class ZfqdTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return new HomeService().getZfqd(ddh, AppCfg.getInstatce(ZFMXSActivity.this).getString("pref_key_token", ""));
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null or non-array reply throws, and the empty catch below ignores it.
				JSONArray arr = new JSONArray(result);
				List<WyzfZfqdItem> items = new ArrayList<WyzfZfqdItem>();
				for (int i = 0; i < arr.length(); i++) {
					// optString yields an empty string for a missing field instead of throwing.
					items.add(newItem(i, arr.getJSONObject(i).optString("mxmc"), arr.getJSONObject(i).optString("je")));
				}
				// An empty server list keeps the items from the intent instead of clearing the
				// view.
				if (items.size() > 0) {
					adapter.clear();
					adapter.addData(items);
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				// 取不到清单时保留列表带来的明细
			}
		}
	}

	// 支付: 检查订单是否可支付, 再查询支付结果
	private class ZfTask extends AsyncTask<String, String, String> {
		/**
		 * Set on the worker thread and read in onPostExecute, which runs after doInBackground
		 * returns.
		 */
		private boolean canPay;

		@Override
		protected String doInBackground(String... params) {
			HomeService service = new HomeService();
			String check = service.checkDzfx(ddh, handlerForRet);
			// The check reply is matched as raw text for ret 1 given as a string or a number, so
			// {"ret":"1"} and {"ret":1} both pass.
			canPay = check != null && (check.indexOf("\"ret\":\"1\"") != -1 || check.indexOf("\"ret\":1") != -1);
			// Null skips the second request, and canPay then tells onPostExecute why the result is
			// missing.
			return canPay ? service.checkZfjg(ddh, zfjgHandler) : null;
		}

		@Override
		protected void onPostExecute(String result) {
			// 订单不可支付时handlerForRet已提示
			if (!canPay) {
				return;
			}
			try {
				JSONObject jb = new JSONObject(result);
				if (jb.optString("ret").equals("1")) {
					Intent intent = new Intent(ZFMXSActivity.this, ZfjgActivity.class);
					intent.putExtra("xm", xm);
					intent.putExtra("kh", kh);
					// dzd is forwarded only when the reply has it.
					if (jb.has("dzd")) {
						intent.putExtra("dzd", jb.optString("dzd"));
					}
					startActivity(intent);
					finish();
				} else {
					ToastUtil.showShortMessage(ZFMXSActivity.this, "支付状态：" + jb.optString("msg"));
				}
			} catch (Exception e) {
				ToastUtil.showShortMessage(ZFMXSActivity.this, "系统异常,请稍后再试!");
			}
		}
	}

	private class ZfqdAdapter extends BasicAdapter<WyzfZfqdItem> {

		public ZfqdAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is given; later calls reuse convertView
			// and only rebind the text.
			if (convertView == null) {
				convertView = LayoutInflater.from(ZFMXSActivity.this).inflate(R.layout.activity_zfmxs_item, null);
			}
			// The row text pairs the 1-based index with the name; for example, the second item
			// shows "2. " followed by its name.
			WyzfZfqdItem item = getItem(position);
			((TextView) convertView.findViewById(R.id.zfmxs_item_mc)).setText(item.getIndex() + ". " + item.getZfqdMc());
			((TextView) convertView.findViewById(R.id.zfmxs_item_je)).setText(item.getZfqdJe());
			return convertView;
		}
	}
}
