/*
 * Serializable bean for one score entry of a user: an id, where the score came from, the amount, a
 * Date, an add-or-subtract marker and the owning userId. All fields are private and reached only
 * through their getters and setters. score is a boxed Integer that may be null, so unboxing it to
 * an int would throw.
 */
package com.meltavio.cook.mode;

import java.io.Serializable;
import java.util.Date;

public class UserScore implements Serializable{

	private static final long serialVersionUID = 7892675162876472994L;
	
	private String id;
	private String scoreOrigin;
	private Integer score;
	private Date toObtain;
	private String addAndSubtract;
	private String userId;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getScoreOrigin() {
		return scoreOrigin;
	}
	public void setScoreOrigin(String scoreOrigin) {
		this.scoreOrigin = scoreOrigin;
	}
	public Integer getScore() {
		return score;
	}
	public void setScore(Integer score) {
		this.score = score;
	}
	public Date getToObtain() {
		return toObtain;
	}
	public void setToObtain(Date toObtain) {
		this.toObtain = toObtain;
	}
	
	public String getAddAndSubtract() {
		return addAndSubtract;
	}
	public void setAddAndSubtract(String addAndSubtract) {
		this.addAndSubtract = addAndSubtract;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}
