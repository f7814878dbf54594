/*
 * Lists every top-level class in two binding packages by reading the compiled classes directory.
 * Each class is then inflated, or, if it has no inflate method, bound to a layout found by name.
 * The check requires a non-null root and a non-null value in every public instance field, and
 * image views other than animation views must hold a drawable. Failures are collected rather than
 * thrown, so one run reports every broken binding. A second test removes a required view and
 * expects bind to fail with a NullPointerException naming that view's resource id, also inside an
 * included layout.
 */
package app.ui.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.ximalaya.qiqi.android.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every binding in the build inflates its layout and finds each view it looks up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BindingInflateTest {
    /**
     * The app theme is applied so that layouts using theme attributes resolve during inflation.
     */
    private final Context context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final LayoutInflater inflater = LayoutInflater.from(context);

    @Test
    public void everyBindingInflatesAndBindsItsViews() throws Exception {
        List<String> names = bindingClasses("app.ui.binding");
        names.addAll(bindingClasses("app.binding"));
        // Fails fast if the class-directory lookup finds almost nothing, which would otherwise let
        // the loop pass with nothing checked.
        assertTrue(names.size() > 50);
        List<String> failures = new ArrayList<>();
        for (String name : names) {
            try {
                check(name);
            } catch (Throwable e) {
                failures.add(name + ": " + e);
            }
        }
        // The joined list is the failure message, so every broken binding shows at once.
        assertEquals(String.join("\n", failures), 0, failures.size());
    }

    private void check(String name) throws Exception {
        Class<?> cls = Class.forName(name);
        ViewBinding binding;
        try {
            binding = inflateOrBind(cls);
        } catch (InvocationTargetException e) {
            throw new AssertionError(e.getCause());
        }
        assertNotNull(name, binding.getRoot());
        // getFields lists public fields only, which are the view references a binding exposes.
        // Static fields have no per-instance value and are skipped.
        for (Field f : cls.getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            Object v = f.get(binding);
            assertNotNull(name + "." + f.getName(), v);
            // An ImageView must show a drawable after inflation. LottieAnimationView is also an
            // ImageView but is excepted from this check.
            if (v instanceof ImageView && !(v instanceof LottieAnimationView)) {
                assertNotNull(name + "." + f.getName() + " art", ((ImageView) v).getDrawable());
            }
        }
    }

    @Test
    public void aMissingViewFailsWithTheBindingsOwnError() {
        ActionButtonBinding binding = ActionButtonBinding.inflate(inflater);
        // With the view detached from the root, bind's lookup by that id finds nothing.
        binding.getRoot().removeView(binding.messageText);
        try {
            ActionButtonBinding.bind(binding.getRoot());
            fail();
        } catch (NullPointerException e) {
            String idName = context.getResources().getResourceName(binding.messageText.getId());
            assertEquals("Missing required view with ID: " + idName, e.getMessage());
        }

        // A view missing inside an include fails in the include's own bind, naming the inner id.
        View root = inflater.inflate(R.layout.bind_image_include, null, false);
        ImageIncludeBinding outer = ImageIncludeBinding.bind(root);
        TextView inner = outer.includedIcon.textView;
        // The view is removed from the included layout's root, so the expected message names the
        // inner view's id rather than the include's.
        outer.includedIcon.getRoot().removeView(inner);
        try {
            ImageIncludeBinding.bind(root);
            fail();
        } catch (NullPointerException e) {
            String idName = context.getResources().getResourceName(inner.getId());
            assertEquals("Missing required view with ID: " + idName, e.getMessage());
        }
    }

    /**
     * Uses the binding's own inflate; a bind-only binding binds its layout bind_<name>
     * (bind_cocos_<name> for app.binding).
     */
    private ViewBinding inflateOrBind(Class<?> cls) throws Exception {
        try {
            // A binding without inflate(LayoutInflater, ViewGroup, boolean) throws
            // NoSuchMethodException and falls to the bind path below. The call passes no parent
            // and attach false.
            Method inflate = cls.getMethod("inflate", LayoutInflater.class, ViewGroup.class,
                    boolean.class);
            return (ViewBinding) inflate.invoke(null, inflater, null, false);
        } catch (NoSuchMethodException e) {
            String prefix =
                    cls.getPackage().getName().equals("app.binding") ? "bind_cocos_" : "bind_";
            // Derives the layout name from the class name. For example, ImageIncludeBinding
            // becomes ImageInclude, then Image_Include, then image_include, giving
            // bind_image_include. The lookbehind inserts an underscore only before an uppercase
            // letter that follows a lowercase letter or a digit.
            String layout = prefix + cls.getSimpleName().replace("Binding", "")
                    .replaceAll("(?<=[a-z0-9])([A-Z])", "_$1").toLowerCase();
            int id = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
            // getIdentifier returns 0 for an unknown name, so asserting here names the missing
            // layout instead of failing later inside inflate.
            assertTrue(layout, id != 0);
            View root = inflater.inflate(id, null, false);
            return (ViewBinding) cls.getMethod("bind", View.class).invoke(null, root);
        }
    }

    /** The binding classes of pkg in the build (none while the package is out of it). */
    private static List<String> bindingClasses(String pkg) throws Exception {
        // Finds the compiled ActionButtonBinding class file. Going up four parents from it
        // (binding, ui, app, then the root) reaches the root of the classes directory.
        String path = "/" + ActionButtonBinding.class.getName().replace('.', '/') + ".class";
        File root = new File(ActionButtonBinding.class.getResource(path).toURI())
                .getParentFile().getParentFile().getParentFile().getParentFile();
        File[] files = new File(root, pkg.replace('.', '/')).listFiles();
        List<String> names = new ArrayList<>();
        if (files == null) {
            return names;
        }
        for (File f : files) {
            String n = f.getName();
            // Names containing $ are nested or anonymous classes, so they are skipped and only
            // top-level bindings are checked.
            if (n.endsWith(".class") && !n.contains("$")) {
                names.add(pkg + "." + n.substring(0, n.length() - ".class".length()));
            }
        }
        return names;
    }
}
