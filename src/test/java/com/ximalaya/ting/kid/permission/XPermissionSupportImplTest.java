/*
 * Attaches XPermissionSupportImpl as a headless fragment to a Robolectric FragmentActivity and
 * drives its with(...).request(callback) chain. A shared callback records each answer as a string,
 * so every test checks both which answer came and that exactly one came. A permission the
 * application shadow has granted answers granted at once, with no request. A missing permission is
 * requested from the activity, and no answer comes until onRequestPermissionsResult reports a
 * denial under the dispatcher's request code.
 */
package com.ximalaya.ting.kid.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The headless fragment asks only for missing permissions and reports granted or denied once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XPermissionSupportImplTest {

    /**
     * Answers in arrival order; comparing against a one-element list also catches a repeated
     * answer.
     */
    private final List<String> answers = new ArrayList<>();

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted() {
            answers.add("granted");
        }

        @Override
        public void onDenied(@NonNull List<String> denied) {
            answers.add("denied " + denied);
        }
    };

    private XPermissionSupportImpl attach(FragmentActivity activity) {
        XPermissionSupportImpl fragment = new XPermissionSupportImpl();
        // commitNow attaches the fragment before returning, so request runs on a fragment that is
        // already added; a plain commit would still be pending.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "perm").commitNow();
        return fragment;
    }

    @Test
    public void grantedPermissionAnswersAtOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        attach(activity).with(Manifest.permission.RECORD_AUDIO).request(callback);
        assertEquals(Collections.singletonList("granted"), answers);
    }

    @Test
    public void missingPermissionIsRequestedAndDenialReported() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        XPermissionSupportImpl fragment = attach(activity);
        fragment.with(Manifest.permission.CAMERA).request(callback);
        // While the request is open, neither onGranted nor onDenied may have run.
        assertTrue(answers.isEmpty());
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric shows no permission dialog, so the test feeds the result in itself. It uses
        // the dispatcher's request code so that the fragment takes the result as its own.
        fragment.onRequestPermissionsResult(PermissionDispatcher.REQUEST_CODE_PERMISSIONS,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList("denied [" + Manifest.permission.CAMERA + "]"), answers);
    }
}
