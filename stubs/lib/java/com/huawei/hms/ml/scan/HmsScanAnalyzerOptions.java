// Stand-in for the Huawei HMS scan kit (not served by any registry): only the members this app calls. No scanner is available: startScan starts nothing.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {

    public static class Creator {
        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions();
        }
    }
}
