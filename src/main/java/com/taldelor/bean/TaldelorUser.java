/*
 * User that can serve as a message target, and its identity rests on username alone. Equals and
 * hashCode compare the username null-safely. Nickname, sex, icon and numeric ID are mutable
 * details that play no part in equality.
 */
package com.taldelor.bean;

/**
 * 用户类，用于获取用户相关信息
 */
public class TaldelorUser implements TaldelorTargetable {
	private String nickName;
	private TaldelorSex sex;
	private String userIcon;
	private long userId;
	private String username;

	/**
	 * Only the username is set here, so userId defaults to 0 and the other fields default to null.
	 */
	public TaldelorUser(String username) {
		super();
		this.username = username;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final TaldelorUser other = (TaldelorUser) obj;
		// Two users whose usernames are both null are treated as equal.
		if (username == null) {
			if (other.username != null)
				return false;
		} else if (!username.equals(other.username))
			return false;
		return true;
	}

	public String getNickName() {
		return nickName;
	}

	public TaldelorSex getSex() {
		return sex;
	}

	public long getUserID() {
		return userId;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUsername() {
		return username;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null username hashes to 31 * 1 + 0 = 31, which stays consistent with equals.
		result = prime * result + (username == null ? 0 : username.hashCode());
		return result;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setSex(TaldelorSex sex) {
		this.sex = sex;
	}

	public void setUserID(long userID) {
		this.userId = userID;
	}

	/**
	 * The argument is stored as the user's icon.
	 */
	public void setUserIcon(String tumbnailIcon) {
		this.userIcon = tumbnailIcon;
	}

	@Override
	public final String toString() {
		// Unlike equals, this prints every field.
		final StringBuilder builder = new StringBuilder();
		builder.append("TaldelorUser [username=").append(username);
		builder.append(", userIcon=").append(userIcon);
		builder.append(", userID=").append(userId);
		builder.append(", nickName=").append(nickName).append(", sex=")
				.append(sex).append("]");
		return builder.toString();
	}

}
