/*
 * Declares the content operations that ServiceManager.getContentService hands out: albums, tracks,
 * play info, courses, quizzes, exercises, columns, rankings, recordings and sharing. Methods come
 * in two shapes. Blocking ones return the result, and most declare throws Throwable. Asynchronous
 * ones take a TingService.Callback, and all but getRecommendC and getRecommendFeed return a
 * TingService.Call that can be passed to the inherited cancel(Call). Paging also comes in two
 * shapes: PagingRequest in and PagingData out, or explicit pageNum and pageSize with a page model
 * delivered to the callback.
 */
package com.ximalaya.ting.kid.domain.service;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.data.model.account.AgeGroup;
import com.ximalaya.ting.kid.domain.model.account.UserId;
import com.ximalaya.ting.kid.domain.model.album.AlbumDetail;
import com.ximalaya.ting.kid.domain.model.album.AlbumIntroduction;
import com.ximalaya.ting.kid.domain.model.album.NewerRecommendAlbumInfo;
import com.ximalaya.ting.kid.domain.model.album.ProductDetail;
import com.ximalaya.ting.kid.domain.model.book.PictureBook;
import com.ximalaya.ting.kid.domain.model.column.AgePageView;
import com.ximalaya.ting.kid.domain.model.column.AllTextBookGradeAndTerm;
import com.ximalaya.ting.kid.domain.model.column.Column;
import com.ximalaya.ting.kid.domain.model.column.ColumnItem;
import com.ximalaya.ting.kid.domain.model.column.ColumnItems;
import com.ximalaya.ting.kid.domain.model.column.Columns;
import com.ximalaya.ting.kid.domain.model.column.EducationGroup;
import com.ximalaya.ting.kid.domain.model.column.RecommendCItems;
import com.ximalaya.ting.kid.domain.model.column.RecommendFeedItems;
import com.ximalaya.ting.kid.domain.model.column.TextBookGradeTermAndBook;
import com.ximalaya.ting.kid.domain.model.common.paging.PagingData;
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
import com.ximalaya.ting.kid.domain.service.listener.AlbumDetailMonitor;
import com.ximalaya.ting.kid.domain.service.request.ColumnRequest;
import com.ximalaya.ting.kid.domain.service.request.ReadingsRequest;
import com.ximalaya.ting.kid.domain.service.request.RecommendFeedRequest;
import com.ximalaya.ting.kid.domain.service.request.RecommendRequest;
import com.ximalaya.ting.kid.domain.service.request.TracksRequest;

import java.util.List;

public interface ContentService extends TingService {

    /**
     * Blocking lookup of one resource by ResId; failure arrives as a thrown Throwable rather than
     * through a callback.
     */
    Content getContent(ResId resId) throws Throwable;

    /**
     * Overload without the includeDetail flag; the next method lets the caller choose it
     * explicitly.
     */
    PictureBook getPictureBook(ResId resId) throws Throwable;

    PictureBook getPictureBook(ResId resId, boolean includeDetail) throws Throwable;

    /**
     * Blocking, and returns the whole list at once with no paging parameters.
     */
    List<AgePageView> getAgePageViewList() throws Throwable;

    /**
     * Blocking lookup keyed by a column id.
     */
    Columns getColumns(long columnId) throws Throwable;

    /**
     * Pages items for one grade-and-term id, using the same PagingRequest/PagingData shape as
     * getTracks, getUserCourses, getCourses and getCourseUnits.
     */
    PagingData<ColumnItem> getColumnItems(long gradeAndTermId, PagingRequest pagingRequest) throws Throwable;

    /**
     * 根据传入的年级和学期、版本三个参数，返回相应版本同年级的上册和下册的目录信息
     *
     * @param gradeId    年级id
     * @param termId     学期id
     * @param editionId  版本id
     * @param templateId 当前模板id
     */
    List<EducationGroup> getAllEducationGroup(long gradeId, int termId, int editionId, int templateId) throws Throwable;

    /**
     * Returns the user's courses as one list, while getUserCourses below pages them and filters by
     * isFinished.
     */
    List<UserCourse> getUserCourseSummary(UserId userId) throws Throwable;

    PagingData<UserCourse> getUserCourses(UserId userId, PagingRequest pagingRequest, boolean isFinished) throws Throwable;

    /**
     * Has no return value, no callback and no checked exception, so the caller gets no outcome
     * back from this call.
     */
    void postCourseMediaRecord(CourseMediaRecord record);

    /**
     * Blocking play-info lookup with two flags; getPlayInfo(Track, Callback) further down is the
     * asynchronous form keyed by a Track.
     */
    PlayInfo getPlayInfo(ResId resId, boolean needAes, boolean ssl) throws Throwable;

    /**
     * Blocking variant that takes only the ResId, without the needAes and ssl flags of the method
     * above.
     */
    PlayInfo getPlayInfoSyn(ResId resId) throws Throwable;

    /**
     * Blocking, page-based track list; the next overload fetches asynchronously from a
     * TracksRequest and delivers a Tracks object.
     */
    PagingData<Track> getTracks(ResId resId, PagingRequest pagingRequest) throws Throwable;

    /**
     * The result or error arrives through the callback, and the returned Call can be handed to
     * cancel(Call) to abandon the request.
     */
    Call getTracks(TracksRequest request, Callback<Tracks> callback);

    Quiz getQuiz(ResId resId) throws Throwable;

    /**
     * Submits the answers for one quiz and returns the resulting Answers; courseId is a plain int
     * while the quiz and user are typed ids.
     */
    Quiz.Answers postAnswers(ResId quizId, UserId userId, int courseId, List<Quiz.Answers.Answer> answers) throws Throwable;

    /**
     * Reads answers back for the same quiz and user pair that postAnswers takes, without a course
     * id.
     */
    Quiz.Answers getAnswers(ResId quizId, UserId userId) throws Throwable;

    /**
     * Pages courses per age group; getCourseUnits below pages the units of one course by its
     * ResId.
     */
    PagingData<Course> getCourses(AgeGroup ageGroup, PagingRequest pagingRequest) throws Throwable;

    PagingData<CourseUnit> getCourseUnits(ResId courseId, PagingRequest pagingRequest) throws Throwable;

    /**
     * Resolves a share id string into a ShareCommand; blocking and may throw.
     */
    ShareCommand getShareBackFlow(String shareId) throws Throwable;

    /**
     * Returns the string directly, with no callback and no declared exception.
     */
    String getShareUrl(ResId resId);

    ExampleSubject getExampleSubjectInfo(ResId resId) throws Throwable;

    ExampleUnitItem getExampleItemInfo(ResId resId) throws Throwable;

    /**
     * Sends an ExampleUploadUnitItem, the upload counterpart of the item read by
     * getExampleItemInfo, and returns an ExampleUploadResult.
     */
    ExampleUploadResult postExampleItemInfo(ExampleUploadUnitItem group) throws Throwable;

    /**
     * 查询练习册包下ursIds信息（即题组的id，以及哪些题做了、哪些没做）
     */
    List<ExampleUnit> queryUnitIds(long exampleId) throws Throwable;

    /**
     * 查询练习册包下某批题组的信息，即题组、题的信息以及这些题的做题结果
     * @param exampleId 大题id
     * @param unitIds 大题包下需要被查询的小题组的unitId
     */
    ExampleClass queryUnits(long exampleId, List<Long> unitIds) throws Throwable;

    /**
     * Blocking, and keyed by the same exampleId that queryUnitIds and queryUnits take.
     */
    ExampleSubjectCampSignInfo queryStudyProgress(long exampleId) throws Throwable;

    /**
     * Pages by explicit page number and size instead of a PagingRequest; sort is passed as a raw
     * int.
     */
    TingService.Call querySubscribeByPage(int sort, int pageNum, int pageSize, Callback<SubscribeAlbums> callback);

    String getMiniProgramSharePath(ResId resId);

    /**
     * Pass the same monitor instance to removeAlbumDetailMonitor to undo this registration.
     */
    void addAlbumDetailMonitor(AlbumDetailMonitor monitor);

    void removeAlbumDetailMonitor(AlbumDetailMonitor monitor);

    /**
     * 上传宝宝年级到服务端
     * @param gradeAndTermAndBook 宝宝的年级、册、书本id
     * @return boolean true:成功 false:失败
     * @throws Throwable
     */
    boolean uploadBabyGrade(TextBookGradeTermAndBook gradeAndTermAndBook) throws Throwable;

    /**
     * 获取所有的年级和学期信息
     */
    AllTextBookGradeAndTerm getAllTextBookGradeAndSemesters() throws Throwable;

    /**
     * Same pageNum/pageSize paging as querySubscribeByPage, but the page arrives as
     * SubscribeTracks.
     */
    TingService.Call querySubscribeRecordsByPage(int pageNum, int pageSize, Callback<SubscribeTracks> callback);

    /**
     * Pages units by pageNum and pageSize, scoped by both curId and columnItemId.
     */
    Call queryUnitByPage(long curId, long columnItemId, int pageNum, int pageSize, Callback<CourseUnitList> callback);

    /**
     * Combines a PagingRequest with a callback; the other asynchronous pagers here take pageNum
     * and pageSize or a request object instead.
     */
    Call getCourseTab(UserId userId, AgeGroup ageGroup, PagingRequest pagingRequest, Callback<CourseTab> callback);

    Call getColumn(ColumnRequest request, Callback<ColumnItems> callback);

    /**
     * Asynchronous but returns void, so there is no Call to cancel; getRecommendFeed below has the
     * same shape.
     */
    void getRecommendC(RecommendRequest request, Callback<RecommendCItems> callback);

    void getRecommendFeed(RecommendFeedRequest request, Callback<RecommendFeedItems> callback);

    /**
     * Asynchronous overload keyed by a book id that yields List<Column>; the blocking
     * getColumns(long) above takes a column id and returns Columns, so the two are not
     * interchangeable.
     */
    TingService.Call getColumns(long bookId, TingService.Callback<List<Column>> callback);

    /**
     * Uploads a FollowTrack together with a recordId; success delivers a Long to the callback.
     */
    Call uploadUgc(FollowTrack followTrack, long recordId, Callback<Long> callback);

    /**
     * Deletes several ids in one call, all under the single ugcType given; with Callback<Void> the
     * success value can only be null, so the callback signals completion and nothing more.
     */
    Call delUgc(List<Long> ugcId, int ugcType, TingService.Callback<Void> callback);

    /**
     * Maps one URL string to another directly, with no callback or declared exception.
     */
    String convertCorsUrl(String sourceUrl);

    /**
     * Takes the same TracksRequest and delivers the same Tracks type as getTracks(TracksRequest,
     * Callback).
     */
    Call getSampleTracks(TracksRequest request, Callback<Tracks> callback);

    /**
     * getDownloadInfo below has the identical parameters and also delivers a PlayInfo.
     */
    Call getPlayInfo(Track track, Callback<PlayInfo> callback);

    Call getDownloadInfo(Track track, Callback<PlayInfo> callback);

    /**
     * Pages a rank list filtered by contentType; queryRankListHome takes no filter or paging.
     */
    Call queryRankList(int contentType, int pageNum, int pageSize,
            TingService.Callback<RankAlbums> callback);

    Call queryRankListHome(TingService.Callback<RankHome> callback);

    /**
     * Keyed by the recordId and rankId pair, the same pair queryUnitDetailByRecordId takes.
     */
    TingService.Call queryUGCDetail(long recordId, long rankId, TingService.Callback<RecordUgcInfo> callback);

    Call queryUgcShareDetail(long albumId, long ugcId, TingService.Callback<UgcShareDetail> callback);

    Call queryUnitDetailByRecordId(long recordId, long rankId, TingService.Callback<CourseUnit> callback);

    /**
     * Looks a unit up by unitId, albumId and trackId together, as an alternative to the
     * record-based lookup above.
     */
    Call queryUnitDetail(long unitId, long albumId, long trackId, TingService.Callback<CourseUnit> callback);

    /**
     * The grade here is a String, while getAllEducationGroup takes a numeric grade id.
     */
    Call queryPepBookList(String grade, TingService.Callback<PepOrderBooks> callback);

    /**
     * Keyed by albumId and trackId and delivers a single FollowTrack, while queryUgcPage and
     * getReadings deliver pages as FollowTracks.
     */
    Call queryReadRecord(long albumId, long trackId, boolean neeUrl,
            TingService.Callback<FollowTrack> callback);

    Call queryUgcPage(int ageGroupId, int pageNum, int pageSize,
            TingService.Callback<FollowTracks> callback);

    /**
     * Asynchronous form of queryReadBgmListSync; both yield a List<DownloadBgm>, whose items
     * DownloadTrackService.downloadBgm accepts one at a time.
     */
    Call queryReadBgmList(TingService.Callback<List<DownloadBgm>> callback);

    /**
     * Blocking form: it returns the list or throws.
     */
    List<DownloadBgm> queryReadBgmListSync() throws Throwable;

    /**
     * Returns a String for a record id directly, with no callback or declared exception.
     */
    String getRecordRichInfo(long recordId);

    /**
     * 获取年级列表
     * @param callback 异步处理返回结果的回调函数
     * @return cancel对象，当前请求的句柄，可以取消当前任务
     */
    Call getAgeGroups(TingService.Callback<List<AgeGroup>> callback);

    /**
     * 获取分享的专辑详细信息，包含分享关联的信息
     *
     * @param albumId   专辑id
     * @return 专辑详细信息，包含分享关联的信息
     */
    Call getProductDetail(long albumId, Callback<ProductDetail> callback);

    /**
     * Uses the same albumId key as getProductDetail and getAlbumIntroduction, each delivering a
     * different model.
     */
    Call getAlbumDetail(long albumId, Callback<AlbumDetail> callback);

    /**
     * Pages through a request object and delivers the same FollowTracks type as queryUgcPage.
     */
    Call getReadings(ReadingsRequest request, Callback<FollowTracks> callback);

    /**
     * Blocking call that takes no parameters.
     */
    NewerRecommendAlbumInfo getNewerRecommendAlbumInfo() throws Throwable;

    Call getAlbumIntroduction(long albumId, Callback<AlbumIntroduction> callback);

}
