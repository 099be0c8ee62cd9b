package com.cn.quabezo.game.platform.sdk.login;

import android.text.TextUtils;

import com.cn.quabezo.game.platform.sdk.protocol.ResponseProcessor;
import com.cn.quabezo.game.platform.sdk.user.UserHolder;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.util.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the raw login response into an AccountInfo and stores it in UserHolder. An AccountInfo is
 * returned even when nothing could be read.
 */
public final class LoginResultParser extends ResponseProcessor
{
    /**
     * Empty input returns a blank AccountInfo and leaves UserHolder untouched. The response
     * carries a second JSON document as a string under "body", so it is parsed twice. A missing
     * "body" throws and ends in the catch below.
     */
    private static AccountInfo parseLoginResponse(final String s) {
        final AccountInfo accountInfo = new AccountInfo();
        try {
            if (!TextUtils.isEmpty((CharSequence)s)) {
                final String string = new JSONObject(s).getString("body");
                final JSONObject jsonObject = new JSONObject(string);
                final JSONObject jsonObject2 = jsonObject;
                final int optInt = jsonObject2.optInt("errno");
                // errno 0 is success, and a missing errno also reads as 0 through optInt. The
                // handlers treat a null session key as success, so this branch never sets one.
                if (optInt == 0) {
                    final String optString = jsonObject2.optString("AccountID");
                    accountInfo.setUsername(optString);
                    final JSONObject jsonObject3 = jsonObject;
                    final String optString2 = jsonObject3.optString("ga_AccountID");
                    accountInfo.setAccount(optString2);
                    final String optString3 = jsonObject3.optString("ga_State");
                    final String string2 = optString3;
                    // An empty ga_State leaves the login type as it was, so an empty string is
                    // never parsed.
                    if (!TextUtils.isEmpty((CharSequence)string2)) {
                        final String string3 = optString3;
                        final int int1 = Integer.parseInt(string3);
                        accountInfo.setLoginType(int1);
                    }
                    final JSONObject jsonObject4 = jsonObject;
                    final String optString4 = jsonObject4.optString("sessionid");
                    accountInfo.setPhone(optString4);
                    final String optString5 = jsonObject4.optString("nikename");
                    final String string4 = optString5;
                    if (!TextUtils.isEmpty((CharSequence)string4)) {
                        final String s2 = SdkUtils.normalizeUtf8(optString5);
                        accountInfo.setEmail(s2);
                    }
                    final String optString6 = jsonObject4.optString("headurl");
                    final String string5 = optString6;
                    // Backslashes become slashes before the value is appended to the base address,
                    // so "img\a.png" is stored as the base followed by "img/a.png".
                    if (!TextUtils.isEmpty((CharSequence)string5)) {
                        final StringBuilder sb = new StringBuilder();
                        final StringBuilder sb2 = sb;
                        final String value = "http://login.gamehub.example:8082/tcs_01/";
                        final StringBuilder sb3 = sb2.append(value);
                        final String s3 = optString6;
                        final String s4 = "\\";
                        final String s5 = "/";
                        final String s6 = s3.replace((CharSequence)s4, (CharSequence)s5);
                        final String s7 = sb3.append(s6).toString();
                        accountInfo.setNickname(s7);
                    }
                    final JSONObject jsonObject5 = jsonObject;
                    final boolean optBoolean = jsonObject5.optBoolean("isVisitor");
                    // The visitor flag sets both the global SdkConfig.mode and the user type: 2
                    // for visitors, 1 otherwise.
                    if (optBoolean) {
                        final int visitorsMode = 2;
                        SdkConfig.mode = visitorsMode;
                        final int visitorsMode2 = 2;
                        accountInfo.setUserType(visitorsMode2);
                    }
                    else {
                        final int normalMode = 1;
                        accountInfo.setUserType(normalMode);
                        final int normalMode2 = 1;
                        SdkConfig.mode = normalMode2;
                    }
                    final JSONObject jsonObject6 = jsonObject;
                    final int optInt2 = jsonObject6.optInt("gender");
                    final int zoneId = optInt2;
                    accountInfo.setZoneId(zoneId);
                    final JSONObject jsonObject7 = jsonObject;
                    final String optString7 = jsonObject7.optString("locality");
                    final String remark = optString7;
                    if (!TextUtils.isEmpty((CharSequence)remark)) {
                        final String s8 = SdkUtils.normalizeUtf8(optString7);
                        accountInfo.setRemark(s8);
                    }
                }
                else {
                    // Map the server error number to the message shown to the user
                    String sessionKey = "";
                    // The handlers compare these texts literally. The errno 23 and 24 messages
                    // must stay identical to the strings checked in LoginMessageHandler.
                    switch (optInt) {
                        default: {
                            sessionKey = "注册失败！";
                            break;
                        }
                        case 23:
                            sessionKey = "游客登陆五次后必须注册！";
                            break;
                        case 24:
                            sessionKey = "APP校验失败！";
                            break;
                        case 21:
                            sessionKey = "您的推荐用户不存在！";
                            break;
                        case 16:
                            sessionKey = "昵称已存在！";
                            break;
                        case 7:
                            sessionKey = "用户名已存在!";
                            break;
                        case 6:
                            sessionKey = "密码错误!";
                            break;
                        case 5:
                            sessionKey = "用户名不存在!";
                            break;
                        case 4:
                            sessionKey = "用户名不合法!";
                            break;
                        case 3:
                            sessionKey = "密码不能为空!";
                            break;
                        case 2:
                            sessionKey = "用户名不能为空!";
                            break;
                        case 1:
                            sessionKey = "机器码不能为空!";
                            break;
                    }
                    accountInfo.setSessionKey(sessionKey);
                }
                // This runs for server errors as well as for success, so a failed login still
                // replaces the stored user.
                UserHolder.setUser(accountInfo);
            }
        }
        catch (JSONException ex) {
            // Any JSON failure, including a body that is not JSON, ends here with a session key
            // set, which the handlers show as an error.
            accountInfo.setSessionKey("登陆失败,请检查网络！");
            ex.printStackTrace();
        }
        return accountInfo;
    }
    
    @Override
    public final Object parse(final String s) {
        return parseLoginResponse(s);
    }
}
