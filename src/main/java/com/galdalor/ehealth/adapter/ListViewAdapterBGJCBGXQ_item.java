/*
 * Holds the five strings that ListViewAdapterBGJCBGXQ shows in one report-detail row, each read by
 * a getter and written to one TextView; the fields are package-private, so code in this package
 * may also set them directly.
 */
package com.galdalor.ehealth.adapter;

public class ListViewAdapterBGJCBGXQ_item {

	/*
	 * 部位
	 */
	String tv_bw;
	
	/*
	 * 报告时间
	 */
	String tv_sj;
	
	/*
	 * 就诊人姓名
	 */
	String tv_jzrxm;
	
	/*
	 * 诊断描述
	 */
	String tv_zdmx1;
	
	/*
	 * 诊断结果
	 */
	String tv_zdjg1;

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

	public String getTv_jzrxm() {
		return tv_jzrxm;
	}

	public void setTv_jzrxm(String tv_jzrxm) {
		this.tv_jzrxm = tv_jzrxm;
	}

	public String getTv_zdmx1() {
		return tv_zdmx1;
	}

	public void setTv_zdmx1(String tv_zdmx1) {
		this.tv_zdmx1 = tv_zdmx1;
	}

	public String getTv_zdjg1() {
		return tv_zdjg1;
	}

	public void setTv_zdjg1(String tv_zdjg1) {
		this.tv_zdjg1 = tv_zdjg1;
	}
	
}
