/*
 * Posts a user id and feedback text to the PK0009 service on a background thread. On success it
 * delivers the parsed reply to the handler as message 9.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.os.Handler;
import android.os.Message;

import com.cn.quabezo.game.platform.sdk.message.MessageParser;

final class SubmitFeedbackThread extends Thread {
  final RequestDispatcher owner;
  private final String uid;
  private final String content;
  private final String link;
  private final Handler handler;

  SubmitFeedbackThread(RequestDispatcher requestDispatcher, String uid, String content,
      Handler handler) {
    this.owner = requestDispatcher;
    this.uid = uid;
    this.content = content;
    // The only constructor sets link to null, so every request from this class posts a null link
    // parameter.
    this.link = null;
    this.handler = handler;
  }

  @Override
  public final void run() {
    MessageParser parser = new MessageParser();
    parser.addPostParameter("uid", uid);
    parser.addPostParameter("content", content);
    parser.addPostParameter("link", link);
    if (parser.postToUrl("/tcs_01/service/PK0009", handler)) {
      Message msg = handler.obtainMessage(9, parser.parseWith(parser));
      handler.sendMessage(msg);
    }
  }
}
