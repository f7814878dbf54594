/*
 * Holds one instance of each domain service as a process-wide singleton and hands them out through
 * getters. init must run before getInstance is used, because until then getInstance returns null.
 * Each later init call replaces the instance with a new one. The constructor is private, so init
 * is the only way to build the manager. clear only calls clearCallback on the download-track
 * service when there is one, and leaves the services and the singleton in place.
 */
package com.ximalaya.ting.kid.domain.service;

public class ServiceManager {

    /**
     * Static and unsynchronized; it is written by init and read by getInstance.
     */
    private static ServiceManager sInstance;

    private ContentService contentService;
    private AccountService accountService;
    private TingDownloadService downloadService;
    private SceneService sceneService;
    private PaymentService paymentService;
    private DownloadTrackService downloadTrackService;
    private WhiteListService whiteListService;

    /**
     * Stores the arguments as given without null checks, so any getter can return null if init
     * received null.
     */
    private ServiceManager(AccountService accountService, ContentService contentService,
            SceneService sceneService, PaymentService paymentService,
            TingDownloadService downloadService, DownloadTrackService downloadTrackService,
            WhiteListService whiteListService) {
        this.accountService = accountService;
        this.contentService = contentService;
        this.sceneService = sceneService;
        this.paymentService = paymentService;
        this.downloadService = downloadService;
        this.downloadTrackService = downloadTrackService;
        this.whiteListService = whiteListService;
    }

    public static ServiceManager getInstance() {
        return sInstance;
    }

    /**
     * The parameters are in the same order as the private constructor's, and the call below passes
     * them through unchanged.
     */
    public static void init(AccountService accountService, ContentService contentService,
            SceneService sceneService, PaymentService paymentService,
            TingDownloadService downloadService, DownloadTrackService downloadTrackService,
            WhiteListService whiteListService) {
        sInstance = new ServiceManager(accountService, contentService, sceneService,
                paymentService, downloadService, downloadTrackService,
                whiteListService);
    }

    public ContentService getContentService() {
        return contentService;
    }

    public AccountService getAccountService() {
        return accountService;
    }

    public TingDownloadService getDownloadService() {
        return downloadService;
    }

    public SceneService getSceneService() {
        return sceneService;
    }

    public PaymentService getPaymentService() {
        return paymentService;
    }

    public DownloadTrackService getDownloadTrackService() {
        return downloadTrackService;
    }

    public WhiteListService getWhiteListService() { return whiteListService;}

    public void clear() {
        // The null check lets clear work even when init was given no DownloadTrackService.
        if (downloadTrackService != null) {
            downloadTrackService.clearCallback();
        }
    }
}
