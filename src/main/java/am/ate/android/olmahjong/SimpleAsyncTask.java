/*
 * Runs a subclass's run() on a background thread through AsyncTask and lets callers poll the
 * outcome. isOK and isFailed read the Boolean result only once the task has finished.
 */
package am.ate.android.olmahjong;

import android.os.AsyncTask;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public abstract class SimpleAsyncTask extends AsyncTask<Void, Void, Boolean> {
	protected abstract boolean run();
	
	@Override
	protected Boolean doInBackground(Void... arg) {
		return run();
	}
	
	public boolean isOK() {
		boolean ret = false;
		try {
			// get() is reached only after FINISHED, so it does not block. Until then, and for a
			// cancelled task, both isOK and isFailed return false.
			if(AsyncTask.Status.FINISHED == this.getStatus() &&
					true == this.get().booleanValue()) {
				ret = true;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException | CancellationException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public boolean isFailed() {
		boolean ret = false;
		try {
			if(AsyncTask.Status.FINISHED == this.getStatus() &&
					false == this.get().booleanValue()) {
				ret = true;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException | CancellationException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public void start() {
		// An AsyncTask can be executed only once; a second start on the same object throws
		// IllegalStateException.
		this.execute();
	}
	
	public void cancel() {
		// Only a RUNNING task is cancelled, with interruption; a PENDING or FINISHED task is left
		// as it is.
		if(AsyncTask.Status.RUNNING == this.getStatus()) {
			this.cancel(true);
		}
		
	}

}
