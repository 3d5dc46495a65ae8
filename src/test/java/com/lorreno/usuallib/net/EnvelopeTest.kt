/*
 * Checks how ApiResultFunction(false) unwraps the server's meta/data envelope once Retrofit,
 * HFGsonConverterFactory and RxJava2 have parsed it into a NetResult. Each test queues one reply
 * on a local MockWebServer through answer, calls the one endpoint and reads the single value or
 * error. Code 200 with data yields the data. Code 200 with null data, code 401, code 601 and any
 * other code each yield a different exception.
 */
package com.lorreno.usuallib.net

import com.lorreno.usuallib.net.converter.HFGsonConverterFactory
import io.reactivex.Single
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.GET

class EnvelopeTest {

    interface Api {
        @GET("thing")
        fun thing(): Single<NetResult<ResultData>>
    }

    /**
     * JUnit creates a new instance for each test, so each test gets its own server, started in
     * setUp and shut down in tearDown.
     */
    private val server = MockWebServer()
    private lateinit var api: Api

    @Before
    fun setUp() {
        server.start()
        api = Retrofit.Builder()
            .baseUrl(server.url("/api/v1/"))
            .addConverterFactory(HFGsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(Api::class.java)
    }

    @After
    fun tearDown() = server.shutdown()

    private fun answer(code: Int, data: String) {
        // For example, answer(401, "null") sends
        // {"meta":{"time":1,"code":401,"msg":"m401"},"data":null}.
        server.enqueue(MockResponse().setBody("""{"meta":{"time":1,"code":$code,"msg":"m$code"},"data":$data}"""))
    }

    /**
     * await blocks until the call ends; if it succeeded instead, errors()[0] throws and the test
     * fails.
     */
    private fun error(): Throwable = api.thing().map(ApiResultFunction(false)).test().await().errors()[0]

    @Test
    fun successUnwrapsData() {
        answer(200, """{"result":true}""")
        api.thing().map(ApiResultFunction(false)).test().await().assertValue(ResultData(true))
    }

    @Test
    fun successWithoutDataFails() {
        answer(200, "null")
        val e = error() as ApiException
        assertEquals(ApiResultFunction.API_UNKNOWN_ERROR, e.code)
    }

    @Test
    fun needLoginIs401() {
        answer(401, "null")
        assertEquals(401, (error() as ApiException).code)
    }

    @Test
    fun boundDeviceCarriesOwner() {
        // For code 601 the owner's details arrive in data.extra_data, and the test expects them as
        // a Map keyed by field name.
        answer(601, """{"code":601,"msg":"bound","extra_data":{"owner_identity":"a@b.c"}}""")
        val e = error() as ExtraDataException
        assertEquals("a@b.c", (e.extraData as Map<*, *>)["owner_identity"])
    }

    @Test
    fun otherCodesKeepServerCode() {
        answer(615, "null")
        val e = error() as ApiException
        assertEquals(615, e.code)
        // Besides the code, the exception message keeps the meta msg, here m615.
        assertTrue(e.message!!.contains("m615"))
    }
}
