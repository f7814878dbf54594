package host;

import android.app.LoadedApk;
import android.content.pm.ApplicationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLoadedApk;

/**
 * The host as a phone has it: the app's process holds its own copy of its ApplicationInfo (a phone
 * gets it from the package manager over Binder), so what the app changes in it leaves the package
 * manager's record alone. Robolectric would hand the record itself to the LoadedApk. Its process
 * name is the package's when the manifest names none, as the package manager sets it on a phone.
 * Registered for every run in robolectric.properties.
 */
@Implements(value = LoadedApk.class, isInAndroidSdk = false)
public class ShadowOwnApplicationInfo extends ShadowLoadedApk {

    @Implementation
    protected static ApplicationInfo adjustNativeLibraryPaths(ApplicationInfo info) {
        ApplicationInfo own = new ApplicationInfo(info);
        own.processName = own.processName == null ? own.packageName : own.processName;
        return own;
    }
}
