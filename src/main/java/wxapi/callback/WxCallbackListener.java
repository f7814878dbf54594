package wxapi.callback;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WxCallbackRegistry stores this listener under getKey and removes it after one dispatch.
 */
public interface WxCallbackListener {
	/**
	 * 返回唯一key（如transaction）
	 */
	String getKey();

	/**
	 * 处理请求回调
	 */
	void onReq(BaseReq req);

	/**
	 * 处理响应回调
	 */
	void onResp(BaseResp resp);

	/**
	 * 通用结果回调
	 *
	 * @param success   操作是否成功
	 * @param message   结果消息或错误信息
	 * @param errorCode 错误码
	 */
	void onResult(boolean success, String message,int errorCode);
}
