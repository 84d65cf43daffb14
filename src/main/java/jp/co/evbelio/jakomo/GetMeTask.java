/*
 * Runs Jakomo.getMe() on the AsyncTask thread pool while the caller blocks on a one-count latch
 * until the background work ends. Any JakomoException from getMe is kept for getException().
 */
package jp.co.evbelio.jakomo;

import android.os.AsyncTask;

import java.util.concurrent.CountDownLatch;

import jp.co.evbelio.jakomo.jakomo4j.Jakomo;
import jp.co.evbelio.jakomo.jakomo4j.JakomoException;
import jp.co.evbelio.jakomo.jakomo4j.People;

public class GetMeTask extends AsyncTask<Jakomo, Void, People> {
    private CountDownLatch _latch = null;
    private JakomoException _exception = null;

    public GetMeTask() {
        _latch = new CountDownLatch(1);
    }

    @Override
    protected People doInBackground(final Jakomo... params) {
        // Exactly one Jakomo is expected, and the latch is still released so that runAwait does
        // not wait forever.
        if (params.length != 1) {
            _latch.countDown();
            return null;
        }
        People ret = null;
        final Jakomo jakomo = params[0];
        try {
            ret = jakomo.getMe();
        } catch (final JakomoException e) {
            e.printStackTrace();
            _exception = e;
        } finally {
            // Counting down in finally releases the waiting caller even when getMe throws.
            _latch.countDown();
        }
        return ret;
    }

    /** What getMe() threw, or null. */
    public JakomoException getException() {
        return _exception;
    }

    public boolean runAwait(final Jakomo jakomo) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jakomo);
        try {
            // Returns false if the waiting thread is interrupted before the background call
            // finishes.
            _latch.await();
        } catch (final InterruptedException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
