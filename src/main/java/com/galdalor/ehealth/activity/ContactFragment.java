/*
 * Contacts tab showing two expandable groups, friends and doctors, from the lists held on
 * MyApplication. Each onResume first redraws from those cached lists and then starts
 * FriendListTask. That task fetches the full list from the server, replaces the contact table and
 * passes a new contact map to MyApplication in the background, then on the main thread splits the
 * list by group name before redrawing. groupData and childData feed the adapter, while groups
 * keeps the FriendModel objects in the same positions so a click maps back to its friend, which is
 * stored on MyApplication for FriendsDetailsActivity.
 */
package com.galdalor.ehealth.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.MyApplication;
import com.easemob.chatui.activity.AddContactActivity;
import com.easemob.chatui.activity.ChatBaseFragment;
import com.easemob.chatui.activity.ContactsInformFragment;
import com.easemob.chatui.activity.FriendsDetailsActivity;
import com.easemob.chatui.db.UserDao;
import com.easemob.chatui.domain.User;
import com.easemob.chatui.utils.MatchUtil;
import com.galdalor.ehealth.R;
import com.galdalor.ehealth.module.BaseModel;
import com.galdalor.ehealth.module.FriendModel;
import com.galdalor.ehealth.module.ResultModel;
import com.galdalor.ehealth.service.ChatService;
import com.galdalor.ehealth.sys.AppCfg;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 好友页面：我的好友、我的医生，好友请求，添加好友
 */
public class ContactFragment extends ChatBaseFragment implements ExpandableListView.OnChildClickListener,
		View.OnClickListener {
	private static final String KEY_NAME = "name";
	private ExpandableListView listView;
	private SimpleExpandableListAdapter adapter;
	/**
	 * groupData and childData are the adapter's backing lists, so refresh clears and refills them
	 * in place instead of replacing them.
	 */
	private List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
	private List<List<Map<String, String>>> childData = new ArrayList<List<Map<String, String>>>();
	// 与列表显示一致的好友、医生
	private List<List<FriendModel>> groups = new ArrayList<List<FriendModel>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.chat_fragment_contact, container, false);
		TitleLayoutEx titleEx = (TitleLayoutEx) view.findViewById(R.id.chat_contact_head);
		titleEx.setTitle("好友");
		view.findViewById(R.id.chat_contact_add_friend).setOnClickListener(this);
		view.findViewById(R.id.chat_contact_add_doctor).setOnClickListener(this);
		listView = (ExpandableListView) view.findViewById(R.id.chat_contact_elv);
		// Group and child rows each show their single KEY_NAME value in text1 of the stock
		// layouts.
		adapter = new SimpleExpandableListAdapter(getActivity(), groupData,
				android.R.layout.simple_expandable_list_item_1, new String[] { KEY_NAME },
				new int[] { android.R.id.text1 }, childData, android.R.layout.simple_list_item_1,
				new String[] { KEY_NAME }, new int[] { android.R.id.text1 });
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 好友请求列表
		if (getChildFragmentManager().findFragmentById(R.id.chat_contact_inform) == null) {
			// Adding only when the container is empty avoids a second copy after the child
			// fragment manager has restored one, for example on rotation.
			getChildFragmentManager().beginTransaction().add(R.id.chat_contact_inform, new ContactsInformFragment())
					.commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cached lists show at once, and the task redraws when the server answers.
		refresh();
		new FriendListTask(getActivity()).execute();
	}

	/**
	 * 按MyApplication中的好友、医生列表刷新
	 */
	public void refresh() {
		groupData.clear();
		childData.clear();
		groups.clear();
		addGroup("我的好友", MyApplication.getInstance().friendModelList);
		addGroup("我的医生", MyApplication.getInstance().doctorModelList);
		adapter.notifyDataSetChanged();
		// Both groups are always added, so indexes 0 and 1 exist even when a list is empty.
		listView.expandGroup(0);
		listView.expandGroup(1);
	}

	private void addGroup(String name, List<FriendModel> list) {
		// A copy, so later changes to the source list cannot shift the positions that onChildClick
		// relies on.
		List<FriendModel> models = new ArrayList<FriendModel>(list);
		Map<String, String> group = new HashMap<String, String>();
		// The header shows the count; for example, three friends give 我的好友(3).
		group.put(KEY_NAME, name + "(" + models.size() + ")");
		groupData.add(group);
		List<Map<String, String>> children = new ArrayList<Map<String, String>>();
		for (FriendModel model : models) {
			Map<String, String> child = new HashMap<String, String>();
			// Falls back to the user name when the nickname is null or empty; a nickname made of
			// spaces is still shown.
			child.put(KEY_NAME, MatchUtil.isEmpty(model.getNickName()) ? model.getUserName() : model.getNickName());
			children.add(child);
		}
		childData.add(children);
		groups.add(models);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// The positions index groups, which addGroup fills in step with childData.
		MyApplication.getInstance().friendModel = groups.get(groupPosition).get(childPosition);
		startActivity(new Intent(getActivity(), FriendsDetailsActivity.class));
		// Returning true marks the click as handled.
		return true;
	}

	// 添加好友 type "1"，添加医生 type "2"
	@Override
	public void onClick(View v) {
		// Any clicked view other than the add-doctor button, including the add-friend button,
		// gives type "1".
		String type = v.getId() == R.id.chat_contact_add_doctor ? "2" : "1";
		startActivity(new Intent(getActivity(), AddContactActivity.class).putExtra("type", type));
	}

	/**
	 * 从服务器取好友列表，分成好友和医生，并存为聊天联系人
	 */
	private class FriendListTask extends AsyncTask<String, String, String> {
		private Context context;
		private ResultModel<BaseModel> resultModel;

		public FriendListTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... params) {
			resultModel = new ChatService<BaseModel>().getFriendList(AppCfg.getInstatce(context).getString(
					"pref_key_token", ""));
			// Null makes onPostExecute show the failure toast; a ret other than "1" or a missing
			// obj both count as failure.
			if (resultModel == null || !"1".equals(resultModel.getRet()) || resultModel.getObj() == null) {
				return null;
			}
			// Keyed by friend id, so a friend listed twice becomes one contact.
			Map<String, User> contacts = new Hashtable<String, User>();
			// The unchecked cast expects obj to hold FriendModel items.
			for (FriendModel model : (List<FriendModel>) resultModel.getObj()) {
				User user = new User();
				user.setUsername(model.getFriendId());
				contacts.put(user.getUsername(), user);
			}
			// The database and the contact map are updated here on the worker thread; the lists
			// behind the screen change only in onPostExecute.
			new UserDao(context).saveContactList(contacts.values());
			MyApplication.getInstance().setContactList(contacts);
			return "1";
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				ToastUtil.showShortMessage(context, "获取好友列表失败");
				return;
			}
			List<FriendModel> allList = (List<FriendModel>) resultModel.getObj();
			List<FriendModel> friendModelList = new ArrayList<FriendModel>();
			List<FriendModel> doctorModelList = new ArrayList<FriendModel>();
			for (FriendModel model : allList) {
				// Entries whose group name matches neither label stay in allFriendModelList but
				// appear in neither group.
				if ("我的好友".equals(model.getGroupName())) {
					friendModelList.add(model);
				} else if ("我的医生".equals(model.getGroupName())) {
					doctorModelList.add(model);
				}
			}
			MyApplication.getInstance().allFriendModelList = allList;
			MyApplication.getInstance().friendModelList = friendModelList;
			MyApplication.getInstance().doctorModelList = doctorModelList;
			// When the fragment no longer has a view the redraw is skipped, but the new lists are
			// still stored for the next onResume.
			if (getView() != null) {
				refresh();
			}
		}
	}
}

