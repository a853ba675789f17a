/*
 * Tests the OkHttp-backed proxiers against a mock server: each case queues a canned reply, sends a
 * POST through a proxier, then checks the request the server got, the response returned, and that
 * the response hook ran.
 */
package io.github.cylalio.proxylin

import io.github.cylalio.proxylin.impl.OkHttpClientProxier

import java.io.IOException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit.SECONDS

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test

public class ProxierTest {
    @get:Rule
    public val server: MockWebServer = MockWebServer()
    /**
     * Set by the response interceptors; check compares it by identity with the returned response.
     */
    private var seen: Response? = null

    private fun request() = Request(server.url("/a").toString(), "POST", mapOf(), "hi".toByteArray())

    /**
     * Reassigns headers to a new map with Tag added, because the map is read-only; the server must
     * then see Tag 2.
     */
    private fun tag(request: Request) { request.headers += "Tag" to "2" }

    private fun check(code: Int, proxy: (Request) -> Response) {
        server.enqueue(MockResponse().setResponseCode(code).addHeader("Set-Cookie: a=1").addHeader("Set-Cookie: b=2")
                .setBody("ok"))
        val response = proxy(request())
        val sent = server.takeRequest()
        assertEquals("POST /a HTTP/1.1 hi 2", "${sent.requestLine} ${sent.body.readUtf8()} ${sent.getHeader("Tag")}")
        // Both Set-Cookie values must arrive as one list in their sent order, and the body must
        // decode to ok.
        assertEquals("$code [a=1, b=2] ok", "${response.code} ${response.headers["Set-Cookie"]} "
                + response.body?.decodeToString())
        assertSame(response, seen)
    }

    @Test
    public fun syncProxyForwardsThroughInterceptor() = check(201, OkHttpClientProxier.Sync(
            interceptor = object : Interceptor.Sync {
                override fun intercept(request: Request) = tag(request)
                override fun intercept(response: Response) { seen = response }
            })::proxy)

    @Test
    public fun asyncProxyCompletesNormallyOnServerError() = check(500) {
        OkHttpClientProxier.Async(interceptor = object : Interceptor.Async {
            override fun intercept(request: Request) = CompletableFuture.completedFuture(tag(request))
            // Records the response only after a one-second delay, so proxy must wait for this
            // future before it completes.
            override fun intercept(response: Response) = CompletableFuture.supplyAsync({ seen = response },
                    CompletableFuture.delayedExecutor(1, SECONDS))
        }).proxy(it).get(9, SECONDS)
    }

    @Test
    public fun asyncProxyFailsOnTransportFailure() {
        server.enqueue(MockResponse().setBody("cut".repeat(9999)).setSocketPolicy(DISCONNECT_DURING_RESPONSE_BODY))
        // The second pass runs after shutdown, so both a mid-body disconnect and a failed
        // connection must surface as an IOException cause.
        repeat(2) {
            val future = OkHttpClientProxier.Async().proxy(request())
            assertTrue(assertThrows(ExecutionException::class.java) { future.get(9, SECONDS) }.cause is IOException)
            server.shutdown()
        }
    }
}
