/*
 * Mutable account record holding credentials, a session id, profile fields and an avatar bitmap.
 * Every getter returns its field and every setter stores its argument unchanged, with no checks.
 * Other classes read it in two ways: the account list displays getAccount and compares it with the
 * current account, while removal passes getUsername to the login manager. The two fields can
 * therefore differ, and each has its own use.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Account record. username, account and nickname start as empty strings. password, sessionId,
 * headUrl, avatar and errorMessage start null.
 */
public final class AccountInfo implements Serializable {
	  /**
	   * Int flag with no range check; it reads 0 until setEnabled is called.
	   */
	  private int enabled;
	  private String username = "";
	  private String account = "";
	  private String password;
	  private String sessionId;    
	  private String nickname = "";  
	  private String headUrl; 
	  /**
	   * Held in memory beside headUrl; nothing here loads one from the other.
	   */
	  private Bitmap avatar;
	  /**
	   * userType, state, gender and locality are public, so they can change without going through
	   * their setters.
	   */
	  public int userType;    
	  public int state;       
	  private String errorMessage;
	  public int gender;
	  public String locality;
	
	  public final String getUsername() {
	    return this.username;
	  }
	
	  public final void setEnabled(int enabled) {
	    this.enabled = enabled;
	  }
	  
	  public final void setAvatar(Bitmap avatar) {
		    this.avatar = avatar;
	  }
	
	  public final void setUsername(String username) {
	    this.username = username;
	  }
	
	  public final String getAccount() {
	    return this.account;
	  }
	  
	  public final void setGender(int gender) {
		    this.gender = gender;
	  }
	
	  public final void setAccount(String newAccount) {
	    this.account = newAccount;
	  }
	
	  public final String getPassword() {
	    return this.password;
	  }
	  
	  /**
	   * setUserType, setState and setGender write the same public fields that callers may also
	   * assign directly, so each getter returns whichever write came last.
	   */
	  public final void setUserType(int userType) {
		    this.userType = userType;
  	   }
	
	  public final void setPassword(String password) {
	    this.password = password;
	  } 
	  
	  public final String getNickname() {
	    return this.nickname;
	  }
	  
	  public final void setState(int state) {
		    this.state = state;
	  }
	
	  public final void setNickname(String nickname) {
	    this.nickname = nickname;
	  }
	  
	  public final String getHeadUrl() {
		    return this.headUrl;
   	  }
	  
	  public final void setHeadUrl(String headUrl) {
		    this.headUrl = headUrl;
	  }
	  
	  public final int getEnabled() {
	    return this.enabled;
	  }
	  
	  public final void setErrorMessage(String errorMessage) {
	    this.errorMessage = errorMessage;
	  }
	  
	  public final String getErrorMessage() {
		    return this.errorMessage;
	  }
	  
	  public final void setSessionId(String sessionId) {
		    this.sessionId = sessionId;
	  }
	  
	  public final String getSessionId() {
			return this.sessionId;
	  }
	  
	  /**
	   * Null is stored as given, and getLocality then returns null, since locality has no default
	   * value.
	   */
	  public final void setLocality(String locality) {
		    this.locality = locality;
	  }
	  
	  public final Bitmap getAvatar() {
		    return this.avatar;
	  }
	  
	  public final int getGender() {
		    return this.gender;
	  }
	  
	  public final int getUserType() {
		    return this.userType;
	  }
	  
	  public final int getState() {
		    return this.state;
	  }
	  
	  public final String getLocality() {
		    return this.locality;
	  }
}
