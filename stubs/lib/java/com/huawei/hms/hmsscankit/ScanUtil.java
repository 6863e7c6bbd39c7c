// Stand-in for the Huawei HMS scan kit (not served by any registry): only the members this app calls. No scanner is available: startScan starts nothing.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.widget.Toast;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {

    /** Intent extra holding the HmsScan result. */
    public static final String RESULT = "SCAN_RESULT";
    public static final int ERROR_NO_SCANNER = 1;

    /** No scanner is installed: says so and returns an error code; no result will come back. */
    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        // No scan screen opens, unlike HMS, whose startScan launches the scanner.
        Toast.makeText(activity, "扫码组件不可用", Toast.LENGTH_SHORT).show();
        return ERROR_NO_SCANNER;
    }
}
