/*
 * Applies the same IO-to-main-thread scheduling as AsyncTransformer to Observable, Single, Maybe
 * and Completable, and also records each subscription in the CompositeDisposable given to the
 * constructor. Disposing or clearing that container then cancels every stream composed through
 * this transformer; Flowable is not covered.
 */
package com.lorreno.furlife.viewmodel

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ViewModelBindTransformer<T>(private val disposable: CompositeDisposable) :
        ObservableTransformer<T, T>, SingleTransformer<T, T>, MaybeTransformer<T, T>,
        CompletableTransformer {
    /**
     * doOnSubscribe runs once per subscription, so subscribing the same composed source twice adds
     * two disposables; if the container is already disposed, CompositeDisposable.add disposes the
     * new one at once and the stream is cancelled immediately.
     */
    override fun apply(upstream: Observable<T>): ObservableSource<T> =
            upstream
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { disposable.add(it) }

    override fun apply(upstream: Single<T>): SingleSource<T> =
            upstream
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { disposable.add(it) }

    override fun apply(upstream: Maybe<T>): MaybeSource<T> =
            upstream
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { disposable.add(it) }

    override fun apply(upstream: Completable): CompletableSource =
            upstream
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { disposable.add(it) }

}
