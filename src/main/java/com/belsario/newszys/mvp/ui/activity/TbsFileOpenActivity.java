/*
 * Downloads the file named by the "fileUrl" and "fileName" extras into its own folder under the
 * app's external Downloads directory, then lets the user open or share it. initData fixes the
 * target path mFile, wires the buttons, and either shows the finished state or starts download().
 * The download callback clears mDownloading and then either shows the size or deletes the partial
 * file and offers a retry. openFile first tries an embedded TbsReaderView placed over the layout,
 * and otherwise sends an ACTION_VIEW intent with a FileProvider URI; shareFile sends that same
 * URI. At start and on each tap, whether mFile exists decides between opening and downloading.
 */
package com.belsario.newszys.mvp.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;
import com.vondear.rxtool.view.RxToast;
import com.vondear.rxui.view.RxProgressBar;
import com.belsario.newszys.R;

import java.io.File;
import java.util.UUID;

/**
 * 文件预览页面: shows the name, type icon and (once downloaded) size of the file "fileName" at
 * "fileUrl", downloads it once into the app's external Downloads dir with a progress bar, then
 * opens it in the X5 reader where the X5 core runs (else in another app) or shares it.
 */
public class TbsFileOpenActivity extends BaseActivity {
    /**
     * No code reads this field, but openInReader lays the reader view out below this view's id.
     */
    @BindView(R.id.password_line)
    View mPasswordLine;
    @BindView(R.id.tv_filename)
    TextView mTvFilename;
    @BindView(R.id.tv_filesize)
    TextView mTvFilesize;
    @BindView(R.id.progress_download)
    RxProgressBar mProgressDownload;
    @BindView(R.id.tv_open_file)
    TextView mTvOpenFile;
    /**
     * The download panel; it is hidden once the embedded reader takes its place.
     */
    @BindView(R.id.original_container)
    LinearLayout mOriginalContainer;
    /**
     * The parent the TbsReaderView is added to in openInReader.
     */
    @BindView(R.id.rl_out)
    RelativeLayout mRlOut;
    @BindView(R.id.iv_share)
    ImageView mIvShare;
    @BindView(R.id.iv_filePic)
    ImageView mIvFilePic;
    @BindView(R.id.file_toolbar)
    Toolbar mFileToolbar;

    /**
     * getUriForFile needs this to match the authority of a FileProvider declared for the app, and
     * mFile must lie under one of that provider's paths.
     */
    private static final String AUTHORITY = "com.belsario.newszys.fileProvider";

    private String mFileUrl;
    private String mFileName;
    /**
     * The path is Downloads/<name-based UUID of the URL bytes>/<fileName>. The same URL always
     * maps to the same folder, so a file downloaded on an earlier visit is found again.
     */
    private File mFile;
    /**
     * This is true from the start of a request until its success or error callback. While it is
     * true, taps on the open button are ignored, so a second download of the same file cannot
     * start.
     */
    private boolean mDownloading;
    /**
     * Stays null until openInReader runs; onDestroy stops it only if it was created.
     */
    private TbsReaderView mReaderView;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
    }

    @Override
    public int initView(Bundle savedInstanceState) {
        return R.layout.activity_tbs_file_open;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both extras are required: a null fileUrl fails at getBytes below, and a null fileName
        // fails in the File constructor.
        mFileUrl = getIntent().getStringExtra("fileUrl");
        mFileName = getIntent().getStringExtra("fileName");
        //按地址分文件夹存放，不同地址的同名文件互不覆盖
        mFile = new File(new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                UUID.nameUUIDFromBytes(mFileUrl.getBytes()).toString()), mFileName);

        mFileToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvFilename.setText(mFileName);
        // The extension is lower-cased first, so "Report.PDF" gives "pdf" and the PDF icon.
        mIvFilePic.setImageResource(iconOf(extension()));
        // A maximum of 100 matches the fraction * 100 that downloadProgress sets.
        mProgressDownload.setMax(100);
        mTvOpenFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDownloading) {
                    return;
                }
                // After a failed download the same button becomes the retry, because the file was
                // deleted in onError.
                if (mFile.exists()) {
                    openFile();
                } else {
                    download();
                }
            }
        });
        mIvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFile.exists()) {
                    shareFile();
                } else {
                    RxToast.showToast("文件还未下载完成");
                }
            }
        });
        //已下载过的文件不再下载
        if (mFile.exists()) {
            showDownloaded();
        } else {
            download();
        }
    }

    /**
     * The FileCallback writes into mFile's parent folder under mFileName, so the result lands
     * exactly at mFile. Tagging the request with this activity ties it to this screen.
     */
    private void download() {
        // Set before the request starts so that taps arriving before the first callback are
        // already ignored.
        mDownloading = true;
        mProgressDownload.setVisibility(View.VISIBLE);
        mProgressDownload.setProgress(0);
        mTvOpenFile.setText("下载中...");
        OkGo.<File>get(mFileUrl).tag(this).execute(new FileCallback(mFile.getParent(), mFileName) {
            @Override
            public void downloadProgress(Progress progress) {
                // fraction runs from 0 to 1; for example 0.425 becomes 42.
                mProgressDownload.setProgress((int) (progress.fraction * 100));
                // totalSize is not positive when the length is unknown, and then the size text is
                // left unchanged.
                if (progress.totalSize > 0) {
                    mTvFilesize.setText(Formatter.formatFileSize(TbsFileOpenActivity.this, progress.currentSize)
                            + " / " + Formatter.formatFileSize(TbsFileOpenActivity.this, progress.totalSize));
                }
            }

            @Override
            public void onSuccess(Response<File> response) {
                // Cleared before showDownloaded so the next tap opens the file.
                mDownloading = false;
                showDownloaded();
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                mDownloading = false;
                // Removes any partial file, so mFile.exists() does not later treat it as a
                // finished download.
                mFile.delete();
                mProgressDownload.setVisibility(View.GONE);
                mTvFilesize.setText("");
                mTvOpenFile.setText("下载失败，点击重试");
                RxToast.showToast("文件下载失败");
            }
        });
    }

    private void showDownloaded() {
        mProgressDownload.setProgress(100);
        mProgressDownload.setVisibility(View.GONE);
        // The size shown is read from the file on disk.
        mTvFilesize.setText(Formatter.formatFileSize(this, mFile.length()));
        mTvOpenFile.setText("打开文件");
    }

    private void openFile() {
        String ext = extension();
        // The checks run left to right and short-circuit, so openInReader, which changes the
        // layout, only runs when the core is initialised and the extension is supported. If any
        // check fails, the file goes to an external app.
        if (QbSdk.isTbsCoreInited() && TbsReaderView.isSupportExt(this, ext) && openInReader(ext)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri(), mimeType(ext));
        // Lets the receiving app read the content URI, which it could not otherwise access.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            RxToast.showToast("没有可以打开该文件的应用");
        }
    }

    /** Shows the file in an X5 TbsReaderView in place of the download panel; false if it cannot. */
    private boolean openInReader(String ext) {
        mReaderView = new TbsReaderView(this, new TbsReaderView.ReaderCallback() {
            @Override
            public void onCallBackAction(Integer integer, Object o, Object o1) {
            }
        });
        // On false nothing has been added to the layout, and the caller falls back to the intent.
        // mReaderView still holds this instance, so onDestroy will stop it.
        if (!mReaderView.preOpen(ext, false)) {
            return false;
        }
        // Working directory the reader is given in KEY_TEMP_PATH; mkdirs makes sure it exists.
        File temp = new File(getCacheDir(), "TbsReaderTemp");
        temp.mkdirs();
        Bundle bundle = new Bundle();
        bundle.putString(TbsReaderView.KEY_FILE_PATH, mFile.getAbsolutePath());
        bundle.putString(TbsReaderView.KEY_TEMP_PATH, temp.getAbsolutePath());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT fills the remaining space below the password_line view.
        params.addRule(RelativeLayout.BELOW, R.id.password_line);
        mRlOut.addView(mReaderView, params);
        mOriginalContainer.setVisibility(View.GONE);
        mReaderView.openFile(bundle);
        return true;
    }

    private void shareFile() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Uses the same extension-based MIME type and read grant as openFile.
        intent.setType(mimeType(extension()));
        intent.putExtra(Intent.EXTRA_STREAM, fileUri());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "分享文件"));
    }

    private Uri fileUri() {
        return FileProvider.getUriForFile(this, AUTHORITY, mFile);
    }

    /** The file name's extension in lower case, "" when it has none. */
    private String extension() {
        // lastIndexOf takes the last part, so "a.tar.gz" gives "gz"; "README" gives "" and so does
        // "file.".
        int dot = mFileName.lastIndexOf('.');
        return dot < 0 ? "" : mFileName.substring(dot + 1).toLowerCase();
    }

    private static String mimeType(String ext) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "*/*" : type;
    }

    private static int iconOf(String ext) {
        // "" and any unlisted extension fall to the generic file icon.
        switch (ext) {
            case "pdf":
                return R.drawable.ic_file_pdf;
            case "doc":
            case "docx":
            case "wps":
                return R.drawable.ic_file_word;
            case "xls":
            case "xlsx":
            case "csv":
                return R.drawable.ic_file_excel;
            case "ppt":
            case "pptx":
                return R.drawable.ic_file_ppt;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return R.drawable.ic_file_image;
            case "zip":
            case "rar":
            case "7z":
                return R.drawable.ic_file_zip;
            default:
                return R.drawable.ic_file;
        }
    }

    @Override
    protected void onDestroy() {
        if (mReaderView != null) {
            mReaderView.onStop();
        }
        super.onDestroy();
    }
}
