/*
 * Sends a QQShareModel's prebuilt Bundle through the Tencent SDK to a QQ chat or to Qzone, chosen
 * by destType. doShare creates the Tencent instance, hands the shared listener to any lifecycle
 * listener on the model, and then dispatches. That listener turns SDK completion into
 * shareSuccess, errors into failure code 1 and cancellation into code 2.
 */
package com.ximalaya.ting.android.shareservice;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ximalaya.ting.android.shareservice.base.ShareFailMsg;

public class ShareToQQ extends AbstractShareType {

	public ShareToQQ(IShareTypeEnum shareTypeEnum) {
		super(shareTypeEnum);
	}

	/**
	 * 分享到 QQ 好友
	 */
	public final void shareToQQChat(Tencent mTencent, Activity activity, ShareModel.QQShareModel qqShareModel) {
		mTencent.shareToQQ(activity, qqShareModel.getBundle(), uiListener);
	}

	/**
	 * 分享到 QQ 空间
	 */
	public final void shareToQzone(Tencent mTencent, Activity activity, ShareModel.QQShareModel qqShareModel) {
		mTencent.shareToQzone(activity, qqShareModel.getBundle(), uiListener);
	}

	@Override
	public void doShare(Activity context) {
		// QQ 分享
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext(), "com.example.app.fileprovider");
		// The cast throws ClassCastException unless the caller passed a QQShareModel.
		ShareModel.QQShareModel qqShareModel = (ShareModel.QQShareModel)shareModel;
		if (qqShareModel.getSdkShareLifeCycleListener() != null) {
			// Lets the model's lifecycle listener hold the same uiListener that the SDK calls
			// below receive.
			qqShareModel.getSdkShareLifeCycleListener().setTencentIUIListener(uiListener);
		}
		if (qqShareModel.getDestType() == 0) {
			shareToQQChat(mTencent, context, qqShareModel);
		} else {
			shareToQzone(mTencent, context, qqShareModel);
		}
	}

	/**
	 * Shared across calls on this instance, so its results go to whichever callback the most
	 * recent doShareAction stored.
	 */
	private IUiListener uiListener = new IUiListener() {
		@Override
		public void onComplete(Object o) {
			shareSuccess();
		}

		@Override
		public void onError(UiError uiError) {
			shareFail(new ShareFailMsg(1, uiError.errorMessage));
		}

		@Override
		public void onCancel() {
			shareFail(new ShareFailMsg(2, "分享取消！"));
		}
	};
}
