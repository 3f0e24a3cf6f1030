/*
 * Row data for ListpdyjxqAdapter: three strings, shown in tv_dlmc, tv_dqhm and tv_ddrs, all null
 * until their setters are called.
 */
package com.galdalor.ehealth.adapter;

public class ListpdyjxqAdapter_item {
	private String mzj;
	private String mhmp;
	private String mddrs;

	public String getMzj() {
		return mzj;
	}

	public void setMzj(String mzj) {
		this.mzj = mzj;
	}

	public String getMhmp() {
		return mhmp;
	}

	public void setMhmp(String mhmp) {
		this.mhmp = mhmp;
	}

	public String getMddrs() {
		return mddrs;
	}

	public void setMddrs(String mddrs) {
		this.mddrs = mddrs;
	}
}
