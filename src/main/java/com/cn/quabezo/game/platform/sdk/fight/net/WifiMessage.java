/*
 * Serializable record of one player in the room, exchanged between WifiServerControl and its
 * clients through object streams. It holds the seat, name, IP, message type and the confirmed and
 * ready flags the server reads. The player image is kept as PNG bytes so the object can be
 * serialized.
 */
package com.cn.quabezo.game.platform.sdk.fight.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public final class WifiMessage
  implements Serializable
{
  private int seat;

  private String name;

  private String ip;
  public int type;
  public boolean confirmed = false;
  public boolean ready = false;
  private byte[] imageBytes = null;

  public final int getSeat() {
    return this.seat;
  }

  public final void setSeat(int seat) {
    this.seat = seat;
  }

  public final void setBitmap(Bitmap imageBytes) {
    // Bitmap is not serializable, so the image is stored as compressed bytes; PNG is lossless, so
    // quality 0 does not degrade it.
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    imageBytes.compress(Bitmap.CompressFormat.PNG, 0, os);
    this.imageBytes = os.toByteArray();
  }

  public final void setIp(String ip) {
    this.ip = ip;
  }

  public final String getIp() {
    return this.ip;
  }

  public final void setName(String name) {
    this.name = name;
  }

  public final String getName() {
    return this.name;
  }

  public final Bitmap getBitmap() {
    Bitmap img = BitmapFactory.decodeByteArray(this.imageBytes, 0, this.imageBytes.length);
    return img;
  }
}
