/*
 * Declares the face-login MVP pair: the model turns a user name, a Base64 image and mobileBT into
 * an Observable string, and the view receives a success or failure message.
 */
package com.belsario.newszys.mvp.contract

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import io.reactivex.Observable

interface FaceLoginContract {
    interface View : IView {
        fun getFeatureCompareSuccess(msg: String?)
        fun getFeatureCompareFailure(errorMsg: String?)
    }

    interface Model : IModel {
        fun getFeatureCompare(
            userName: String?,
            imageBase64: String?,
            mobileBT: String?
        ): Observable<String>
    }
}
