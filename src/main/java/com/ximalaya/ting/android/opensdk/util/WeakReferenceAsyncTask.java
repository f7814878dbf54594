/*
 * Extends MyAsyncTask with a target object passed at construction and held only weakly; callbacks
 * fetch it through getReferenceObject and must handle null.
 */
package com.ximalaya.ting.android.opensdk.util;

import java.lang.ref.WeakReference;

/**
 * 不会影响GC回收  通过弱引用的方法保存一个对象 然后回调的时候 判断该对象是否存在
 */
@SuppressWarnings("unused")
public abstract class WeakReferenceAsyncTask<T, Params, Progress, Result> extends MyAsyncTask<Params, Progress, Result> {

	private WeakReference<T> mWeakReference;
	public WeakReferenceAsyncTask(T referenceObject) {
		mWeakReference = new WeakReference<T>(referenceObject);
	}
	
	/**
	 * Yields null once the object has been garbage collected, so every caller must check the
	 * result before using it.
	 */
	public T getReferenceObject() {
		if(mWeakReference == null) {
			return null;
		}
		return mWeakReference.get();
	}
	
}
