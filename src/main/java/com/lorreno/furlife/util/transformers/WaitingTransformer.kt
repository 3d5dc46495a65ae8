/*
 * Brackets any RxJava 2 stream with Waiting.show() when it is subscribed and Waiting.hide() when
 * it ends, so one instance can go into compose() on Observable, Flowable, Single, Maybe or
 * Completable. Every apply override wraps upstream the same way. doFinally runs after completion,
 * success, error or disposal, so each subscription pairs one show with one hide.
 */
package com.lorreno.furlife.util.transformers

import com.lorreno.furlife.app.waiting.Waiting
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
import org.reactivestreams.Publisher

class WaitingTransformer<T : Any> : ObservableTransformer<T, T>,
        FlowableTransformer<T, T>,
        SingleTransformer<T, T>,
        MaybeTransformer<T, T>,
        CompletableTransformer {

    /**
     * doFinally comes after doOnSubscribe, so hide also runs when downstream disposes early; two
     * subscribers give two shows and two hides.
     */
    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        return upstream
                .doOnSubscribe { Waiting.show() }
                .doFinally { Waiting.hide() }
    }

    override fun apply(upstream: Flowable<T>): Publisher<T> {
        return upstream
                .doOnSubscribe { Waiting.show() }
                .doFinally { Waiting.hide() }
    }

    /**
     * Completable carries no value, so the class's T plays no part in this override.
     */
    override fun apply(upstream: Completable): CompletableSource {
        return upstream
                .doOnSubscribe { Waiting.show() }
                .doFinally { Waiting.hide() }
    }

    override fun apply(upstream: Maybe<T>): MaybeSource<T> {
        return upstream
                .doOnSubscribe { Waiting.show() }
                .doFinally { Waiting.hide() }
    }

    override fun apply(upstream: Single<T>): SingleSource<T> {
        return upstream
                .doOnSubscribe { Waiting.show() }
                .doFinally { Waiting.hide() }
    }
}
