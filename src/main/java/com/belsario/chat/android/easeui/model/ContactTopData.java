package com.belsario.chat.android.easeui.model;

/**
 * Answer of TOP_ZHUZHI: the top department of the user's organization (name and code).
 */
public class ContactTopData {

    /**
     * data is a single top department, not a list.
     */
    private int code;
    private Department data;

    public int getCode() {
        return code;
    }

    public Department getData() {
        return data;
    }

    /** A department: name (bmmc) and code (bmdm). */
    public static class Department {

        /**
         * bmmc is the name for display; bmdm is the code that identifies the department.
         */
        private String bmmc;
        private String bmdm;

        public String getBmmc() {
            return bmmc;
        }

        public String getBmdm() {
            return bmdm;
        }
    }
}
