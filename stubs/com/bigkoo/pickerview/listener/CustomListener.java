// Stand-in for com.bigkoo.pickerview.listener.CustomListener (Android-PickerView, not served
// here): given the inflated custom picker layout so the caller can wire its own views.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
