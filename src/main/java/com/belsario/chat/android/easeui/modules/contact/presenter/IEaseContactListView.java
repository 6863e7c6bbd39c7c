/*
 * Callbacks through which contact-list work reports to its view: loaded or sorted users, note-add
 * success or failure by list index, full or single-row refreshes, load failure and an empty
 * result, on top of ILoadDataView.
 */
package com.belsario.chat.android.easeui.modules.contact.presenter;

import com.belsario.chat.android.easeui.domain.EaseUser;
import com.belsario.chat.android.easeui.modules.ILoadDataView;

import java.util.List;

public interface IEaseContactListView extends ILoadDataView {

    void loadContactListSuccess(List<EaseUser> users);

    void sortContactListSuccess(List<EaseUser> users);

    void addNote(int index);

    void addNoteFail(int index, String str);

    void refreshList();

    void refreshList(int index);

    void loadContactListFail(String error);

    void loadContactListNoData();
}
