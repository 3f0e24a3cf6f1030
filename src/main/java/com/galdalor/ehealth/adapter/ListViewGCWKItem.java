package com.galdalor.ehealth.adapter;

/**
 * Row model for ListViewGCWKAdapter. Every field is a String stored as given, with no null
 * default, so the fields the adapter tests with equals or length must be set before the item is
 * shown.
 */
public class ListViewGCWKItem {

	private String tv_gcwkmz_ysdm;

	/**
	 * Doctor name as shown. It must be non-null. An empty string makes the adapter show hyks in
	 * its place.
	 */
	private String tv_gcwkmz_ysxm;

	private String tv_gcwkmz_ysxb;

	private String tv_gcwkmz_ysjb;

	private String tv_gcwkmz_ksmc;
	private String tv_gcwkmz_ksdm;
	private String tv_gcwkmz_ksdz;
	
	/**
	 * The adapter maps "0", "1" and "2" to drawables and "3" to a color. Other values set no
	 * background at all.
	 */
	private String tv_gcwkmz_kslb;
	
	private String tv_gcwkmz_ksglbm;// 科室管理编码
	private String tv_gcwkmz_ksglmc;// 科室管理名称
	private String tv_gcwkmz_ksglpx;// 科室管理排序
	
	/**
	 * Shown verbatim. No date parsing happens anywhere in this class or the adapter.
	 */
	private String tv_gcwkmz_gzrq;

	private String tv_gcwkmz_zblb;

	private String tv_gcwkmz_week;

	private String tv_gcwkmz_pbid;

	/**
	 * Compared to "0" as text, so "00" counts as not zero. When it equals "0", the adapter parses
	 * it with Integer.parseInt.
	 */
	private String tv_gcwkmz_syhygs;

	/**
	 * "0" makes the adapter show 已满 whatever syhygs holds. Otherwise, when syhygs is "0", it is
	 * parsed with Integer.parseInt and must be decimal integer text, e.g. "12".
	 */
	private String tv_gcwkmz_allSyhygs;
	
	/**
	 * Used by the adapter only when ysxm is empty.
	 */
	private String tv_gcwkmz_hyks;// 惠医科室名称

	/**
	 * @return the 筛选的整个号源个数
	 */
	public String getTv_gcwkmz_allSyhygs() {
		return tv_gcwkmz_allSyhygs;
	}

	/**
	 * @param 筛选的整个号源个数
	 *            the tv_gcwkmz_allSyhygs to set
	 */
	public void setTv_gcwkmz_allSyhygs(String tv_gcwkmz_allSyhygs) {
		this.tv_gcwkmz_allSyhygs = tv_gcwkmz_allSyhygs;
	}

	/**
	 * @return the tv_gcwkmz_gzrq
	 */
	public String getTv_gcwkmz_gzrq() {
		return tv_gcwkmz_gzrq;
	}

	/**
	 * @param tv_gcwkmz_gzrq
	 *            the tv_gcwkmz_gzrq to set
	 */
	public void setTv_gcwkmz_gzrq(String tv_gcwkmz_gzrq) {
		this.tv_gcwkmz_gzrq = tv_gcwkmz_gzrq;
	}

	/**
	 * @return the tv_gcwkmz_hyks
	 */
	public String getTv_gcwkmz_hyks() {
		return tv_gcwkmz_hyks;
	}

	/**
	 * @param tv_gcwkmz_hyks
	 *            the tv_gcwkmz_hyks to set
	 */
	public void setTv_gcwkmz_hyks(String tv_gcwkmz_hyks) {
		this.tv_gcwkmz_hyks = tv_gcwkmz_hyks;
	}


	/**
	 * @return the tv_gcwkmz_ksdm
	 */
	public String getTv_gcwkmz_ksdm() {
		return tv_gcwkmz_ksdm;
	}

	/**
	 * @param tv_gcwkmz_ksdm
	 *            the tv_gcwkmz_ksdm to set
	 */
	public void setTv_gcwkmz_ksdm(String tv_gcwkmz_ksdm) {
		this.tv_gcwkmz_ksdm = tv_gcwkmz_ksdm;
	}

	/**
	 * @return the tv_gcwkmz_ksdz
	 */
	public String getTv_gcwkmz_ksdz() {
		return tv_gcwkmz_ksdz;
	}

	/**
	 * @param tv_gcwkmz_ksdz
	 *            the tv_gcwkmz_ksdz to set
	 */
	public void setTv_gcwkmz_ksdz(String tv_gcwkmz_ksdz) {
		this.tv_gcwkmz_ksdz = tv_gcwkmz_ksdz;
	}

	/**
	 * @return the tv_gcwkmz_ksmc
	 */
	public String getTv_gcwkmz_ksmc() {
		return tv_gcwkmz_ksmc;
	}

	/**
	 * @param tv_gcwkmz_ksmc
	 *            the tv_gcwkmz_ksmc to set
	 */
	public void setTv_gcwkmz_ksmc(String tv_gcwkmz_ksmc) {
		this.tv_gcwkmz_ksmc = tv_gcwkmz_ksmc;
	}

	/**
	 * @return the tv_gcwkmz_ksglbm
	 */
	public String getTv_gcwkmz_ksglbm() {
		return tv_gcwkmz_ksglbm;
	}

	/**
	 * @param tv_gcwkmz_ksglbm
	 *            the tv_gcwkmz_ksglbm to set
	 */
	public void setTv_gcwkmz_ksglbm(String tv_gcwkmz_ksglbm) {
		this.tv_gcwkmz_ksglbm = tv_gcwkmz_ksglbm;
	}

	/**
	 * @return the tv_gcwkmz_ksglmc
	 */
	public String getTv_gcwkmz_ksglmc() {
		return tv_gcwkmz_ksglmc;
	}

	/**
	 * @param tv_gcwkmz_ksglmc
	 *            the tv_gcwkmz_ksglmc to set
	 */
	public void setTv_gcwkmz_ksglmc(String tv_gcwkmz_ksglmc) {
		this.tv_gcwkmz_ksglmc = tv_gcwkmz_ksglmc;
	}

	/**
	 * @return the tv_gcwkmz_ksglpx
	 */
	public String getTv_gcwkmz_ksglpx() {
		return tv_gcwkmz_ksglpx;
	}

	/**
	 * @param tv_gcwkmz_ksglpx
	 *            the tv_gcwkmz_ksglpx to set
	 */
	public void setTv_gcwkmz_ksglpx(String tv_gcwkmz_ksglpx) {
		this.tv_gcwkmz_ksglpx = tv_gcwkmz_ksglpx;
	}

	/**
	 * @return the tv_gcwkmz_kslb
	 */
	public String getTv_gcwkmz_kslb() {
		return tv_gcwkmz_kslb;
	}

	/**
	 * @param tv_gcwkmz_kslb
	 *            the tv_gcwkmz_kslb to set
	 */
	public void setTv_gcwkmz_kslb(String tv_gcwkmz_kslb) {
		this.tv_gcwkmz_kslb = tv_gcwkmz_kslb;
	}

	/**
	 * @return the tv_gcwkmz_pbid
	 */
	public String getTv_gcwkmz_pbid() {
		return tv_gcwkmz_pbid;
	}

	/**
	 * @param tv_gcwkmz_pbid
	 *            the tv_gcwkmz_pbid to set
	 */
	public void setTv_gcwkmz_pbid(String tv_gcwkmz_pbid) {
		this.tv_gcwkmz_pbid = tv_gcwkmz_pbid;
	}

	/**
	 * @return the tv_gcwkmz_syhygs
	 */
	public String getTv_gcwkmz_syhygs() {
		return tv_gcwkmz_syhygs;
	}

	/**
	 * @param tv_gcwkmz_syhygs
	 *            the tv_gcwkmz_syhygs to set
	 */
	public void setTv_gcwkmz_syhygs(String tv_gcwkmz_syhygs) {
		this.tv_gcwkmz_syhygs = tv_gcwkmz_syhygs;
	}

	public void setTv_gcwkmz_week(String tv_gcwkmz_week) {
		this.tv_gcwkmz_week = tv_gcwkmz_week;
	}

	public String getTv_gcwkmz_week() {
		return tv_gcwkmz_week;
	}

	/**
	 * @return the tv_gcwkmz_ysdm
	 */
	public String getTv_gcwkmz_ysdm() {
		return tv_gcwkmz_ysdm;
	}

	/**
	 * @param tv_gcwkmz_ysdm
	 *            the tv_gcwkmz_ysdm to set
	 */
	public void setTv_gcwkmz_ysdm(String tv_gcwkmz_ysdm) {
		this.tv_gcwkmz_ysdm = tv_gcwkmz_ysdm;
	}

	public String getTv_gcwkmz_zblb() {
		return tv_gcwkmz_zblb;
	}

	public void setTv_gcwkmz_zblb(String tv_gcwkmz_zblb) {
		this.tv_gcwkmz_zblb = tv_gcwkmz_zblb;
	}

	public String getTv_gcwkmz_ysxm() {
		return tv_gcwkmz_ysxm;
	}

	public void setTv_gcwkmz_ysxm(String tv_gcwkmz_ysxm) {
		this.tv_gcwkmz_ysxm = tv_gcwkmz_ysxm;
	}

	public String getTv_gcwkmz_ysxb() {
		return tv_gcwkmz_ysxb;
	}

	public void setTv_gcwkmz_ysxb(String tv_gcwkmz_ysxb) {
		this.tv_gcwkmz_ysxb = tv_gcwkmz_ysxb;
	}

	public String getTv_gcwkmz_ysjb() {
		return tv_gcwkmz_ysjb;
	}

	public void setTv_gcwkmz_ysjb(String tv_gcwkmz_ysjb) {
		this.tv_gcwkmz_ysjb = tv_gcwkmz_ysjb;
	}
}
