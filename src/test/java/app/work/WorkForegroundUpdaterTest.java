/*
 * Checks WorkForegroundUpdater.setForegroundAsync against a real WorkDatabase and Processor whose
 * background tasks run inline on the calling thread. One case starts a Hold worker so its spec is
 * RUNNING. It expects the future to succeed, the work to be marked foreground and two
 * foreground-start service intents. The other case expects unknown or finished work to fail the
 * future with IllegalStateException and to start no service.
 */
package app.work;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkerParameters;
import androidx.work.impl.Processor;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.futures.SettableFuture;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.common.util.concurrent.ListenableFuture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WorkForegroundUpdaterTest {
    Application app = RuntimeEnvironment.getApplication();
    ForegroundInfo info = new ForegroundInfo(1, new Notification());
    WorkDatabase db;
    Processor processor;
    WorkForegroundUpdater updater;

    /** Never ends: its item stays running. */
    public static class Hold extends ListenableWorker {
        public Hold(Context context, WorkerParameters params) {
            super(context, params);
        }

        /**
         * The returned future is never completed, so the Processor keeps the work running for the
         * whole test.
         */
        @Override
        public ListenableFuture<Result> startWork() {
            return SettableFuture.create();
        }
    }

    @Before
    public void setUp() {
        // Runnable::run executes queries on the calling thread; the true flag asks for the
        // in-memory test database.
        db = WorkDatabase.create(app, Runnable::run, true);
        // Background tasks run inline too, so the updater's checks happen during the call itself.
        WorkManagerTaskExecutor executor = new WorkManagerTaskExecutor(Runnable::run);
        processor = new Processor(app, new Configuration.Builder().build(), executor, db, Collections.emptyList());
        updater = new WorkForegroundUpdater(db, processor, executor);
    }

    /**
     * The state is forced before the spec is stored, so a test can create work in any state
     * without running it.
     */
    String insert(WorkInfo.State state) {
        WorkSpec spec = new OneTimeWorkRequest.Builder(Hold.class).build().getWorkSpec();
        spec.state = state;
        db.workSpecDao().insertWorkSpec(spec);
        return spec.id;
    }

    @Test
    public void runningWorkMovesToForegroundAndStartsService() throws Exception {
        String id = insert(WorkInfo.State.ENQUEUED);
        // The Processor builds Hold by reflection through its public (Context, WorkerParameters)
        // constructor.
        processor.startWork(id);
        assertEquals(WorkInfo.State.RUNNING, db.workSpecDao().getState(id));
        // A successful setForegroundAsync completes with null; the 5-second bound stops a stuck
        // future from hanging the run.
        assertNull(updater.setForegroundAsync(app, UUID.fromString(id), info).get(5, TimeUnit.SECONDS));
        assertTrue(processor.isEnqueuedInForeground(id));
        // The processor's start, then the updater's
        for (int i = 0; i < 2; i++) {
            // Each call removes the oldest queued start, so the loop checks both intents in order.
            Intent intent = shadowOf(app).getNextStartedService();
            assertEquals("ACTION_START_FOREGROUND", intent.getAction());
            assertEquals(id, intent.getStringExtra("KEY_WORKSPEC_ID"));
        }
    }

    @Test
    public void unknownOrFinishedWorkFailsTheFuture() throws Exception {
        for (String id : new String[] {UUID.randomUUID().toString(), insert(WorkInfo.State.SUCCEEDED)}) {
            try {
                updater.setForegroundAsync(app, UUID.fromString(id), info).get(5, TimeUnit.SECONDS);
                fail();
            } catch (ExecutionException e) {
                // get wraps the updater's failure, so the IllegalStateException is the cause.
                assertTrue(e.getCause() instanceof IllegalStateException);
            }
        }
        assertNull(shadowOf(app).getNextStartedService());
    }
}
