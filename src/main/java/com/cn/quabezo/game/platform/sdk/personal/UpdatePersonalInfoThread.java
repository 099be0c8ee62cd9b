/*
 * Sends the user's age, gender and locality to the PK0003 service off the calling thread. On
 * success it copies gender and locality into the cached user and persists that user through
 * LoginManager.saveUser. Only then does it send the parsed reply to the handler as message 10.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.os.Handler;
import android.os.Message;

import com.cn.quabezo.game.platform.sdk.login.LoginManager;
import com.cn.quabezo.game.platform.sdk.user.UserHolder;

final class UpdatePersonalInfoThread extends Thread {
  final RequestDispatcher owner;
  private final String age;
  private final String gender;
  private final String locality;
  private final Handler handler;

  UpdatePersonalInfoThread(RequestDispatcher requestDispatcher, String age, String gender,
      String locality, Handler handler) {
    this.owner = requestDispatcher;
    this.age = age;
    this.gender = gender;
    this.locality = locality;
    this.handler = handler;
  }

  @Override
  public final void run() {
    RtnResultParser parser = new RtnResultParser();
    // The account is identified by the cached user's username, and age is posted under the key
    // old.
    parser.addPostParameter("AccountID", UserHolder.getUser().getUsername());
    parser.addPostParameter("old", age);
    parser.addPostParameter("gender", gender);
    parser.addPostParameter("locality", locality);
    if (parser.postToUrl("/tcs_01/service/PK0003", handler)) {
      Message msg = handler.obtainMessage(10, parser.parseWith(parser));
      // gender is an integer string: PersonalInfoSaveListener sends only "1" (男) or "0" (女).
      UserHolder.getUser().setGender(Integer.parseInt(gender));
      UserHolder.getUser().setLocality(locality);
      LoginManager.getInstance();
      LoginManager.saveUser(UserHolder.getUser());
      // Sent last so the handler sees the updated user. A gender string that is not an integer
      // makes parseInt throw earlier, so nothing is saved and no message is sent.
      handler.sendMessage(msg);
    }
  }
}
