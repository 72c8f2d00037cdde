/*
 * Holds one evaluation entry: who wrote it, the text, a score and a dateline, each as a string
 * with getter and setter.
 */
package com.pelsalix.cargoer.been;

/**
 * 司机评价
 */
public class Comment {

	private String uid;
	private String username;
	private String content;
	/**
	 * Score is text, so any numeric use, such as averaging, needs parsing outside this class.
	 */
	private String score;
	private String dateline;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getDateline() {
		return dateline;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
