package host;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.BatteryManager;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import com.albera.xmdisney.module.CocosDownloadManager;
import com.albera.xmdisney.module.soe.ali.AliSoeEngineManager;
import com.ximalaya.qiqi.android.startup.HttpClientStartup;
import com.ximalaya.ting.android.xmtrace.XmTrace;
import com.ximalaya.ting.kid.playerservice.PlayerHelper;
import com.ximalaya.ting.kid.playerservice.context.PlayerContextProvider;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Collection;

import kotlin.Lazy;

/**
 * The app's process started as on a phone: the system's sticky battery state is there (a charged
 * battery), the active network is validated (it reaches the internet), and the system creates the
 * content providers that the manifest declares for the process (androidx.startup's
 * InitializationProvider among them) before it calls the Application's onCreate; what those
 * libraries keep for the process starts afresh, as in a new process (the host keeps the classes of
 * an earlier run), the app's course download queue, speech engine prepare, tracking module and kid player helper among them. Robolectric has none of these unless a test makes them. Registered for every run in robolectric.properties.
 */
@Implements(value = Instrumentation.class, isInAndroidSdk = false)
public class ShadowProcessStart extends ShadowInstrumentation {

    @Implementation
    protected void callApplicationOnCreate(Application app) throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities network = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        network = network == null ? ShadowNetworkCapabilities.newInstance() : network;
        shadowOf(network).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), network);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ProcessLifecycleOwner lifecycle = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(lifecycle, "startedCounter", 0);
        ReflectionHelpers.setField(lifecycle, "resumedCounter", 0);
        ReflectionHelpers.setField(lifecycle, "pauseSent", true);
        ReflectionHelpers.setField(lifecycle, "stopSent", true);
        ReflectionHelpers.setField(lifecycle, "registry", new LifecycleRegistry(lifecycle));
        // CameraX's provider is the process's: a new process has no camera bound and finds the cameras anew.
        ProcessCameraProvider.shutdown();
        // The app's course download queue is the process's too: a download that an earlier run left
        // unfinished (its callbacks went with that run's looper) holds no slot.
        for (String field : new String[] {"currentDownloadInfo", "downloadTask", "preemptingInfo"}) {
            ReflectionHelpers.setStaticField(CocosDownloadManager.class, field, null);
        }
        ReflectionHelpers.setStaticField(CocosDownloadManager.class, "backgroundDownloadsPaused", false);
        // A new process has not set its HTTP client up yet (HttpClientStartup.initialize).
        ReflectionHelpers.setStaticField(HttpClientStartup.class, "initialized", false);
        ((Collection<?>) ((Lazy<?>) ReflectionHelpers.getStaticField(CocosDownloadManager.class, "queue$delegate")).getValue()).clear();
        // The speech engine's prepare is the process's too: one that an earlier run left waiting for
        // its warrant (the answer went with that run's looper) holds back no later prepare.
        ReflectionHelpers.setStaticField(AliSoeEngineManager.class, "prepareState", AliSoeEngineManager.PrepareState.IDLE);
        ((Collection<?>) ReflectionHelpers.getStaticField(AliSoeEngineManager.class, "prepareCallbacks")).clear();
        // The app's tracking module is the process's too: a new process has not set it up or started
        // it, and holds no record that an earlier run sent or left unsent.
        XmTrace trace = XmTrace.getInstance();
        synchronized (trace) {
            ReflectionHelpers.setField(trace, "config", null);
            ReflectionHelpers.setField(trace, "started", false);
            ReflectionHelpers.setField(trace, "ubtSource", null);
            for (String field : new String[] {"pending", "recent", "logs"}) {
                ((Collection<?>) ReflectionHelpers.getField(trace, field)).clear();
            }
        }
        // The kid player's helper is the process's too: a new process builds it at first use, after its
        // start gave PlayerHelper.init the player's context (read here when asked for), and binds anew.
        ReflectionHelpers.setStaticField(PlayerHelper.class, "sProvider", null);
        PlayerContextProvider provider = () -> ((PlayerContextProvider) ReflectionHelpers.getStaticField(PlayerHelper.class, "sProvider")).getPlayerContext();
        ReflectionHelpers.setStaticField(Class.forName(PlayerHelper.class.getName() + "$Holder"), "sInstance", ReflectionHelpers.callConstructor(
                PlayerHelper.class, ClassParameter.from(Context.class, app), ClassParameter.from(PlayerContextProvider.class, provider)));
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
            if (info.processName.equals(Application.getProcessName())) {
                Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
            }
        }
        reflector(InstrumentationReflector.class, realObject).callApplicationOnCreate(app);
    }

    @ForType(Instrumentation.class)
    interface InstrumentationReflector {
        @Direct
        void callApplicationOnCreate(Application app);
    }
}
