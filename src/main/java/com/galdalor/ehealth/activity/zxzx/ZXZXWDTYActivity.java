/*
 * Shows one consultation's conversation and lets the user add a text or image follow-up. onCreate
 * reads the "id" extra, hides the input bar when "status" is "2", and starts GetAdviceTask. That
 * task parses the server JSON into messages, refreshes the list and scrolls to the last message.
 * Both the send button and a gallery pick start ReplyTask, which posts to adviceId and, when ret
 * is "1", reloads the conversation through GetAdviceTask.
 */
package com.galdalor.ehealth.activity.zxzx;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.MessageAdapter;
import com.galdalor.ehealth.module.ZxzxMessageModel;
import com.galdalor.ehealth.service.ZXZXService;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 进行中的咨询: 显示对话, 可追问文字或图片
 */
public class ZXZXWDTYActivity extends BaseActivity {
	/**
	 * Request code for the gallery pick, checked again in onActivityResult.
	 */
	public static final int PHOTOZOOM = 2;
	private ListView listView;
	private EditText et;
	private MessageAdapter adapter;
	private String id;
	/**
	 * Starts equal to id, so a reply sent before the first load finishes goes to that id; each
	 * successful load overwrites it with the id under "MA".
	 */
	private String adviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zxzxwdty);
		TitleLayoutEx titleEx = (TitleLayoutEx) findViewById(R.id.zxzxwdty_head);
		titleEx.setTitle("咨询详情");
		titleEx.setBack();
		titleEx.setHome();
		id = getIntent().getStringExtra("id");
		adviceId = id;
		listView = (ListView) findViewById(R.id.zxzxwdty_list);
		et = (EditText) findViewById(R.id.zxzxwdty_et);
		// 已回复待评价的咨询不能再追问
		if ("2".equals(getIntent().getStringExtra("status"))) {
			findViewById(R.id.zxzxwdty_bar).setVisibility(View.GONE);
		}

		findViewById(R.id.zxzxwdty_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = et.getText().toString().trim();
				// The text is trimmed first, so whitespace-only input counts as empty and no
				// request is sent.
				if (content.equals("")) {
					ToastUtil.showShortMessage(ZXZXWDTYActivity.this, "请输入内容");
				} else {
					// A null image path makes ReplyTask take the text branch.
					new ReplyTask(content, null).execute();
				}
			}
		});
		findViewById(R.id.zxzxwdty_img).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PHOTOZOOM);
			}
		});
		new GetAdviceTask().execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and picks without data are ignored, and only a resolved path starts an
		// image reply.
		if (requestCode == PHOTOZOOM && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = imagePath(data.getData());
			if (path != null) {
				new ReplyTask(null, path).execute();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 相册返回的地址转为文件路径
	private String imagePath(Uri uri) {
		// A file: URI already holds the path. Other URIs are looked up through the media store
		// DATA column, giving null when the cursor is null or empty.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor c = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) {
				path = c.getString(0);
			}
			c.close();
		}
		return path;
	}

	// 载入对话, 同ZXZXPJActivity
	private class GetAdviceTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			// Returns the raw response string; parsing happens in onPostExecute on the main
			// thread.
			return new ZXZXService().getAdvice(id);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A null result, a missing "MA" or a missing "listMAR" each throws inside this try
				// and ends in the generic error toast.
				JSONObject json = new JSONObject(result);
				adviceId = json.optJSONObject("MA").optString("id");
				JSONArray array = json.optJSONArray("listMAR");
				List<ZxzxMessageModel> messageData = new ArrayList<ZxzxMessageModel>();
				for (int i = 0; i < array.length(); i++) {
					ZxzxMessageModel message = new ZxzxMessageModel();
					message.setContent(array.getJSONObject(i).optString("content"));
					message.setDoctor(array.getJSONObject(i).optString("doctor"));
					// An empty doctor field gives direction 1 and any other value gives 2;
					// optString returns "" for a missing key, so a message without "doctor" also
					// gets 1.
					message.setDirect(message.getDoctor().equals("") ? 1 : 2);
					message.setType(array.getJSONObject(i).optInt("replyType"));
					messageData.add(message);
				}
				// The adapter is created on the first load and reused after that, so a reload
				// after a reply only swaps the data and notifies.
				if (adapter == null) {
					adapter = new MessageAdapter(ZXZXWDTYActivity.this);
					adapter.setMessageData(messageData);
					listView.setAdapter(adapter);
				} else {
					adapter.setMessageData(messageData);
					adapter.notifyDataSetChanged();
				}
				// Jumps to the newest message; skipped for an empty list, where getCount() - 1
				// would be -1.
				if (listView.getCount() > 0) {
					listView.setSelection(listView.getCount() - 1);
				}
			} catch (Exception e) {
				ToastUtil.showShortMessage(ZXZXWDTYActivity.this, "系统异常,请稍后再试!");
			}
		}
	}

	// 追问: 文字或图片, 成功后重新载入对话
	private class ReplyTask extends AsyncTask<String, String, String> {
		private String content;
		private String imgPath;

		public ReplyTask(String content, String imgPath) {
			this.content = content;
			this.imgPath = imgPath;
		}

		@Override
		protected String doInBackground(String... arg0) {
			ZXZXService service = new ZXZXService();
			// A non-null imgPath selects the image upload, otherwise the text is sent; both use
			// adviceId as it stands when the task runs.
			return imgPath == null ? service.replyAdvice(adviceId, content) : service.replyAdviceImg(adviceId, imgPath);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject json = new JSONObject(result);
				// On success the input is cleared only for text replies, so a typed draft survives
				// an image send, and the whole conversation is reloaded.
				if (json.optString("ret").equals("1")) {
					if (imgPath == null) {
						et.setText("");
					}
					new GetAdviceTask().execute();
				} else {
					ToastUtil.showShortMessage(ZXZXWDTYActivity.this, json.optString("msg"));
				}
			} catch (Exception e) {
				ToastUtil.showShortMessage(ZXZXWDTYActivity.this, "发送失败，请稍后重试!");
			}
		}
	}
}
