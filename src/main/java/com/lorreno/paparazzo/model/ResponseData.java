/*
 * Read-only view over an RxPaparazzo Response. targetUI and data pass straight through, while
 * resultCode runs the stored code through ResultCode.transform on each call.
 */
package com.lorreno.paparazzo.model;

import androidx.annotation.NonNull;

import com.lorreno.paparazzo.ResultCode;
import com.miguelbcr.ui.rx_paparazzo2.entities.Response;

public class ResponseData<T, F> {
    private Response<T, F> mResponse;

    public ResponseData(@NonNull Response<T, F> response) {
        mResponse = response;
    }

    public T targetUI() {
        return mResponse.targetUI();
    }

    public F data() {
        return mResponse.data();
    }

    public ResultCode resultCode() {
        return ResultCode.transform(mResponse.resultCode());
    }
}
