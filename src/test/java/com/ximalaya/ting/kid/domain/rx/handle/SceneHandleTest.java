/*
 * Runs the GetScenes and GetScenePlaylist use cases against a hand-written SceneService fake. The
 * work executor runs each task on the calling thread and results go to the trampoline scheduler,
 * so execute delivers its answer before it returns. The test can therefore read the answer from an
 * AtomicReference without waiting. The fake returns its scenes field, or throws its error field
 * when that is set. Its playlist call returns null. The tests check the success path, the error
 * path, and what a null answer delivers.
 */
package com.ximalaya.ting.kid.domain.rx.handle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ximalaya.ting.kid.domain.exception.common.ServerError;
import com.ximalaya.ting.kid.domain.model.scene.Scene;
import com.ximalaya.ting.kid.domain.model.scene.ScenePlaylist;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.rx.handle.scene.GetScenePlaylist;
import com.ximalaya.ting.kid.domain.rx.handle.scene.GetScenes;
import com.ximalaya.ting.kid.domain.service.SceneService;
import com.ximalaya.ting.kid.domain.service.request.ScenePlaylistRequest;

import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

/** The scene use cases run through Handle on the given executor and deliver success or error. */
public class SceneHandleTest {

    /**
     * Runnable::run as the executor keeps the work on the test thread, which makes each execute
     * call synchronous.
     */
    private final WorkExecutorProvider work = () -> Runnable::run;
    private final ResultSchedulerProvider result = Schedulers::trampoline;

    /**
     * Each test sets the fields before calling execute; a fresh fake leaves both null.
     */
    private static class FakeSceneService implements SceneService {
        List<Scene> scenes;
        Throwable error;

        @Override
        public List<Scene> getScenes() throws Throwable {
            if (error != null) {
                throw error;
            }
            return scenes;
        }

        @Override
        public ScenePlaylist getScenePlaylist(ScenePlaylistRequest request) {
            return null;
        }
    }

    @Test
    public void getScenesDeliversTheServiceAnswer() {
        FakeSceneService service = new FakeSceneService();
        service.scenes = Collections.singletonList(new Scene(1, "bedtime", Collections.emptyList()));
        AtomicReference<List<Scene>> got = new AtomicReference<>();
        // The error callback turns any unexpected failure into an AssertionError. assertSame then
        // proves the service's list reaches onSuccess as the same object.
        new GetScenes(service, work, result).execute(got::set, e -> { throw new AssertionError(e); });
        assertSame(service.scenes, got.get());
    }

    @Test
    public void serviceErrorReachesOnErrorAndNullCompletesEmpty() {
        FakeSceneService service = new FakeSceneService();
        // The ServerError thrown by getScenes must reach the error callback as a ServerError that
        // still carries code 500.
        service.error = new ServerError(500, "down");
        AtomicReference<Throwable> error = new AtomicReference<>();
        new GetScenes(service, work, result).execute(s -> { throw new AssertionError(); }, error::set);
        assertEquals(500, ((ServerError) error.get()).getCode());

        // The initial value "unset" tells whether onSuccess ran at all: only a call with null can
        // make the later assertNull pass.
        AtomicReference<Object> got = new AtomicReference<>("unset");
        new GetScenePlaylist(new FakeSceneService(), work, result).execute(got::set, e -> { throw new AssertionError(e); });
        assertNull(got.get());
    }
}
