/*
 * Wraps execute with interceptor calls: proxy hands the request to the interceptor, executes it,
 * then hands over the response and returns it.
 */
package io.github.cylalio.proxylin

import java.util.concurrent.CompletableFuture

public interface Proxier {
    public interface Sync {
        public val interceptor: Interceptor.Sync
        public fun execute(request: Request): Response
        public fun proxy(request: Request): Response {
            interceptor.intercept(request)
            return execute(request).also { interceptor.intercept(it) }
        }
    }
    public interface Async {
        public val interceptor: Interceptor.Async
        public fun execute(request: Request): CompletableFuture<Response>
        /**
         * The steps chain in order; the final map returns the response itself, and any failed
         * stage fails the returned future.
         */
        public fun proxy(request: Request): CompletableFuture<Response> = interceptor.intercept(request)
                .thenCompose { execute(request) }
                .thenCompose { response -> interceptor.intercept(response).thenApply { response } }
    }
}
