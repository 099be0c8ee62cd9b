/*
 * Posts a username and email to the PK0007 service on its own thread. When postToUrl reports
 * success, it sends the parsed reply to the handler as message 7.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.os.Handler;
import android.os.Message;

import com.cn.quabezo.game.platform.sdk.message.MessageParser;

final class RetrievePasswordThread extends Thread {
  final RequestDispatcher owner;
  private final String username;
  private final String email;
  private final Handler handler;

  RetrievePasswordThread(RequestDispatcher requestDispatcher, String username, String email,
      Handler handler) {
    this.owner = requestDispatcher;
    this.username = username;
    this.email = email;
    this.handler = handler;
  }

  @Override
  public final void run() {
    MessageParser parser = new MessageParser();
    parser.addPostParameter("username", username);
    parser.addPostParameter("email", email);
    // postToUrl also receives the handler; when it returns false, this thread sends nothing
    // itself.
    if (parser.postToUrl("/tcs_01/service/PK0007", handler)) {
      Message msg = handler.obtainMessage(7, parser.parseWith(parser));
      handler.sendMessage(msg);
    }
  }
}
