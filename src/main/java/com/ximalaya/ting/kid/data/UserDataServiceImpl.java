/*
 * Implements the user-data service: searches and the search history, hot words and carousel,
 * adding and removing collections, play records, and per-resource records. Requests go through the
 * HttpClient with OkHttpCallback subclasses, which mostly turn a wrapper with ret 0 into onSuccess
 * and any other ret into a ServerError; collections instead use a blocking post and throw on
 * failure. Play records are handed to PlayRecordManager, whose listener stores the latest list and
 * passes it on to the registered listeners. Search history is kept newest first, capped at 20 and
 * saved to the data store after each change. A HandlerThread started in the constructor gives its
 * looper to RecordService and an InnerHandler, and release() quits it.
 */
package com.ximalaya.ting.kid.data;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.data.internal.PlayRecordManager;
import com.ximalaya.ting.kid.data.internal.record.RecordService;
import com.ximalaya.ting.kid.data.web.env.WebServiceEnv;
import com.ximalaya.ting.kid.data.web.internal.ServiceImpl;
import com.ximalaya.ting.kid.data.web.internal.http.HttpClient;
import com.ximalaya.ting.kid.data.web.internal.http.OkHttpCallback;
import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.ColumnItemsWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.FrequentlyPlayingsWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.SubscribeWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.search.AutoWordWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.search.HotWordsWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.search.SearchCarouselWrapper;
import com.ximalaya.ting.kid.domain.exception.BusinessException;
import com.ximalaya.ting.kid.domain.exception.common.ServerError;
import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.data.model.account.Account;
import com.ximalaya.ting.kid.data.model.account.AgeGroup;
import com.ximalaya.ting.kid.data.model.account.Child;
import com.ximalaya.ting.kid.domain.model.album.Album;
import com.ximalaya.ting.kid.domain.model.album.Albums;
import com.ximalaya.ting.kid.domain.model.column.ColumnItem;
import com.ximalaya.ting.kid.domain.model.column.FrequentlyPlayings;
import com.ximalaya.ting.kid.domain.model.record.Record;
import com.ximalaya.ting.kid.domain.model.search.AutoWord;
import com.ximalaya.ting.kid.domain.model.search.HotWord;
import com.ximalaya.ting.kid.domain.model.userdata.PlayRecord;
import com.ximalaya.ting.kid.domain.service.TingService;
import com.ximalaya.ting.kid.domain.service.UserDataService;
import com.ximalaya.ting.kid.domain.service.listener.CollectionStateListener;
import com.ximalaya.ting.kid.domain.service.listener.PlayRecordListener;
import com.ximalaya.ting.kid.domain.service.listener.SearchHistoryListener;
import com.ximalaya.ting.kid.domain.service.listener.SubsTrackStateListener;
import com.ximalaya.ting.kid.domain.service.request.AlbumSearchRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class UserDataServiceImpl extends ServiceImpl implements UserDataService {

    /**
     * appendSearchHistory drops the oldest entry once the list grows past this count.
     */
    private static final int MAX_SEARCH_HISTORY_SIZE = 20;

    /**
     * The only message code InnerHandler acts on; it quits the background looper.
     */
    private static final int WHAT_QUIT = 0;

    private HttpClient client;

    private DataStoreCompat dataStore;

    /**
     * The last list pushed by PlayRecordManager; it is replaced whole, never merged, and given to
     * each newly registered listener.
     */
    private List<PlayRecord> playRecords = new ArrayList<>();

    /**
     * Newest first, with no duplicates. It must stay an ArrayList, because onSearchHistoryChanged
     * casts it to one before saving.
     */
    private List<String> searchHistories = new ArrayList<>();

    private Set<PlayRecordListener> playRecordListeners;

    private Set<SearchHistoryListener> searchHistoryListeners;

    private Set<CollectionStateListener> mCollectionStateListeners;

    private Set<SubsTrackStateListener> subsTrackStateListeners;

    private Account account; // 当前登录账号信息

    private Child child; // 孩子的信息

    private PlayRecordManager playRecordManager;

    private RecordService recordService;

    /**
     * Bound to the background HandlerThread's looper; used only to post WHAT_QUIT.
     */
    private Handler handler;

    public UserDataServiceImpl(WebServiceEnv webServiceEnv, HttpClient client, DataStoreCompat dataStore, Account account, Child child) {
        super(webServiceEnv);
        Logger.d(TAG, "account:" + account + ", child:" + child);
        this.client = client;
        this.dataStore = dataStore;
        this.account = account;
        this.child = child;
        playRecordListeners = new HashSet<>();
        searchHistoryListeners = new HashSet<>();
        mCollectionStateListeners = new HashSet<>();
        subsTrackStateListeners = new HashSet<>();
        // The manager gets the same account and child, so its requests and records belong to this
        // user and child.
        playRecordManager = new PlayRecordManager(client,
                urlResolver,
                webServiceEnv.getContext(),
                account, child);
        // playRecordListener is a field initializer, so it already holds its value here;
        // initializers run before the constructor body.
        playRecordManager.setPlayRecordListener(playRecordListener);
        loadSearchHistory();
        // The thread must be started before getLooper, which returns no looper for a thread that
        // is not alive.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new InnerHandler(thread.getLooper());
        // RecordService runs on the same looper as InnerHandler, so the quit sent by release()
        // stops it as well.
        recordService = new RecordService(webServiceEnv.getContext(), thread.getLooper(), account, child);
    }

    @SuppressWarnings("unchecked")
    private void loadSearchHistory() {
        try {
            // Any failure while reading, such as a stored value of another type, is swallowed, so
            // history just starts empty.
            searchHistories = (ArrayList<String>) dataStore.get(DataStoreKey.KEY_SEARCH_HISTORY);
        } catch (Exception e) {
            // do nothing...
        }
        if (searchHistories == null) searchHistories = new ArrayList<>();
    }

    @Override
    public void clearData() {
        playRecordManager.clearData();
        recordService.clear();
    }

    @Override
    public void release() {
        // The quit is sent as a message, so it runs on the background thread after messages
        // already queued ahead of it.
        sendMessage(WHAT_QUIT, null);
        playRecordManager.release();
        recordService.release();
    }

    @Override
    public void getFrequentlyPlayings(TingService.Callback<FrequentlyPlayings> callback) {
        HashMap<String, Object> params = new HashMap<>();
        appendAccountParams(params);
        client.get(
                urlResolver.getFrequentlyPlayings(),
                params,
                new OkHttpCallback<FrequentlyPlayings, FrequentlyPlayingsWrapper>(callback) {
                    @Override
                    protected void handleWrapper(FrequentlyPlayingsWrapper wrapper, TingService.Callback<FrequentlyPlayings> callback) {
                        // Converts data.content into items and wraps them in FrequentlyPlayings.
                        callback.onSuccess(new FrequentlyPlayings(
                                BaseWrapper.bulkConvert(wrapper.data.content)
                        ));
                    }
                }
        );
    }

    /**
     * only for search album, search track not recorded.
     */
    @Override
    public synchronized void registerSearchHistoryListener(SearchHistoryListener listener) {
        // A null listener is ignored. A new listener is sent the current history at once, while
        // the lock is held, and it gets the searchHistories list object itself, not a copy.
        if (listener == null) return;
        searchHistoryListeners.add(listener);
        listener.onSearchHistoryChanged(searchHistories);
    }

    @Override
    public synchronized void unregisterSearchHistoryListener(SearchHistoryListener listener) {
        if (listener == null) return;
        searchHistoryListeners.remove(listener);
    }

    /**
     * Example: with [a, b, c], appending b removes b and puts it at the front, giving [b, a, c]. A
     * new key added to 20 entries gives 21, and index 20, the oldest, is removed. Null or empty
     * keys are ignored.
     */
    private synchronized void appendSearchHistory(String key) {
        if (TextUtils.isEmpty(key)) return;
        if (searchHistories.contains(key)) searchHistories.remove(key);
        searchHistories.add(0, key);
        if (searchHistories.size() > MAX_SEARCH_HISTORY_SIZE) {
            searchHistories.remove(MAX_SEARCH_HISTORY_SIZE);
        }
        // Runs while this method's lock is held, so listeners are notified and the data is saved
        // without racing other history changes.
        onSearchHistoryChanged();
    }

    /**
     * Every caller holds the instance lock. The whole list is saved after each change, including
     * when it is empty after a clear.
     */
    private void onSearchHistoryChanged() {
        for (SearchHistoryListener listener : searchHistoryListeners) {
            listener.onSearchHistoryChanged(searchHistories);
        }
        dataStore.put(DataStoreKey.KEY_SEARCH_HISTORY, (ArrayList<String>) searchHistories);
    }

    /**
     * only search album, track not supported...
     */
    @Override
    public TingService.Call searchAlbums(AlbumSearchRequest request, TingService.Callback<Albums> callback) {
        // The key is recorded before the request is sent, so it enters the history whatever the
        // network result.
        appendSearchHistory(request.key);
        Map<String, Object> params = new HashMap<>();
        params.put("type", "album");
        params.put("keyValue", request.key);
        params.put("currentPage", request.pageNo);
        params.put("pageSize", request.pageSize);
        appendAccountParams(params);
        return client.post(
                urlResolver.searchAlbums(),
                params,
                new OkHttpCallback<Albums, ColumnItemsWrapper>(callback) {
                    @Override
                    protected void handleWrapper(ColumnItemsWrapper wrapper, TingService.Callback<Albums> callback) {
                        // With ret 0, each converted item is cast to Album and the page's isLast
                        // flag and totalCount are passed on. Any other ret becomes a ServerError
                        // carrying that code.
                        if (wrapper.ret == 0) {
                            List<ColumnItem> albumList = BaseWrapper.bulkConvert(wrapper.data.contentList);
                            List<Album> albums = new ArrayList<>();
                            for (ColumnItem album : albumList) {
                                albums.add((Album) album);
                            }
                            callback.onSuccess(new Albums(albums,wrapper.data.isLast,wrapper.data.totalCount));
                        } else {
                            callback.onError(new ServerError(wrapper.ret));
                        }
                    }
                }
        );
    }

    @Override
    public void addSearchKey(String key) {
        appendSearchHistory(key);
    }

    @Override
    public TingService.Call getAutomatedKeyword(String key, TingService.Callback<AutoWord> callback) {
        Map<String, Object> params = new HashMap<>();
        // Asks for suggestions of both albums and records in one request.
        List<String> types = new ArrayList<>();
        types.add("album");
        types.add("record");
        params.put("type", types);
        params.put("keyValue", key);
        return client.post(
                urlResolver.getAutomatedKeyword(),
                params,
                new OkHttpCallback<AutoWord, AutoWordWrapper>(callback) {
                    @Override
                    protected void handleWrapper(AutoWordWrapper wrapper, TingService.Callback<AutoWord> callback) {
                        if (wrapper.ret == 0) {
                            callback.onSuccess(wrapper.convert());
                        } else {
                            callback.onError(new ServerError(wrapper.ret));
                        }
                    }
                }
        );
    }

    @Override
    public TingService.Call getHotWords(TingService.Callback<List<HotWord>> callback) {
        Map<String, Object> params = new HashMap<>();
        // The stored stage is used first, then the child's age group. If neither exists,
        // ageGroupId is left out. No uid or babyId is sent here.
        AgeGroup ageGroup = (AgeGroup) dataStore.get(DataStoreKey.KEY_STAGE);
        if (ageGroup == null && this.child != null) ageGroup = this.child.getAgeGroup();
        if (ageGroup != null) params.put("ageGroupId", ageGroup.id);
        return client.post(
                urlResolver.getHotWords(),
                params,
                new OkHttpCallback<List<HotWord>, HotWordsWrapper>(callback) {
                    @Override
                    protected void handleWrapper(HotWordsWrapper wrapper, TingService.Callback<List<HotWord>> callback) {
                        if (wrapper.ret == 0) {
                            callback.onSuccess(BaseWrapper.bulkConvert(wrapper.data.hotWordList));
                        } else {
                            callback.onError(new ServerError(wrapper.ret));
                        }
                    }
                }
        );
    }

    @Override
    public synchronized void clearSearchHistory() {
        searchHistories.clear();
        onSearchHistoryChanged();
    }

    @Override
    public void getPlayRecord(long trackId, TingService.Callback<PlayRecord> callback) {
        playRecordManager.getPlayRecord(trackId, callback);
    }

    @Override
    public synchronized void registerPlayRecordListener(PlayRecordListener listener) {
        if (listener == null) return;
        playRecordListeners.add(listener);
        // 每一次注册，都向服务端获取最新数据
        playRecordManager.pullPlayRecord();
        // The cached list is sent now. A list pushed later by the manager reaches this listener
        // through playRecordListener.
        listener.onPlayRecordChanged(playRecords);
    }

    @Override
    public synchronized void unregisterPlayRecordListener(PlayRecordListener listener) {
        if (listener == null) return;
        playRecordListeners.remove(listener);
    }

    @Override
    public void addPlayRecord(PlayRecord record) {
        playRecordManager.addPlayRecord(record);
    }

    @Override
    public void addPlayRecords(List<PlayRecord> records) {
        playRecordManager.addPlayRecords(records);
    }

    @Override
    public void clearPlayRecords() {
        playRecordManager.clearPlayRecords();
    }

    @Override
    public void removePlayRecord(final List<PlayRecord> records) {
        playRecordManager.removePlayRecord(records);
    }

    /**
     * Adds uid and babyId only when an account or child is present, so anonymous requests carry
     * neither.
     */
    private void appendAccountParams(Map<String, Object> params) {
        if (account != null) params.put("uid", account.getId());
        if (child != null) params.put("babyId", child.getId());
    }

    /**
     * Called from doCollect's response handling. It holds the lock so the listener set does not
     * change while it is being notified.
     */
    private synchronized void onCollectionStateChanged(boolean collected, ResId resId) {
        for (CollectionStateListener stateListener : mCollectionStateListeners) {
            stateListener.onCollectionStateChanged(collected, resId);
        }
    }

    private synchronized void onSubsTrackStateChanged(boolean subscribe, long albumId) {
        for (SubsTrackStateListener listener : subsTrackStateListeners) {
            listener.onSubsTrackStateChanged(subscribe, albumId);
        }
    }

    @Override
    public synchronized void addCollectionStateListener(CollectionStateListener listener) {
        mCollectionStateListeners.add(listener);
    }

    @Override
    public synchronized void removeCollectionStateListener(CollectionStateListener listener) {
        mCollectionStateListeners.remove(listener);
    }

    @Override
    public boolean addCollection(ResId resId) throws Throwable {
        return doCollect(resId, true);
    }

    @Override
    public boolean removeCollection(ResId resId) throws Throwable {
        return doCollect(resId, false);
    }

    /**
     * Blocks the calling thread on postSync. Parameters depend on the resource type: type 1 sends
     * its id as both albumId and unionId, with type 2. Type 4 sends only albumId, with type 0.
     * Type 6 sends the group id as albumId and its own id as unionId, with type 1. Any other type
     * sends only the account parameters.
     */
    private boolean doCollect(final ResId resId, final boolean collectOrNot) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        // 按资源类型填写订阅参数
        switch (resId.getResType()) {
            case 1:
                params.put("albumId", resId.getId());
                params.put("unionId", resId.getId());
                params.put("type", 2);
                break;
            case 4:
                params.put("albumId", resId.getId());
                params.put("type", 0);
                break;
            case 6:
                params.put("albumId", resId.getGroupId());
                params.put("unionId", resId.getId());
                params.put("type", 1);
                break;
        }
        appendAccountParams(params);
        return new ResponseConverter<Boolean, SubscribeWrapper>(
                client.postSync(
                        collectOrNot ? urlResolver.addSubscription() : urlResolver.removeSubscription(),
                        params
                )
        ) {
            @Override
            protected Boolean handleWrapper(SubscribeWrapper wrapper) throws Throwable {
                // Success needs ret 0, non-null data and data.success all together. Only then are
                // the collection listeners notified. Anything else throws a BusinessException with
                // the server's ret and msg.
                if (wrapper.ret == 0 && wrapper.data != null && wrapper.data.success) {
                    onCollectionStateChanged(collectOrNot, resId);
                } else {
                    throw new BusinessException(wrapper.ret, wrapper.msg);
                }
                // Returns the requested state, so a successful addCollection returns true and a
                // successful removeCollection returns false.
                return collectOrNot;
            }
        }.convert();
    }

    @Override
    public TingService.Call searchAlbum(String key, int pageNo, int pageSize, TingService.Callback<AutoWord> callback) {
        // Unlike searchAlbums, this path does not add the key to the search history.
        return search(key, "album", pageNo, pageSize, callback);
    }

    @Override
    public TingService.Call searchTrack(String key, int pageNo, int pageSize, TingService.Callback<AutoWord> callback) {
        return search(key, "record", pageNo, pageSize, callback);
    }

    @Override
    public TingService.Call searchCarousel(TingService.Callback<List<String>> callback) {
        Map<String, Object> params = new HashMap<>();
        // Uses the same age-group fallback as getHotWords, but also sends uid and babyId.
        AgeGroup ageGroup = (AgeGroup) dataStore.get(DataStoreKey.KEY_STAGE);
        if (ageGroup == null && this.child != null) ageGroup = this.child.getAgeGroup();
        if (ageGroup != null) params.put("ageGroupId", ageGroup.id);
        appendAccountParams(params);
        return client.post(
                urlResolver.getSearchCarousel(),
                params,
                new OkHttpCallback<List<String>, SearchCarouselWrapper>(callback) {
                    @Override
                    protected void handleWrapper(SearchCarouselWrapper wrapper, TingService.Callback<List<String>> callback) {
                        if (wrapper.ret == 0) {
                            callback.onSuccess(wrapper.convert());
                        } else {
                            callback.onError(new ServerError(wrapper.ret));
                        }
                    }
                }
        );
    }

    @Override
    public PlayRecord getPlayRecord(long trackId) {
        // Turns the asynchronous lookup into a blocking call. The latch opens on either callback,
        // and the slot holds a PlayRecord or a Throwable.
        final CountDownLatch latch = new CountDownLatch(1);
        final Object[] wrapper = new Object[1];
        playRecordManager.getPlayRecord(trackId, new TingService.BaseCallback<PlayRecord>() {
            @Override
            public void onSuccess(PlayRecord playRecord) {
                wrapper[0] = playRecord;
                latch.countDown();
            }

            @Override
            public void onError(Throwable t) {
                wrapper[0] = t;
                latch.countDown();
            }
        });
        // An interrupt is swallowed, and the method goes on to read whatever the slot holds, which
        // may be nothing yet.
        try {
            latch.await();
        } catch (InterruptedException ignored) {
        }
        // Returns null on error, on interruption before a result arrives, or when onSuccess
        // delivered null.
        return wrapper[0] instanceof PlayRecord ? (PlayRecord) wrapper[0] : null;
    }

    @Override
    public Record getRecord(ResId resId) {
        // A null id returns null without asking RecordService.
        if (resId == null) return null;
        return recordService.get(resId);
    }

    @Override
    public void putRecord(Record record) {
        // A null record is ignored.
        if (record == null) return;
        recordService.put(record);
    }

    /**
     * Used by both searchAlbum and searchTrack through the shared getSearch endpoint. The type
     * string picks album or record results, and the pages are returned as AutoWord.
     */
    private TingService.Call search(String key, String type, int pageNo, int pageSize, TingService.Callback<AutoWord> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("keyValue", key);
        params.put("currentPage", pageNo);
        params.put("pageSize", pageSize);
        appendAccountParams(params);
        return client.post(
                urlResolver.getSearch(),
                params,
                new OkHttpCallback<AutoWord, AutoWordWrapper>(callback) {
                    @Override
                    protected void handleWrapper(AutoWordWrapper wrapper, TingService.Callback<AutoWord> callback) {
                        if (wrapper.ret == 0) {
                            callback.onSuccess(wrapper.convert());
                        } else {
                            callback.onError(new ServerError(wrapper.ret));
                        }
                    }
                }
        );
    }

    /**
     * Receives lists from PlayRecordManager. It swaps the cache and notifies listeners under the
     * same lock as register and unregister, so a listener cannot miss a list or receive one after
     * unregistering.
     */
    private PlayRecordListener playRecordListener = new PlayRecordListener() {
        @Override
        public void onPlayRecordChanged(List<PlayRecord> incomeRecords) {
            synchronized (UserDataServiceImpl.this) {
                playRecords = incomeRecords;
                for (PlayRecordListener listener : playRecordListeners) {
                    listener.onPlayRecordChanged(incomeRecords);
                }
            }
        }
    };

    private void sendMessage(int what, Object obj) {
        // Message.obtain reuses a pooled message rather than allocating a new one.
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * Runs on the background HandlerThread. Message codes other than WHAT_QUIT are ignored.
     */
    private class InnerHandler extends Handler {

        public InnerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_QUIT:
                    // Quitting ends the HandlerThread's loop, which also stops processing for
                    // RecordService on the same looper.
                    handler.getLooper().quit();
                    break;
            }
        }
    }
}
