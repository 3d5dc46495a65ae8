/*
 * Moves a reactive chain's upstream work onto the RxJava IO scheduler and delivers its results on
 * the Android main thread, for each of the five RxJava 2 stream types. One instance is applied
 * with compose(), and every apply overload builds the same two-operator chain without keeping any
 * state.
 */
package com.lorreno.furlife.viewmodel

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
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
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher

class AsyncTransformer<T> : FlowableTransformer<T, T>, ObservableTransformer<T, T>,
                                     SingleTransformer<T, T>, MaybeTransformer<T, T>, CompletableTransformer {
     /**
      * subscribeOn(Schedulers.io()) makes subscription and upstream emission run on the IO pool,
      * while observeOn moves only the operators and subscriber after it to the main thread.
      */
     override fun apply(upstream: Flowable<T>): Publisher<T> =
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    override fun apply(upstream: Observable<T>): ObservableSource<T> =
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())


    override fun apply(upstream: Completable): CompletableSource =
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    override fun apply(upstream: Maybe<T>): MaybeSource<T> =
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    override fun apply(upstream: Single<T>): SingleSource<T> =
            upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
