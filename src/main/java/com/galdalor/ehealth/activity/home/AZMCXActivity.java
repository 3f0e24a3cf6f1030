/*
 * Loads records from HomeService.getJbByPy, groups their "jbmc" names under the letters A to Z and
 * shows them in an indexed expandable list with every group open. AZMCXTask fetches off the UI
 * thread. Its onPostExecute builds the mp name-to-"jbid" map, calls initData to fill expressNames
 * and type, then hands both to the adapter. Tapping a child looks its name up in mp and opens
 * CjjbMsgActivity with the id and name.
 */
package com.galdalor.ehealth.activity.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.adapter.IndexExpandableListViewAdapter;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.util.PinyinComparator;
import com.galdalor.ehealth.util.StringUtil;
import com.galdalor.ehealth.view.IndexExpandableListView;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sourceforge.pinyin4j.PinyinHelper;

public class AZMCXActivity extends BaseActivity {
	private ProgressDialog myDialog;
	private HomeService homeService;
	private IndexExpandableListView mListView;
	IndexExpandableListViewAdapter adapter;
	private ArrayList<HashMap<String, String>> listName = new ArrayList<HashMap<String, String>>();
	/**
	 * Keyed by name, so if two records share a "jbmc", the later record's "jbid" is the one kept.
	 */
	private HashMap<String, String> mp = new HashMap<String, String>(); 
	private Map<String, List> expressNames = new HashMap<String, List>();
	/**
	 * Letters that received at least one name, in A-to-Z order, used with expressNames to
	 * initialise the adapter.
	 */
	private List<String> type = new ArrayList<String>();
	private TitleLayoutEx titleEx;
	// 整个字母表
	private String[] expressTypes = { "A", "B", "C", "D","E", "F", "G", "H", "I", "J", "K","L", "M", "N", "O", "P",
	  "Q","R", "S", "T","U", "V", "W", "X", "Y", "Z"};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_list);
		myDialog = new ProgressDialog(this);
	    myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    myDialog.setTitle(R.string.home_doctor_title);
	    myDialog.setMessage(getResources().getString(R.string.home_department_tip));
	    myDialog.setIndeterminate(false);
	    myDialog.setCancelable(false);
		
		mListView = (IndexExpandableListView) findViewById(R.id.indexExpandListview);
		mListView.setFastScrollEnabled(true);
		titleEx = (TitleLayoutEx) findViewById(R.id.Azmcx_layout_head);
		titleEx.setTitle("按字母查询");
		titleEx.setBack();
		titleEx.setImageResource(titleEx.getRightImageView(), R.drawable.home);
		titleEx.setHome();
		
		AZMCXTask task = new AZMCXTask();
		task.execute();
		
	}
	private class AZMCXTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			homeService = new HomeService();
			listName = homeService.getJbByPy();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			myDialog.dismiss();
			for (int i = 0; i < listName.size(); i++) {
				mp.put(listName.get(i).get("jbmc"),
						listName.get(i).get("jbid"));
			}
			initData();
			adapter = new IndexExpandableListViewAdapter(AZMCXActivity.this);
			adapter.init(expressNames, type);
			mListView.setAdapter(adapter);
			// Every group is expanded once after the adapter is set, so all names are visible
			// without tapping any header.
			for (int i = 0; i < adapter.getGroupCount(); i++)
				mListView.expandGroup(i);
			mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent,
						View v, int groupPosition, int childPosition, long id) {
					Intent intent = new Intent();
					intent.setClass(AZMCXActivity.this, CjjbMsgActivity.class);
					// The child object is used both as the mp key to find the id and, via
					// toString, as the "jbmc" extra.
					intent.putExtra("jbid",mp.get(adapter.getChild(groupPosition, childPosition)));               	
					intent.putExtra("jbmc",adapter.getChild(groupPosition, childPosition).toString());
					startActivityForResult(intent, 1);
					return false;
				}
			});
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog.show();
		}
	}

	/**
	 * Runs on the UI thread after listName is loaded. For each of the 26 letters it scans the
	 * whole list, so the work is 26 times the number of records, and a letter with no matches gets
	 * no group.
	 */
	public void initData() {
		expressNames = new HashMap<String, List>();
		new PinyinComparator();
		for (int i = 0; i < expressTypes.length; i++) {
			List names = new ArrayList();
			for (int j = 0; j < listName.size(); j++) {
				char com1;
				// If StringUtil.checkFirstIsCharacter accepts the name, its first character
				// lowercased is the key. Otherwise the first character goes through pinyin4j and
				// the first letter of its first reading is used, so a name whose first reading
				// starts with g lands under G.
				if(StringUtil.checkFirstIsCharacter(listName.get(j).get("jbmc"))){
					com1=listName.get(j).get("jbmc").toLowerCase().charAt(0);
				}else{
					String[] str = PinyinHelper.toHanyuPinyinStringArray(listName.get(j).get("jbmc").charAt(0));
					com1=str[0].toLowerCase().charAt(0);
				}
				// A name whose key matches none of the letters a to z falls into no group and is
				// not listed.
				if (expressTypes[i].toLowerCase().charAt(0)==com1) {
					names.add(listName.get(j).get("jbmc"));
				}
			}
			if (names != null && names.size() > 0) {
				expressNames.put(expressTypes[i], names);
				type.add(expressTypes[i]);
			}
		}
	}
	
}
