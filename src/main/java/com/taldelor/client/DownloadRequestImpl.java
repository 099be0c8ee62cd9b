/*
 * Wraps DownloadRequest for TaldelorClient.downloadRes; the constructor passes app key, username,
 * URL, save path and progress listener straight to the base class.
 */
package com.taldelor.client;

import com.taldelor.TaldelorProgressListener;
import com.taldelor.net.request.DownloadRequest;

import java.io.IOException;

final class DownloadRequestImpl extends DownloadRequest {
    private TaldelorClient client;

    DownloadRequestImpl(TaldelorClient client, String appKey, String username, String downloadUrl, String savePath,
                        TaldelorProgressListener listener) throws IOException {
        super(appKey, username, downloadUrl, savePath, listener);
    }
}
