/*
 * Applies each rewriter in list order, and each one's output becomes the next one's input. The
 * constructor adds only the carrier rewriter.
 */
package app.cdn;

import java.util.ArrayList;
import java.util.List;

public class UrlRewriterChain implements UrlRewriter {

    public final List<UrlRewriter> rewriters = new ArrayList<>();

    public UrlRewriterChain() {
        rewriters.add(new UnicomCdnUrlRewriter());
    }

    @Override
    public String rewrite(String src) {
        String rewritten = src;
        for (UrlRewriter rewriter : rewriters) {
            rewritten = rewriter.rewrite(rewritten);
        }
        return rewritten;
    }

}
