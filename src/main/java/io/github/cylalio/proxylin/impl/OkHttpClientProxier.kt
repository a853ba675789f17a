/*
 * Sends library Request objects through an OkHttp client and turns each reply back into a library
 * Response, in a blocking form and a future-based form. Both forms convert the request with
 * toRequest, run it on the given client and convert the reply with toResponse, which closes the
 * OkHttp response. Each form also holds an interceptor, which defaults to the matching no-op one.
 */
package io.github.cylalio.proxylin.impl

import io.github.cylalio.proxylin.Interceptor
import io.github.cylalio.proxylin.Proxier
import io.github.cylalio.proxylin.Request
import io.github.cylalio.proxylin.Response

import java.io.IOException
import java.util.concurrent.CompletableFuture

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

public object OkHttpClientProxier {
    public class Sync @JvmOverloads constructor(
            private val client: OkHttpClient = OkHttpClient(),
            override val interceptor: Interceptor.Sync = NoOpInterceptor.Sync
    ) : Proxier.Sync {
        /**
         * Blocks until the reply arrives. An IOException from the call or from reading the body
         * propagates to the caller.
         */
        override fun execute(request: Request): Response = client.newCall(request.toRequest()).execute().toResponse()
    }
    public class Async @JvmOverloads constructor(
            private val client: OkHttpClient = OkHttpClient(),
            override val interceptor: Interceptor.Async = NoOpInterceptor.Async
    ) : Proxier.Async {
        override fun execute(request: Request): CompletableFuture<Response> = client.newCall(request.toRequest())
                .let { call ->
                    val future = CompletableFuture<Response>()
                    // enqueue runs the call on the client's own threads, so the returned future
                    // completes later on one of them.
                    call.enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            future.completeExceptionally(e)
                        }
                        override fun onResponse(call: Call, response: okhttp3.Response) {
                            // Reading the body can itself fail, so the conversion is wrapped and
                            // any exception fails the future instead of escaping the callback.
                            runCatching { response.toResponse() }.fold(future::complete, future::completeExceptionally)
                        }
                    })
                    future
                }
    }

    private fun Request.toRequest(): okhttp3.Request = okhttp3.Request.Builder()
            .url(url)
            .method(method, body?.toRequestBody())
            .headers(headers.toHeaders())
            .build()

    /**
     * use closes the response even if reading fails, and a missing body becomes a null byte array.
     */
    private fun okhttp3.Response.toResponse(): Response = use {
        Response(it.code, it.headers.toMultimap(), it.body?.use(ResponseBody::bytes))
    }
}
