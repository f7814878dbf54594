package com.ximalaya.qiqi.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import android.app.Dialog;
import android.view.MenuItem;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import androidx.recyclerview.widget.RecyclerView;
import com.ximalaya.qiqi.android.container.basemode.DataItemEntity;
import com.ximalaya.qiqi.android.container.basemode.BaseModeTingAdapter;
import com.ximalaya.qiqi.android.container.basemode.BaseModeTingFragment;
import com.ximalaya.qiqi.android.container.navigation.SignedIn;
import com.ximalaya.qiqi.android.container.navigation.mine.MineFragmentFlutter;
import com.ximalaya.qiqi.android.container.navigation.mine.UserInfoActivity;
import com.ximalaya.qiqi.android.container.usercenter.login.FirstEntryGuideFragment;
import com.ximalaya.qiqi.android.model.info.HomePageCategoryInfoBean;
import com.ximalaya.ting.android.loginservice.ShadowLoginEncryptUtil;
import io.flutter.plugin.common.MethodCall;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start on its host here: takes the launcher activity from the manifest, starts it
 * under the manifest's Application, prints the view tree and saves a screenshot to
 * target/screenshots/start.png. With -Dstart.login=MOBILE it goes on as a new user would: agrees on
 * the consent dialog, asks for an SMS code on the login screen, types the code that the local
 * backend sent, and opens the profile from the mine page (a screenshot of each screen). With
 * -Dstart.basemode=true it takes the consent dialog's other button and prints the base mode's home
 * page sections, which come from the local backend.
 * Run by name (see README); not part of the test command. The native library login_encrypt is
 * not here: ShadowLoginEncryptUtil stands in for it.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {account2.ShadowMMKV.class, ShadowLoginEncryptUtil.class},
        instrumentedPackages = {"com.tencent.mmkv", "com.ximalaya.ting.android.loginservice"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartIT {
    private static server.LocalServer backend;

    /** The local backend (stubs/server) starts first; app.server points the app at it. */
    @org.junit.BeforeClass
    public static void startLocalBackend() throws java.io.IOException {
        backend = server.LocalServer.startForApp();
        System.out.println("Local backend: " + backend.url());
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + context.getClass().getName());
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) throw new AssertionError("the manifest names no launcher activity");
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("launcher " + name + " is not in the build yet (see build-exclusions.txt)", e);
        }
        Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        show(activity, "start");
        String mobile = System.getProperty("start.login");
        boolean baseMode = Boolean.getBoolean("start.basemode");
        if ((mobile == null || mobile.isEmpty()) && !baseMode) return;

        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS); // the splash ends, the consent dialog shows
        Dialog consent = ShadowDialog.getLatestDialog();
        show(consent.getWindow().getDecorView(), "consent");
        if (baseMode) {
            // the consent dialog's other button: the base mode's home page lists the backend's sections
            consent.findViewById(R.id.base_mode_button).performClick();
            Activity home = next(activity);
            BaseModeTingFragment page = (BaseModeTingFragment) ((FragmentActivity) home).getSupportFragmentManager()
                    .findFragmentByTag(BaseModeTingFragment.class.getSimpleName());
            BaseModeTingAdapter adapter = (BaseModeTingAdapter) ((RecyclerView) page.requireView()
                    .findViewById(R.id.recyclerView)).getAdapter();
            await("the home sections", () -> adapter.getData().isEmpty() ? null : adapter);
            for (DataItemEntity row : adapter.getData()) {
                if (row.getItemType() == 1) {
                    System.out.println("Home page section: " + ((HomePageCategoryInfoBean) row.get_dataBean()).getCategoryTitle());
                }
            }
            show(home, "home");
            return;
        }
        consent.findViewById(R.id.agree_button).performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Activity login = next(activity);
        ((EditText) login.findViewById(R.id.phone_input)).setText(mobile);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        SignedIn.INSTANCE.fingerTap(login.findViewById(R.id.back_image)); // the agreement tick
        SignedIn.INSTANCE.fingerTap(login.findViewById(R.id.top_layout)); // get the code
        String code = await("the SMS code", () -> backend.lastSmsCode(mobile));
        EditText codeInput = await("the code page", () -> login.findViewById(R.id.inputET));
        show(login, "login");
        codeInput.setText(code);
        Activity navigation = await("the next screen", () -> next(login));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        if (navigation instanceof UserInfoActivity) {
            // a new user: the profile page asks for the child's name, then the first-entry guide shows
            Activity profilePage = navigation;
            show(profilePage, "new-profile");
            ((EditText) profilePage.findViewById(R.id.input_field)).setText("小花");
            profilePage.findViewById(R.id.action_button).performClick();
            Activity guide = await("the first-entry guide", () -> next(profilePage));
            show(guide, "guide");
            Map<String, String> chosen = new HashMap<>();
            chosen.put("targetTab", "LEARNING");
            ((FirstEntryGuideFragment) ((FragmentActivity) guide).getSupportFragmentManager()
                    .findFragmentById(R.id.fragment_container)).onFlutterMethodCall(
                    new MethodCall("firstEntryGuideComplete", chosen), SignedIn.INSTANCE.getIgnored());
            navigation = next(guide);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        show(navigation, "navigation");

        // the mine tab; its Flutter page's "edit user info" click, as the page sends it
        BottomNavigationView tabs = navigation.findViewById(R.id.navigation_view);
        for (int i = 0; i < tabs.getMenu().size(); i++) {
            MenuItem item = tabs.getMenu().getItem(i);
            if (navigation.getString(R.string.fragment_title_mine).contentEquals(item.getTitle())) {
                tabs.setSelectedItemId(item.getItemId());
            }
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MineFragmentFlutter mine = (MineFragmentFlutter) ((FragmentActivity) navigation).getSupportFragmentManager()
                .findFragmentByTag(MineFragmentFlutter.class.getSimpleName());
        Map<String, String> click = new HashMap<>();
        click.put("pageName", "mine");
        click.put("clickElement", "editUserInfo");
        mine.onFlutterMethodCall(new MethodCall("clickEvent", click), SignedIn.INSTANCE.getIgnored());
        Activity profile = next(navigation);
        String shownName = await("the name", () -> {
            EditText field = profile.findViewById(R.id.input_field);
            return field == null || field.getText().length() == 0 ? null : field.getText().toString();
        });
        System.out.println("Signed in; the profile shows the name: " + shownName);
        show(profile, "profile");
    }

    /** Builds and shows the activity that the given one started last. */
    private static Activity next(Activity from) {
        Intent started = Shadows.shadowOf(from).getNextStartedActivity();
        if (started == null) return null;
        try {
            Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, started).setup().visible().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the value is there (the requests run on other threads). */
    private static <T> T await(String what, java.util.function.Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            T result = value.get();
            if (result != null) return result;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static void show(Activity activity, String name) throws java.io.IOException {
        System.out.println("Started " + activity.getClass().getName() + ", view tree:");
        show(activity.getWindow().getDecorView(), name);
    }

    private static void show(View root, String name) throws java.io.IOException {
        print(root, "  ");
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = " #" + Integer.toHexString(view.getId());
            }
        }
        System.out.println(indent + view.getClass().getName() + id
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
