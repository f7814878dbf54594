package loginprogress;

/** Turns a login request's response body into its result object. */
public interface LoginProgressListener<T> {
    T parse(String content) throws Exception;
}
