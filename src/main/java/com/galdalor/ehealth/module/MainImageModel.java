/*
 * Read-only holder for one home-page banner, pairing an image address with the link kept in
 * remark.
 */
package com.galdalor.ehealth.module;

/**
 * 首页广告图模型
 */
public class MainImageModel extends BaseModel{
	/**图片地址*/
	private String image;
	/**链接地址*/
	private String remark;

	public String getImage() {
		return image;
	}

	public String getRemark() {
		return remark;
	}
}
