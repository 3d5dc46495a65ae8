package com.lorreno.furlife.util.transformers

import com.lorreno.furlife.viewmodel.AsyncTransformer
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
import java.util.concurrent.CancellationException

/**
 * The transformers used with compose(); each serves all five RxJava types.
 */
object Transformers {

    /** io for the upstream work, main thread for the results. */
    fun <T> async(): AsyncTransformer<T> = AsyncTransformer()

    /** The waiting overlay while the stream runs. */
    fun <T : Any> waiting(): WaitingTransformer<T> = WaitingTransformer()

    /** Both: async first, so the overlay is shown and hidden on the main thread. */
    fun <T : Any> asyncAndWaiting(): AsyncAndWaitingTransformer<T> = AsyncAndWaitingTransformer()

    /**
     * A Completable bound to a lifecycle ends with a CancellationException when the lifecycle
     * ends; that end counts as completion here.
     */
    fun allowCancel(completable: Completable): Completable =
        completable.onErrorComplete { it is CancellationException }

    /**
     * One object implements all five interfaces, so compose() picks the apply overload that
     * matches the stream type.
     */
    class AsyncAndWaitingTransformer<T : Any> : ObservableTransformer<T, T>,
            FlowableTransformer<T, T>,
            SingleTransformer<T, T>,
            MaybeTransformer<T, T>,
            CompletableTransformer {

        /**
         * Created once per transformer and reused for every stream composed through it.
         */
        private val async = AsyncTransformer<T>()
        private val waiting = WaitingTransformer<T>()

        /**
         * Swapping the two compose calls would run the waiting steps before observeOn switches
         * threads.
         */
        override fun apply(upstream: Observable<T>): ObservableSource<T> =
            upstream.compose(async).compose(waiting)

        override fun apply(upstream: Flowable<T>): Publisher<T> =
            upstream.compose(async).compose(waiting)

        override fun apply(upstream: Single<T>): SingleSource<T> =
            upstream.compose(async).compose(waiting)

        override fun apply(upstream: Maybe<T>): MaybeSource<T> =
            upstream.compose(async).compose(waiting)

        /**
         * Completable has no item type; T is unused here, and the same two instances serve it.
         */
        override fun apply(upstream: Completable): CompletableSource =
            upstream.compose(async).compose(waiting)
    }
}
