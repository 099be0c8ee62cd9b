/*
 * Callbacks for login results and session closing, each carrying the session's app key and
 * username.
 */
package com.taldelor;

/**
 * Told when the voice login ends (code 0 on success) and when the session closes.
 */
public interface TaldelorLoginListener {
	public void onLogin(String appKey, String username, int code);

	public void onLogout(String appKey, String username, int code);
}
