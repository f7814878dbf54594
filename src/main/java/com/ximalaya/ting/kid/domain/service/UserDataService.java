/*
 * Declares per-user data operations: collections, play records, search (hot words, suggestions,
 * album and track search, carousel, history) and generic records. It mixes blocking calls that
 * throw, void methods with no callback, and asynchronous ones that take a TingService.Callback.
 * Most of the asynchronous ones return a Call for cancel(Call). Listeners for collection state,
 * play records and search history are added and removed in matching pairs.
 */
package com.ximalaya.ting.kid.domain.service;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.album.Albums;
import com.ximalaya.ting.kid.domain.model.column.FrequentlyPlayings;
import com.ximalaya.ting.kid.domain.model.record.Record;
import com.ximalaya.ting.kid.domain.model.search.AutoWord;
import com.ximalaya.ting.kid.domain.model.search.HotWord;
import com.ximalaya.ting.kid.domain.model.userdata.PlayRecord;
import com.ximalaya.ting.kid.domain.service.listener.CollectionStateListener;
import com.ximalaya.ting.kid.domain.service.listener.PlayRecordListener;
import com.ximalaya.ting.kid.domain.service.listener.SearchHistoryListener;
import com.ximalaya.ting.kid.domain.service.request.AlbumSearchRequest;

import java.util.List;

public interface UserDataService extends TingService {

    void addCollectionStateListener(CollectionStateListener listener);

    void removeCollectionStateListener(CollectionStateListener listener);

    boolean addCollection(ResId resId) throws Throwable;

    boolean removeCollection(ResId resId) throws Throwable;

    void addPlayRecord(PlayRecord playRecord);

    void addPlayRecords(List<PlayRecord> playRecord);

    /**
     * Deprecated blocking lookup; the overload below delivers the same PlayRecord through a
     * callback.
     */
    @Deprecated
    PlayRecord getPlayRecord(long trackId);

    /**
     * Returns void, so unlike the search methods there is no Call to cancel; getFrequentlyPlayings
     * has the same shape.
     */
    void getPlayRecord(long trackId, Callback<PlayRecord> callback);

    void clearPlayRecords();

    /**
     * Takes a list, as addPlayRecords does, while clearPlayRecords takes nothing.
     */
    void removePlayRecord(List<PlayRecord> playRecord);

    void getFrequentlyPlayings(TingService.Callback<FrequentlyPlayings> callback);

    Call getHotWords(TingService.Callback<List<HotWord>> callback);

    /**
     * searchAlbum and searchTrack share the paging parameters and both deliver AutoWord, the same
     * type as getAutomatedKeyword; searchAlbums below takes a request object and delivers Albums
     * instead.
     */
    Call searchAlbum(String keyword, int pageNum, int pageSize,
            TingService.Callback<AutoWord> callback);

    Call getAutomatedKeyword(String keyword, Callback<AutoWord> callback);

    Call searchTrack(String keyword, int pageNum, int pageSize,
            TingService.Callback<AutoWord> callback);

    Call searchCarousel(TingService.Callback<List<String>> callback);

    void release();

    void clearData();

    void addSearchKey(final String keyword);

    void clearSearchHistory();

    void registerSearchHistoryListener(SearchHistoryListener searchHistoryListener);

    void unregisterSearchHistoryListener(SearchHistoryListener searchHistoryListener);

    void registerPlayRecordListener(PlayRecordListener playRecordListener);

    void unregisterPlayRecordListener(PlayRecordListener playRecordListener);

    Call searchAlbums(AlbumSearchRequest request, TingService.Callback<Albums> callback);

    /**
     * putRecord stores a Record and getRecord reads one back by ResId, both without callbacks or
     * declared exceptions.
     */
    void putRecord(Record record);

    Record getRecord(ResId resid);

}
