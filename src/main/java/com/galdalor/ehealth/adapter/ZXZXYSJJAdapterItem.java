/*
 * Holder for one doctor review row: reviewer name, time, score and text, all strings with getters
 * and setters. The score is kept as text, so any numeric use must parse it.
 */
package com.galdalor.ehealth.adapter;

/**
 * 医生评价
 */
public class ZXZXYSJJAdapterItem {
	private String userName;
	private String time;
	private String score;
	private String evaluation;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}
}
