package callback;

import com.ximalaya.ting.android.upload.model.IToUploadObject;

/** Told how an upload job goes: its progress in percent, its end, or its failure. */
public interface UploadListener {
    void onUploadError(IToUploadObject object, int errorCode, String message);

    void onUploadFinish(IToUploadObject object);

    void onUploadProgress(IToUploadObject object, int percent);
}
