/*
 * Holder for one consultation record: id, doctor, evaluation, score and status, all strings with
 * getters and setters.
 */
package com.galdalor.ehealth.adapter;

/**
 * 我的问诊记录, status为3表示已评价
 */
public class ZXZXZXWZItem {
	private String id;
	private String doctor;
	private String evaluation;
	private String score;
	/**
	 * A string, so callers must compare exact text, for example "3".equals(getStatus()), not the
	 * int 3.
	 */
	private String status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDoctor() {
		return doctor;
	}

	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}

	public String getEvaluation() {
		return evaluation;
	}

	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
