/*
 * Plain holder for one pending-payment order row: string fields, an int key and an int status,
 * plus a raw list.
 */
package com.galdalor.ehealth.adapter;

import java.util.ArrayList;

/**
 * 待支付订单
 */
public class DZFXAdapterItem {
	private int key;
	private String cjrq;
	private String id;
	private String fph;
	private String ksys;
	private String zfje;
	private int zfzt;
	/**
	 * A raw ArrayList, so element types are not checked and callers cast elements themselves.
	 */
	private ArrayList list;

	public void setKey(int key) {
		this.key = key;
	}

	public String getCjrq() {
		return cjrq;
	}

	public void setCjrq(String cjrq) {
		this.cjrq = cjrq;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFph() {
		return fph;
	}

	public void setFph(String fph) {
		this.fph = fph;
	}

	public String getKsys() {
		return ksys;
	}

	public void setKsys(String ksys) {
		this.ksys = ksys;
	}

	public String getZfje() {
		return zfje;
	}

	public void setZfje(String zfje) {
		this.zfje = zfje;
	}

	public int getZfzt() {
		return zfzt;
	}

	public void setZfzt(int zfzt) {
		this.zfzt = zfzt;
	}

	public ArrayList getList() {
		return list;
	}

	public void setList(ArrayList list) {
		this.list = list;
	}
}
