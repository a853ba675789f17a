/*
 * Read-only response data; each header name maps to all its values.
 */
package io.github.cylalio.proxylin

public class Response(
        public val code: Int,
        public val headers: Map<String, List<String>>,
        public val body: ByteArray?
)
