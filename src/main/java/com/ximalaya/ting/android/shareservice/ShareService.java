/*
 * Maps a platform name to a new destination object and runs the share on it. share releases the
 * previous destination, builds a new one through create, and then either reports an unsupported
 * name to the callback or calls doShareAction. Each instance keeps one current destination, and
 * init sets the fallback activity used when share is given none.
 */
package com.ximalaya.ting.android.shareservice;

import android.app.Activity;

import com.ximalaya.ting.android.shareservice.base.IShareDstType;
import com.ximalaya.ting.android.shareservice.base.IShareResultCallBack;
import com.ximalaya.ting.android.shareservice.base.ShareFailMsg;

/**
 * Sends a share model to a platform by its name: "weixin", "weixinGroup", "qq", "qzone", "tSina".
 */
public class ShareService {

    /** The platforms, by the name callers use. */
    public enum ShareType implements IShareDstType.IShareTypeEnum {
        /**
         * The title is for display, the index is a position, and only enName is matched in create.
         */
        WX_FRIEND("微信好友", 0, "weixin"),
        WX_CIRCLE("朋友圈", 1, "weixinGroup"),
        QQ("QQ", 2, "qq"),
        QZONE("QQ空间", 3, "qzone"),
        SINA_WB("微博", 4, "tSina");

        private final String title;
        private final int index;
        private final String enName;

        ShareType(String title, int index, String enName) {
            this.title = title;
            this.index = index;
            this.enName = enName;
        }

        @Override public String getTitle() {
            return title;
        }

        @Override public int getIndex() {
            return index;
        }

        /**
         * No destination has an icon resource; 0 stands for none.
         */
        @Override public int getIconResId() {
            return 0;
        }

        @Override public String getEnName() {
            return enName;
        }
    }

    private Activity activity;
    /**
     * The last share's destination, kept so the next share can release it.
     */
    private IShareDstType current;

    public void init(Activity activity) {
        this.activity = activity;
    }

    /** An unknown platform fails with code 6; the previous share's destination is released first. */
    public void share(String platform, Activity activity, ShareModel model, IShareResultCallBack callBack) {
        // Runs even when the new name turns out to be unsupported, so a failed share still
        // releases the old destination.
        if (current != null) {
            current.releaseData();
        }
        current = create(platform);
        if (current == null) {
            if (callBack != null) {
                callBack.onShareFail(new ShareFailMsg(6, "暂时不支持此类型的分享！"));
            }
            return;
        }
        // If neither this call nor init supplied an activity, null is passed through.
        current.doShareAction(activity != null ? activity : this.activity, model, callBack);
    }

    /**
     * A case-sensitive scan of enName values; a null name matches none. For example, "qzone" gives
     * ShareToQQ(QZONE) and "weixinGroup" falls to the default branch, giving ShareToWX(WX_CIRCLE).
     */
    private static IShareDstType create(String platform) {
        for (ShareType type : ShareType.values()) {
            if (type.enName.equals(platform)) {
                switch (type) {
                    case QQ:
                    case QZONE:
                        return new ShareToQQ(type);
                    case SINA_WB:
                        return new ShareToSinaWB(type);
                    default:
                        return new ShareToWX(type);
                }
            }
        }
        // Any unknown name ends here, and share reports it as code 6.
        return null;
    }
}
