/*
 * Turns a raw login response into an AccountInfo and also stores that object as the current user.
 * The response is a JSON object whose body field is itself a JSON string, so it is parsed twice.
 * On errno 0 the account fields are copied in and the global mode is set from isVisitor. On any
 * other errno only an error message is set, and the login handlers use the presence of that
 * message to tell failure from success.
 */
package com.cn.quabezo.game.platform.sdk.login;

import android.text.TextUtils;

import com.cn.quabezo.game.platform.sdk.protocol.ResponseProcessor;
import com.cn.quabezo.game.platform.sdk.user.UserHolder;
import com.cn.quabezo.game.platform.sdk.util.SdkConfig;
import com.cn.quabezo.game.platform.sdk.util.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResultParser extends ResponseProcessor
{
    /**
     * An empty or null input skips all parsing and returns a new AccountInfo with no error
     * message, and the user holder is not updated.
     */
    private static AccountInfo parseLoginResponse(final String s) {
        final AccountInfo accountInfo = new AccountInfo();
        try {
            if (!TextUtils.isEmpty(s)) {
                // Example: an outer object whose body is the string {"errno":6} yields an inner
                // object with errno 6, which leads to the wrong-password message.
                final JSONObject jsonObject = new JSONObject(new JSONObject(s).getString("body"));
                final int errno = jsonObject.optInt("errno");
                // errno 0 is success, and a missing errno also reads as 0 through optInt. The
                // handlers treat a null error message as success, so this branch never sets one.
                if (errno == 0) {
                    accountInfo.setUsername(jsonObject.optString("AccountID"));
                    accountInfo.setAccount(jsonObject.optString("ga_AccountID"));
                    final String state = jsonObject.optString("ga_State");
                    // An empty ga_State leaves the enabled flag as it was, so an empty string is
                    // never parsed.
                    if (!TextUtils.isEmpty(state)) {
                        accountInfo.setEnabled(Integer.parseInt(state));
                    }
                    accountInfo.setSessionId(jsonObject.optString("sessionid"));
                    final String nickname = jsonObject.optString("nikename");
                    if (!TextUtils.isEmpty(nickname)) {
                        // Nickname and locality go through the same UTF-8 normalization before
                        // they are stored; empty values are left unset.
                        accountInfo.setNickname(SdkUtils.normalizeUtf8(nickname));
                    }
                    final String headUrl = jsonObject.optString("headurl");
                    if (!TextUtils.isEmpty(headUrl)) {
                        // Backslashes in headurl become forward slashes before the fixed base path
                        // is prefixed, so a value such as img\a.png becomes the base followed by
                        // img/a.png.
                        accountInfo.setHeadUrl(new StringBuilder()
                                .append("http://login.gamehub.example:8082/tcs_01/")
                                .append(headUrl.replace("\\", "/")).toString());
                    }
                    // isVisitor sets both the global mode and the user type: true gives 2, and
                    // false or missing gives 1, because optBoolean defaults to false.
                    final boolean visitor = jsonObject.optBoolean("isVisitor");
                    if (visitor) {
                        final int visitorsMode = 2;
                        SdkConfig.mode = visitorsMode;
                        accountInfo.setUserType(visitorsMode);
                    }
                    else {
                        final int normalMode = 1;
                        accountInfo.setUserType(normalMode);
                        SdkConfig.mode = normalMode;
                    }
                    // optInt returns 0 when gender is missing or is not a number.
                    accountInfo.setGender(jsonObject.optInt("gender"));
                    final String locality = jsonObject.optString("locality");
                    if (!TextUtils.isEmpty(locality)) {
                        accountInfo.setLocality(SdkUtils.normalizeUtf8(locality));
                    }
                }
                else {
                    // Map the server error number to the message shown to the user
                    String errorMessage = "";
                    switch (errno) {
                        // Any errno without its own case, including a negative one, gets the
                        // generic registration-failure text.
                        default: {
                            errorMessage = "注册失败！";
                            break;
                        }
                        case 23:
                            errorMessage = "游客登陆五次后必须注册！";
                            break;
                        case 24:
                            errorMessage = "APP校验失败！";
                            break;
                        case 21:
                            errorMessage = "您的推荐用户不存在！";
                            break;
                        case 16:
                            errorMessage = "昵称已存在！";
                            break;
                        case 7:
                            errorMessage = "用户名已存在!";
                            break;
                        case 6:
                            errorMessage = "密码错误!";
                            break;
                        case 5:
                            errorMessage = "用户名不存在!";
                            break;
                        case 4:
                            errorMessage = "用户名不合法!";
                            break;
                        case 3:
                            errorMessage = "密码不能为空!";
                            break;
                        case 2:
                            errorMessage = "用户名不能为空!";
                            break;
                        case 1:
                            errorMessage = "机器码不能为空!";
                            break;
                    }
                    // Even an unknown errno ends with a non-empty message, so an error reply can
                    // never be read as success.
                    accountInfo.setErrorMessage(errorMessage);
                }
                // The user holder is updated for every non-empty response that parses, whether it
                // reports success or an error.
                UserHolder.setUser(accountInfo);
            }
        }
        catch (JSONException ex) {
            // Any JSON failure, including a body that is not JSON, ends here with an error message
            // set, which the handlers show as an error.
            accountInfo.setErrorMessage("登陆失败,请检查网络！");
            ex.printStackTrace();
        }
        return accountInfo;
    }
    
    @Override
    public final Object parse(final String s) {
        // Hands the response text to the static parser; the result is never null, even for empty
        // input or a body that fails to parse.
        return parseLoginResponse(s);
    }
}
