/*
 * Room that can serve as a message target. Its equals and hashCode depend only on roomId, so two
 * instances with the same ID but different names, icons or counts compare equal. All other fields
 * are mutable display and capacity properties.
 */
package com.taldelor.bean;

/**
 * 房间实体类，用于定义房间属性信息
 */
public class TaldelorRoom implements TaldelorTargetable {

	private int curUserCount;
	private String icon;
	private long roomId;
	private String roomName;
	private boolean top;
	private int userLimit;

	/**
	 * Only the ID is set here. The name and icon start null, the counts start at 0 and top starts
	 * false.
	 */
	public TaldelorRoom(long roomId) {
		super();
		this.roomId = roomId;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means an instance of a subclass never equals a plain
		// TaldelorRoom.
		if (getClass() != obj.getClass())
			return false;
		final TaldelorRoom other = (TaldelorRoom) obj;
		if (roomId != other.roomId)
			return false;
		return true;
	}

	public int getCurUerCount() {
		return curUserCount;
	}

	public String getIcon() {
		return icon;
	}

	public long getRoomID() {
		return roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public int getUserLimit() {
		return userLimit;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit ID into an int by XORing its high and low halves. For example, roomId 5
		// gives 5 ^ 0 = 5, so the result is 31 * 1 + 5 = 36.
		result = prime * result + (int) (roomId ^ (roomId >>> 32));
		return result;
	}

	public boolean isTop() {
		return top;
	}

	public void setCurUerCount(int curUerCount) {
		this.curUserCount = curUerCount;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * The hash depends on this ID, so changing it on a room stored as a hash key makes that entry
	 * unreachable.
	 */
	public void setRoomID(long roomID) {
		this.roomId = roomID;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public void setTop(boolean top) {
		this.top = top;
	}

	public void setUserLimit(int userLimit) {
		this.userLimit = userLimit;
	}

	@Override
	public final String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("TaldelorRoom [roomID=").append(roomId);
		builder.append(", roomName=").append(roomName).append("]");
		return builder.toString();
	}

}
