/*
 * Callbacks for user activity; onGagged carries no result code, while the other three report one
 * for the user they concern.
 */
package com.taldelor;

import com.taldelor.bean.TaldelorRoom;
import com.taldelor.bean.TaldelorUser;

/**
 * Told of user events: gagging (room is null when it holds everywhere), profile edits, reports and
 * profiles read.
 */
public interface TaldelorUserListener {
	/**
	 * GaggedNotifier sets gagged when the first value is 0 and builds room from a nonzero room id.
	 */
	public void onGagged(String appKey, String username, TaldelorUser user, boolean gagged,
			TaldelorRoom room);

	public void onModifyUser(String appKey, String username, TaldelorUser user, int code);

	public void onReport(String appKey, String username, TaldelorUser user, int code);

	public void onGetUser(String appKey, String username, TaldelorUser user, int code);
}
