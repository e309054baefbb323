// Stand-in for okhttputils' com.zhy.http.okhttp.callback.FileCallBack: saves the response body as
// destFileDir/destFileName, reporting the progress on the main thread.
package com.zhy.http.okhttp.callback;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;
    private final Handler delivery = new Handler(Looper.getMainLooper());

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        long sum = 0;
        byte[] buf = new byte[2048];
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                final long finalSum = sum;
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        // A zero or unknown length (contentLength of -1) reports progress 0 in
                        // this stub, whereas okhttputils divides by the length unchecked and so
                        // reports a negative or infinite progress.
                        inProgress(total > 0 ? finalSum * 1.0f / total : 0f, total);
                    }
                });
            }
            fos.flush();
        } finally {
            fos.close();
            is.close();
        }
        return file;
    }
}
