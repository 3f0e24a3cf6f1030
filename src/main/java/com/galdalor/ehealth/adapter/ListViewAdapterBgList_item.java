/*
 * Two strings for one ListViewAdapterBgList row: getTv_bw fills the type column and getTv_sj fills
 * the time column.
 */
package com.galdalor.ehealth.adapter;

public class ListViewAdapterBgList_item {

	/*
	 * 报告类型
	 */
	String tv_bw;

	/*
	 * 报告时间
	 */
	String tv_sj;

	
	public String getTv_bw() {
		return tv_bw;
	}

	public void setTv_bw(String tv_bw) {
		this.tv_bw = tv_bw;
	}

	public String getTv_sj() {
		return tv_sj;
	}

	public void setTv_sj(String tv_sj) {
		this.tv_sj = tv_sj;
	}



}
