/*
 * Row data for ListpdxqAdapter: four strings, each shown in its own TextView. All are null until
 * set, and each getter returns exactly what its setter stored.
 */
package com.galdalor.ehealth.adapter;

public class ListpdxqAdapter_item {
	private String mzj;
	private String mxm;
	private String mhmp;
	private String mddrs;

	public String getMzj() {
		return mzj;
	}

	public void setMzj(String mzj) {
		this.mzj = mzj;
	}

	public String getMxm() {
		return mxm;
	}

	public void setMxm(String mxm) {
		this.mxm = mxm;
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
