/*
 * Plain holder for one search result. Setters and getters pair on the same fields under different
 * names: setJoinFlag with getJoinState, setRequestState with getApplyState, setLogo with
 * getLogoUrl. shortName has only a setter. The gid is kept as a String here, unlike the int gid of
 * GroupItem.
 */
package com.selnevio.lib.model;

/** An organisation found by the group search. joinState 1 = joined; applyState 0 = not yet applied. */
public class GroupInfo {
	public String gid, name, logo, joinQuestion, adminName, shortName;
	public int joinState, applyState;

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getId() {
		return gid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getLogoUrl() {
		return logo;
	}

	public void setJoinQuestion(String joinQuestion) {
		this.joinQuestion = joinQuestion;
	}

	public String getQuestion() {
		return joinQuestion;
	}

	public void setAdminName(String adminName) {
		this.adminName = adminName;
	}

	public String getAdmin() {
		return adminName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public void setJoinFlag(int joinState) {
		this.joinState = joinState;
	}

	public int getJoinState() {
		return joinState;
	}

	public void setRequestState(int applyState) {
		this.applyState = applyState;
	}

	public int getApplyState() {
		return applyState;
	}
}
