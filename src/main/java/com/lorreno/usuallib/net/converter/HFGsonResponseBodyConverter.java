/*
 * A Retrofit converter that reads the body as text and first parses it as NetBaseResult to check
 * its status. A need-login result throws ApiException with the meta code and message, and this
 * check comes before the extra-data check. A result with extra data throws ExtraDataException
 * carrying that data. Otherwise the same text is parsed again into the target type.
 */
package com.lorreno.usuallib.net.converter;

import com.google.gson.Gson;
import com.lorreno.usuallib.net.ApiException;
import com.lorreno.usuallib.net.ExtraDataException;
import com.lorreno.usuallib.net.NetBaseExtraResult;
import com.lorreno.usuallib.net.NetBaseResult;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class HFGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    HFGsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The body is read into a string once, because the same text may be parsed up to three
        // times and the body itself can only be read once.
        String response = value.string();
        try {
            NetBaseResult result = gson.fromJson(response, NetBaseResult.class);
            if (result.isNeedLogin()) {
                throw new ApiException(result.getMeta().getCode(), result.getMeta().getMsg());
            } else if (result.hasExtraData()) {
                NetBaseExtraResult extraResult = gson.fromJson(response, NetBaseExtraResult.class);
                throw new ExtraDataException(extraResult.getData().getExtra_data());
            } else {
                return gson.fromJson(response, type);
            }
        } finally {
            // Closing in finally releases the body whether conversion returns or throws.
            value.close();
        }
    }
}
