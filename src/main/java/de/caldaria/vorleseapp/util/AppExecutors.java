/*
 * Holds one shared set of executors in a static field, made on the first getInstance call. Tasks
 * on the single executor run one after another on one thread, and the pool runs up to three at
 * once. The main thread executor posts each task to a Handler on the main looper, so the task runs
 * after the main thread's current work.
 */
package de.caldaria.vorleseapp.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Process-wide executors: one background thread that runs its tasks in order, a pool, the main
 * thread, and a scheduler for delayed tasks.
 */
public class AppExecutors {

  private static AppExecutors instance;

  private final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
  private final ExecutorService poolExecutor = Executors.newFixedThreadPool(3);
  private final Executor mainThreadExecutor = new MainThreadExecutor();
  private final ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

  /**
   * This is synchronized, so two threads that call it first at the same moment still get one
   * instance.
   */
  public static synchronized AppExecutors getInstance() {
    if (instance == null) {
      instance = new AppExecutors();
    }
    return instance;
  }

  public Executor getSingleExecutor() {
    return singleExecutor;
  }

  public Executor getPoolExecutor() {
    return poolExecutor;
  }

  public Executor getMainThreadExecutor() {
    return mainThreadExecutor;
  }

  public ScheduledExecutorService getScheduledExecutorService() {
    return scheduledExecutorService;
  }

  private static class MainThreadExecutor implements Executor {
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
      mainThreadHandler.post(command);
    }
  }
}
