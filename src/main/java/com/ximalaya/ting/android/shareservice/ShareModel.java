/*
 * Mutable, serializable holder for share content, read by the share destinations. It carries a
 * content-type code from the SHARE_CONTENT_* constants, text and URL fields, thumbnail and image
 * data, and an optional SDK lifecycle listener. Thumbnails can be given as raw bytes or as a model
 * object, and the String and drawable-id setters fill only the model slot. Nested subclasses add
 * per-platform fields: WXShareModel for WeChat, WBShareModel for Weibo, and QQShareModel, which
 * carries a prebuilt Bundle. ShareToWX casts its model to WXShareModel and ShareToQQ casts to
 * QQShareModel, so callers must pass the matching subclass.
 */
package com.ximalaya.ting.android.shareservice;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.DrawableRes;

import com.ximalaya.ting.android.shareservice.base.ISDKShareLifeCycleListener;

import java.io.Serializable;

public class ShareModel implements Serializable {

	/**
	 * ShareToWX maps MUSIC, WEB, IMAGE and APP to their own media objects and sends TEXT, or any
	 * other code, as plain text.
	 */
	public static final int SHARE_CONTENT_MUSIC = 0;

	public static final int SHARE_CONTENT_IMAGE = 1;

	public static final int SHARE_CONTENT_TEXT = 2;

	public static final int SHARE_CONTENT_WEB = 3;

	public static final int SHARE_CONTENT_APP = 4;

	/**
	 * Defaults to 0, so a model whose type is never set is handled as SHARE_CONTENT_MUSIC.
	 */
	private int shareContentType;

	private String audioUrl;
	private String shareUrl;
	private String title;
	private String content;
	private String description;
	private String path;
	private String userName;

	private String dataTracking;
	private String dataTrackingUrl;

	private byte[] thumbData;
	/**
	 * Holds a String URL, a boxed Integer drawable id, or any object passed to setThumbDataModel.
	 * Readers must tell these apart by runtime type.
	 */
	private Object thumbDataModel;

	private byte[] bigThumbData;
	private Object bigThumbDataModel;

	private byte[] shareBitmap;
	/**
	 * This is a separate slot from the shareBitmap bytes. The two setShareBitmap overloads each
	 * fill only their own slot.
	 */
	private Bitmap shareBitmapModel;

	private ISDKShareLifeCycleListener sdkShareLifeCycleListener;

	/**
	 * Subclass constructors still call this implicitly, because none of them invokes another super
	 * constructor.
	 */
	@Deprecated
	public ShareModel() {
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public byte[] getBigThumbData() {
		return bigThumbData;
	}

	public Object getBigThumbDataModel() {
		return bigThumbDataModel;
	}
	public String getContent() {
		return content;
	}

	public String getDataTracking() {
		return dataTracking;
	}

	public String getDataTrackingUrl() {
		return dataTrackingUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getPath() {
		return path;
	}

	public ISDKShareLifeCycleListener getSdkShareLifeCycleListener() {
		return sdkShareLifeCycleListener;
	}

	public byte[] getShareBitmap() {
		return shareBitmap;
	}

	public Bitmap getShareBitmapModel() {
		return shareBitmapModel;
	}

	/**
	 * 分享的内容类型
	 */
	public int getShareContentType() {
		return shareContentType;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public byte[] getThumbData() {
		return thumbData;
	}

	public Object getThumbDataModel() {
		return thumbDataModel;
	}

	/**
	 * 标题
	 */
	public String getTitle() {
		return title;
	}

	public String getUserName() {
		return userName;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public void setBigThumbData(byte[] bmpData) {
		this.bigThumbData = bmpData;
	}

	/**
	 * Being final, this body is always what the String and int setBigThumbData overloads reach.
	 */
	public final void setBigThumbDataModel(Object imageModel) {
		this.bigThumbDataModel = imageModel;
	}

	/**
	 * 内容
	 */
	public void setContent(String content) {
		this.content = content;
	}

	public void setDataTracking(String dataTracking) {
		this.dataTracking = dataTracking;
	}

	public void setDataTrackingUrl(String dataTrackingUrl) {
		this.dataTrackingUrl = dataTrackingUrl;
	}

	/**
	 * 描述
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Deprecated
	public void setSdkShareLifeCycleListener(ISDKShareLifeCycleListener sdkShareLifeCycleListener) {
		this.sdkShareLifeCycleListener = sdkShareLifeCycleListener;
	}

	public void setShareBitmap(byte[] shareBitmap) {
		this.shareBitmap = shareBitmap;
	}
	/**
	 * Shares its name with the byte[] overload but sets the Bitmap slot, so getShareBitmap does
	 * not return it.
	 */
	public void setShareBitmap(Bitmap shareBitmapModel) {
		this.shareBitmapModel = shareBitmapModel;
	}

	/**
	 * 分享的内容类型
	 */
	public void setShareContentType(int shareContentType) {
		this.shareContentType = shareContentType;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * 缩略图，字节数组方式
	 */
	public void setThumbData(byte[] thumbData) {
		this.thumbData = thumbData;
	}
	public final void setThumbDataModel(Object thumbDataModel) {
		this.thumbDataModel = thumbDataModel;
	}

	/**
	 * 标题
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Stores the URL as the big thumbnail model and leaves any bigThumbData bytes as they were.
	 */
	public void setBigThumbData(String url) {
		setBigThumbDataModel(url);
	}

	public void setThumbData(String url) {
		setThumbDataModel(url);
	}

	/**
	 * The int is boxed to an Integer in bigThumbDataModel, which is how a reader tells a drawable
	 * id from a URL.
	 */
	public void setBigThumbData(@DrawableRes int drawableResId) {
		setBigThumbDataModel(drawableResId);
	}

	public void setThumbData(@DrawableRes int drawableResId) {
		setThumbDataModel(drawableResId);
	}

	/**************************************************** 个性化参数 ********************************************************/
	/**
	 * 微信的分享参数
	 */
	public static class WXShareModel extends ShareModel {

		private String musicUrl;
		private String webpageUrl;
		/**
		 * This field shadows the parent's audioUrl. The overridden getter and setter below use
		 * this copy, so they never touch the parent field.
		 */
		private String audioUrl;
		/** 用来做图片传递的BMP */
		private Bitmap imgBmp;
		/** 用来做图片传递的地址 */
		private String imgPath;
		private int destType;
		private String miniProgramUser;
		private int miniProgramType;

		/**
		 * Sets the destination and content type together, since ShareToWX reads both to build and
		 * route the message.
		 */
		public WXShareModel(int destType, int contentType) {
			this.destType = destType;
			setShareContentType(contentType);
		}

		@Override
		public String getAudioUrl() {
			return audioUrl;
		}

		public int getDestType() {
			return destType;
		}

		public Bitmap getImgBmp() {
			return imgBmp;
		}

		/**
		 * 用来做图片传递，而不是缩略图的功能。而缩略图还是使用[thumbData]字段。
		 */
		public String getImgPath() {
			return imgPath;
		}

		/**
		 * 小程序的类型
		 */
		public int getMiniProgramType() {
			return miniProgramType;
		}

		/**
		 * 要打开小程序的原始id
		 */
		public String getMiniProgramUser() {
			return miniProgramUser;
		}

		/**
		 * 音频的URL地址
		 */
		public String getMusicUrl() {
			return musicUrl;
		}

		/**
		 * webpageUrl地址
		 */
		public String getWebpageUrl() {
			return webpageUrl;
		}

		@Override
		public void setAudioUrl(String audioUrl) {
			this.audioUrl = audioUrl;
		}

		/**
		 * 发送到：朋友（0）、朋友圈（其他）
		 */
		public void setDestType(int destType) {
			this.destType = destType;
		}

		/**
		 * 用来设置分享Bitmap图片。而缩略图还是使用[thumbData]字段
		 */
		public void setImgBmp(Bitmap imgBmp) {
			this.imgBmp = imgBmp;
		}

		/**
		 * 用来做图片传递。而缩略图还是使用[thumbData]字段。
		 */
		public void setImgPath(String imgPath) {
			this.imgPath = imgPath;
		}

		/**
		 * 小程序的类型
		 */
		public WXShareModel setMiniProgramType(int miniProgramType) {
			// Returns this so the two mini-program fields can be set in one chained expression,
			// unlike the other setters.
			this.miniProgramType = miniProgramType;
			return this;
		}

		/**
		 * 要打开小程序的原始id
		 */
		public WXShareModel setMiniProgramUser(String miniProgramUser) {
			this.miniProgramUser = miniProgramUser;
			return this;
		}

		/**
		 * 音频的URL地址
		 */
		public void setMusicUrl(String musicUrl) {
			this.musicUrl = musicUrl;
		}

		/**
		 * 小程序窗口（或网页）的URL
		 */
		public void setWebpageUrl(String webpageUrl) {
			this.webpageUrl = webpageUrl;
		}

	}

	/**
	 * 新浪微博的分享参数
	 */
	public static class WBShareModel extends ShareModel {

		private String defaultContent;

		public WBShareModel() {
		}

		public WBShareModel(int contentType) {
			setShareContentType(contentType);
		}

		public String getDefaultContent() {
			return defaultContent;
		}

		public void setDefaultContent(String defaultContent) {
			this.defaultContent = defaultContent;
		}
	}

	/**
	 * QQ分享参数
	 */
	public static class QQShareModel extends ShareModel {

		/**
		 * Extra content codes for QQ that do not collide with the base codes 0 to 4.
		 */
		public static final int SHARE_CONTENT_DEFAULT = 100;
		public static final int SHARE_CONTENT_IMAGE_TEXT = 5;

		/**
		 * ShareToQQ sends to a QQ chat when this is 0 and to Qzone for any other value.
		 */
		private int destType;
		/**
		 * 分享需要用到的参数都封装成bundle了，外部直接使用这个bundle去分享即可
		 */
		public QQShareModel(int destType) {
			this.destType = destType;
		}

		/**
		 * ShareToQQ passes this Bundle straight to the Tencent SDK without reading the other model
		 * fields, so every share parameter must already be in it.
		 */
		private Bundle bundle;

		public int getDestType() {
			return destType;
		}

		public void setDestType(int destType) {
			this.destType = destType;
		}

		public Bundle getBundle() {
			return bundle;
		}

		public void setBundle(Bundle bundle) {
			this.bundle = bundle;
		}
	}

}
