/*
 * Backs the storage module with four actions named after key-value storage calls: getItem,
 * setItem, removeItem and clear.
 */
package com.ximalaya.qiqi.android.jssdk;

/** JS SDK module "storage". */
public class JsSdkStorageProvider extends BaseJsSdkProvider {
    public JsSdkStorageProvider() {
        addAction("getItem", GetItemAction.class);
        addAction("setItem", SetItemAction.class);
        addAction("removeItem", RemoveItemAction.class);
        addAction("clear", ClearItemAction.class);
    }
}
