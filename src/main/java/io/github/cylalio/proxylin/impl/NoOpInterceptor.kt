/*
 * Supplies do-nothing request and response interceptors, one blocking and one future-based, which
 * the OkHttp proxiers use as their defaults.
 */
package io.github.cylalio.proxylin.impl

import io.github.cylalio.proxylin.Interceptor
import io.github.cylalio.proxylin.Request
import io.github.cylalio.proxylin.Response

import java.util.concurrent.CompletableFuture

internal object NoOpInterceptor {
    object Sync : Interceptor.Sync {
        override fun intercept(request: Request) = Unit
        override fun intercept(response: Response) = Unit
    }
    object Async : Interceptor.Async {
        @Suppress("RemoveExplicitTypeArguments")
        private val RESULT = CompletableFuture.completedFuture<Unit>(Unit)
        override fun intercept(request: Request) = RESULT
        override fun intercept(response: Response) = RESULT
    }
}
