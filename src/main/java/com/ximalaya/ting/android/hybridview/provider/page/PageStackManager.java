package com.ximalaya.ting.android.hybridview.provider.page;

import androidx.fragment.app.FragmentActivity;

import com.ximalaya.ting.android.hybridview.IJsSdkContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The open hybrid pages, oldest first, each under a tag (its page key). A page leaves the stack
 * when it is destroyed; popping to a tag closes (finishes) every page opened after the one with
 * that tag.
 */
public class PageStackManager {

    private static final List<IJsSdkContainer> pages = new ArrayList<>();
    private static final List<String> tags = new ArrayList<>();

    public static synchronized void push(IJsSdkContainer page, String tag) {
        pages.add(page);
        tags.add(tag);
    }

    public static synchronized void destroy(IJsSdkContainer page) {
        int i = pages.indexOf(page);
        if (i >= 0) {
            pages.remove(i);
            tags.remove(i);
        }
    }

    /** Closes the pages above the newest page tagged [tag]; nothing when no page has it. */
    public static void popToTag(String tag) {
        List<IJsSdkContainer> toClose = new ArrayList<>();
        synchronized (PageStackManager.class) {
            int i = tags.lastIndexOf(tag);
            if (i < 0) {
                return;
            }
            toClose.addAll(pages.subList(i + 1, pages.size()));
        }
        for (int j = toClose.size() - 1; j >= 0; j--) {
            IJsSdkContainer page = toClose.get(j);
            destroy(page);
            FragmentActivity activity = page.getActivityContext();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
