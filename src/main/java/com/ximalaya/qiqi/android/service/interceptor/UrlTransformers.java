/*
 * Applies its transformers in insertion order, each receiving the previous one's output.
 * Constructing it creates a UnicomFreeFlowTransformer, which registers a network listener.
 */
package com.ximalaya.qiqi.android.service.interceptor;

import com.ximalaya.ting.kid.baseutils.UrlTransformer;

import java.util.ArrayList;
import java.util.List;

public class UrlTransformers implements UrlTransformer {

    private List<UrlTransformer> mTransformers = new ArrayList<>();

    public UrlTransformers() {
        mTransformers.add(new UnicomFreeFlowTransformer());
    }

    @Override
    public String transform(String url) {
        String result = url;
        for ( UrlTransformer t : mTransformers ) {
            result = t.transform(result);
        }
        return result;
    }
}
