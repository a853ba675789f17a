/*
 * Declares hooks that run on a request before it is sent and on its response afterwards, in
 * blocking and future-returning forms.
 */
package io.github.cylalio.proxylin

import java.util.concurrent.CompletableFuture

public interface Interceptor {
    public interface Sync {
        public fun intercept(request: Request)
        public fun intercept(response: Response)
    }
    public interface Async {
        public fun intercept(request: Request): CompletableFuture<Unit>
        public fun intercept(response: Response): CompletableFuture<Unit>
    }
}
