/*
 * Fetches children's content from remote endpoints (columns, albums, tracks, picture books,
 * courses, quizzes, recordings, share links and play info) and converts each response wrapper into
 * a domain model. Each method builds a parameter map, sends it through the HttpClient and converts
 * the reply. Asynchronous methods return a Call and finish inside an OkHttpCallback whose
 * handleWrapper reports to the caller's callback. Synchronous methods either convert the result of
 * getSync or postSync with a ResponseConverter, or block on a CountDownLatch around an
 * asynchronous call. Album details received by getAlbumDetail, getProductDetail and
 * getContentInner are also sent to the registered AlbumDetailMonitors, under this instance's lock.
 */
package com.ximalaya.ting.kid.data.web;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.ximalaya.ting.android.encryptservice.EncryptUtil;
import com.ximalaya.ting.android.interactiveplayerengine.model.StageData;
import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.data.DataStoreCompat;
import com.ximalaya.ting.kid.data.web.internal.Const;
import com.ximalaya.ting.kid.data.web.internal.ServiceImpl;
import com.ximalaya.ting.kid.data.web.internal.http.BaseBuilder;
import com.ximalaya.ting.kid.data.web.internal.http.HttpClient;
import com.ximalaya.ting.kid.data.web.internal.http.OkHttpCallback;
import com.ximalaya.ting.kid.data.web.internal.wrapper.AgeGroupsWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.AlbumDetailResponseWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.AlbumIntroductionWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.BgmListWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.ColumnItemsWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.ColumnsWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.CourseUnitDetailWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.CourseUnitListWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.FollowTracksWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.NewerRecommendAlbumInfoWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.PictureBookDetailWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.PlayInfoDataWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.PlayInfoWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.ProductWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.RankAlbumWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.RankHomeWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.ReadingsColumnWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.ReadingsWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.RecordUgcInfoWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.SubscribeTracksWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.SubscriptionsWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.TracksWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.UgcShareDetailWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.content.ColumnItemsWrapperV2;
import com.ximalaya.ting.kid.data.web.internal.wrapper.content.ColumnsWrapperV2;
import com.ximalaya.ting.kid.data.web.internal.wrapper.content.TracksWrapperV2;
import com.ximalaya.ting.kid.data.web.internal.wrapper.course.AnswersWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.course.CoursesWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.course.PostAnswersData;
import com.ximalaya.ting.kid.data.web.internal.wrapper.course.PostAnswersResultWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.course.QuizWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.course.UserCoursesWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.example.ExampleClassWrapperV2;
import com.ximalaya.ting.kid.data.web.internal.wrapper.example.ExamplePostWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.example.ExampleSubjectCampSignInfoWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.example.ExampleSubjectWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.example.ExampleUnitItemWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.example.ExampleUnitsWrapperV2;
import com.ximalaya.ting.kid.data.web.internal.wrapper.pep.PepOrderBooksWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.recommend.AgePageViewsWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.recommend.AllGradeAndSemestersWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.recommend.EducationGroupWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.recommend.RecommendCWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.recommend.RecommendFeedWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.recommend.UploadBabyGradeWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.upload.DelUgcWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.upload.FollowTrackWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.upload.UgcWrapper;
import com.ximalaya.ting.kid.domain.exception.HigherVersionNeeded;
import com.ximalaya.ting.kid.domain.exception.PermissionDenied;
import com.ximalaya.ting.kid.domain.exception.ResNotOnSaleException;
import com.ximalaya.ting.kid.domain.exception.common.ServerError;
import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.data.model.account.AgeGroup;
import com.ximalaya.ting.kid.data.model.account.Child;
import com.ximalaya.ting.kid.domain.model.account.UserId;
import com.ximalaya.ting.kid.domain.model.album.AlbumDetail;
import com.ximalaya.ting.kid.domain.model.album.AlbumIntroduction;
import com.ximalaya.ting.kid.domain.model.album.NewerRecommendAlbumInfo;
import com.ximalaya.ting.kid.domain.model.album.ProductDetail;
import com.ximalaya.ting.kid.domain.model.book.PictureBook;
import com.ximalaya.ting.kid.domain.model.book.PictureBookDetail;
import com.ximalaya.ting.kid.domain.model.column.AgePageView;
import com.ximalaya.ting.kid.domain.model.column.AllTextBookGradeAndTerm;
import com.ximalaya.ting.kid.domain.model.column.Column;
import com.ximalaya.ting.kid.domain.model.column.ColumnItem;
import com.ximalaya.ting.kid.domain.model.column.ColumnItems;
import com.ximalaya.ting.kid.domain.model.column.Columns;
import com.ximalaya.ting.kid.domain.model.column.EducationBook;
import com.ximalaya.ting.kid.domain.model.column.EducationGroup;
import com.ximalaya.ting.kid.domain.model.column.RecommendCItem;
import com.ximalaya.ting.kid.domain.model.column.RecommendCItems;
import com.ximalaya.ting.kid.domain.model.column.RecommendFeedItems;
import com.ximalaya.ting.kid.domain.model.column.TextBookGradeTermAndBook;
import com.ximalaya.ting.kid.domain.model.common.paging.PagingData;
import com.ximalaya.ting.kid.domain.model.common.paging.PagingInfo;
import com.ximalaya.ting.kid.domain.model.common.paging.PagingRequest;
import com.ximalaya.ting.kid.domain.model.content.Content;
import com.ximalaya.ting.kid.domain.model.course.Course;
import com.ximalaya.ting.kid.domain.model.course.CourseMediaRecord;
import com.ximalaya.ting.kid.domain.model.course.CourseTab;
import com.ximalaya.ting.kid.domain.model.course.CourseUnit;
import com.ximalaya.ting.kid.domain.model.course.CourseUnitList;
import com.ximalaya.ting.kid.domain.model.course.Quiz;
import com.ximalaya.ting.kid.domain.model.course.UserCourse;
import com.ximalaya.ting.kid.domain.model.example.ExampleClass;
import com.ximalaya.ting.kid.domain.model.example.ExampleSubject;
import com.ximalaya.ting.kid.domain.model.example.ExampleSubjectCampSignInfo;
import com.ximalaya.ting.kid.domain.model.example.ExampleUnit;
import com.ximalaya.ting.kid.domain.model.example.ExampleUnitItem;
import com.ximalaya.ting.kid.domain.model.example.ExampleUploadResult;
import com.ximalaya.ting.kid.domain.model.example.ExampleUploadUnitItem;
import com.ximalaya.ting.kid.domain.model.pep.PepOrderBooks;
import com.ximalaya.ting.kid.domain.model.rank.RankAlbums;
import com.ximalaya.ting.kid.domain.model.rank.RankHome;
import com.ximalaya.ting.kid.domain.model.record.RecordUgcInfo;
import com.ximalaya.ting.kid.domain.model.share.ShareCommand;
import com.ximalaya.ting.kid.domain.model.share.UgcShareDetail;
import com.ximalaya.ting.kid.domain.model.track.DownloadBgm;
import com.ximalaya.ting.kid.domain.model.track.FollowTracks;
import com.ximalaya.ting.kid.domain.model.track.PlayInfo;
import com.ximalaya.ting.kid.domain.model.track.SubscribeAlbums;
import com.ximalaya.ting.kid.domain.model.track.SubscribeTracks;
import com.ximalaya.ting.kid.domain.model.track.Track;
import com.ximalaya.ting.kid.domain.model.track.Tracks;
import com.ximalaya.ting.kid.domain.model.upload.FollowTrack;
import com.ximalaya.ting.kid.domain.service.ContentService;
import com.ximalaya.ting.kid.domain.service.TingService;
import com.ximalaya.ting.kid.domain.service.listener.AlbumDetailMonitor;
import com.ximalaya.ting.kid.domain.service.request.ColumnRequest;
import com.ximalaya.ting.kid.domain.service.request.ReadingsRequest;
import com.ximalaya.ting.kid.domain.service.request.RecommendFeedRequest;
import com.ximalaya.ting.kid.domain.service.request.RecommendRequest;
import com.ximalaya.ting.kid.domain.service.request.TracksRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class ContentServiceImpl extends ServiceImpl implements ContentService {

    /**
     * Supplies the quality level sent with play-info and course-unit requests.
     */
    private final IConfigService configService;
    private AccountManager accountManager;
    private EncryptUtil encryptUtil;
    private HttpClient client;
    /**
     * Field initializers run after the super constructor returns, so the inherited webServiceEnv
     * is already set here, and the constructor body below can pass this context to EncryptUtil.
     */
    private Context context = webServiceEnv.getContext();
    /**
     * Listeners that receive every album detail this service loads. The set is guarded by this
     * instance: add and remove are synchronized methods, and each notification loop locks
     * ContentServiceImpl.this. A monitor added twice is stored once.
     */
    private Set<AlbumDetailMonitor> albumDetailMonitors;
    /**
     * Local store shared with other code: getReadingColumn reads an AgeGroup under "stage", and
     * getAgeGroups writes the fetched list under "age_groups".
     */
    private DataStoreCompat dataStore;

    /**
     * Takes the web-service environment from the client, so URLs, client info and the context all
     * come from the same environment as the HTTP calls.
     */
    public ContentServiceImpl(AccountManager accountManager, IConfigService configService, HttpClient client) {
        super(client.getWebServiceEnv());
        this.client = client;
        this.accountManager = accountManager;
        this.configService = configService;
        // Both helpers use the context that the field initializers have already set, so they must
        // be created here and not in a field declaration that comes before context.
        dataStore = new DataStoreCompat(webServiceEnv.getContext());
        encryptUtil = EncryptUtil.getInstance(context);
        albumDetailMonitors = new HashSet<>();
    }

    /**
     * Adds uid only when an account is logged in and babyId only when a child is selected;
     * otherwise those keys are left out. Map.put replaces an existing value, so calling this after
     * a method has put its own uid or babyId overrides them.
     */
    private void appendAccountParams(Map<String, Object> params) {
        if (accountManager.getCurrentAccount() != null) {
            params.put("uid", accountManager.getCurrentAccount().getId());
        }
        if (accountManager.getSelectedChild() != null) {
            params.put("babyId", accountManager.getSelectedChild().getId());
        }
    }

    /**
     * Pages through one category's content. Column id -1000 is sent to the reading endpoint
     * instead, and the paging fields of the request go with it.
     */
    @Override
    public TingService.Call getColumn(ColumnRequest request, TingService.Callback<ColumnItems> callback) {
        // -1000 is the reading column
        if (request.columnId == -1000L) {
            return getReadingColumn(request, callback);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("categoryId", request.columnId);
        params.put("currentPage", request.pageNo);
        params.put("pageSize", request.pageSize);
        appendAccountParams(params);
        return client.post(urlResolver.getColumn(), params, new OkHttpCallback<ColumnItems, ColumnItemsWrapper>(callback) {
            @Override
            protected void handleWrapper(ColumnItemsWrapper wrapper, TingService.Callback callback) {
                // The server's isLast flag is negated into a has-more flag; for example isLast
                // false with totalCount 57 yields items, true, 57.
                callback.onSuccess(new ColumnItems(
                        BaseWrapper.bulkConvert(wrapper.data.contentList),
                        !wrapper.data.isLast,
                        wrapper.data.totalCount
                ));
            }
        });
    }

    /**
     * Requires an AgeGroup to be stored under "stage" in the data store; the cast and the id
     * lookup run before any request is sent, so a missing or wrongly typed value fails in the
     * caller's thread.
     */
    private TingService.Call getReadingColumn(ColumnRequest request, TingService.Callback<ColumnItems> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("ageGroup", ((AgeGroup) dataStore.get("stage")).id);
        params.put("currentPage", request.pageNo);
        params.put("pageSize", request.pageSize);
        appendAccountParams(params);
        return client.post(
                urlResolver.getReadingColumn(),
                params,
                new OkHttpCallback<ColumnItems, ReadingsColumnWrapper>(callback) {
                    @Override
                    protected void handleWrapper(ReadingsColumnWrapper wrapper, TingService.Callback callback) {
                        // The reading wrapper has its own conversion into ColumnItems, unlike the
                        // category path, which builds ColumnItems from contentList by hand.
                        callback.onSuccess(wrapper.toColumnItems());
                    }
                }
        );
    }

    /**
     * Loads the category list for one age group and converts each category entry with bulkConvert.
     */
    @Override
    public TingService.Call getColumns(long ageGroupId, TingService.Callback<List<Column>> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("ageGroupId", ageGroupId);
        appendAccountParams(params);
        return client.post(urlResolver.getColumns(), params,
                new OkHttpCallback<List<Column>, ColumnsWrapper>(callback) {
                    @Override
                    protected void handleWrapper(ColumnsWrapper wrapper, TingService.Callback callback) {
                        callback.onSuccess(BaseWrapper.bulkConvert(wrapper.data.categoryList));
                    }
                });
    }

    @Override
    public TingService.Call getAgeGroups(TingService.Callback<List<AgeGroup>> callback) {
        // GET with no query parameters of its own, so no account keys are sent.
        return client.get(urlResolver.getAgeGroups(), new OkHttpCallback<List<AgeGroup>, AgeGroupsWrapper>(callback) {
            @Override
            protected void handleWrapper(AgeGroupsWrapper wrapper, TingService.Callback callback) {
                // The cast assumes bulkConvert returns an ArrayList; the list is cached under
                // "age_groups" before the caller is told, so a reader of the store sees it by the
                // time onSuccess runs.
                ArrayList<AgeGroup> list = (ArrayList<AgeGroup>) BaseWrapper.bulkConvert(wrapper.data.ageGroupList);
                dataStore.put("age_groups", list);
                callback.onSuccess(list);
            }
        });
    }

    /**
     * Blocking form of the asynchronous getAlbumDetail: it waits on a one-count latch until either
     * callback fires. It must not run on the thread that delivers OkHttpCallback results, because
     * await would then never return.
     */
    private AlbumDetail getAlbumDetail(long albumId) throws Throwable {
        // A one-slot array lets the anonymous callback hand back either the detail or the failure;
        // instanceof Throwable tells the two apart after the wait.
        final Object[] result = new Object[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        getAlbumDetail(albumId, new TingService.BaseCallback<AlbumDetail>() {
            @Override
            public void onSuccess(AlbumDetail success) {
                result[0] = success;
                countDownLatch.countDown();
            }

            @Override
            public void onError(Throwable cause) {
                result[0] = cause;
                countDownLatch.countDown();
            }
        });
        // Waits with no timeout; an interrupt ends the wait with InterruptedException, which is
        // thrown on to the caller.
        countDownLatch.await();
        if (result[0] instanceof Throwable) {
            throw (Throwable) result[0];
        }
        return (AlbumDetail) result[0];
    }

    /**
     * Loads an album's detail, stamps it with a locally built rich-intro URL, notifies every
     * monitor and then passes the detail to the caller.
     */
    @Override
    public TingService.Call getAlbumDetail(long albumId, TingService.Callback<AlbumDetail> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        appendAccountParams(params);
        return client.post(urlResolver.getAlbumDetail(), params, new OkHttpCallback<AlbumDetail, AlbumDetailResponseWrapper>(callback) {
            @Override
            protected void handleWrapper(AlbumDetailResponseWrapper wrapper, TingService.Callback<AlbumDetail> callback) {
                // The URL is set on the wrapper before convert() so that the converted AlbumDetail
                // carries it.
                wrapper.data.albumDetail.richIntroUrl = urlResolver.getAlbumRichIntroUrl(wrapper.data.albumDetail.albumId);
                AlbumDetail detail = wrapper.data.albumDetail.convert();
                // Monitors run before the caller's callback and while the lock is held, so add and
                // remove calls from other threads wait until the loop ends, and a monitor must not
                // block for long.
                synchronized (ContentServiceImpl.this) {
                    for (AlbumDetailMonitor monitor : albumDetailMonitors) {
                        monitor.onAlbumDetailReceived(detail);
                    }
                }
                callback.onSuccess(detail);
            }
        });
    }

    /**
     * A null monitor is ignored rather than stored, which keeps the notification loops free of
     * null checks.
     */
    @Override
    public synchronized void addAlbumDetailMonitor(AlbumDetailMonitor monitor) {
        if (monitor == null) {
            return;
        }
        albumDetailMonitors.add(monitor);
    }

    /**
     * Removing a null or unregistered monitor does nothing.
     */
    @Override
    public synchronized void removeAlbumDetailMonitor(AlbumDetailMonitor monitor) {
        if (monitor == null) {
            return;
        }
        albumDetailMonitors.remove(monitor);
    }

    /**
     * Full track list; shares parameter building with getSampleTracks and differs from it only in
     * the endpoint.
     */
    @Override
    public TingService.Call getTracks(TracksRequest request, TingService.Callback<Tracks> callback) {
        return getTracks(request, callback, false);
    }

    /**
     * Same request as getTracks, sent to the sample-tracks endpoint.
     */
    @Override
    public TingService.Call getSampleTracks(TracksRequest request, TingService.Callback<Tracks> callback) {
        return getTracks(request, callback, true);
    }

    /**
     * Paging is either by page number or by record id, never both. For example, recordId 0 with
     * pageNo 3 sends currentPage=3, while recordId 42 sends recordId=42 and no currentPage.
     */
    public TingService.Call getTracks(TracksRequest request, TingService.Callback<Tracks> callback, boolean isSample) {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", request.albumId);
        params.put("pageSize", request.pageSize);
        if (request.recordId == 0) {
            params.put("currentPage", request.pageNo);
        } else {
            params.put("recordId", request.recordId);
        }
        params.put("albumUid", request.albumUid);
        params.put("asc", request.orderByAsc);
        appendAccountParams(params);
        return client.post(isSample ? urlResolver.getSampleTracks() : urlResolver.getTracks(),
                params, new OkHttpCallback<Tracks, TracksWrapper>(callback) {
                    @Override
                    protected void handleWrapper(TracksWrapper wrapper, TingService.Callback<Tracks> callback) {
                        // The server's currentPage, pageSize and totalSize are passed through
                        // unchanged to the Tracks result.
                        callback.onSuccess(new Tracks(
                                BaseWrapper.bulkConvert(wrapper.data.trackRecordList),
                                wrapper.data.currentPage, wrapper.data.pageSize, wrapper.data.totalSize
                        ));
                    }
                });
    }

    /**
     * Synchronous GET; ResponseConverter wraps the raw response, and convert() returns what
     * handleWrapper builds from the parsed wrapper.
     */
    @Override
    public List<AgePageView> getAgePageViewList() throws Throwable {
        // Sized for the two account keys, which are the only parameters this request carries.
        HashMap<String, Object> params = new HashMap<>(2);
        appendAccountParams(params);
        return new ResponseConverter<List<AgePageView>, AgePageViewsWrapper>(client.getSync(
                urlResolver.getAgePageViewList(), params)) {
            @Override
            protected List<AgePageView> handleWrapper(AgePageViewsWrapper wrapper) {
                return wrapper.convert();
            }
        }.convert();
    }

    /**
     * Requests one page of a recommendation page. It returns no Call, so the caller cannot cancel
     * it; the result or error arrives only through the callback.
     */
    @Override
    public void getRecommendC(RecommendRequest request, TingService.Callback<RecommendCItems> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageId", request.pageId);
        params.put("ageGroupId", request.ageGroupId);
        params.put("currentPage", request.pageNo);

        // The app version is sent so the server can choose content that this client supports.
        params.put("version", webServiceEnv.getClientInfo().getVersion());
        appendAccountParams(params);
        // Grade, term and group map are sent only when a textbook selection is present and passes
        // validate(), so a partial selection sends none of the three.
        if (request.mTextBookGradeTermAndBook != null && request.mTextBookGradeTermAndBook.validate()) {
            params.put("grade", request.mTextBookGradeTermAndBook.grade.getId());
            params.put("term", request.mTextBookGradeTermAndBook.term.getId());
            // The map object itself is put in the parameters; how it appears on the wire depends
            // on how the client encodes a map value.
            params.put("groupMap", request.mTextBookGradeTermAndBook.viewId2GroupIdMap);
        }
        client.post(urlResolver.getRecommendC(), params, new OkHttpCallback<RecommendCItems, RecommendCWrapper>(callback) {
            @Override
            protected void handleWrapper(RecommendCWrapper wrapper, TingService.Callback<RecommendCItems> callback) {
                RecommendCItems data = new RecommendCItems(
                        BaseWrapper.bulkConvert(wrapper.data.content),
                        !wrapper.data.isLast, wrapper.data.totalSize
                );
                // The grade and term info is kept only when the server also returned a group map,
                // and that map is attached to it, so the result always carries both or neither.
                if (wrapper.data.termAndGradeInfo != null && wrapper.data.groupMap != null) {
                    data.textBookGradeTermAndBook = wrapper.data.termAndGradeInfo;
                    data.textBookGradeTermAndBook.viewId2GroupIdMap = wrapper.data.groupMap;
                }
                //遍历列表，为每个教材对象加入index
                int index = 0;
                for (RecommendCItem item : data.items) {
                    // Only items of type 10 with a non-null education book get an index. For
                    // example, the items [type 10 with book, type 3, type 10 without book, type 10
                    // with book] give the two books indexes 0 and 1.
                    if (item.itemType == 10) {
                        EducationBook textBook = item.getTextBookModule().educationBook;
                        if (textBook != null) {
                            textBook.index = index;
                            index++;
                        }
                    }
                }
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Loads one page of the recommendation feed. Like getRecommendC, it returns no Call.
     */
    @Override
    public void getRecommendFeed(RecommendFeedRequest request, TingService.Callback<RecommendFeedItems> callback) {
        Map<String, Object> params = new HashMap<>();
        // This endpoint takes the age group under the key "ageGroup", while getRecommendC sends
        // "ageGroupId".
        params.put("ageGroup", request.ageGroupId);
        params.put("pageId", request.pageId);
        params.put("currentPage", request.pageNo);
        params.put("pageSize", request.pageSize);
        params.put("viewId", request.viewId);
        appendAccountParams(params);
        client.post(urlResolver.getRecommendFeed(), params, new OkHttpCallback<RecommendFeedItems, RecommendFeedWrapper>(callback) {
            @Override
            protected void handleWrapper(RecommendFeedWrapper wrapper, TingService.Callback<RecommendFeedItems> callback) {
                // The feed wrapper converts its own items; isLast is negated into a has-more flag,
                // as in the other list calls.
                RecommendFeedItems data = new RecommendFeedItems(
                        wrapper.data.convert(), !wrapper.data.isLast, wrapper.data.totalSize);
                callback.onSuccess(data);
            }
        });
    }

    /**
     * Synchronous GET with an empty map, so no account keys are sent.
     */
    @Override
    public AllTextBookGradeAndTerm getAllTextBookGradeAndSemesters() throws Throwable {
        HashMap<String, Object> params = new HashMap<>();
        return new ResponseConverter<AllTextBookGradeAndTerm, AllGradeAndSemestersWrapper>(
                client.getSync(urlResolver.getAllGradeAndSemester(), params)) {
            @Override
            protected AllTextBookGradeAndTerm handleWrapper(AllGradeAndSemestersWrapper wrapper) {
                return wrapper.data.convert();
            }
        }.convert();
    }

    /**
     * Synchronous POST carrying only the four given values, with no account keys.
     */
    @Override
    public List<EducationGroup> getAllEducationGroup(long ageGroupId, int pageId, int grade, int term) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("ageGroupId", ageGroupId);
        params.put("pageId", pageId);
        params.put("grade", grade);
        params.put("term", term);
        return new ResponseConverter<List<EducationGroup>, EducationGroupWrapper>(
                client.postSync(urlResolver.getAllEducationGroup(), params)) {

            @Override
            protected List<EducationGroup> handleWrapper(EducationGroupWrapper wrapper) {
                return wrapper.data.convert();
            }
        }.convert();
    }

    /**
     * Saves the child's chosen grade, term and group map. It returns the server's success flag,
     * while failures from the converter are thrown.
     */
    @Override
    public boolean uploadBabyGrade(TextBookGradeTermAndBook textBookGradeTermAndBook) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("grade", textBookGradeTermAndBook.grade.getId());
        params.put("term", textBookGradeTermAndBook.term.getId());
        params.put("groupMap", textBookGradeTermAndBook.viewId2GroupIdMap);
        appendAccountParams(params);
        // The result is the boxed Boolean from the wrapper, unboxed to match the boolean return
        // type.
        return new ResponseConverter<Boolean, UploadBabyGradeWrapper>(
                client.postSync(urlResolver.getUploadBabyGrade(), params)) {

            @Override
            protected Boolean handleWrapper(UploadBabyGradeWrapper wrapper) {
                return wrapper.data.success;
            }
        }.convert();
    }

    /**
     * Sends only albumId, with no account keys, and wraps the converted text-and-picture entries
     * in an AlbumIntroduction.
     */
    @Override
    public TingService.Call getAlbumIntroduction(long albumId, TingService.Callback<AlbumIntroduction> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        return client.post(urlResolver.getAlbumIntroduction(), params, new OkHttpCallback<AlbumIntroduction, AlbumIntroductionWrapper>(callback) {
            @Override
            protected void handleWrapper(AlbumIntroductionWrapper wrapper, TingService.Callback<AlbumIntroduction> callback) {
                callback.onSuccess(new AlbumIntroduction(BaseWrapper.bulkConvert(wrapper.data.textPictures)));
            }
        });
    }

    @Override
    public TingService.Call getPlayInfo(Track track, TingService.Callback<PlayInfo> callback) {
        // The resource type 100000 is fixed for every track; the track id and album id fill the id
        // and group id that the play-info helpers send.
        ResId resId = new ResId(100000, track.id, track.albumId);
        // Only a track that is neither VIP, payable nor video uses the free endpoint. For example,
        // a free video still goes to the paid path, because that path is the one that sends
        // isVideo.
        if (!track.isVip() && !track.isPayable() && !track.isVideo) {
            return getFreePlayInfo(resId, track.isZh, callback);
        } else {
            return getPaidPlayInfo(resId, track.isVideo, track.isZh, callback);
        }
    }

    /**
     * Downloads use the same play-info lookup as playback, so both get the same data source.
     */
    @Override
    public TingService.Call getDownloadInfo(Track track, TingService.Callback<PlayInfo> callback) {
        return getPlayInfo(track, callback);
    }

    @Override
    public String convertCorsUrl(String url) {
        // Passes the URL to the resolver's convertCrosUrl unchanged.
        return urlResolver.convertCrosUrl(url);
    }

    /**
     * Registers an uploaded recording with the server and reports the new record id.
     */
    @Override
    public TingService.Call uploadUgc(FollowTrack followTrack, long uploadId, TingService.Callback<Long> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("uploadId", uploadId);
        params.put("title", followTrack.getReadTitle());
        params.put("duration", followTrack.getDuration());
        params.put("readSetType", followTrack.getSetType());
        params.put("readSetId", followTrack.getSetId());
        params.put("readSetRecordId", followTrack.getSetRecordId());
        params.put("readType", followTrack.getReadType());
        params.put("coverPath", followTrack.getCoverPath());
        // ugcType is fixed at 1 for uploads, while delUgc and queryUgcPage take the type from
        // their caller.
        params.put("ugcType", 1);
        params.put("practiceType", followTrack.getPracticeType());
        Gson gson = new Gson();
        // Score info and wrong words are sent as JSON strings and only when present, so the server
        // sees the key missing rather than a null value.
        if (followTrack.getScoreInfo() != null) {
            params.put("scoreInfo", gson.toJson(followTrack.getScoreInfo()));
        }
        if (followTrack.getWrongWord() != null) {
            params.put("wrongWord", gson.toJson(followTrack.getWrongWord()));
        }
        appendAccountParams(params);
        return client.post(urlResolver.getUgcUpload(), params, new OkHttpCallback<Long, UgcWrapper>(callback) {
            @Override
            protected void handleWrapper(UgcWrapper wrapper, TingService.Callback<Long> callback) {
                // A non-zero ret reaches the caller as a bare ServerError, and the server's
                // message is not passed on.
                if (wrapper.ret == 0) {
                    callback.onSuccess(wrapper.data.recordId);
                } else {
                    callback.onError(new ServerError());
                }
            }
        });
    }

    /**
     * Deletes recordings by id; the id list itself is put in the parameters.
     */
    @Override
    public TingService.Call delUgc(List<Long> recordIds,int ugcType, TingService.Callback<Void> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("ugcType", ugcType);
        params.put("recordIds", recordIds);
        appendAccountParams(params);
        return client.post(urlResolver.getUgcDel(), params, new OkHttpCallback<Void, DelUgcWrapper>(callback) {

            @Override
            protected void handleWrapper(DelUgcWrapper wrapper, TingService.Callback<Void> callback) {
                // Success needs both ret 0 and data.success true; either failure becomes the same
                // ServerError, so the caller cannot tell them apart.
                if (wrapper.ret == 0) {
                    if (wrapper.data.success) {
                        callback.onSuccess(null);
                    } else {
                        callback.onError(new ServerError());
                    }

                } else {
                    callback.onError(new ServerError());
                }
            }
        });
    }

    /**
     * Pages through the user's recordings of one type; this endpoint takes "pageNo", not
     * "currentPage".
     */
    @Override
    public TingService.Call queryUgcPage(int pageNo, int pageSize, int ugcType, TingService.Callback<FollowTracks> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("ugcType", ugcType);
        appendAccountParams(params);
        return client.get(urlResolver.getUgcQueryPage(), params, new OkHttpCallback<FollowTracks, FollowTracksWrapper>(callback) {
            @Override
            protected void handleWrapper(FollowTracksWrapper wrapper, TingService.Callback<FollowTracks> callback) {
                callback.onSuccess(new FollowTracks(FollowTracksWrapper.bulkConvert(wrapper.data.content),
                        wrapper.data.currentPage,
                        wrapper.data.pageSize,
                        wrapper.data.totalSize));
            }
        });
    }

    @Override
    public TingService.Call queryUgcShareDetail(long albumId, long recordId, TingService.Callback<UgcShareDetail> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        params.put("recordId", recordId);
        appendAccountParams(params);
        return client.get(urlResolver.getUgcShareDetail(), params, new OkHttpCallback<UgcShareDetail, UgcShareDetailWrapper>(callback) {
            @Override
            protected void handleWrapper(UgcShareDetailWrapper wrapper, TingService.Callback<UgcShareDetail> callback) {
                UgcShareDetailWrapper.Data data = wrapper.data;
                // The share URL is built locally, not taken from the server: ResId(7, recordId,
                // albumId) goes to the reading case of getShareUrl, which sends albumId from the
                // group id and trackId from the record id, together with the account keys.
                data.shareUrl = getShareUrl(new ResId(7, recordId, albumId));
                callback.onSuccess(data.convert());
            }
        });
    }

    /**
     * Loads one reading record; fromAlbumRecord is sent as a boolean parameter.
     */
    @Override
    public TingService.Call queryReadRecord(long setId, long recordId, boolean fromAlbumRecord, TingService.Callback<FollowTrack> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("setId", setId);
        params.put("recordId", recordId);
        params.put("fromAlbumRecord", fromAlbumRecord);
        appendAccountParams(params);
        return client.get(urlResolver.getQueryReadRecord(), params, new OkHttpCallback<FollowTrack, FollowTrackWrapper>(callback) {
            @Override
            protected void handleWrapper(FollowTrackWrapper wrapper, TingService.Callback<FollowTrack> callback) {
                // A non-zero ret is reported as a plain Throwable with no message.
                if (wrapper.ret == 0) {
                    callback.onSuccess(wrapper.data);
                } else {
                    callback.onError(new Throwable());
                }
            }
        });
    }

    /**
     * Uses the same endpoint as querySubscribeByPage, with the type fixed as the string "1".
     */
    @Override
    public TingService.Call querySubscribeRecordsByPage(int pageNo, int pageSize, TingService.Callback<SubscribeTracks> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("type", "1");
        appendAccountParams(params);
        return client.get(urlResolver.getSubscribeTracks(), params, new OkHttpCallback<SubscribeTracks, SubscribeTracksWrapper>(callback) {
            @Override
            protected void handleWrapper(SubscribeTracksWrapper wrapper, TingService.Callback<SubscribeTracks> callback) {
                // The server's last flag is passed as it is; unlike the column and recommendation
                // calls, it is not negated here.
                SubscribeTracks result = new SubscribeTracks(SubscribeTracksWrapper.bulkConvert(wrapper.data.content),
                        wrapper.data.last,
                        wrapper.data.totalSize);
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Same endpoint as querySubscribeRecordsByPage, with the type chosen by the caller and sent as
     * an int.
     */
    @Override
    public TingService.Call querySubscribeByPage(int type, int pageNo, int pageSize, TingService.Callback<SubscribeAlbums> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("type", type);
        appendAccountParams(params);
        return client.get(urlResolver.getSubscribeTracks(), params, new OkHttpCallback<SubscribeAlbums, SubscriptionsWrapper>(callback) {
            @Override
            protected void handleWrapper(SubscriptionsWrapper wrapper, TingService.Callback<SubscribeAlbums> callback) {
                SubscribeAlbums result = new SubscribeAlbums(SubscriptionsWrapper.bulkConvert(wrapper.data.content),
                        wrapper.data.last);
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Sends no account keys; a response without data is reported as a plain Throwable.
     */
    @Override
    public TingService.Call queryRankList(int rankType, int currentPage, int pageSize, TingService.Callback<RankAlbums> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        params.put("rankType", rankType);
        return client.get(urlResolver.getQueryRankList(), params, new OkHttpCallback<RankAlbums, RankAlbumWrapper>(callback) {
            @Override
            protected void handleWrapper(RankAlbumWrapper wrapper, TingService.Callback<RankAlbums> callback) {
                if (wrapper.data == null) {
                    callback.onError(new Throwable());
                } else {
                    callback.onSuccess(wrapper.data);
                }
            }
        });
    }

    @Override
    public TingService.Call queryRankListHome(TingService.Callback<RankHome> callback) {
        // A null parameter map is passed, so the request carries no query parameters of its own.
        return client.get(urlResolver.getQueryRankHome(), null, new OkHttpCallback<RankHome, RankHomeWrapper>(callback) {
            @Override
            protected void handleWrapper(RankHomeWrapper wrapper, TingService.Callback<RankHome> callback) {
                callback.onSuccess(wrapper.data);
            }
        });
    }

    /**
     * Pages through a course's units; a missing data block becomes a ServerError instead of a null
     * result.
     */
    @Override
    public TingService.Call queryUnitByPage(long albumId, long courseId, int currentPage, int pageSize, TingService.Callback<CourseUnitList> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        params.put("courseId", courseId);
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);
        appendAccountParams(params);
        return client.post(urlResolver.getQueryCourseUnit(), params, new OkHttpCallback<CourseUnitList, CourseUnitListWrapper>(callback) {
            @Override
            protected void handleWrapper(CourseUnitListWrapper wrapper, TingService.Callback<CourseUnitList> callback) {
                if (wrapper.data == null) {
                    callback.onError(new ServerError());
                } else {
                    callback.onSuccess(wrapper.data);
                }
            }
        });
    }

    /**
     * The quality level lets the server choose media variants for the unit; missing data becomes a
     * ServerError.
     */
    @Override
    public TingService.Call queryUnitDetail(long albumId, long courseId, long unitId, TingService.Callback<CourseUnit> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        params.put("unitId", unitId);
        params.put("courseId", courseId);
        params.put("qualityLevel", configService.getQuality());
        appendAccountParams(params);
        return client.post(urlResolver.getQueryUnitDetail(), params, new OkHttpCallback<CourseUnit, CourseUnitDetailWrapper>(callback) {
            @Override
            protected void handleWrapper(CourseUnitDetailWrapper wrapper, TingService.Callback<CourseUnit> callback) {
                if (wrapper.data == null) {
                    callback.onError(new ServerError());
                } else {
                    callback.onSuccess(wrapper.data);
                }

            }
        });
    }

    /**
     * Looks up the unit that contains a given record and treats missing data the same way as
     * queryUnitDetail.
     */
    @Override
    public TingService.Call queryUnitDetailByRecordId(long courseId, long recordId, TingService.Callback<CourseUnit> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("recordId", recordId);
        params.put("courseId", courseId);
        params.put("qualityLevel", configService.getQuality());
        appendAccountParams(params);
        return client.post(urlResolver.getQueryUnitDetailByRecordId(), params, new OkHttpCallback<CourseUnit, CourseUnitDetailWrapper>(callback) {
            @Override
            protected void handleWrapper(CourseUnitDetailWrapper wrapper, TingService.Callback<CourseUnit> callback) {
                if (wrapper.data == null) {
                    callback.onError(new ServerError());
                } else {
                    callback.onSuccess(wrapper.data);
                }

            }
        });
    }

    /**
     * Builds the URL locally; no request is made.
     */
    @Override
    public String getRecordRichInfo(long recordId) {
        return urlResolver.getRecordRichIntroUrl(recordId);
    }

    /**
     * Sends only the book id, given as a String, with no account keys.
     */
    @Override
    public TingService.Call queryPepBookList(String bookId, TingService.Callback<PepOrderBooks> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("bookId", bookId);
        return client.post(urlResolver.getPepBookList(), params, new OkHttpCallback<PepOrderBooks, PepOrderBooksWrapper>(callback) {
            @Override
            protected void handleWrapper(PepOrderBooksWrapper wrapper, TingService.Callback<PepOrderBooks> callback) {
                callback.onSuccess(wrapper.data);
            }
        });
    }

    /**
     * Returns the first track of the group's first page; getData().get(0) throws if that page is
     * empty.
     */
    private Track getPictureBookMedia(ResId resId) throws Throwable {
        //需要传递albumId  pageize =1 currentPage=1
        return getTracks(resId, new PagingRequest(1, 1)).getData().get(0);
    }

    /**
     * Blocking lookup that combines the picture book's detail with its play info. Errors are
     * thrown on the caller's thread, and the method must not run on the thread that delivers
     * callbacks.
     */
    @Override
    public PictureBook getPictureBook(ResId resId, boolean isZh) throws Throwable {
        final Object[] result = new Object[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        //先查找绘本详情
        final PictureBookDetail pictureBookDetail = (PictureBookDetail) getContent(new ResId(1, resId.getGroupId()));
        // A sold-out book fails with the book's own ResId, while a missing record below fails with
        // the requested ResId, so the caller can tell which was unavailable.
        if (pictureBookDetail.isSoldOut()) {
            throw new ResNotOnSaleException(new ResId(1, resId.getGroupId()));
        }
        //查找对应的绘本信息
        PictureBookDetail.Record recordInfo = getRecord(pictureBookDetail, resId);
        if (recordInfo == null) {
            throw new ResNotOnSaleException(resId);
        }
        //获取pictureBookData，需要fireType结合isVip
        final Track track = Track.createBuilder()
                .setId(resId.getId())
                .setAlbumId(resId.getGroupId())
                .setType(recordInfo.getVipType())
                .setZh(isZh)
                .build();
        // The record's VIP type is put on the track so that getPlayInfo(Track) can choose between
        // the free and paid endpoints for this record.
        getPlayInfo(track, new TingService.BaseCallback<PlayInfo>() {
            @Override
            public void onError(Throwable cause) {
                result[0] = cause;
                countDownLatch.countDown();
            }

            @Override
            public void onSuccess(PlayInfo playInfo) {
                // Going through onError stores the exception and releases the latch once; return
                // stops a PictureBook from also being stored and the latch from being counted
                // twice.
                if (playInfo.isOutOfSales()) {
                    onError(new ResNotOnSaleException(resId));
                    return;
                }
                //免费试看下，取出免费范围
                long freeEnd = Long.MAX_VALUE;
                PictureBookDetail.Record curRecord = pictureBookDetail.getRecord(resId.getId());
                if (!pictureBookDetail.isFreeContent()
                        && curRecord.isTryOut()
                        && curRecord.getFreeType() == 2
                        && !curRecord.isAuthorized()) {
                    try {
                        // The limit is the end display time of the last free screen. For example,
                        // freePages 3 reads screens.get(2). Bad JSON, too few screens or freePages
                        // 0 (index -1) are caught, and the limit stays unset.
                        freeEnd = OkHttpCallback.GSON.fromJson(
                                playInfo.pictureBookData,
                                StageData.class
                        ).getScreens()
                                .get(playInfo.freePages - 1)
                                .getDisplayTime()
                                .getEnd();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                // The cover comes from the detail's record, while title, data source, free pages,
                // duration and language flags come from the play info.
                result[0] = new PictureBook(resId, playInfo.title,
                        playInfo.pictureBookData, pictureBookDetail.getRecord(resId.getId()).getCoverPath(), playInfo.dataSource,
                        pictureBookDetail, playInfo.freePages, track.id, playInfo.duration, freeEnd,
                        playInfo.isMultiLanguageSupport, playInfo.isZh);
                countDownLatch.countDown();
            }
        });
        countDownLatch.await();
        if (result[0] instanceof Throwable) {
            throw (Throwable) result[0];
        } else {
            return (PictureBook) result[0];
        }
    }

    /**
     * Uses the Chinese-language version by default.
     */
    @Override
    public PictureBook getPictureBook(ResId resId) throws Throwable {
        return getPictureBook(resId, true);
    }

    /**
     * Linear search returning the first record whose id equals resId's id, or null when none
     * matches.
     */
    private PictureBookDetail.Record getRecord(PictureBookDetail pictureBookDetail, ResId resId) {
        List<PictureBookDetail.Record> recordList = pictureBookDetail.getRecordList();
        for (PictureBookDetail.Record record : recordList) {
            if (resId.getId() == record.getRecordId()) {
                return record;
            }
        }
        return null;
    }

    /**
     * Item id and album id come from the id and group id of resId; the request carries no account
     * keys.
     */
    @Override
    public ExampleUnitItem getExampleItemInfo(ResId resId) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("itemId", resId.getId());
        params.put("albumId", resId.getGroupId());
        return new ResponseConverter<ExampleUnitItem, ExampleUnitItemWrapper>(
                client.postSync(urlResolver.getExampleItemInfo(), params)) {
            @Override
            protected ExampleUnitItem handleWrapper(ExampleUnitItemWrapper wrapper) {
                return wrapper.getData().getItemInfo().convert();
            }
        }.convert();
    }

    /**
     * Here the album id is resId's id, not its group id as in getExampleItemInfo.
     */
    @Override
    public ExampleSubject getExampleSubjectInfo(ResId resId) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", resId.getId());
        return new ResponseConverter<ExampleSubject, ExampleSubjectWrapper>(
                client.postSync(urlResolver.getExampleSubjectInfo(), params)) {
            @Override
            protected ExampleSubject handleWrapper(ExampleSubjectWrapper wrapper) throws Throwable {
                ExampleSubject exampleSubject = wrapper.getData().getSubject();
                // Share URL and mini-program path come from local builders, which return null
                // unless the resource type is one they handle.
                String shareUrl = getShareUrl(resId);
                String shareMiniProgramPath = getMiniProgramSharePath(resId);
                exampleSubject.setShareUrl(shareUrl);
                exampleSubject.setShareMiniProgramPath(shareMiniProgramPath);
                exampleSubject.setRichInfo(urlResolver.getExampleRichIntroUrl(resId.getId()));
                return wrapper.getData().getSubject();
            }
        }.convert();
    }

    /**
     * Uploads one example-unit answer. Account keys go in first, and their names differ from the
     * item fields, so nothing is overwritten.
     */
    @Override
    public ExampleUploadResult postExampleItemInfo(ExampleUploadUnitItem item) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        appendAccountParams(params);

        params.put("albumId", item.getAlbumId());
        params.put("subjectId", item.getSubjectId());
        params.put("unitId", item.getUnitId());
        params.put("instructionId", item.getInstructionId());
        params.put("type", item.getType());
        params.put("finishStatus", item.getFinishStatus());
        // Item id, answer and read record are optional and left out entirely when null.
        if (item.getItemId() != null) {
            params.put("itemId", item.getItemId());
        }
        if (item.getAnswer() != null)
            params.put("answer", item.getAnswer());
        if (item.getReadRecord() != null)
            params.put("readRecord", item.getReadRecord());

        return new ResponseConverter<ExampleUploadResult, ExamplePostWrapper>(
                client.postSync(urlResolver.postExampleItemInfo(), params)) {
            @Override
            protected ExampleUploadResult handleWrapper(ExamplePostWrapper wrapper) throws Throwable {
                return wrapper.getData();
            }
        }.convert();
    }

    /**
     * The product id is sent as albumId to the V3 detail endpoint, which returns an album or a
     * course.
     */
    @Override
    public TingService.Call getProductDetail(long productId, TingService.Callback<ProductDetail> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", productId);
        appendAccountParams(params);
        return client.post(urlResolver.getAlbumDetailV3(), params, new OkHttpCallback<ProductDetail, ProductWrapper>(callback) {
            @Override
            protected void handleWrapper(ProductWrapper wrapper, TingService.Callback<ProductDetail> callback) {
                // Album and course parts are each checked for null, since a product carries either
                // one; each present part gets its rich-intro URL before conversion.
                if (wrapper.data.albumDetail != null) {
                    wrapper.data.albumDetail.richIntroUrl = urlResolver.getAlbumRichIntroUrl(wrapper.data.albumDetail.albumId);
                }
                if (wrapper.data.courseDetail != null) {
                    wrapper.data.courseDetail.setRichInfo(urlResolver.getAlbumRichIntroUrl(wrapper.data.courseDetail.getAlbumId()));
                }
                ProductDetail productDetail = wrapper.data.convert();
                // type 0: album
                if (wrapper.data.type == 0) {
                    AlbumDetail detail = productDetail.getAlbumDetail();
                    synchronized (ContentServiceImpl.this) {
                        for (AlbumDetailMonitor monitor : albumDetailMonitors) {
                            monitor.onAlbumDetailReceived(detail);
                        }
                    }
                }
                callback.onSuccess(productDetail);
            }
        });
    }

    /**
     * Synchronous track page. The album id is resId's id and albumUid its bind id; order is always
     * ascending.
     */
    @Override
    public PagingData<Track> getTracks(ResId resId, PagingRequest request) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", resId.getId());
        params.put("albumUid", resId.getBindId());
        params.put("pageSize", request.getPageSize());
        params.put("currentPage", request.getCurPage());
        params.put("asc", true);
        appendAccountParams(params);
        //subGroupId为0时查询专辑音频列表，否则查询音频记录列表
        return new ResponseConverter<PagingData<Track>, TracksWrapperV2>(resId.getSubGroupId() == 0
                ? client.postSync(urlResolver.getTracks(), params)
                : client.postSync(urlResolver.getRecordTracks(), params)) {
            @Override
            protected PagingData<Track> handleWrapper(TracksWrapperV2 wrapper) {
                return wrapper.getData().convert();
            }
        }.convert();
    }

    @Override
    public Content getContent(ResId resId) throws Throwable {
        // res type 1: picture book
        if (resId.getResType() == 1) {
            return getPictureBookDetail(resId);
        } else {
            return getContentInner(resId);
        }
    }

    /**
     * Synchronous form of the V3 detail call. It returns an album (types 0 and 1) or a course
     * (type 4), and any other type throws HigherVersionNeeded.
     */
    private Content getContentInner(ResId resId) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", resId.getId());
        appendAccountParams(params);
        return new ResponseConverter<Content, ProductWrapper>(client.postSync(
                urlResolver.getAlbumDetailV3(), params)) {
            @Override
            protected Content handleWrapper(ProductWrapper wrapper) throws Throwable {
                if (wrapper.data.albumDetail != null) {
                    wrapper.data.albumDetail.richIntroUrl = urlResolver.getAlbumRichIntroUrl(wrapper.data.albumDetail.albumId);
                }
                if (wrapper.data.courseDetail != null) {
                    wrapper.data.courseDetail.setRichInfo(urlResolver.getAlbumRichIntroUrl(wrapper.data.courseDetail.getAlbumId()));
                }
                ProductDetail productDetail = wrapper.data.convert();
                // type 0/1: album, 4: course, others are unsupported
                if (wrapper.data.type != 0 &&
                        wrapper.data.type != 1) {
                    // A course product without course detail throws ServerError rather than
                    // returning null.
                    if (wrapper.data.type == 4) {
                        if (productDetail.getCourseDetail() == null) {
                            throw new ServerError();
                        }
                        return productDetail.getCourseDetail();
                    }
                    throw new HigherVersionNeeded();
                }
                // Album products notify the monitors under the instance lock, as the asynchronous
                // detail calls do, and then throw ServerError when no album detail was parsed.
                AlbumDetail detail = productDetail.getAlbumDetail();
                synchronized (ContentServiceImpl.this) {
                    for (AlbumDetailMonitor monitor : albumDetailMonitors) {
                        monitor.onAlbumDetailReceived(detail);
                    }
                }
                if (detail == null) {
                    throw new ServerError();
                }
                return detail;
            }
        }.convert();
    }

    /**
     * Loads a picture book's detail and attaches share links and a rich-intro URL before
     * conversion.
     */
    private Content getPictureBookDetail(ResId resId) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", resId.getId());
        appendAccountParams(params);
        return new ResponseConverter<PictureBookDetail, PictureBookDetailWrapper>(
                client.postSync(urlResolver.getPicBookDetail(), params)) {
            @Override
            protected PictureBookDetail handleWrapper(PictureBookDetailWrapper wrapper) {
                // The rich-intro URL uses the album id from the response, not the one in the
                // request.
                String albumRichIntroUrl = urlResolver.getAlbumRichIntroUrl(wrapper.data.getAlbumId());
                //绘本传入的是albumId，但转化成ResId应该化为对应的reTypeId(exp:albumId,才能一一对应起来
                ResId reTypeResId = new ResId(resId.getResType(), 0L, resId.getId());
                String shareUrl = getShareUrl(reTypeResId);
                String shareMiniProgramPath = getMiniProgramSharePath(reTypeResId);
                wrapper.data.setShareUrl(shareUrl);
                wrapper.data.setShareMiniProgramPath(shareMiniProgramPath);
                wrapper.data.setRichIntro(albumRichIntroUrl);
                return wrapper.data.convert();
            }
        }.convert();
    }

    /**
     * Synchronous GET of the columns for one category type, with account keys.
     */
    @Override
    public Columns getColumns(long categoryType) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("type", categoryType);
        appendAccountParams(params);
        return new ResponseConverter<Columns, ColumnsWrapperV2>(
                client.getSync(urlResolver.getColumnByType(), params)) {
            @Override
            protected Columns handleWrapper(ColumnsWrapperV2 wrapper) {
                return wrapper.getData().convert();
            }
        }.convert();
    }

    /**
     * Synchronous page of one column group's items; the request carries no account keys.
     */
    @Override
    public PagingData<ColumnItem> getColumnItems(long groupId, PagingRequest request) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("currentPage", request.getCurPage());
        params.put("pageSize", request.getPageSize());
        return new ResponseConverter<PagingData<ColumnItem>, ColumnItemsWrapperV2>(
                client.getSync(urlResolver.getColumnsV2(), params)) {
            @Override
            protected PagingData<ColumnItem> handleWrapper(ColumnItemsWrapperV2 wrapper) {
                return wrapper.getData().convert();
            }

        }.convert();
    }

    /**
     * Course id comes from resId's id and album id from its bind id; PagingInfo takes current
     * page, total size and page size, in that order.
     */
    @Override
    public PagingData<CourseUnit> getCourseUnits(ResId resId, PagingRequest request) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", resId.getBindId());
        params.put("courseId", resId.getId());
        params.put("currentPage", request.getCurPage());
        params.put("pageSize", request.getPageSize());
        appendAccountParams(params);
        return new ResponseConverter<PagingData<CourseUnit>, CourseUnitListWrapper>(
                client.postSync(urlResolver.getQueryCourseUnit(), params)) {
            @Override
            protected PagingData<CourseUnit> handleWrapper(CourseUnitListWrapper wrapper) {
                return new PagingData<>(new PagingInfo(
                        wrapper.data.currentPage,
                        wrapper.data.totalSize,
                        wrapper.data.pageSize
                ), wrapper.data.dataList);
            }
        }.convert();
    }

    @Override
    public List<UserCourse> getUserCourseSummary(UserId userId) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        appendAccountParams(params);
        // Without a selected child, an empty list is returned and no request is made; otherwise
        // only the first 20 entries are fetched.
        Child child = accountManager.getSelectedChild();
        if (child != null) {
            params.put("ageGroup", child.getAgeGroup().id);
            params.put("currentPage", 1);
            params.put("pageSize", 20);
            return new ResponseConverter<List<UserCourse>, CoursesWrapper>(
                    client.postSync(urlResolver.getCourses(), params)) {
                @Override
                protected List<UserCourse> handleWrapper(CoursesWrapper wrapper) {
                    // The baby history list from the course response is converted into the
                    // returned UserCourse entries.
                    return BaseWrapper.bulkConvert(wrapper.getData().getBabyHistoryList());
                }
            }.convert();
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public PagingData<Course> getCourses(AgeGroup ageGroup, PagingRequest request) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        appendAccountParams(params);
        params.put("ageGroup", ageGroup.id);
        params.put("currentPage", request.getCurPage());
        params.put("pageSize", request.getPageSize());
        return new ResponseConverter<PagingData<Course>, CoursesWrapper>(
                client.postSync(urlResolver.getCourses(), params)) {
            @Override
            protected PagingData<Course> handleWrapper(CoursesWrapper wrapper) {
                // Each successful call overwrites these static fields in Const, so whichever
                // course list loaded last decides the banner and header that other screens read.
                Const.COURSE_LIST_BANNER = wrapper.getData().getCourseHomePic();
                Const.COURSE_LIST_HEADER_TITLE = wrapper.getData().getRecommendTitle();
                return wrapper.getData().getRecommendList().convert();
            }
        }.convert();
    }

    @Override
    public PagingData<UserCourse> getUserCourses(UserId userId, PagingRequest request, boolean isFinished) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        appendAccountParams(params);
        params.put("pageNo", request.getCurPage());
        params.put("pageSize", request.getPageSize());
        // Finished courses are requested with 0 and unfinished ones with 1; for example,
        // isFinished true sends courseFinishType=0.
        params.put("courseFinishType", isFinished ? 0 : 1);
        return new ResponseConverter<PagingData<UserCourse>, UserCoursesWrapper>(
                client.postSync(urlResolver.getUserCourses(), params)) {
            @Override
            protected PagingData<UserCourse> handleWrapper(UserCoursesWrapper wrapper) {
                return wrapper.getData().convert();
            }
        }.convert();
    }

    @Override
    public TingService.Call getCourseTab(UserId id, AgeGroup ageGroup, PagingRequest request, TingService.Callback<CourseTab> callback) {
        Map<String, Object> params = new HashMap<>();
        appendAccountParams(params);
        // These puts come after appendAccountParams, so a given UserId replaces the logged-in
        // account's uid and babyId.
        if (id != null) {
            params.put("uid", id.getParentId());
            params.put("babyId", id.getBabyId());
        }
        if (ageGroup != null) {
            params.put("ageGroup", ageGroup.id);
        }
        params.put("currentPage", request.getCurPage());
        params.put("pageSize", request.getPageSize());
        return client.post(urlResolver.getCourseTab(), params, new OkHttpCallback<CourseTab, CoursesWrapper>(callback) {
            @Override
            protected void handleWrapper(CoursesWrapper wrapper, TingService.Callback<CourseTab> callback) {
                // A non-zero ret becomes an android NetworkErrorException, while ret 0 also
                // updates the shared course banner and title fields in Const.
                if (wrapper.getRet() == 0) {
                    CoursesWrapper.Data data = wrapper.getData();
                    Const.COURSE_LIST_BANNER = data.getCourseHomePic();
                    Const.COURSE_LIST_HEADER_TITLE = data.getRecommendTitle();
                    // The tab is built from the recommend title, the converted recommend list, the
                    // history list and the hot-course list.
                    callback.onSuccess(new CourseTab(
                            data.getRecommendTitle(),
                            data.getRecommendList().convert(),
                            BaseWrapper.bulkConvert(data.getBabyHistoryList()),
                            BaseWrapper.bulkConvert(data.getHotCourseList())
                    ));
                } else {
                    callback.onError(new NetworkErrorException());
                }
            }
        });
    }

    /**
     * Fire-and-forget progress report: nothing is returned and any response is discarded.
     */
    @Override
    public void postCourseMediaRecord(CourseMediaRecord record) {
        UserId userId = record.getUserId();
        ResId resId = record.getResId();

        // Guests and records without a user are skipped silently, with no error raised.
        if (!accountManager.hasLogin() || userId == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("uid", userId.getParentId());
        params.put("babyId", userId.getBabyId());
        // ResId slots map to fields: id is the record, group id the course, sub-group id the unit
        // and bind id the album.
        params.put("recordId", resId.getId());
        params.put("courseId", resId.getGroupId());
        params.put("unitId", resId.getSubGroupId());
        params.put("albumId", resId.getBindId());
        params.put("playTime", record.getPosition());
        params.put("finishStatus", record.isComplete() ? 1 : 0);
        // Called last, so when an account or child exists, its uid and babyId replace the values
        // taken from the record.
        appendAccountParams(params);
        // A null caller callback and an empty handler mean that success and failure both go
        // unreported.
        client.post(urlResolver.postCourseMediaRecord(), params, new OkHttpCallback<Void, Void>(null) {
            @Override
            protected void handleWrapper(Void wrapper, TingService.Callback callback) {
            }
        });
    }

    /**
     * Synchronous quiz load; resId's id is sent as testId.
     */
    @Override
    public Quiz getQuiz(ResId resId) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("testId", resId.getId());
        return new ResponseConverter<Quiz, QuizWrapper>(
                client.postSync(urlResolver.getQuiz(), params)) {
            @Override
            protected Quiz handleWrapper(QuizWrapper wrapper) {
                return wrapper.convert();
            }
        }.convert();
    }

    @Override
    public Quiz.Answers getAnswers(ResId resId, UserId userId) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userId.getParentId());
        params.put("babyId", userId.getBabyId());
        params.put("testId", resId.getId());
        params.put("courseId", resId.getGroupId());
        params.put("unitId", resId.getSubGroupId());
        return new ResponseConverter<Quiz.Answers, AnswersWrapper>(
                client.postSync(urlResolver.getAnswers(), params)) {
            @Override
            protected Quiz.Answers handleWrapper(AnswersWrapper wrapper) {
                List<Quiz.Answers.Answer> answerList = new ArrayList<>();
                // No data or no answer list gives an Answers object with a null list and 0 stars
                // instead of an error.
                if (wrapper.getData() == null || wrapper.getData().getAnswers() == null) {
                    return new Quiz.Answers(userId, resId, null, 0);
                }
                // Each server item becomes an Answer of sort index and chosen option, in the order
                // the server lists them.
                for (AnswersWrapper.Item answer : wrapper.getData().getAnswers()) {
                    answerList.add(new Quiz.Answers.Answer(
                            answer.getSortIndex(),
                            answer.getChoose()
                    ));
                }
                return new Quiz.Answers(userId, resId, answerList, wrapper.getData().getStars());
            }
        }.convert();
    }

    @Override
    public Quiz.Answers postAnswers(ResId resId, UserId userId, int correctCount, List<Quiz.Answers.Answer> answerList) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userId.getParentId());
        params.put("babyId", userId.getBabyId());
        params.put("testId", resId.getId());
        params.put("albumId", resId.getBindId());
        params.put("unitId", resId.getSubGroupId());
        // The answers are turned into the post format with PostAnswersData and then into a JSON
        // string with the shared Gson.
        params.put("answer", OkHttpCallback.GSON.toJson(PostAnswersData.Companion.toPostAnswerData(answerList)));
        params.put("courseId", resId.getGroupId());
        params.put("rightCount", correctCount);
        // The question count is the size of the submitted list, so an empty list reports 0
        // questions.
        params.put("questionCount", answerList.size());
        return new ResponseConverter<Quiz.Answers, PostAnswersResultWrapper>(
                client.postSync(urlResolver.postAnswers(), params)) {
            @Override
            protected Quiz.Answers handleWrapper(PostAnswersResultWrapper wrapper) {
                // The result reuses the caller's own answer list and takes only the star count
                // from the server.
                return new Quiz.Answers(userId, resId, answerList, wrapper.getData().getStars());
            }
        }.convert();
    }

    /**
     * Pages through readings of one set; the readRecordVOList entries are converted the same way
     * as the recordings from queryUgcPage.
     */
    @Override
    public TingService.Call getReadings(ReadingsRequest request, TingService.Callback<FollowTracks> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", request.pageNo);
        params.put("pageSize", request.pageSize);
        params.put("setType", request.type);
        params.put("setId", request.id);
        params.put("asc", request.orderByAsc);
        appendAccountParams(params);
        return client.get(urlResolver.getReadings(), params, new OkHttpCallback<FollowTracks, ReadingsWrapper>(callback) {
            @Override
            protected void handleWrapper(ReadingsWrapper wrapper, TingService.Callback<FollowTracks> callback) {
                callback.onSuccess(new FollowTracks(FollowTracksWrapper.bulkConvert(wrapper.data.readRecordVOList),
                        wrapper.data.currentPage,
                        wrapper.data.pageSize,
                        wrapper.data.totalSize));
            }
        });
    }

    /**
     * Synchronous call to the free play-info endpoint. It sends no account keys and no language,
     * and its trackId is resId's group id.
     */
    @Override
    public PlayInfo getPlayInfoSyn(ResId resId) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("trackId", resId.getGroupId());
        params.put("action", 1);
        params.put("trackQualityLevel", configService.getQuality());
        return new ResponseConverter<PlayInfo, PlayInfoDataWrapper>(client.postSync(
                urlResolver.getPlayInfoFree(), params)) {
            @Override
            protected PlayInfo handleWrapper(PlayInfoDataWrapper wrapper) throws Throwable {
                return toFreePlayInfo(wrapper);
            }
        }.convert();
    }

    /**
     * Blocking wrapper that builds a Track with type 0 for free and 1 otherwise, then routes it
     * through getPlayInfo(Track), so the free-or-paid choice follows the same rule there.
     */
    @Override
    public PlayInfo getPlayInfo(ResId resId, boolean isVideo, boolean isFree) throws Throwable {
        final Object[] result = new Object[1];
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        Track track = Track.createBuilder()
                .setId(resId.getId())
                .setAlbumId(resId.getGroupId())
                .setIsVideo(isVideo)
                .setType(isFree ? 0 : 1)
                .build();
        getPlayInfo(track, new TingService.BaseCallback<PlayInfo>() {
            @Override
            public void onError(Throwable cause) {
                result[0] = cause;
                countDownLatch.countDown();
            }

            @Override
            public void onSuccess(PlayInfo playInfo) {
                result[0] = playInfo;
                countDownLatch.countDown();
            }
        });
        countDownLatch.await();
        if (result[0] instanceof Throwable) {
            throw (Throwable) result[0];
        }
        return (PlayInfo) result[0];
    }

    /**
     * Free tracks go to a single endpoint, and the answer is converted directly with no decryption
     * step.
     */
    private TingService.Call getFreePlayInfo(ResId resId, boolean isZh, TingService.Callback<PlayInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("trackId", resId.getId());
        params.put("albumId", resId.getGroupId());
        params.put("action", 1);
        params.put("trackQualityLevel", configService.getQuality());
        // language: 0 Chinese, 1 other
        params.put("language", isZh ? 0 : 1);
        appendAccountParams(params);
        return client.post(urlResolver.getPlayInfoFree(), params, new OkHttpCallback<PlayInfo, PlayInfoDataWrapper>(callback) {
            @Override
            protected void handleWrapper(PlayInfoDataWrapper wrapper, TingService.Callback<PlayInfo> callback) {
                callback.onSuccess(toFreePlayInfo(wrapper));
            }
        });
    }

    /**
     * This overload defaults to the non-Chinese language, while the three-argument getPaidPlayInfo
     * defaults to Chinese.
     */
    private TingService.Call getFreePlayInfo(ResId resId, TingService.Callback<PlayInfo> callback) {
        return getFreePlayInfo(resId, false, callback);
    }

    /**
     * Converts a free-endpoint response. Authorized is always true and sample always false, since
     * free content has no limits.
     */
    private PlayInfo toFreePlayInfo(PlayInfoDataWrapper wrapper) {
        PlayInfoWrapper data = wrapper.data;
        // Parsing and re-serializing turns the picture-book JSON into its compact text form;
        // content that is not valid JSON makes the parser throw.
        String pictureBookContent = new JsonParser().parse(data.pictureBookContent).toString();
        Logger.d(TAG, "pictureBookContent: " + pictureBookContent);
        return PlayInfo.createBuilder()
                .setDataSource(data.playPath)
                .setIsAuthorized(true)
                .setPrePatch(data.prePasterPlayPath)
                .setPostPatch(data.suffPasterPlayPath)
                .setStatus(data.status)
                .setDuration(data.duration)
                .setIsSample(false)
                .setHasRichIntro(data.hasRichIntro)
                .setRichIntroUrl(data.richIntroUrl)
                .setTitle(data.title)
                .setTrackId(data.trackId)
                .setTrackUid(data.trackUid)
                .setDownloadSize(data.downloadSize)
                .setSubscribe(data.isSubscribe)
                .setMultiLanguageSupport(data.languageSupport != null && data.languageSupport.length > 1)
                .setZh(data.currentLanguage == 0)
                .setAudioTransCodeStatus(data.audioTranscodeStatus)
                .setCoverPath(data.coverPath)
                .setFreePages(data.freePages)
                .setPictureBookData(pictureBookContent)
                .setRecordType(data.recordType)
                .build();
    }

    /**
     * Unlike toFreePlayInfo, the data source is the URL passed in, and the sample, authorized and
     * sample-duration values come from the response.
     */
    private PlayInfo toPlayInfo(PlayInfoWrapper wrapper, String dataSource) {
        String pictureBookContent = new JsonParser().parse(wrapper.pictureBookContent).toString();
        Logger.d(TAG, "pictureBookContent: " + pictureBookContent);
        return PlayInfo.createBuilder()
                .setDataSource(dataSource)
                .setDuration(wrapper.duration)
                .setStatus(wrapper.status)
                .setPrePatch(wrapper.prePasterPlayPath)
                .setPostPatch(wrapper.suffPasterPlayPath)
                .setTrackUid(wrapper.trackUid)
                .setTrackId(wrapper.trackId)
                .setTitle(wrapper.title)
                .setSubscribe(wrapper.isSubscribe)
                .setDownloadSize(wrapper.downloadSize)
                .setIsSample(wrapper.isTryOut)
                .setRichIntroUrl(wrapper.richIntroUrl)
                .setHasRichIntro(wrapper.hasRichIntro)
                .setIsAuthorized(wrapper.isAuthorized)
                .setSampleDuration(wrapper.sampleDuration)
                .setCoverPath(wrapper.coverPath)
                .setFreePages(wrapper.freePages)
                .setPictureBookData(pictureBookContent)
                .setRecordType(wrapper.recordType)
                .setMultiLanguageSupport(wrapper.languageSupport != null && wrapper.languageSupport.length > 1)
                .setZh(wrapper.currentLanguage == 0)
                .build();
    }

    private TingService.Call getPaidPlayInfo(ResId resId, boolean isVideo, TingService.Callback<PlayInfo> callback) {
        return getPaidPlayInfo(resId, isVideo, true, callback);
    }

    /**
     * Paid or video play info is fetched by GET from a path made of the base URL, the track id,
     * "/" and the current time in milliseconds. For example, track 123 gives base + "123/" + that
     * time.
     */
    private TingService.Call getPaidPlayInfo(ResId resId, boolean isVideo, boolean isZh, TingService.Callback<PlayInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("device", "android");
        params.put("albumId", resId.getGroupId());
        params.put("action", 1);
        params.put("trackQualityLevel", configService.getQuality());
        // The video flag is sent only when true and is otherwise left out.
        if (isVideo) {
            params.put("isVideo", 1);
        }
        params.put("language", isZh ? 0 : 1);
        appendAccountParams(params);
        long time = System.currentTimeMillis();
        return client.get(urlResolver.getPalyTrackUrl() + resId.getId() + "/" + time, params, new OkHttpCallback<PlayInfo, PlayInfoDataWrapper>(callback) {

            @Override
            protected void handleWrapper(PlayInfoDataWrapper wrapper, TingService.Callback<PlayInfo> callback) {
                // A failed ret is reported as ServerError to VIP accounts, and as PermissionDenied
                // to everyone else.
                if (wrapper.ret != 0) {
                    callback.onError(accountManager.isCurrentAccountVip()
                            ? new ServerError()
                            : new PermissionDenied());
                } else {
                    // Reason 0 means playable. Reason 2 yields PermissionDenied(2), and any other
                    // non-zero reason yields PermissionDenied(1).
                    if (wrapper.data.noAuthorizedReason == 0) {
                        String realUrl = getRealUrl(wrapper.data);
                        // Only the part before "?" is logged, so the signed query values stay out
                        // of the log.
                        Logger.d(TAG, "real url:" + realUrl.split("\\?")[0]);
                        callback.onSuccess(toPlayInfo(wrapper.data, realUrl));
                    } else {
                        PermissionDenied exception;
                        if (wrapper.data.noAuthorizedReason == 2) {
                            exception = new PermissionDenied(2);
                        } else {
                            exception = new PermissionDenied(1);
                        }
                        String realUrl = getRealUrl(wrapper.data);
                        // The PlayInfo is still built and attached as the exception's tag, so a
                        // caller handling the denial can use its fields.
                        exception.setTag(toPlayInfo(wrapper.data, realUrl));
                        callback.onError(exception);
                    }
                }
            }
        });
    }

    /**
     * Builds the download URL from the encrypted fields of the response: the file id is
     * Base64-decoded, decrypted, read as UTF-8 and trimmed.
     */
    private String getRealUrl(PlayInfoWrapper data) {
        Logger.d(TAG, "PlayInfoWrapper:" + data);
        String fileId = null;
        try {
            byte[] bytes = encryptUtil.decryptByKey2(context, Base64.decode(data.fileId, Base64.DEFAULT));
            fileId = new String(bytes, "UTF-8").trim();
            Logger.d(TAG, "realFileId:" + fileId);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
        // decrypted "ep" has the form buyKey-sign-token-timestamp
        String sign = encryptUtil.decryptRc4ByPublicKeyN(context, data.ep).trim();
        // Parts are taken by position from the split. For example, "a-b-c-d" gives buy_key a, sign
        // b, token c and timestamp d; fewer than four parts throws ArrayIndexOutOfBoundsException.
        String[] splitArray = sign.split("-");
        Map<String, String> params = new HashMap<>();
        params.put("sign", splitArray[1]);
        params.put("buy_key", splitArray[0]);
        params.put("token", splitArray[2]);
        params.put("timestamp", splitArray[3]);
        params.put("duration", String.valueOf(data.duration));
        params.put("api_version", data.apiVersion);
        if (accountManager.getCurrentAccount() != null) {
            params.put("uid", String.valueOf(accountManager.getCurrentAccount().getId()));
        }
        // The result has the form domain/download/apiVersion/fileId?query, with the query encoded
        // by BaseBuilder.
        return data.domain + "/download/" + data.apiVersion + "/" + fileId + "?" + BaseBuilder.toHttpParams(params);
    }

    /**
     * Synchronous list of the unit entries for one example class album.
     */
    @Override
    public List<ExampleUnit> queryUnitIds(long albumId) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        return new ResponseConverter<List<ExampleUnit>, ExampleUnitsWrapperV2>(
                client.postSync(urlResolver.getExampleClassUnits(), params)) {

            @Override
            protected List<ExampleUnit> handleWrapper(ExampleUnitsWrapperV2 wrapper) {
                return wrapper.getData().getUnits();
            }
        }.convert();
    }

    @Override
    public ExampleClass queryUnits(long albumId, List<Long> unitIdList) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        // The id list itself goes in the parameters, as in delUgc.
        params.put("unitIds", unitIdList);
        return new ResponseConverter<ExampleClass, ExampleClassWrapperV2>(
                client.postSync(urlResolver.getExampleClassInstructions(), params)) {

            @Override
            protected ExampleClass handleWrapper(ExampleClassWrapperV2 wrapper) {
                return wrapper.getData();
            }
        }.convert();
    }

    @Override
    public NewerRecommendAlbumInfo getNewerRecommendAlbumInfo() throws Throwable {
        Map<String, Object> params = new HashMap<>();
        // The age group comes from the account manager, and no account keys are added.
        params.put("ageGroupId", accountManager.getAgeGroup().id);
        return new ResponseConverter<NewerRecommendAlbumInfo, NewerRecommendAlbumInfoWrapper>(
                client.getSync(urlResolver.getNewerRecommendAlbumInfo(), params)) {
            @Override
            protected NewerRecommendAlbumInfo handleWrapper(NewerRecommendAlbumInfoWrapper wrapper) throws Throwable {
                return wrapper.convert();
            }
        }.convert();
    }

    /**
     * Loads one recording's detail with account keys and passes the wrapper's data through
     * unchanged.
     */
    @Override
    public TingService.Call queryUGCDetail(long albumId, long recordId, TingService.Callback<RecordUgcInfo> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("albumId", albumId);
        params.put("recordId", recordId);
        appendAccountParams(params);
        return client.get(urlResolver.queryUgcDetail(), params, new OkHttpCallback<RecordUgcInfo, RecordUgcInfoWrapper>(callback) {
            @Override
            protected void handleWrapper(RecordUgcInfoWrapper wrapper, TingService.Callback<RecordUgcInfo> callback) {
                callback.onSuccess(wrapper.data);
            }
        });
    }

    @Override
    public ShareCommand getShareBackFlow(String command) throws Throwable {
        Map<String, Object> params = new HashMap<>();
        params.put("command", command);
        // ShareCommand is both the parsed wrapper type and the result, so handleWrapper returns it
        // as it is.
        return new ResponseConverter<ShareCommand, ShareCommand>(
                client.getSync(urlResolver.getShareBackFlow(), params)) {
            @Override
            protected ShareCommand handleWrapper(ShareCommand wrapper)  {
                return wrapper;
            }
        }.convert();
    }

    @Override
    public TingService.Call queryReadBgmList(TingService.Callback<List<DownloadBgm>> callback) {
        return client.get(urlResolver.queryBgmListUrl(), new OkHttpCallback<List<DownloadBgm>, BgmListWrapper>(callback) {
            @Override
            protected void handleWrapper(BgmListWrapper wrapper, TingService.Callback<List<DownloadBgm>> callback) {
                // The callback is checked for null because this handler may run without a caller
                // callback.
                if (callback != null) {
                    callback.onSuccess(BaseWrapper.bulkConvert(wrapper.data.bgmList));
                }
            }
        });
    }

    /**
     * Synchronous form of queryReadBgmList; a null map sends no extra parameters.
     */
    @Override
    public List<DownloadBgm> queryReadBgmListSync() throws Throwable {
        return new ResponseConverter<List<DownloadBgm>, BgmListWrapper>(
                client.getSync(urlResolver.queryBgmListUrl(), null)) {
            @Override
            protected List<DownloadBgm> handleWrapper(BgmListWrapper wrapper) throws Throwable {
                return BaseWrapper.bulkConvert(wrapper.data.bgmList);
            }
        }.convert();
    }

    @Override
    public String getShareUrl(ResId resId) {
        // res types: 1 picture book, 5 exemplary course, 7 reading
        switch (resId.getResType()) {
            // Reading shares are built here from the read-share base URL plus the account keys,
            // albumId from the group id and trackId from the id.
            case 7:
                String baseUrl = urlResolver.getReadShareUrl();
                Map<String, Object> params = new HashMap<>();
                appendAccountParams(params);
                params.put("albumId", resId.getGroupId());
                params.put("trackId", resId.getId());
                return BaseBuilder.splitUrl(baseUrl, params);
            case 1:
                return urlResolver.getPictureBookShareUrl(resId);
            case 5:
                return urlResolver.getExemplaryCourseShareUrl(resId);
            // Any other resource type has no share URL and returns null.
            default:
                return null;
        }
    }

    /**
     * Only picture books and exemplary courses have mini-program paths, so readings (type 7) and
     * every other type return null.
     */
    @Override
    public String getMiniProgramSharePath(ResId reTypeResId) {
        switch (reTypeResId.getResType()) {
            case 1:
                return urlResolver.getPictureBookMiniProgramPath(reTypeResId);
            case 5:
                return urlResolver.getExemplaryCourseMiniProgramPath(reTypeResId);
            default:
                return null;
        }
    }

    @Override
    public ExampleSubjectCampSignInfo queryStudyProgress(long campId) throws Throwable {
        // The camp id is placed in the URL by the resolver, so the GET is sent with a null
        // parameter map.
        String signUrl = urlResolver.getExamplePracticeCampStudyProgress(campId);
        return new ResponseConverter<ExampleSubjectCampSignInfo, ExampleSubjectCampSignInfoWrapper>(
                client.getSync(signUrl, null)) {
            @Override
            protected ExampleSubjectCampSignInfo handleWrapper(ExampleSubjectCampSignInfoWrapper wrapper) {
                return wrapper.getData();
            }
        }.convert();
    }
}
