package com.lorreno.usuallib.net.converter;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Replies go through HFGsonResponseBodyConverter, which unwraps the meta envelope and turns error
 * codes into exceptions. Request bodies are written as plain JSON by the stock Gson factory.
 */
public final class HFGsonConverterFactory extends Converter.Factory {

    /**
     * Uses a default Gson; requests and replies share this instance, so both follow the same
     * rules.
     */
    public static HFGsonConverterFactory create() {
        return new HFGsonConverterFactory(new Gson());
    }

    private final Gson gson;
    private final GsonConverterFactory requestFactory;

    private HFGsonConverterFactory(Gson gson) {
        this.gson = gson;
        this.requestFactory = GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returns a converter for every reply type, so converter factories added after this one
        // never see a response body.
        return new HFGsonResponseBodyConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return requestFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
