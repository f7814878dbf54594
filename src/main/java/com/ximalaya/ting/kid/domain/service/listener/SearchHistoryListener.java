package com.ximalaya.ting.kid.domain.service.listener;

import java.util.List;

/** Told the search history (newest first) when it is registered and whenever it changes. */
public interface SearchHistoryListener {

    void onSearchHistoryChanged(List<String> searchHistories);
}
