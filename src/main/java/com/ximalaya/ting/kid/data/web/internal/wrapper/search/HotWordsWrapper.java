/*
 * Carries the backend's list of popular search words. Each HotWordWrapper converts its searchWord
 * into a HotWord, one for one.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.search;

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.Convertible;
import com.ximalaya.ting.kid.domain.model.search.HotWord;

import java.util.List;

/** The words many people search for. */
public class HotWordsWrapper extends BaseWrapper<HotWordsWrapper.Data> {

    public static class Data {
        public List<HotWordWrapper> hotWordList;
    }

    public static class HotWordWrapper implements Convertible<HotWord> {
        public String searchWord;

        @Override
        public HotWord convert() {
            // A null searchWord passes through as a null word.
            return new HotWord(searchWord);
        }
    }
}
