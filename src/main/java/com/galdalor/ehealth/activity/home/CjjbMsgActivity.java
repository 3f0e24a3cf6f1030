/*
 * Shows the detail record for the "jbid" extra, titled with the "jbmc" extra. A background task
 * loads it through HomeService and fills eight text views from the first row returned. Six of
 * those texts sit in collapsible sections that a shared click listener opens and closes, each
 * tracked by its own boolean field. Tapping the ksmc text starts a second task that resolves the
 * text to a ksdm code and opens YYGCWK with it, or opens YYReservationDeparrment when the code is
 * empty. Both tasks share one non-cancelable progress dialog, shown before each load and dismissed
 * after it.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.activity.YYGCWK;
import com.galdalor.ehealth.activity.YYReservationDeparrment;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;

public class CjjbMsgActivity extends BaseActivity {
	private TitleLayoutEx titleEx;

	private ProgressDialog myDialog;
	private HomeService homeService;
	/**
	 * The background task replaces this list wholesale, and only index 0 is ever read.
	 */
	private ArrayList<HashMap<String, String>> datalist = new ArrayList<HashMap<String, String>>();
	
	private String jbid;
	/**
	 * The click handler writes this just before the lookup task runs, and that task's
	 * onPostExecute reads it, so the extra passed to YYGCWK is the text that was tapped.
	 */
	private String ksmc;
	/**
	 * The lookup task's background step sets this; an empty string selects the reservation
	 * department screen instead of YYGCWK.
	 */
	private String ksdm;
	private String jbmc;
	private ScrollView scrollView;
	private LinearLayout linearLayout;
	private TextView cjjbMsgGs;
	private LinearLayout cjjbMsgGsBtn;
	private TextView cjjbMsgKsmc;
	private LinearLayout cjjbMsgKsmcBtn;
	private ImageView cjjbMsgBymsImg;
	private TextView cjjbMsgByms;
	private LinearLayout cjjbMsgBymsBtn;
	private LinearLayout cjjbMsgBymsLayout;
	private ImageView cjjbMsgZzmsImg;
	private TextView cjjbMsgZzms;
	private LinearLayout cjjbMsgZzmsBtn;
	private LinearLayout cjjbMsgZzmsLayout;
	private ImageView cjjbMsgJcImg;
	private TextView cjjbMsgJc;
	private LinearLayout cjjbMsgJcBtn;
	private LinearLayout cjjbMsgJcLayout;
	private ImageView cjjbMsgZdjbImg;
	private TextView cjjbMsgZdjb;
	private LinearLayout cjjbMsgZdjbBtn;
	private LinearLayout cjjbMsgZdjbLayout;
	private ImageView cjjbMsgYfImg;
	private TextView cjjbMsgYf;
	private LinearLayout cjjbMsgYfBtn;
	private LinearLayout cjjbMsgYfLayout;
	private ImageView cjjbMsgBfzImg;
	private TextView cjjbMsgBfz;
	private LinearLayout cjjbMsgBfzBtn;
	private LinearLayout cjjbMsgBfzLayout;
	
	// Expanded state of each collapsible section
	private boolean bymsboolean = false;
	private boolean zzmsboolean = false;
	private boolean jcboolean = false;
	private boolean zdjbboolean = false;
	private boolean yfboolean = false;
	private boolean bfzboolean = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cjjb_msg_activity);
		// Views must be bound before the task starts, because onPostExecute writes into them
		// without checking for null.
		init();
		Intent intent = getIntent();
		jbid = intent.getStringExtra("jbid");
		jbmc = intent.getStringExtra("jbmc");
		myDialog = new ProgressDialog(this);
		myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		myDialog.setTitle(R.string.home_department_title);
		myDialog.setMessage(getResources().getString(
				R.string.home_department_tip));
		myDialog.setIndeterminate(false);
		// The dialog is non-cancelable, so the screen stays blocked while either task runs; only
		// the tasks' onPostExecute methods dismiss it.
		myDialog.setCancelable(false);
		titleEx = (TitleLayoutEx) findViewById(R.id.cjjb_msg_head);		
		titleEx.setTitle(jbmc);
		titleEx.setBack();
		titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.home);
		titleEx.setHome();
		// The jbid travels through the constructor rather than execute(), so doInBackground
		// ignores its params.
		CJJBMsgTask msgTask = new CJJBMsgTask(jbid);
		msgTask.execute();
	}
	
	private void init(){
		scrollView = (ScrollView) findViewById(R.id.cjjMsgbScrollview);
		linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
		cjjbMsgGs = (TextView) findViewById(R.id.CjjbMsgGs);
		cjjbMsgGsBtn = (LinearLayout) findViewById(R.id.CjjbMsgGsBtn);
		cjjbMsgKsmc = (TextView) findViewById(R.id.cjjbMsgKsmc);
		cjjbMsgKsmcBtn = (LinearLayout) findViewById(R.id.cjjbMsgKsmcBtn);
		cjjbMsgBymsImg = (ImageView) findViewById(R.id.cjjbMsgBymsImg);
		cjjbMsgByms = (TextView) findViewById(R.id.cjjbMsgByms);
		cjjbMsgBymsBtn = (LinearLayout) findViewById(R.id.cjjbMsgBymsBtn);
		cjjbMsgBymsLayout = (LinearLayout) findViewById(R.id.cjjbMsgBymsLayout);
		cjjbMsgZzmsImg = (ImageView) findViewById(R.id.cjjbMsgZzmsImg);
		cjjbMsgZzms = (TextView) findViewById(R.id.cjjbMsgZzms);
		cjjbMsgZzmsBtn = (LinearLayout) findViewById(R.id.cjjbMsgZzmsBtn);
		cjjbMsgZzmsLayout = (LinearLayout) findViewById(R.id.cjjbMsgZzmsLayout);
		cjjbMsgJcImg = (ImageView) findViewById(R.id.cjjbMsgJcImg);
		cjjbMsgJc = (TextView) findViewById(R.id.cjjbMsgJc);
		cjjbMsgJcBtn = (LinearLayout) findViewById(R.id.cjjbMsgJcBtn);
		cjjbMsgJcLayout = (LinearLayout) findViewById(R.id.cjjbMsgJcLayout);
		cjjbMsgZdjbImg = (ImageView) findViewById(R.id.cjjbMsgZdjbImg);
		cjjbMsgZdjb = (TextView) findViewById(R.id.cjjbMsgZdjb);
		cjjbMsgZdjbBtn = (LinearLayout) findViewById(R.id.cjjbMsgZdjbBtn);
		cjjbMsgZdjbLayout = (LinearLayout) findViewById(R.id.cjjbMsgZdjbLayout);
		cjjbMsgYfImg = (ImageView) findViewById(R.id.cjjbMsgYfImg);
		cjjbMsgYf = (TextView) findViewById(R.id.cjjbMsgYf);
		cjjbMsgYfBtn = (LinearLayout) findViewById(R.id.cjjbMsgYfBtn);
		cjjbMsgYfLayout = (LinearLayout) findViewById(R.id.cjjbMsgYfLayout);
		cjjbMsgBfzImg = (ImageView) findViewById(R.id.cjjbMsgBfzImg);
		cjjbMsgBfz = (TextView) findViewById(R.id.cjjbMsgBfz);
		cjjbMsgBfzBtn = (LinearLayout) findViewById(R.id.cjjbMsgBfzBtn);
		cjjbMsgBfzLayout = (LinearLayout) findViewById(R.id.cjjbMsgBfzLayout);
	}
	
	/**
	 * Loads the record for one jbid on a worker thread, then binds it to the screen on the UI
	 * thread.
	 */
	private class CJJBMsgTask extends AsyncTask<String, String, String> {
		String jbid;
		
		public CJJBMsgTask(String jbid){
			this.jbid = jbid;
		}

		@Override
		protected String doInBackground(String... params) {
			// This runs off the UI thread; the result reaches the views only in onPostExecute.
			homeService = new HomeService();
			datalist = homeService.getCjjbMsg(jbid);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			myDialog.dismiss();
			// Every field comes from the first map, so the service must return at least one row.
			// Each key, such as "gs" or "byms", must match what getCjjbMsg stores, or that view
			// shows no text.
			cjjbMsgGs.setText(datalist.get(0).get("gs"));
			cjjbMsgKsmc.setText(datalist.get(0).get("ksmc"));
			cjjbMsgByms.setText(datalist.get(0).get("byms"));
			cjjbMsgZzms.setText(datalist.get(0).get("zzms"));
			cjjbMsgJc.setText(datalist.get(0).get("jc"));
			cjjbMsgZdjb.setText(datalist.get(0).get("zdjb"));
			cjjbMsgYf.setText(datalist.get(0).get("yf"));
			cjjbMsgBfz.setText(datalist.get(0).get("bfz"));
			// Listeners are attached only after the texts are filled, so the lookup and the
			// section toggles cannot fire on empty content. Each view gets its own listener
			// instance, but all of them share the activity's fields.
			cjjbMsgKsmc.setOnClickListener(new onClickListener());
			cjjbMsgGsBtn.setOnClickListener(new onClickListener());
			cjjbMsgKsmcBtn.setOnClickListener(new onClickListener());
			cjjbMsgBymsBtn.setOnClickListener(new onClickListener());
			cjjbMsgZzmsBtn.setOnClickListener(new onClickListener());
			cjjbMsgJcBtn.setOnClickListener(new onClickListener());
			cjjbMsgZdjbBtn.setOnClickListener(new onClickListener());
			cjjbMsgYfBtn.setOnClickListener(new onClickListener());
			cjjbMsgBfzBtn.setOnClickListener(new onClickListener());
		}

		@Override
		protected void onPreExecute() {
			myDialog.show();
			super.onPreExecute();
		}

	}
	
	/**
	 * Resolves a ksmc name to a ksdm code and navigates based on the result.
	 */
	private class getDepartmentByName extends AsyncTask<String, String, String>{
		String name;
		public getDepartmentByName(String name){
			this.name = name;
		}
		@Override
		protected void onPostExecute(String result) {
			// Expects a non-null ksdm. A non-empty code opens YYGCWK with both the code and the
			// tapped ksmc; an empty code opens YYReservationDeparrment with no extras.
			if(ksdm.length() > 0){
				Intent intent = new Intent();
				intent.putExtra("ksdm", ksdm);
				intent.putExtra("ksmc", ksmc);
				intent.setClass(CjjbMsgActivity.this, YYGCWK.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(CjjbMsgActivity.this, YYReservationDeparrment.class);
				startActivity(intent);
			}
			// The dialog is dismissed after startActivity, so it covers the lookup until
			// navigation begins.
			myDialog.dismiss();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			homeService = new HomeService();
			ksdm = homeService.getDepartmentByName(name);
			return null;
		}
		
	}
	
	/**
	 * Dispatches on the clicked view's id; ids without a case fall through to default and do
	 * nothing.
	 */
	private class onClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cjjbMsgKsmc:
				// Trimming keeps surrounding whitespace in the service text out of the department
				// lookup and the YYGCWK extra.
				ksmc = cjjbMsgKsmc.getText().toString().trim();
				getDepartmentByName task = new getDepartmentByName(ksmc);
				task.execute();
				break;
			// Each section toggles the same way. A false flag means collapsed, so the first tap
			// shows the body, swaps the arrow to jiant and sets the flag. The next tap hides the
			// body with GONE, which also releases its layout space, restores jiantout and clears
			// the flag.
			case R.id.cjjbMsgBymsBtn:
				if(!bymsboolean){
					cjjbMsgBymsLayout.setVisibility(View.VISIBLE);
					cjjbMsgBymsImg.setImageResource(R.drawable.jiant);
					bymsboolean = true;
				}else{
					cjjbMsgBymsLayout.setVisibility(View.GONE);
					cjjbMsgBymsImg.setImageResource(R.drawable.jiantout);
					bymsboolean = false;
				}
				break;
			case R.id.cjjbMsgZzmsBtn:
				if(!zzmsboolean){
					cjjbMsgZzmsLayout.setVisibility(View.VISIBLE);
					cjjbMsgZzmsImg.setImageResource(R.drawable.jiant);
					zzmsboolean = true;
				}else{
					cjjbMsgZzmsLayout.setVisibility(View.GONE);
					cjjbMsgZzmsImg.setImageResource(R.drawable.jiantout);
					zzmsboolean = false;
				}
				break;
			case R.id.cjjbMsgJcBtn:
				if(!jcboolean){
							cjjbMsgJcLayout.setVisibility(View.VISIBLE);
							cjjbMsgJcImg.setImageResource(R.drawable.jiant);
							jcboolean = true;
				}else{
							cjjbMsgJcLayout.setVisibility(View.GONE);
							cjjbMsgJcImg.setImageResource(R.drawable.jiantout);
							jcboolean = false;
				}
				break;
			case R.id.cjjbMsgZdjbBtn:
				if(!zdjbboolean){
					cjjbMsgZdjbLayout.setVisibility(View.VISIBLE);
					cjjbMsgZdjbImg.setImageResource(R.drawable.jiant);
					zdjbboolean = true;
				}else{
					cjjbMsgZdjbLayout.setVisibility(View.GONE);
					cjjbMsgZdjbImg.setImageResource(R.drawable.jiantout);
					zdjbboolean = false;
				}
				break;
			case R.id.cjjbMsgYfBtn:
				if(!yfboolean){
					cjjbMsgYfLayout.setVisibility(View.VISIBLE);
					cjjbMsgYfImg.setImageResource(R.drawable.jiant);
					yfboolean = true;
				}else{
					cjjbMsgYfLayout.setVisibility(View.GONE);
					cjjbMsgYfImg.setImageResource(R.drawable.jiantout);
					yfboolean = false;
				}
				break;
			case R.id.cjjbMsgBfzBtn:
				if(!bfzboolean){
					cjjbMsgBfzLayout.setVisibility(View.VISIBLE);
					cjjbMsgBfzImg.setImageResource(R.drawable.jiant);
					// This section sits at the bottom, so the view scrolls down by the
					// ScrollView's own height; ScrollView clamps the offset to its content range.
					scrollView.scrollTo(0, scrollView.getHeight());
					bfzboolean = true;
				}else{
					cjjbMsgBfzLayout.setVisibility(View.GONE);
					cjjbMsgBfzImg.setImageResource(R.drawable.jiantout);
					scrollView.scrollTo(0, scrollView.getHeight());
					bfzboolean = false;
				}
				break;
			default:
				break;
			}
		}
	}
}
