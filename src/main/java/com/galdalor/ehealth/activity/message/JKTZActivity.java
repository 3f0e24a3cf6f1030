/*
 * Loads messages from MessageService on a background task, fills the list with them, and opens a
 * detail screen chosen by the tapped message's type. The progress dialog is built in onCreate
 * before the task starts, because onPreExecute shows it and onPostExecute dismisses it.
 * doInBackground writes the activity fields messagesList and messages, and onPostExecute reads
 * messages on the main thread. The adapter and the click listener are installed only when at least
 * one message came back.
 */
package com.galdalor.ehealth.activity.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.activity.home.BGJcbgXqActivity;
import com.galdalor.ehealth.activity.home.BGJybgXqActivity;
import com.galdalor.ehealth.activity.service.RatingActivity;
import com.galdalor.ehealth.adapter.ListViewMessageAdapter;
import com.galdalor.ehealth.module.MessageModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.MessageService;
import com.galdalor.ehealth.util.DialogUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.List;

public class JKTZActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private Context mContext;
	private ListView listView;
	private ListViewMessageAdapter adapter;
	private ResultModel<List<MessageModel>> messagesList;
	private List<MessageModel> messages;
	protected Dialog mProgressDlg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message_jktz);

		mContext = this;
		TitleLayoutEx titleLayout = (TitleLayoutEx) findViewById(R.id.layout_head);
		listView = (ListView) findViewById(R.id.listView);
		titleLayout.setTitle("健康通知");
		titleLayout.setBack();
		titleLayout.setHome();
		mProgressDlg = DialogUtil.showSpinnerProgressDialog(JKTZActivity.this, "载入中", "请稍后......");
		new GetMessageListTask().execute();
	}

	private class GetMessageListTask extends AsyncTask<String,String,String>{
		MessageService service;
		
		public GetMessageListTask(){
			service= new MessageService();
		}
		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread. A null response leaves messages null, so onPostExecute
			// only dismisses the dialog.
			messagesList = service.getMessageList();
			if(messagesList == null)
				messages = null;
			else
				messages = messagesList.getData();
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// With a null or empty list, the ListView gets no adapter and no listener, so no row
			// can be tapped.
			if(messages != null && messages.size()>0) {
				adapter = new ListViewMessageAdapter(JKTZActivity.this);
				adapter.addData(messages);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(JKTZActivity.this);
			}
			mProgressDlg.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDlg.show();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each branch sends the message's remark under a different key. Type "1" must carry an
		// integer remark, since Integer.parseInt throws on other text. Types "2" and "3" share the
		// lab-report screen, "4" opens the exam-report screen, and any other type starts nothing.
		// getType must be non-null because trim is called on it.
		MessageModel model = (MessageModel)parent.getItemAtPosition(position);
		String type = model.getType();
		Intent intent = new Intent ();
		// trim lets values such as " 1" match the same branch as "1".
		if (type.trim().equals("1")) {
			Bundle bd = new Bundle();
			bd.putInt("jlid", Integer.parseInt(model.getRemark()));
			intent.putExtras(bd);
			intent.setClass(mContext, RatingActivity.class);
			mContext.startActivity(intent);
		} else if (type.trim().equals("2") || type.trim().equals("3")) {//检验报告通知
			intent.putExtra("ybbh",model.getRemark());
			intent.putExtra("zhxm","检验报告");
			intent.setClass(mContext, BGJybgXqActivity.class);
			mContext.startActivity(intent);
		}else if (type.trim().equals("4")) {//检查报告通知
			intent.putExtra("jcbh",model.getRemark());
			intent.putExtra("jcxm","检查报告");
			intent.setClass(mContext, BGJcbgXqActivity.class);
			mContext.startActivity(intent);
		}
		
	}

}
