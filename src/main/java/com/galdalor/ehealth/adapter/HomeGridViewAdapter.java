/*
 * Builds the cells of a GridView from image resource ids and sizes each image so that all rows
 * fill the grid's current height. The image size is derived from the parent's height and width,
 * keeping a fixed 280:96 width-to-height ratio. Leftover vertical space is then split evenly into
 * top and bottom margins.
 */
package com.galdalor.ehealth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galdalor.ehealth.R;

import java.util.ArrayList;

public class HomeGridViewAdapter extends BaseAdapter {

	/**
	 * The initial empty list is replaced by whatever the constructor receives, including null,
	 * which getCount treats as zero rows.
	 */
	private ArrayList<HomeGridViewAdapterItem> mList = new ArrayList<HomeGridViewAdapterItem>();
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public HomeGridViewAdapter(Context context,
			ArrayList<HomeGridViewAdapterItem> list) {
		mContext = context;
		mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public HomeGridViewAdapterItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell cells apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// If there is no inflater the method returns null.
		View viewlayout = null;
		if (mLayoutInflater != null) {
			viewlayout = mLayoutInflater.inflate(R.layout.fragment_item, null);

			ImageView imageview = (ImageView) viewlayout
					.findViewById(R.id.homeGvImg);
			LinearLayout.LayoutParams pamas = (LinearLayout.LayoutParams) imageview
					.getLayoutParams();
			GridView girdViewParent = (GridView) parent;
			// The row count assumes two columns and rounds up, for example 5 items give 3 rows.
			int rowsCount = (getCount() + 1) / 2;
			// Example: parent height 900, 3 rows and margins of 10+10 give 900/3-20-0.5 = 279.5,
			// cast to 279; the width is then 279*280/96 = 813 in integer math, minus 0.5, cast to
			// 812.
			pamas.height = (int) (parent.getHeight() / rowsCount
					- (pamas.topMargin + pamas.bottomMargin) - 0.5f);
			pamas.width = (int) (pamas.height * 280 / 96 - 0.5f);
			// The available column width for a 720 wide parent with spacing 20, 2 columns and zero
			// side margins is 700/2-0.5 = 349.5, cast to 349.
			int mW = (int) ((parent.getWidth() - girdViewParent
					.getHorizontalSpacing())
					/ girdViewParent.getNumColumns()
					- (pamas.leftMargin + pamas.rightMargin) - 0.5f);

			// If the ratio-based width does not fit, the width is clamped and the height
			// recomputed from it, for example 349*96/280 = 119, minus 0.5, cast to 118.
			if (mW < pamas.width) {
				pamas.width = mW;
				pamas.height = (int) (pamas.width * 96 / 280 - 0.5f);
			}

			int gvHeightSum = pamas.height * rowsCount;
			int gvWidthSuM = pamas.width;
			int gvHeihtHaving = parent.getHeight() - gvHeightSum;

			// The margins from the layout are replaced: with 900 height, 3 rows of 118, the 546
			// left over gives 546/3/2 = 91 above and below each image.
			pamas.topMargin = gvHeihtHaving / rowsCount / 2;
			pamas.bottomMargin = gvHeihtHaving / rowsCount / 2;

			HomeGridViewAdapterItem imageItem = getItem(position);
			imageview.setBackgroundResource(imageItem.getImgId());
		}
		return viewlayout;
	}

	/**
	 * Wraps a single drawable resource id used as the cell's background.
	 */
	public static class HomeGridViewAdapterItem {
		private int imgId;

		public int getImgId() {
			return imgId;
		}

		public void setImgId(int imgId) {
			this.imgId = imgId;
		}
	}

}
