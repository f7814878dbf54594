package app.cdn;

/**
 * URL 改写接口。
 */
public interface UrlRewriter {

    /**
     * Returns the URL to request in place of src, which may be src itself.
     */
    String rewrite(String src);

}
