package app.work;

import android.content.Context;
import android.content.Intent;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.SystemForegroundDispatcher;
import androidx.work.impl.utils.futures.SettableFuture;

import i1.e_2;
import i1.f_2;
import i1.j_2;
import i1.s_2;

import java.util.UUID;

import q1.q_2;

/**
 * Moves a running work item to the foreground off the caller's thread and reports the outcome
 * through a future.
 */
public class WorkForegroundUpdater implements f_2 {
  private static final String TAG = j_2.f("WMFgUpdater");
  final p1.a_2 foregroundProcessor;
  private final s1.a_2 taskExecutor;
  final q_2 workSpecDao;

    public WorkForegroundUpdater(WorkDatabase workDatabase, p1.a_2 processor,
            s1.a_2 taskExecutor) {
      this.foregroundProcessor = processor;
      this.taskExecutor = taskExecutor;
      this.workSpecDao = workDatabase.B();
    }

    @Override
    public h5.a_2<Void> a(final Context context, final UUID workSpecId,
            final e_2 foregroundInfo) {
      // The future is returned at once. The executor task settles it.
      final SettableFuture<Void> future = SettableFuture.create();
      taskExecutor.b(new Runnable() {
        @Override
        public void run() {
          try {
            // A cancelled request skips the lookup and the service start.
            if (!future.isCancelled()) {

              String workSpecIdStr = workSpecId.toString();
              s_2 workSpec = workSpecDao.i(workSpecIdStr);
              // The work has to be known and still running to move to the foreground
              if (workSpec == null || workSpec.c()) {
                throw new IllegalStateException(
                    "Calls to setForegroundAsync() must complete before a ListenableWorker"
                        + " signals completion of work by returning an instance of "
                        + "Result.");
              }
              // The service is started only after the processor call returns without throwing.
              foregroundProcessor.c(workSpecIdStr, foregroundInfo);
              Intent intent =
                  SystemForegroundDispatcher.b(context, workSpecIdStr, foregroundInfo);
              context.startService(intent);
            }
            future.q(null);
          } catch (Throwable exception) {
            future.setException(exception);
          }
        }
      });
      return future;
    }
}
