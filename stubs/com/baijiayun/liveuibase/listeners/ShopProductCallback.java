// Stand-in for the live SDK UI's (com.baijiayun) callback that takes over a tap on the product being
// explained (in place of the built-in product page).
package com.baijiayun.liveuibase.listeners;

import android.content.Context;

import com.baijiayun.livecore.models.LPLiveProductModel;

public interface ShopProductCallback {
    void onExplainProduct(Context context, LPLiveProductModel product);
}
