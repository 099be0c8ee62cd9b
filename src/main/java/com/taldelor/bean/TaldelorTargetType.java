/*
 * Maps a message target to its kind by its runtime type.
 */
package com.taldelor.bean;

/**
 * Which kind of target a message goes to.
 */
public enum TaldelorTargetType {
	TALDELOR_USER, TALDELOR_ROOM, TALDELOR_UNKNOWN;

	/**
	 * User is checked before room; a null target fails both instanceof tests and gives
	 * TALDELOR_UNKNOWN.
	 */
	public static TaldelorTargetType getTargetType(TaldelorTargetable target) {
		if (target instanceof TaldelorUser)
			return TALDELOR_USER;
		if (target instanceof TaldelorRoom)
			return TALDELOR_ROOM;
		return TALDELOR_UNKNOWN;
	}
}
