/*
 * Serves as the base for suppliers that give the player a media source for a media and resolve
 * that media's data sources. `getDataSource` turns the subclass's callback-style `doGetDataSource`
 * into a blocking call. It hands down a one-slot array and a latch with count 1. The subclass
 * finishes through `onGetDataSourceSuccess` or `onGetDataSourceFailure`, and each of these fills
 * the slot and counts the latch down. After the wait, a `Throwable` in the slot is converted and
 * thrown, and anything else is cast to `DataSources`.
 */
package com.ximalaya.ting.kid.xmplayeradapter.supplier;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.domain.exception.PermissionDenied;
import com.ximalaya.ting.kid.domain.exception.common.ServerError;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.source.MediaSource;
import com.ximalaya.ting.kid.xmplayeradapter.exception.DataSourceNotFoundException;
import com.ximalaya.ting.kid.xmplayeradapter.exception.MediaNotOnSaleException;
import com.ximalaya.ting.kid.xmplayeradapter.exception.NetworkAbnormallyException;
import com.ximalaya.ting.kid.xmplayeradapter.exception.PaymentNeededException;
import com.ximalaya.ting.kid.xmplayeradapter.exception.ServerUnavailableException;
import com.ximalaya.ting.kid.xmplayeradapter.exception.VipNeededException;
import com.ximalaya.ting.kid.xmplayeradapter.utils.PlayerErrorHandler;

import java.util.concurrent.CountDownLatch;

public abstract class KidSupplier<M extends Media> {

    /**
     * The tag is an instance field that always holds the base class name, not the subclass's.
     */
    protected final String TAG = KidSupplier.class.getSimpleName();

    public abstract MediaSource getMediaSource(@NonNull M sourceMedia);

    /**
     * Blocks until doGetDataSource reports through onGetDataSourceSuccess or
     * onGetDataSourceFailure. An implementation that never calls either leaves the caller waiting
     * forever. An interrupt is rethrown with the thread's interrupt flag restored.
     */
    public DataSources getDataSource(@NonNull M media) throws Throwable {
        Object[] wrapper = new Object[1];
        CountDownLatch doneSignal = new CountDownLatch(1);
        // `doGetDataSource` may finish synchronously before `await` is reached; the latch is then
        // already at zero and `await` returns at once.
        doGetDataSource(media, doneSignal, wrapper);
        try {
            doneSignal.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw e;
        }
        if (wrapper[0] instanceof Throwable) {
            // Errors already mapped by `onGetDataSourceFailure` pass through `convert2PlayerError`
            // a second time here.
            throw PlayerErrorHandler.convert2PlayerError((Throwable) wrapper[0]);
        }
        return (DataSources) wrapper[0];
    }

    /**
     * Implementations must eventually call one of the two completion methods below with the same
     * latch and slot they received.
     */
    protected abstract void doGetDataSource(@NonNull M media,
                                            CountDownLatch doneSignal,
                                            Object[] wrapper);

    protected void onGetDataSourceSuccess(DataSources dataSources,
                                          CountDownLatch doneSignal,
                                          Object[] wrapper) {
        wrapper[0] = dataSources;
        doneSignal.countDown();
    }

    /**
     * 获取播放源失败时，将错误转换为对应的播放器异常并放入wrapper
     */
    protected void onGetDataSourceFailure(Throwable throwable,
                                          CountDownLatch doneSignal,
                                          Object[] wrapper) {
        // `DataSourceNotFoundException` and `MediaNotOnSaleException` are kept. `PermissionDenied`
        // with code 2 becomes `PaymentNeededException`, and any other code becomes
        // `VipNeededException`. `ServerError` becomes `ServerUnavailableException`, and every
        // other error becomes `NetworkAbnormallyException`.
        Throwable converted = PlayerErrorHandler.convert2PlayerError(throwable);
        if (converted instanceof DataSourceNotFoundException) {
            wrapper[0] = converted;
        } else if (converted instanceof PermissionDenied) {
            if (((PermissionDenied) converted).getCode() == 2) {
                wrapper[0] = new PaymentNeededException();
            } else {
                wrapper[0] = new VipNeededException();
            }
        } else if (converted instanceof ServerError) {
            wrapper[0] = new ServerUnavailableException();
        } else if (converted instanceof MediaNotOnSaleException) {
            wrapper[0] = converted;
        } else {
            wrapper[0] = new NetworkAbnormallyException();
        }
        // The latch is released only after the slot is written, so the waiting thread reads the
        // final value.
        doneSignal.countDown();
    }

}
