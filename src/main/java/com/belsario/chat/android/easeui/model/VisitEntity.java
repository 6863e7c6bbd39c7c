/*
 * Holds one String and three int counters behind getters and setters, with no range checks.
 */
package com.belsario.chat.android.easeui.model;

public class VisitEntity {

    private String BFWZ;
    /**
     * The int fields default to 0, so an unset counter reads the same as a real zero.
     */
    private int ZFWL;
    private int DRFWL;
    private int ZFXL;

    public String getBFWZ() {
        return BFWZ;
    }

    public void setBFWZ(String BFWZ) {
        this.BFWZ = BFWZ;
    }

    public int getZFWL() {
        return ZFWL;
    }

    public void setZFWL(int ZFWL) {
        this.ZFWL = ZFWL;
    }

    public int getDRFWL() {
        return DRFWL;
    }

    public void setDRFWL(int DRFWL) {
        this.DRFWL = DRFWL;
    }

    public int getZFXL() {
        return ZFXL;
    }

    public void setZFXL(int ZFXL) {
        this.ZFXL = ZFXL;
    }
}
