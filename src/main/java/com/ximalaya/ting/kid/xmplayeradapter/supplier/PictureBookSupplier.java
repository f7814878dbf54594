/*
 * Supplies a single picture book as a one-item media list. getMediaSource wraps the given page in
 * a new list on each call. The list's init loads the book from the content service and attaches it
 * to that page. getDataSource returns the page's own data source on the remote channel without any
 * lookup.
 */
package com.ximalaya.ting.kid.xmplayeradapter.supplier;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.domain.exception.ResNotOnSaleException;
import com.ximalaya.ting.kid.domain.model.book.PictureBook;
import com.ximalaya.ting.kid.domain.service.ServiceManager;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.source.MediaList;
import com.ximalaya.ting.kid.playerservice.source.MediaSource;
import com.ximalaya.ting.kid.xmplayeradapter.exception.LoadPictureBookError;
import com.ximalaya.ting.kid.xmplayeradapter.media.PictureBookMedia;

import java.util.concurrent.CountDownLatch;

public class PictureBookSupplier extends KidSupplier<PictureBookMedia> {

    private ServiceManager serviceManager;

    public PictureBookSupplier(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    @Override
    public MediaSource getMediaSource(@NonNull PictureBookMedia initialPage) {
        return new MediaListImpl(initialPage);
    }

    @Override
    public DataSources getDataSource(@NonNull PictureBookMedia track) throws Throwable {
        return DataSources.obtainCreator()
                .putChannel("asRemote", track.getDataSource())
                .create();
    }

    @Override
    protected void doGetDataSource(@NonNull PictureBookMedia media, CountDownLatch latch, Object[] os) {
    }

    private class MediaListImpl implements MediaList<PictureBookMedia> {

        private PictureBook book;
        private PictureBookMedia source;

        public MediaListImpl(PictureBookMedia source) {
            this.source = source;
        }

        /**
         * A null book is turned into an exception so it follows the same path as a failed load.
         * Not-on-sale errors pass through unchanged, and everything else becomes
         * LoadPictureBookError.
         */
        @Override
        public void init() throws Throwable {
            try {
                book = serviceManager.getContentService().getPictureBook(source.getMediaId().getResId(), source.getMediaId().isZh());
                if (book == null) throw new NullPointerException();
                source.setPictureBook(book);
            } catch (Throwable t) {
                Logger.e(TAG, t);
                if (t instanceof ResNotOnSaleException) throw t;
                throw new LoadPictureBookError();
            }
        }

        /**
         * Always one item. get returns the source page for any index, and indexOf always reports
         * 0.
         */
        @Override
        public long size() throws Throwable {
            return 1;
        }

        @NonNull
        @Override
        public PictureBookMedia get(long index) throws Throwable {
            return getMedia(index);
        }

        @Override
        public long indexOf(PictureBookMedia item) throws Throwable {
            return 0;
        }

        private PictureBookMedia getMedia(long index) throws Throwable {
            return source;
        }
    }
}
