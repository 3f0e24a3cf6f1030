/*
 * A complaint form: the user enters a complaint target, an optional contact number and the
 * content, and may tick suggestion tags loaded from the server. onCreate builds the views, then
 * starts GetSuggestTagAsync, whose result setUpData turns into unchecked Tag objects in mTags for
 * the tag list. Ticking a tag appends its title and a comma to the content box; unticking removes
 * the last such occurrence. On submit, the ids of the checked tags are joined with commas and sent
 * with the form by SsaveSuggestionBoxAsync, and the screen closes when the reply's ret is "1".
 */
package com.galdalor.ehealth.activity.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.module.BaseRetModel;
import com.galdalor.ehealth.module.SuggestTagModel;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.task.BaseAsyncTask;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;
import com.x.tagview.Tag;
import com.x.tagview.TagListView;
import com.x.tagview.TagView;

import java.util.ArrayList;
import java.util.List;

/** 我要投诉界面 */
public class SuggestionActivity extends BaseActivity implements View.OnClickListener {
	private TitleLayoutEx mTitle;
	private TagListView mTagListView;
	/**
	 * Filled by setUpData; saveSuggestionBox reads each tag's checked flag from this list to build
	 * the tag ids.
	 */
	private List<Tag> mTags = new ArrayList<Tag>();
	private EditText tsdxEt;
	private EditText lxdhEt;
	private EditText contentEt;
	/**
	 * Rebuilt from the content box on each tag change, then written back to it.
	 */
	private String sugContent = "";// 建议内容
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);
		initView();
		getSuggestTag();
	}

	/** 获得建议框标签 */
	private void getSuggestTag() {
		new GetSuggestTagAsync(this).execute();
	}

	private void initView() {
		initTitle();
		initTagListView();
		tsdxEt = (EditText) findViewById(R.id.tsdxEt);
		lxdhEt = (EditText) findViewById(R.id.lxdhEt);
		contentEt = (EditText) findViewById(R.id.contentEt);
		//获得焦点或输入时内容靠左上显示
		contentEt.setOnFocusChangeListener(new mOnFocusChangeListener());
		contentEt.addTextChangedListener(watcher);
		findViewById(R.id.phoneTv).setOnClickListener(this);
		findViewById(R.id.commitBtn).setOnClickListener(this);

	}

	private void initTagListView() {
		mTagListView = (TagListView) findViewById(R.id.taglistview);
		mTagListView.setOnTagClickListener(new mOnTagClickListener());
		mTagListView.setOnTagCheckedChangedListener(new mOnTagCheckedChangedListener());
	}

	private void setUpData(ArrayList<SuggestTagModel> result) {
		// Cleared first so a reload does not duplicate tags; a null result leaves an empty tag
		// list.
		mTags.clear();
		for (int i = 0; result != null && i < result.size(); i++) {
			Tag tag = new Tag();
			SuggestTagModel item = result.get(i);
			tag.setId(item.getId());
			tag.setChecked(false);
			tag.setTitle(item.getTagName());
			tag.setCreateDate(item.getCreateDate());
			tag.setSort(item.getSort());
			tag.setUserId(item.getUserId());
			mTags.add(tag);
		}
		mTagListView.setTags(mTags, true);

	}

	private void initTitle() {
		mTitle = (TitleLayoutEx) findViewById(R.id.title);
		mTitle.setTitle(getString(R.string.i_want_complaint));
		mTitle.setBack();
		mTitle.setHome();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commitBtn:
			saveSuggestionBox();
			break;
		case R.id.phoneTv:
			// ACTION_DIAL only opens the dialer with the number filled in. The user must press
			// call, and no call permission is needed.
			Intent phoneIntent = new Intent(Intent.ACTION_DIAL,  
	                Uri.parse("tel:" + "13800000000"));  
			startActivity(phoneIntent);
			break;

		default:
			break;
		}
	}

	/**提交建议信息*/
	private void saveSuggestionBox() {
		String tagids = "";
		String tsdx = tsdxEt.getText().toString();
		String lxdh = lxdhEt.getText().toString();
		String content = contentEt.getText().toString();
		// Only the complaint target is required. An empty contact number falls back to the stored
		// "pref_key_login_name".
		if (tsdx.length() == 0) {
			ToastUtil.showById(this, R.string.ple_input_tsdx);
		} else {
			if (lxdh.length() == 0) {
				lxdh = AppCfg.getInstatce(this).getString("pref_key_login_name", "");
			}
			// Builds a comma list of the checked ids. For example, checked ids 3 and 7 give "3,7,"
			// and the trailing comma is then cut to "3,7". With none checked it stays "".
			for (int i = 0; mTags != null && i < mTags.size(); i++) {
				if(mTags.get(i).isChecked()){
					tagids += mTags.get(i).getId() + ",";
				}
			}
			if (tagids != null && tagids.length() > 0) {
				tagids = tagids.substring(0, tagids.length() - 1);
			}
			// BaseActivity's handlerForRet is passed through to the service call.
			new SsaveSuggestionBoxAsync(this, tsdx, lxdh, content, tagids, handlerForRet).execute();
		}

	}

	/** 获得建议框标签 */
	private class GetSuggestTagAsync extends BaseAsyncTask<String, String, ArrayList<SuggestTagModel>> {

		public GetSuggestTagAsync(Context context) {
			super(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		};

		@Override
		protected ArrayList<SuggestTagModel> doInBackground(String... params) {
			// Runs off the main thread; setUpData applies the result on the main thread in
			// onPostExecute.
			return new HomeService().getSuggestTag();
		}

		@Override
		protected void onPostExecute(ArrayList<SuggestTagModel> result) {
			super.onPostExecute(result);
			setUpData(result);
		}
	}

	/** 提交建议 */
	private class SsaveSuggestionBoxAsync extends BaseAsyncTask<String, String, BaseRetModel> {
		private String tsdx;
		private String lxdh;
		private String content;
		private String tagids;
		private Handler mHandler;

		public SsaveSuggestionBoxAsync(Context context, String tsdx, String lxdh, String content, String tagids, Handler handler) {
			super(context);
			this.tsdx = tsdx;
			this.lxdh = lxdh;
			this.content = content;
			this.tagids = tagids;
			mHandler = handler;
		}

		@Override
		protected BaseRetModel doInBackground(String... params) {
			return new HomeService().saveSuggestionBox(tsdx, lxdh, content, tagids, mHandler);
		}

		@Override
		protected void onPostExecute(BaseRetModel result) {
			super.onPostExecute(result);
			// The server message is shown whether or not the save worked; only a ret of "1" closes
			// the form.
			ToastUtil.showByString(SuggestionActivity.this, result.getMsg());
			if ("1".equals(result.getRet())) {
				finish();
			}
		}
	}
	//获得焦点时内容靠左上显示
	private class mOnFocusChangeListener implements View.OnFocusChangeListener{
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				// Gravity is set when the box gains focus and is not reset when it loses focus.
				contentEt.setGravity(Gravity.TOP | Gravity.LEFT);
			}
		}
		
	}

	private class mOnTagClickListener implements TagListView.OnTagClickListener {

		@Override
		public void onTagClick(TagView view, Tag tag) {
		}

	}

	private class mOnTagCheckedChangedListener implements TagListView.OnTagCheckedChangedListener {

		@Override
		public void onTagCheckedChanged(TagView view, Tag tag) {
			sugContent = contentEt.getText().toString();
			if (tag.isChecked()) {
				view.setTextColor(getResources().getColor(R.color.white));
				// The title and a comma are added after the existing text; for example, "pain"
				// plus tag "Wait" becomes "painWait,".
				StringBuffer sb = new StringBuffer(sugContent);
				sb.append(tag.getTitle()+",");
				sugContent = sb.toString();
			} else {
				view.setTextColor(getResources().getColor(R.color.base_black_alpha_54));
				// The tag text and its trailing comma are matched literally, and only the last
				// occurrence is removed, so the user's own words are kept.
				String str = tag.getTitle()+",";//删除该标签文字（连同其后的","）
				int idx = sugContent.lastIndexOf(str);
				if (idx >= 0) {
					sugContent = sugContent.substring(0, idx) + sugContent.substring(idx + str.length());
				}
			}
			// setText replaces the whole text, so the cursor is moved to the end for continued
			// typing.
			contentEt.setText(sugContent);
			contentEt.setSelection(contentEt.getText().length());	
		}
	}
	private TextWatcher watcher = new TextWatcher(){   
		  
        @Override  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
        	// Typing sets top-left gravity as well, covering text changes that arrive without a
        	// focus change.
        	contentEt.setGravity(Gravity.TOP | Gravity.LEFT);   
        }  
              
        @Override  
        public void beforeTextChanged(CharSequence s, int start, int count,  
                int after) {  
        }  
              
        @Override  
        public void afterTextChanged(Editable s) {  
        }  
    }; 
	
}
