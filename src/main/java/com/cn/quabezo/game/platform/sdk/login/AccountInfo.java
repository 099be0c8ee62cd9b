package com.cn.quabezo.game.platform.sdk.login;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Account record. username, account and email start as empty strings. password, phone, nickname,
 * avatar and sessionKey start null.
 */
public final class AccountInfo implements Serializable {
	  private int loginType;
	  private String username = "";
	  private String account = "";
	  private String password;
	  private String phone;    
	  private String email = "";  
	  private String nickname; 
	  private Bitmap avatar;
	  /**
	   * userType, state, zoneId and remark are public, so they can change without going through
	   * their setters.
	   */
	  public int userType;    
	  public int state;       
	  private String sessionKey;
	  public int zoneId;
	  public String remark;
	
	  public final String getUsername() {
	    return this.username;
	  }
	
	  public final void setLoginType(int loginType) {
	    this.loginType = loginType;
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
	  
	  public final void setZoneId(int zoneId) {
		    this.zoneId = zoneId;
	  }
	
	  public final void setAccount(String newAccount) {
	    this.account = newAccount;
	  }
	
	  public final String getPassword() {
	    return this.password;
	  }
	  
	  public final void setUserType(int userType) {
		    this.userType = userType;
  	   }
	
	  public final void setPassword(String password) {
	    this.password = password;
	  } 
	  
	  public final String getEmail() {
	    return this.email;
	  }
	  
	  public final void setState(int state) {
		    this.state = state;
	  }
	
	  public final void setEmail(String email) {
	    this.email = email;
	  }
	  
	  public final String getNickname() {
		    return this.nickname;
   	  }
	  
	  public final void setNickname(String nickname) {
		    this.nickname = nickname;
	  }
	  
	  public final int getLoginType() {
	    return this.loginType;
	  }
	  
	  public final void setSessionKey(String sessionKey) {
	    this.sessionKey = sessionKey;
	  }
	  
	  public final String getSessionKey() {
		    return this.sessionKey;
	  }
	  
	  public final void setPhone(String phone) {
		    this.phone = phone;
	  }
	  
	  public final String getPhone() {
			return this.phone;
	  }
	  
	  public final void setRemark(String remark) {
		    this.remark = remark;
	  }
	  
	  public final Bitmap getAvatar() {
		    return this.avatar;
	  }
	  
	  public final int getZoneId() {
		    return this.zoneId;
	  }
	  
	  public final int getUserType() {
		    return this.userType;
	  }
	  
	  public final int getState() {
		    return this.state;
	  }
	  
	  public final String getRemark() {
		    return this.remark;
	  }
}
