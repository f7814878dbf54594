/*
 * Holds one page of subscribed albums as AlbumWrapper entries with a last flag; nothing here
 * converts them.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper;

import java.util.List;

/** One page of subscribed albums. */
public class SubscriptionsWrapper extends BaseWrapper<SubscriptionsWrapper.Data> {

    public static class Data {
        public List<AlbumWrapper> content;
        public boolean last;
    }
}
