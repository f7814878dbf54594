// Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngineGroup (Flutter is
// not served): makes engines that start at the given route with the given entrypoint arguments.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Engines are added to this list and never removed, even after destroy(); Flutter's group removes
 * an engine from its list when that engine is destroyed.
 */
public class FlutterEngineGroup {
    private final Context context;
    private final List<FlutterEngine> activeEngines = new ArrayList<>();

    public FlutterEngineGroup(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public FlutterEngine createAndRunEngine(Options options) {
        FlutterEngine engine = new FlutterEngine(options.context != null ? options.context : context);
        if (options.initialRoute != null) {
            engine.getNavigationChannel().setInitialRoute(options.initialRoute);
        }
        DartExecutor.DartEntrypoint entrypoint = options.dartEntrypoint != null
                ? options.dartEntrypoint : DartExecutor.DartEntrypoint.createDefault();
        engine.getDartExecutor().executeDartEntrypoint(entrypoint, options.dartEntrypointArgs);
        activeEngines.add(engine);
        return engine;
    }

    public static class Options {
        private final Context context;
        private DartExecutor.DartEntrypoint dartEntrypoint;
        private String initialRoute;
        private List<String> dartEntrypointArgs;

        public Options(Context context) {
            this.context = context;
        }

        public Options setDartEntrypoint(DartExecutor.DartEntrypoint dartEntrypoint) {
            this.dartEntrypoint = dartEntrypoint;
            return this;
        }

        public Options setInitialRoute(String initialRoute) {
            this.initialRoute = initialRoute;
            return this;
        }

        public Options setDartEntrypointArgs(List<String> dartEntrypointArgs) {
            this.dartEntrypointArgs = dartEntrypointArgs;
            return this;
        }
    }
}
