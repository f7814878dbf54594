/*
 * Gives the list of words the search box shows in turn.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.search;

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;

import java.util.ArrayList;
import java.util.List;

/** The words the search box shows in turn. */
public class SearchCarouselWrapper extends BaseWrapper<SearchCarouselWrapper.Data> {

    public static class Data {
        public List<String> carouselWords;
    }

    public List<String> convert() {
        // A missing data or carouselWords field gives a new empty list, so the result is never
        // null; otherwise the backend's own list is returned.
        return data == null || data.carouselWords == null ? new ArrayList<>() : data.carouselWords;
    }
}
