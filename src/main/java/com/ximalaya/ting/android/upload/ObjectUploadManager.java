/*
 * Queues upload jobs and runs them one at a time, passing their progress and results on to
 * registered listeners. getSingleInstance creates one process-wide instance, and its constructor
 * starts a dedicated thread that takes ObjectUploadTasks from a blocking queue and submits them to
 * a single-thread executor, so jobs start in the order upload was called. Each task reads this
 * manager's shared configuration, client, cancellation signal, network-wait handler and progress
 * handler. Each task also reports back through the IObjectUploadListener methods here, which keep
 * track of the job currently uploading.
 */
package com.ximalaya.ting.android.upload;

import android.content.Context;

import com.ximalaya.ting.android.upload.http.UploadClient;
import com.ximalaya.ting.android.upload.listener.INetReadyHandler;
import com.ximalaya.ting.android.upload.listener.IObjectUploadListener;
import com.ximalaya.ting.android.upload.listener.IUpProgressHandler;
import com.ximalaya.ting.android.upload.model.IToUploadObject;
import com.ximalaya.ting.android.upload.model.UploadItem;
import com.ximalaya.ting.android.upload.storage.Configuration;
import com.ximalaya.ting.android.upload.utils.AndroidNetwork;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 上传管理类
 * 管理上传队列
 *
 */
public class ObjectUploadManager implements IObjectUploadListener{
    /**
     * Holds the application context rather than the context passed in, so this static reference
     * does not keep an Activity alive.
     */
    public static Context mContext;
    private final Configuration mConfiguration;
    private final UploadClient mUploadClient;
    private volatile static ObjectUploadManager mObjectUploadManager;
    private final ExecutorService mSingleExecutorService;
    private LinkedBlockingQueue<ObjectUploadTask> mObjectUploadTaskQueue;
    /**
     * Set by onUploadStart and cleared by onUploadFinish; isHadAdded and getCurUploadObject read
     * it.
     */
    private IToUploadObject mCurUploadingObject;
    /**
     * Created lazily by addUploadListener. It is copy-on-write, so listeners can add or remove
     * themselves while a callback is being dispatched.
     */
    private CopyOnWriteArrayList<IObjectUploadListener> mUploadListeners;//多个上传listener
    private TaskThread mTaskThread;
    private boolean mIsRunning = true;

    /**
     * Default progress sink that ignores every update; each task still calls it after notifying
     * the listeners.
     */
    private IUpProgressHandler mUpProgressHandler = new IUpProgressHandler(){
        @Override
        public void progress(String recorderKey, long uploadBytes, long totalBytes) {

        }
    };

    /**
     * Always reports not cancelled, so uploads built with this signal never see a cancellation.
     */
    private IUpCancellationSignal mUpCancellationSignal = new IUpCancellationSignal(){
        @Override
        public boolean isCancelled() {
            return false;
        }
    };

    private INetReadyHandler   mNetReadyHandler = new INetReadyHandler(){
        @Override
        public void waitReady() {
            // Polls up to three times with 500 ms sleeps and returns as soon as the network is
            // ready. After about 1.5 s it returns whether the network is ready or not, and an
            // interrupt only cuts the current sleep short.
            int count = 3;
            while (count > 0) {
                count--;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (AndroidNetwork.isNetWorkReady()) {
                    break;
                }
            }
        }
    };

    private ObjectUploadManager(Context context){
        mContext = context.getApplicationContext();
        mConfiguration = new Configuration.Builder()
                .build();
        mUploadClient = new UploadClient(mConfiguration.mConnectTimeout, mConfiguration.mResponseTimeout);
        mSingleExecutorService = Executors.newSingleThreadExecutor();
        mObjectUploadTaskQueue = new LinkedBlockingQueue<ObjectUploadTask>();
        mTaskThread = new TaskThread();
        mTaskThread.setName("object_upload_thread");
        mTaskThread.start();
    }

    /**
     * Double-checked locking on the volatile field yields a single instance. Only the context from
     * the first call is used, and later contexts are ignored.
     */
    public static  ObjectUploadManager getSingleInstance(Context context){
        if(mObjectUploadManager == null){
            synchronized (ObjectUploadManager.class){
                if(mObjectUploadManager == null){
                    mObjectUploadManager = new ObjectUploadManager(context);
                }
            }
        }
        return mObjectUploadManager;
    }

    /**
     * Returns null until getSingleInstance has run once.
     */
    public static  ObjectUploadManager getInstance(){
        return mObjectUploadManager;
    }

    @Override
    public void onUploadStart(IToUploadObject object){
        // Records the job as current, so isHadAdded can still find it after it has left the queue.
        mCurUploadingObject = object;
        if(mUploadListeners != null && mUploadListeners.size() != 0){
            for(IObjectUploadListener uploadListener : mUploadListeners){
                uploadListener.onUploadStart(object);
            }
        }
    }

    @Override
    public void onUploadProgress(IToUploadObject object, int progress){
        if(mUploadListeners != null && mUploadListeners.size() != 0){
            for(IObjectUploadListener uploadListener : mUploadListeners){
                uploadListener.onUploadProgress(object, progress);
            }
        }
    }

    @Override
    public void onUploadFinish(IToUploadObject object){
        // Clearing the current job lets isHadAdded treat the object as new again unless it is
        // still queued.
        mCurUploadingObject = null;
        if(mUploadListeners != null && mUploadListeners.size() != 0){
            for(IObjectUploadListener uploadListener : mUploadListeners){
                uploadListener.onUploadFinish(object);
            }
        }
    }

    @Override
    public void onUploadError(IToUploadObject object, String error){
        if(mUploadListeners != null && mUploadListeners.size() != 0){
            for(IObjectUploadListener uploadListener : mUploadListeners){
                uploadListener.onUploadError(object, error);
            }
        }
    }

    @Override
    public void onItemUploadFinish(IToUploadObject object, UploadItem item) {
        if (mUploadListeners != null && mUploadListeners.size() != 0) {
            for (IObjectUploadListener uploadListener : mUploadListeners) {
                uploadListener.onItemUploadFinish(object, item);
            }
        }
    }

    public IUpProgressHandler getUpProgressHandler() {
        return mUpProgressHandler;
    }

    public IUpCancellationSignal getUpCancellationSignal() {
        return mUpCancellationSignal;
    }

    public INetReadyHandler getNetReadyHandler() {
        return mNetReadyHandler;
    }

    public Configuration getConfiguration(){
        return mConfiguration;
    }

    public UploadClient getUploadClient(){
        return mUploadClient;
    }

    public void setHeaderAdder(UploadClient.IHeaderAdder headerAdder){
        if(mUploadClient != null){
            mUploadClient.setHeaderAdder(headerAdder);
        }
    }

    public void upload(IToUploadObject IToUploadObject){
        // Returns at once: the queue is unbounded, so put does not wait, and the task runs later
        // on the executor thread.
        ObjectUploadTask objectUploadTask = new ObjectUploadTask(IToUploadObject, this);

        try {
            mObjectUploadTaskQueue.put(objectUploadTask);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void addUploadListener(IObjectUploadListener uploadListener){
        if(mUploadListeners == null){
            mUploadListeners = new CopyOnWriteArrayList<IObjectUploadListener>();
        }

        // Duplicate registrations, matched by equals, are ignored.
        if(!mUploadListeners.contains(uploadListener)){
            mUploadListeners.add(uploadListener);
        }
    }

    public void removeUploadListener(IObjectUploadListener uploadListener){
        if(mUploadListeners == null){
            return;
        }

        if(mUploadListeners.contains(uploadListener)){
            mUploadListeners.remove(uploadListener);
        }
    }

    private class TaskThread extends Thread{
        @Override
        public void run() {
            super.run();
            // take blocks until a task arrives; submit then hands it to the executor, which runs
            // one task at a time in the order submitted.
            while (mIsRunning){
                try {
                    ObjectUploadTask objectUploadTask = mObjectUploadTaskQueue.take();
                    mSingleExecutorService.submit(objectUploadTask);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public IToUploadObject getCurUploadObject(){
        return mCurUploadingObject;
    }

    public boolean isHadAdded(IToUploadObject object){
        // Matches by equals against the current job and against each queued task. An empty queue
        // with no current job answers false at once.
        if(mObjectUploadTaskQueue.size() == 0 && mCurUploadingObject == null){
            return false;
        }

        if(mCurUploadingObject != null && mCurUploadingObject.equals(object)){
            return true;
        }

        for(ObjectUploadTask objectUploadTask : mObjectUploadTaskQueue){
            if(objectUploadTask.getObjectToUpload().equals(object)){
                return true;
            }
        }

        return false;
    }
}
