/*
 * Shows the stored invitation messages from InviteMessgeDao in a list. The list is first loaded in
 * onActivityCreated and is reloaded from the database whenever the fragment becomes visible again.
 * On each reload a fresh list goes to the existing adapter, followed by a change notification.
 */
package com.easemob.chatui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.easemob.chatui.adapter.NewFriendsMsgAdapter;
import com.easemob.chatui.db.InviteMessgeDao;
import com.easemob.chatui.domain.InviteMessage;
import com.galdalor.ehealth.R;

import java.util.List;

public class ContactsInformFragment extends Fragment{
	protected static final String TAG = ContactsInformFragment.class.getSimpleName();
	private ListView lv_inform;
	private InviteMessgeDao dao;
	private List<InviteMessage> msgs;
	private NewFriendsMsgAdapter adapter;
	private boolean hidden;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.contacts_inform, container,false);
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lv_inform = (ListView) getView().findViewById(R.id.lv_inform);
		dao = new InviteMessgeDao(getActivity());
		msgs = dao.getMessagesList();
		adapter = new NewFriendsMsgAdapter(getActivity(), msgs);
		lv_inform.setAdapter(adapter);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden){
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		Log.d(TAG, "onHiddenChanged=="+"hidden=="+hidden);
		// Reloads only when the fragment is being shown, not when it is hidden.
		if(!hidden){
			refresh();
		}
	}

	/**
	 * Relies on the adapter created in onActivityCreated, so it must not run before that callback.
	 */
	private void refresh() {
		dao = new InviteMessgeDao(getActivity());
		msgs = dao.getMessagesList();
		int length = msgs.size();
		Log.d(TAG, "length=="+length);
		adapter.setMsgs(msgs);
		adapter.notifyDataSetChanged();
	}
}
