/*
 * Fetches the URL given as the first argument, logs the request and response, and prints the body.
 */
package io.github.cylalio.proxylin

import io.github.cylalio.proxylin.impl.OkHttpClientProxier

public fun main(args: Array<String>) {
    val printer = object : Interceptor.Sync {
        override fun intercept(request: Request) = println("${request.method} ${request.url}")
        override fun intercept(response: Response) = println("${response.code} ${response.headers}")
    }
    // The method defaults to GET; a third argument, if given, becomes the body bytes.
    val request = Request(args[0], args.getOrElse(1) { "GET" }, mapOf(), args.getOrNull(2)?.toByteArray())
    print(OkHttpClientProxier.Sync(interceptor = printer).proxy(request).body?.decodeToString().orEmpty())
}
