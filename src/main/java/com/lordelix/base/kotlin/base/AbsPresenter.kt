/*
 * Presenter base holding a nullable model, view and RxJava disposable container; subclasses decide
 * how the model and view get set.
 */
package com.lordelix.base.kotlin.base

import io.reactivex.disposables.CompositeDisposable

abstract class AbsPresenter<M : BaseModel, V : BaseView> {

    var mModel: M? = null
    var mView: V? = null
    var compositeDisposable: CompositeDisposable? = null

    abstract fun setModel(model: M)

    abstract fun setView(view: V)

}
