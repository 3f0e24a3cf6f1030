package com.galdalor.ehealth.adapter;

/**
 * Plain holder: every field is a String kept exactly as set, with no parsing, trimming or null
 * default.
 */
public class ListViewDoctorSubsribeItem {
	
	    private String doctorName;
		private String doctorDes;
		private String pbid;
		private String gzrq;
		/**
		 * Remaining count kept as text, not a number, so a caller that compares or parses it
		 * decides the accepted format.
		 */
		private String syhygs;
		private String zblb;

		/**
		 * @return the doctorName
		 */
		public String getDoctorName() {
			return doctorName;
		}
		/**
		 * @param doctorName the doctorName to set
		 */
		public void setDoctorName(String doctorName) {
			this.doctorName = doctorName;
		}
		/**
		 * @return the doctorDes
		 */
		public String getDoctorDes() {
			return doctorDes;
		}
		/**
		 * @param doctorDes the doctorDes to set
		 */
		public void setDoctorDes(String doctorDes) {
			this.doctorDes = doctorDes;
		}

		/**
		 * @return the pbid
		 */
		public String getPbid() {
			return pbid;
		}

		/**
		 * @param pbid
		 *            the pbid to set
		 */
		public void setPbid(String pbid) {
			this.pbid = pbid;
		}
		/**
		 * @return the gzrq
		 */
		public String getGzrq() {
			return gzrq;
		}

		/**
		 * @param 工作日期
		 *            the gzrq to set
		 */
		public void setGzrq(String gzrq) {
			this.gzrq = gzrq;
		}
		/**
		 * @return the 剩余号源个数
		 */
		public String getSyhygs() {
			return syhygs;
		}

		/**
		 * @param 剩余号源个数
		 *            the syhygs to set
		 */
		public void setSyhygs(String syhygs) {
			this.syhygs = syhygs;
		}
		/**
		 * @return the 坐诊类别
		 */
		public String getZblb() {
			return zblb;
		}

		/**
		 * @param 坐诊类别
		 *            the zblb to set
		 */
		public void setZblb(String zblb) {
			this.zblb = zblb;
		}	
		
}
