/*
 * Sets up the GL surface with its own context factory, config chooser and an NdkRender, then
 * forwards app events to the native engine on the GL thread. Each forwarding method stores its
 * arguments in fields and queues a Runnable that calls NdkLib, so native calls happen on the
 * renderer thread instead of the caller's thread. onDestroy blocks until its queued Destroy has
 * run.
 */
package am.ate.android.olmahjong;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import java.util.concurrent.CountDownLatch;

public class NdkView extends GLSurfaceView {

	public NdkRender m_rendr;

	public NdkView(final Context appObj, AttributeSet attr) {
		super(appObj, attr);
	}

	// Constructor
	public NdkView(final Context appObj) {
		super(appObj);
	}

	public void init(NdkRender.GameModeListener listener) {

		// GLSurfaceView requires the context factory and config chooser to be set before
		// setRenderer, so this order must stay.
		setEGLContextFactory(new ContextFactory());

		setEGLConfigChooser(new ConfigChooser(5, 6, 5, 0, 16, 0));

		// The renderer keeps a reference to the listener and calls it from the GL thread when the
		// mode changes or the engine is released.
		m_rendr = new NdkRender(this.getContext(), listener);
		setRenderer(m_rendr);
	}

	public void onPause() {
		// Queued before super.onPause, so the native pause is in the GL queue ahead of the surface
		// pausing; Release runs only when the engine reports exit.
		queueEvent(new Runnable() {
			public void run() {
				NdkLib.OnPause();

				if (NdkLib.IsExit() == true) {
					NdkLib.Release();
				}
			}
		});

		super.onPause();
	}

	public void onDestroy() {
		// Waits for the GL thread: the view is detached right after onDestroy, and the GL thread
		// ends then without running what is still queued.
		final CountDownLatch destroyed = new CountDownLatch(1);
		queueEvent(new Runnable() {
			public void run() {
				NdkLib.Destroy();
				destroyed.countDown();
			}
		});
		try {
			// Waits with no timeout, so the calling thread stays blocked until the GL thread runs
			// Destroy.
			destroyed.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void onPurchaseResult(int result) {
		m_result = result;
		queueEvent(new Runnable() {
			public void run() {
				NdkLib.OnPurchaseResult(m_result);
			}
		});
	}

	public void onJakomoResult(int requestCode, int resultCode) {
		m_jakomo_request_code = requestCode;
		m_jakomo_result_code = resultCode;
		queueEvent(new Runnable() {
			public void run() {
				NdkLib.OnJakomoResult(m_jakomo_request_code, m_jakomo_result_code);
			}
		});
	}

	public void onSnsResult(int requestCode, int resultCode) {
		m_sns_request_code = requestCode;
		m_sns_result_code = resultCode;
		queueEvent(new Runnable() {
			public void run() {
				NdkLib.OnSnsResult(m_sns_request_code, m_sns_result_code);
			}
		});
	}

	public void callAdMobCallback() {
		queueEvent(new Runnable() {
			public void run() {
				NdkLib.CallAdMobCallback();
			}
		});
	}

	public void onEditDialogEvent(String text, int resultCode) {
		m_edit_dialog_text = text;
		m_edit_dialog_state = resultCode;
		queueEvent(new Runnable() {
			public void run() {
				NdkLib.OnEditTextDialogEvent(m_edit_dialog_text, m_edit_dialog_state);
			}
		});
	}

	public void onBackKey() {
		queueEvent(new Runnable() {
			public void run() {
				NdkLib.OnBackKey();
			}
		});
	}

	public void RestartIfNeeded() {
		// Runs restartFramework on the GL thread, which is also where onDrawFrame reads and
		// changes m_onChangeMode.
		queueEvent(new Runnable() {
			public void run() {
				m_rendr.restartFramework();
			}
		});
	}

	private int m_result;
	private int m_jakomo_request_code;
	private int m_jakomo_result_code;
	private int m_sns_request_code;
	private int m_sns_result_code;
	private String m_edit_dialog_text;
	private int m_edit_dialog_state;
}
