/*
 * Maps each RxPaparazzo Response that carries FileData into a ResponseData whose data is a
 * ResponseFile. The target UI and the result code stay as received. Paparazzo.fire composes it
 * before taking the first item.
 */
package com.lorreno.paparazzo.internal;

import com.lorreno.paparazzo.model.ResponseData;
import com.lorreno.paparazzo.model.ResponseFile;
import com.miguelbcr.ui.rx_paparazzo2.entities.FileData;
import com.miguelbcr.ui.rx_paparazzo2.entities.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * 将 FileData 包装为 ResponseFile 并转换为 ResponseData
 */

public class ResponseTransformer<T> implements ObservableTransformer<Response<T, FileData>, ResponseData<T, ResponseFile>> {
    public ResponseTransformer() {
    }

    @Override
    public ObservableSource<ResponseData<T, ResponseFile>> apply(Observable<Response<T, FileData>> upstream) {
        return upstream.map(new Function<Response<T, FileData>, ResponseData<T, ResponseFile>>() {
            @Override
            public ResponseData<T, ResponseFile> apply(Response<T, FileData> response) throws Exception {
                // A new Response is built so that only the data changes; the raw result code is
                // kept and is only converted by ResponseData when read.
                return new ResponseData<>(new Response<>(response.targetUI(), new ResponseFile(response.data()), response.resultCode()));
            }
        });
    }
}
