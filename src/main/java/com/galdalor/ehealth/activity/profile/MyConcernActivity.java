/*
 * Shows the doctors the user follows, grouped under department header rows. Each time the screen
 * resumes, a background task shows the spinner, fetches the followed doctors, and refills
 * mDoctortList. setAdapterData then flattens that list into header rows (type 0) and doctor rows
 * (type 1) and hands them to the adapter. Tapping a doctor row opens
 * FragmentDepartmentsDoctorMessage with that doctor's fields as extras. The scroll listener sets
 * the adapter's busy flag while the list is moving and clears it when scrolling stops.
 */
package com.galdalor.ehealth.activity.profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.galdalor.ehealth.R;
import com.galdalor.ehealth.activity.BaseActivity;
import com.galdalor.ehealth.activity.home.FragmentDepartmentsDoctorMessage;
import com.galdalor.ehealth.adapter.ListViewNnlbAdapter;
import com.galdalor.ehealth.adapter.ListViewRecommendDoctorItem;
import com.galdalor.ehealth.module.DoctortListModel;
import com.galdalor.ehealth.service.HomeService;
import com.galdalor.ehealth.util.ToastUtil;
import com.galdalor.ehealth.view.PinnedSectionListView;
import com.galdalor.ehealth.view.TitleLayoutEx;

import java.util.ArrayList;

/**
 * 我的关注
 * 
 */
public class MyConcernActivity extends BaseActivity implements AbsListView.OnScrollListener
{
	/**
	 * Holds the flattened rows built in setAdapterData, so click positions count header rows as
	 * well as doctor rows.
	 */
	private ListViewNnlbAdapter mListViewNnlbAdapter;// 科室-列表的适配器
	private ProgressDialog mDialog;
	private TitleLayoutEx mTitleLayoutEx;
	private PinnedSectionListView mListview;
	/**
	 * Raw result of the last fetch, in server order. The grouping in setAdapterData depends on
	 * that order.
	 */
	private ArrayList<DoctortListModel> mDoctortList = new ArrayList<DoctortListModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myconcern);
		initPd();
		initView();
	}

	// 加载效果
	private void initPd()
	{
		mDialog = new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mDialog.setTitle(R.string.loading_title);
		mDialog.setMessage(getResources().getString(R.string.loading_tip));
		mDialog.setIndeterminate(false);
		// Not cancelable, so the spinner stays until onPostExecute dismisses it.
		mDialog.setCancelable(false);
	}

	private void initView()
	{
		initTitle();
		mListview = (PinnedSectionListView) findViewById(R.id.lv_yynytj);
		mListViewNnlbAdapter = new ListViewNnlbAdapter(this);
		mListview.setAdapter(mListViewNnlbAdapter);
		mListview.setOnScrollListener(this);
		mListview.setOnItemClickListener(new mOnItemClickListener());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, not only on creation, so the list is fetched again after returning
		// from the doctor screen opened below.
		new GetFollowDoctorByUseridTask().execute();
	}

	private void initTitle()
	{
		mTitleLayoutEx = (TitleLayoutEx) findViewById(R.id.beishangguangzhou_head);
		mTitleLayoutEx.setTitle(getString(R.string.my_concern));
		mTitleLayoutEx.setBack();// 是否设置返回键
		// 通过资源id设置“搜索”按钮的图像
		mTitleLayoutEx.setImageResource(mTitleLayoutEx.getRightImageView(), R.drawable.icon_search);
		mTitleLayoutEx.setHome();
	}

	private class mOnItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// Position indexes the flattened rows. For example, position 0 is always a department
			// header whenever the list is non-empty.
			ListViewRecommendDoctorItem bean = mListViewNnlbAdapter.getItem(position);
			// Header rows (type 0) carry only a department name, so only doctor rows (type 1) open
			// the detail screen.
			if (bean.type == 1)
			{
				Intent intent = new Intent(MyConcernActivity.this, FragmentDepartmentsDoctorMessage.class);
				// 其实在这里可以直接把model传过去的
				intent.putExtra("doctorDes", bean.getGoodDisease());
				intent.putExtra("doctorCode", bean.getDoctorCode());
				intent.putExtra("doctorName", bean.getDoctorName());
				intent.putExtra("id", bean.getId());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState)
		{
			// 滚动停止
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Once scrolling stops, the busy flag is cleared and every visible row is redrawn.
				mListViewNnlbAdapter.setFlagBusy(false);
				mListViewNnlbAdapter.notifyDataSetChanged();
				break;
			// 正在滚动
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				// Touch scrolling is often followed by a fling. This check makes only the first of
				// those states set the flag and redraw.
				if (!mListViewNnlbAdapter.isBusy())
				{
					mListViewNnlbAdapter.setFlagBusy(true);
					mListViewNnlbAdapter.notifyDataSetChanged();
				}
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	/**
	 * 获取关注医生
	 * 
	 */
	private class GetFollowDoctorByUseridTask extends AsyncTask<String, String, ArrayList<DoctortListModel>>
	{

		@Override
		protected ArrayList<DoctortListModel> doInBackground(String... params)
		{
			// Runs off the main thread. An empty or null result is handled in onPostExecute.
			ArrayList<DoctortListModel> posFollowDoctor = new HomeService().getFollowDoctorByUserid(handlerForRet);
			return posFollowDoctor;
		}

		@Override
		protected void onPostExecute(ArrayList<DoctortListModel> result)
		{
			mDialog.dismiss();
			// Cleared before refilling, so a null or empty result leaves no stale doctors from an
			// earlier fetch.
			mDoctortList.clear();
			if (result != null && result.size() > 0)
			{
				mDoctortList.addAll(result);
			}
			setAdapterData();
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			mDialog.show();
		}
	}

	/**
	 * 设置适配器的数据
	 * 
	 */
	public void setAdapterData()
	{
		// On an empty list the adapter's rows are cleared and a toast is shown.
		if (mDoctortList.size() != 0)
		{
			// Rows are built in one pass. A header is inserted whenever the department code
			// differs from the previous doctor's. For codes A, A, B this gives: header A, doctor
			// 1, doctor 2, header B, doctor 3. Doctors of one department that are not adjacent get
			// a second header.
			ArrayList<ListViewRecommendDoctorItem> data = new ArrayList<ListViewRecommendDoctorItem>();

			for (int i = 0; i < mDoctortList.size(); i++)
			{
				// 如果是第一个，那么就要显示科室
				if (i == 0)
				{
					ListViewRecommendDoctorItem listViewRecommendItemDoctorItem = new ListViewRecommendDoctorItem();
					// 0表示科室
					listViewRecommendItemDoctorItem.setType(0);
					listViewRecommendItemDoctorItem.setDepartmentName(mDoctortList.get(i).getDepartmentName());
					data.add(listViewRecommendItemDoctorItem);
				}
				// 如果不是第一个，那么就要比较
				else
				{
					ListViewRecommendDoctorItem listViewRecommendItemDoctorItem = new ListViewRecommendDoctorItem();
					String Code = mDoctortList.get(i - 1).getDepartmentCode();
					String CodeAdd = mDoctortList.get(i).getDepartmentCode();
					// Compares by department code, but the header shows the department name of the
					// current doctor.
					if (!Code.equals(CodeAdd))
					{
						// 0表示科室
						listViewRecommendItemDoctorItem.setType(0);
						listViewRecommendItemDoctorItem.setDepartmentName(mDoctortList.get(i).getDepartmentName());
						data.add(listViewRecommendItemDoctorItem);
					}
				}
				// Every model yields exactly one doctor row, placed after any header added for it.
				ListViewRecommendDoctorItem listViewRecommendItemDoctorItem = new ListViewRecommendDoctorItem();
				// 1表示医生的信息
				listViewRecommendItemDoctorItem.setType(1);
				listViewRecommendItemDoctorItem.setDoctorName(mDoctortList.get(i).getDoctorName());
				listViewRecommendItemDoctorItem.setDoctorImage(mDoctortList.get(i).getDoctorImage());
				listViewRecommendItemDoctorItem.setDoctorTitle(mDoctortList.get(i).getDoctorTitle());
				listViewRecommendItemDoctorItem.setDepartmentCode(mDoctortList.get(i).getDepartmentCode());
				listViewRecommendItemDoctorItem.setDepartmentName(mDoctortList.get(i).getDepartmentName());
				listViewRecommendItemDoctorItem.setDoctorCode(mDoctortList.get(i).getDoctorCode());
				listViewRecommendItemDoctorItem.setId(mDoctortList.get(i).getId());
				listViewRecommendItemDoctorItem.setDoctorDes(mDoctortList.get(i).getGoodDisease());
				data.add(listViewRecommendItemDoctorItem);
			}
			mListViewNnlbAdapter.setList(data);
			mListViewNnlbAdapter.notifyDataSetChanged();
		}
		else
		{
			// An empty list is set so that rows from an earlier fetch disappear.
			mListViewNnlbAdapter.setList(new ArrayList<ListViewRecommendDoctorItem>());
			mListViewNnlbAdapter.notifyDataSetChanged();
			ToastUtil.showByString(MyConcernActivity.this, "目前没有关注的医生！");
		}
	}
}
