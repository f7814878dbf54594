package interceptor;

/**
 * Watches the network layer's events (requests, responses, failures) as they pass; given to
 * {@code net.obvara.NetworkSettings}.
 */
public interface EventInterceptor {
}
