/*
 * Declares one method through which an implementing view hands over its Android Context.
 */
package com.belsario.chat.android.easeui.modules;

import android.content.Context;

public interface ILoadDataView {

    Context context();
}
