/*
 * Callback for organization list items; left clicks also pass a series number, right clicks do
 * not.
 */
package com.belsario.chat.android.easeui.interfaces;

public interface AdapterOrganizationInterface {
    void onItemViewLeftClick(int position , String id, String name, int type, String seriesNum);
    void onItemViewRightClick(int position , String id, String name, int type);
}
