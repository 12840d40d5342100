package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs database work off the main thread. execute hands the result back on the main thread;
 * submit runs the task and drops its result.
 */
public class TaskRunner {

    private static final TaskRunner instance = new TaskRunner();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback<R> {
        void onComplete(R result);
    }

    public static TaskRunner getInstance() {
        return instance;
    }

    public <R> void execute(final Callable<R> callable, final Callback<R> callback) {
        executor.execute(() -> {
            final R result;
            try {
                result = callable.call();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            handler.post(() -> callback.onComplete(result));
        });
    }

    public <R> void submit(final Callable<R> callable) {
        executor.submit(callable);
    }
}
