/*
 * Moves a running unit of work into the foreground and reports the outcome through a future
 * returned right away. On a background thread it reads the work's stored state, rejects work that
 * is unknown or already finished, registers the foreground info with the processor and then starts
 * the dispatcher service with a start intent. The future completes with null on success or when it
 * was cancelled before the task ran, and with the thrown exception on any failure.
 */
package app.work;

import android.content.Context;
import android.content.Intent;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.SystemForegroundDispatcher;
import androidx.work.impl.utils.futures.SettableFuture;

import androidx.work.ForegroundInfo;
import androidx.work.ForegroundUpdater;
import androidx.work.Logger;
import androidx.work.WorkInfo;
import androidx.work.impl.foreground.ForegroundProcessor;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.UUID;

import com.google.common.util.concurrent.ListenableFuture;

public class WorkForegroundUpdater implements ForegroundUpdater {
  private static final String TAG = Logger.tagWithPrefix("WMFgUpdater");
  final ForegroundProcessor foregroundProcessor;
  private final TaskExecutor taskExecutor;
  final WorkSpecDao workSpecDao;

    public WorkForegroundUpdater(WorkDatabase workDatabase, ForegroundProcessor processor,
            TaskExecutor taskExecutor) {
      this.foregroundProcessor = processor;
      this.taskExecutor = taskExecutor;
      this.workSpecDao = workDatabase.workSpecDao();
    }

    @Override
    public ListenableFuture<Void> setForegroundAsync(final Context context, final UUID workSpecId,
            final ForegroundInfo foregroundInfo) {
      final SettableFuture<Void> future = SettableFuture.create();
      taskExecutor.executeOnBackgroundThread(new Runnable() {
        @Override
        public void run() {
          try {
            // A future cancelled before the task runs skips all the work.
            if (!future.isCancelled()) {

              String workSpecIdStr = workSpecId.toString();
              WorkInfo.State state = workSpecDao.getState(workSpecIdStr);
              // The work has to be known and still running to move to the foreground
              if (state == null || state.isFinished()) {
                throw new IllegalStateException(
                    "Calls to setForegroundAsync() must complete before a ListenableWorker"
                        + " signals completion of work by returning an instance of "
                        + "Result.");
              }
              // The processor is told about the foreground info before the service is started.
              foregroundProcessor.startForeground(workSpecIdStr, foregroundInfo);
              Intent intent =
                  SystemForegroundDispatcher.createStartForegroundIntent(context, workSpecIdStr, foregroundInfo);
              context.startService(intent);
            }
            // Also reached when the future was cancelled, since the cancelled branch skips only
            // the work.
            future.set(null);
          } catch (Throwable exception) {
            future.setException(exception);
          }
        }
      });
      return future;
    }
}
