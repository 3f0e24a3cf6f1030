/*
 * Shows a fixed list of service entries, each a ListViewItem carrying an icon, label and target
 * activity class, and starts that class when its row is tapped. The root view is inflated and the
 * list built only on the first onCreateView. Later calls detach the cached view from its old
 * parent and return it.
 */
package com.galdalor.ehealth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.home.FragmentDepartments;
import com.galdalor.ehealth.activity.service.JKBKActivity;
import com.galdalor.ehealth.activity.service.JKZXActivity;
import com.galdalor.ehealth.activity.service.JZZNActivity;
import com.galdalor.ehealth.activity.service.MYDDCActivity;
import com.galdalor.ehealth.activity.service.NewsInfoActivity;
import com.galdalor.ehealth.activity.service.SuggestionActivity;
import com.galdalor.ehealth.activity.service.ZNFJActivity;
import com.galdalor.ehealth.activity.zxzx.ZXZXLBActivity;
import com.galdalor.ehealth.adapter.ListViewAdapter;
import com.galdalor.ehealth.adapter.ListViewItem;
import com.galdalor.ehealth.util.NetworkUtil;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务页面
 */
public class ServiceFragment extends Fragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	private ListViewAdapter listViewAdapter;
	private TitleLayoutEx titleEx;
	/**
	 * Non-null after the first inflate, which is why initListView runs only once per fragment
	 * instance.
	 */
	private View parentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The network check only shows a toast; the screen is still built.
		if (!NetworkUtil.isNetworkAvailable(this.getActivity())) {
			ToastUtil.showShortMessage(this.getActivity(), "网络异常,请检查网络设置！");
		}
		// The cached view must be detached before it is returned, because a View cannot be added
		// to a second parent while it still has one.
		if (parentView != null) {
			ViewGroup parent = (ViewGroup) parentView.getParent();
			if (parent != null) {
				parent.removeView(parentView);
			}
		} else {
			parentView = inflater.inflate(R.layout.fragment_service, container,
					false);
			titleEx = (TitleLayoutEx) parentView.findViewById(R.id.layout_head);
			titleEx.setTitle("我的服务");
			initListView();
		}
		return parentView;
	}

	/**
	 * Entries appear in the order they are added, and onItemClick looks them up by that same
	 * position, so reordering the adds reorders both the rows and their targets.
	 */
	public void initListView() {
		listView = (ListView) parentView.findViewById(R.id.listView);
		List<ListViewItem> data = new ArrayList<ListViewItem>();
		ListViewItem znfzItem = new ListViewItem();
		znfzItem.setText("智能分诊");
		znfzItem.setResource(R.drawable.zhinengfenzhen1);
		znfzItem.setActivity(ZNFJActivity.class);
		data.add(znfzItem);
		
		ListViewItem myddcItem = new ListViewItem();
		myddcItem.setResource(R.drawable.icon_service_ksys1);
		myddcItem.setText("满意度调查");
		myddcItem.setActivity(MYDDCActivity.class);
		data.add(myddcItem);
		
		ListViewItem suggestionItem = new ListViewItem();
		suggestionItem.setResource(R.drawable.icon_service_yyxw);
		suggestionItem.setText(getString(R.string.i_want_complaint));
		suggestionItem.setActivity(SuggestionActivity.class);
		data.add(suggestionItem);
		
		//科室医生
		ListViewItem ksysItem = new ListViewItem();
		ksysItem.setResource(R.drawable.keshiyisheng1);
		ksysItem.setText("科室医生");
		// This entry's class goes into an Intent in onItemClick like every other entry's.
		ksysItem.setActivity(FragmentDepartments.class);
		data.add(ksysItem);
		
		//医院动态
		ListViewItem yyxwItem = new ListViewItem();
		yyxwItem.setResource(R.drawable.icon_service_yyxw1);
		yyxwItem.setText("医院动态");
		yyxwItem.setActivity(NewsInfoActivity.class);
		// This is the only entry that sets a title and type, which onItemClick forwards as Intent
		// extras.
		yyxwItem.setTitle("医院动态");
		yyxwItem.setType("信息公告");
		data.add(yyxwItem);
		
		ListViewItem zxzxItem = new ListViewItem();
		zxzxItem.setResource(R.drawable.icon_service_zxzx1);
		zxzxItem.setActivity(ZXZXLBActivity.class);
		zxzxItem.setText("在线咨询");
		data.add(zxzxItem);
		
		ListViewItem jkbkItem = new ListViewItem();
		jkbkItem.setResource(R.drawable.icon_service_jkbk1);
		jkbkItem.setText("健康百科");
		jkbkItem.setActivity(JKBKActivity.class);
		data.add(jkbkItem);
		
		ListViewItem jzznItem = new ListViewItem();
		jzznItem.setResource(R.drawable.icon_service_jzzn1);
		jzznItem.setText("就诊指南");
		jzznItem.setActivity(JZZNActivity.class);
		data.add(jzznItem);
		
		
		ListViewItem zkzxItem = new ListViewItem();
		zkzxItem.setResource(R.drawable.icon_service_jkzx1);
		zkzxItem.setText("健康资讯");
		zkzxItem.setActivity(JKZXActivity.class);
		data.add(zkzxItem);

		// The adapter takes the list only through addData; the view gets the adapter and click
		// listener after the data is in place.
		listViewAdapter = new ListViewAdapter(parentView.getContext());
		listViewAdapter.addData(data);
		listView.setAdapter(listViewAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The position indexes the adapter's list. An item without a target class is ignored.
		ListViewItem lvItem = (ListViewItem) listViewAdapter.getItem(position);
		if (lvItem.getActivity() != null) {
			Intent intent = new Intent(parentView.getContext(), lvItem.getActivity());
			// An extra is added only when the value differs from the empty string. Calling equals
			// on the "" literal keeps a null value from throwing here.
			if(!"".equals(lvItem.getTitle())){
				intent.putExtra("title", lvItem.getTitle());
			}
			if(!"".equals(lvItem.getType())){
				intent.putExtra("type", lvItem.getType());
			}
			// Starts the activity through parentView's context rather than the fragment's own
			// startActivity.
			parentView.getContext().startActivity(intent);
		}
	}

	
}
