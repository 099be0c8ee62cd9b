/*
 * Shrinks image bytes until they fit the message limit by decoding them once and re-encoding
 * smaller JPEG copies.
 */
package com.taldelor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Thumbnails for image messages: a JPEG that fits in the 3800 bytes the message allows.
 */
public final class ImageUtils {

	private static final int MAX_BYTES = 3800;

	public static byte[] makeThumbnail(byte[] image) {
		// Null, and any image already at or under 3800 bytes, comes back as the very same array
		// without being decoded.
		if (image == null || image.length <= MAX_BYTES)
			return image;
		Bitmap bm = BitmapFactory.decodeByteArray(image, 0, image.length);
		if (bm == null)
			return new byte[0];
		byte[] out = image;
		// Tries a longest side of 160, 80, 40 and then 20 pixels, and stops at the first JPEG
		// within the limit. If even 20 is too big, that last JPEG is returned anyway. Scale is
		// capped at 1, so small images are never enlarged.
		for (int side = 160; side >= 20 && out.length > MAX_BYTES; side /= 2) {
			float scale = Math.min(1f, (float) side / Math.max(bm.getWidth(), bm.getHeight()));
			Bitmap small = Bitmap.createScaledBitmap(bm, Math.max(1, (int) (bm.getWidth() * scale)),
					Math.max(1, (int) (bm.getHeight() * scale)), true);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			small.compress(Bitmap.CompressFormat.JPEG, 60, bos);
			out = bos.toByteArray();
		}
		return out;
	}
}
