/*
 * Streams an HTTP response body to a file through one shared OkHttpClient and reports each stage
 * to a listener. download only enqueues the call and returns at once. Later, on OkHttp's threads,
 * the listener gets either onFail alone, or onStart, then any onProgress calls, then onFinish or
 * onFail. Listeners that touch views must post to the main thread themselves.
 */
package com.android.launcher3.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file with OkHttp. Every listener call comes on an OkHttp background thread.
 */
public class DownloadUtils {

    /**
     * A single client is shared so every download reuses its connection pool and threads.
     */
    private static OkHttpClient client = new OkHttpClient();

    public interface DownloadFileListener {
        void onStart();

        /**
         * Percent 0-100, sent each time it changes. Without a Content-Length no progress is sent.
         */
        void onProgress(int progress);

        void onFinish();

        void onFail(String errorInfo);
    }

    /**
     * Saves url to savePath. A failed or partial download is deleted, so an existing file at
     * savePath always means a complete one.
     */
    public static void download(String url, final String savePath, final DownloadFileListener listener) {
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures arrive here before any file is created, so there is nothing to
                // delete.
                listener.onFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(savePath);
                ResponseBody body = response.body();
                try {
                    // A non-2xx status or a missing body ends here, with the status code as the
                    // message, before onStart and before anything is written.
                    if (!response.isSuccessful() || body == null) {
                        listener.onFail("HTTP " + response.code());
                        return;
                    }
                    listener.onStart();
                    // contentLength returns -1 when the length is unknown, which is why progress
                    // is only sent when total > 0.
                    long total = body.contentLength();
                    InputStream is = body.byteStream();
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        long sum = 0;
                        int lastProgress = -1;
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                // The product is computed in long, so large files don't overflow:
                                // 3,000,000 of 12,000,000 bytes gives 25. lastProgress starts at
                                // -1 so that 0% is sent once; a chunk that leaves the percent
                                // unchanged sends nothing.
                                int progress = (int) (sum * 100 / total);
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    listener.onProgress(progress);
                                }
                            }
                        }
                        fos.flush();
                    } finally {
                        // Closing in finally releases the file even when a read or write throws;
                        // the outer catch then deletes the partial file.
                        fos.close();
                    }
                    listener.onFinish();
                } catch (IOException e) {
                    file.delete();
                    listener.onFail(e.getMessage());
                } finally {
                    // Closing the response releases its connection on every path, the early return
                    // for a bad status included.
                    response.close();
                }
            }
        });
    }
}
