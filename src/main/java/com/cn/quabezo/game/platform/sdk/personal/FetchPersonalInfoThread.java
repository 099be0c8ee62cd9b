/*
 * Worker thread that posts the account id to the personal info service path and, on success, sends
 * the parsed result to the handler as msg.obj. The network work runs on this thread, off the
 * handler's thread.
 */
package com.cn.quabezo.game.platform.sdk.personal;

import android.os.Handler;
import android.os.Message;

final class FetchPersonalInfoThread extends Thread {
  final RequestDispatcher owner;
  private final String accountId;
  private final Handler handler;
  private final int messageWhat;

  FetchPersonalInfoThread(RequestDispatcher requestDispatcher, String accountId, Handler handler) {
    this.owner = requestDispatcher;
    this.accountId = accountId;
    this.handler = handler;
    // Replies always use what = 37, so the receiving handler must match on that value.
    this.messageWhat = 37;
  }

  @Override
  public final void run() {
    PersonalInfoParser parser = new PersonalInfoParser();
    parser.addPostParameter("AccountID", accountId);
    // On a failed request no message is posted from this thread.
    if (parser.postToUrl("/tcs_01/service/PK0008", handler)) {
      // obtainMessage sets the handler as the target, so sendMessage delivers the result on the
      // handler's own thread.
      Message msg = handler.obtainMessage(messageWhat, parser.parseWith(parser));
      handler.sendMessage(msg);
    }
  }
}
