// Stand-in for the OkGo library (com.lzy.okgo, not served by any registry): only the members this app calls, handing on to OkHttp 3.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

/** Writes the body to destFileDir/destFileName, reporting downloadProgress on the main thread. */
public abstract class FileCallback extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) throw new IOException("empty body");
        File dir = new File(destFileDir);
        if (!dir.exists()) dir.mkdirs();
        // Unlike OkGo, whose FileCallback falls back to a default download folder and a name taken
        // from the response when these are empty, this stub uses destFileDir and destFileName as
        // given.
        File file = new File(dir, destFileName);
        final Progress progress = new Progress();
        progress.totalSize = body.contentLength();
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                progress.currentSize += n;
                report(progress);
            }
        }
        if (progress.totalSize <= 0) {
            progress.totalSize = progress.currentSize;
            report(progress);
        }
        return file;
    }

    private void report(Progress p) {
        final Progress copy = new Progress();
        copy.currentSize = p.currentSize;
        copy.totalSize = p.totalSize;
        copy.fraction = p.totalSize > 0 ? (float) p.currentSize / p.totalSize : 0f;
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(copy);
            }
        });
    }
}
