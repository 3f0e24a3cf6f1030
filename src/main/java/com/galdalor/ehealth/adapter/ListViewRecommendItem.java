/*
 * DeptListModel subtype whose getLbmc and setLbmc use an lbmc field declared here.
 */
package com.galdalor.ehealth.adapter;

public class ListViewRecommendItem extends com.galdalor.ehealth.module.DeptListModel {
	private String lbmc;

	public String getLbmc() {
		return lbmc;
	}

	public void setLbmc(String lbmc) {
		this.lbmc = lbmc;
	}
}
