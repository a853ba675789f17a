/*
 * Mutable HTTP request data that interceptors may change before execution.
 */
package io.github.cylalio.proxylin

public class Request(
        public var url: String,
        public var method: String,
        public var headers: Map<String, String>,
        public var body: ByteArray?
)
