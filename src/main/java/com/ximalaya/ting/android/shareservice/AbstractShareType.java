/*
 * Base class for share destinations. doShareAction checks the Activity, stores the model and
 * result callback in fields, then hands control to the subclass's doShare, which later reports
 * through shareSuccess or shareFail. The model and callback are per-call state that releaseData
 * clears. After that, success or failure reports are silently dropped. Equality and hashing both
 * rest on enName alone, so two instances with the same enName count as one destination in sets and
 * maps.
 */
package com.ximalaya.ting.android.shareservice;

import android.app.Activity;

import com.ximalaya.ting.android.shareservice.base.IShareDstType;
import com.ximalaya.ting.android.shareservice.base.IShareResultCallBack;
import com.ximalaya.ting.android.shareservice.base.ShareFailMsg;

public abstract class AbstractShareType implements IShareDstType {
    public String title;

    public int index;

    public int iconResId;

    public String enName;
    /**
     * Replaced on every doShareAction call, including the invalid-Activity path, so a later call
     * takes over the listener of an earlier unfinished share.
     */
    private IShareResultCallBack shareResultCallBack = null;
    /**
     * Read by subclasses inside doShare. It is null before the first valid doShareAction and again
     * after releaseData.
     */
    protected ShareModel shareModel;

    public AbstractShareType(String title, int index, int iconResId, String enName){
        this.title = title;
        this.index = index;
        this.iconResId = iconResId;
        this.enName = enName;
    }

    public AbstractShareType(IShareTypeEnum shareTypeEnum) {
        this(shareTypeEnum.getTitle(), shareTypeEnum.getIndex(), shareTypeEnum.getIconResId(), shareTypeEnum.getEnName());
    }

    @Override
    public void doShareAction(Activity context, ShareModel shareModel, IShareResultCallBack shareResultCallBack) {
        // This check runs before the model is stored. On failure, code 6 is reported
        // through the callback passed in, if any.
        if (context == null || context.isFinishing()) {
            this.shareResultCallBack = shareResultCallBack;
            shareFail(new ShareFailMsg(6, "无效的参数！"));
            return;
        }

        this.shareModel = shareModel;
        this.shareResultCallBack = shareResultCallBack;

        doShare(context);
    }

    public abstract void doShare(Activity context);

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!(o instanceof AbstractShareType)) {
            return false;
        }

        AbstractShareType abstractShareType = (AbstractShareType) o;

        return enName.equals(abstractShareType.enName);
    }

    @Override
    public int hashCode() {
        if (this.enName == null) {
            return 0;
        }

        // Example: 17 * 37 = 629, so enName "qq" hashes to 629 + 3616 = 4245. Equal enName values
        // give equal hashes, which matches equals.
        return 17 * 37 + this.enName.hashCode();
    }

    @Override
    public void releaseData() {
        this.shareResultCallBack = null;
        this.shareModel = null;
    }

    @Override
    public void shareFail(ShareFailMsg msg) {
        // With no callback stored, or after releaseData, the result is ignored rather than thrown.
        if (shareResultCallBack != null) {
            shareResultCallBack.onShareFail(msg);
        }
    }

    @Override
    public void shareSuccess() {
        if (shareResultCallBack != null) {
            shareResultCallBack.onShareSuccess();
        }
    }

}
