package am.ate.android.olmahjong;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

class RedrawHandler extends Handler
{
	private boolean		m_run = false;

	private static final double FPS	= 30;
	private long		m_nanoDelayTime = 0;
	private long		m_oldTime = 0;

	public NdkView		m_glView;

	public RedrawHandler()
	{
		super();
		// 1e9 / 30 = 33,333,333 ns, minus 0.6 ms gives 32,733,333 ns. The margin lets 1 ms polling
		// hit a frame before 33.3 ms has passed.
		m_nanoDelayTime = (long) Math.floor(TimeUnit.SECONDS.toNanos( 1/*sec*/ )/(double)FPS);
		m_nanoDelayTime -= (long) (TimeUnit.MILLISECONDS.toNanos(1) * 0.6);
	}

	// Start the loop by putting the delay message into the queue
	public void start()
	{
		this.sendMessageDelayed( this.obtainMessage(0), 1 );
		m_oldTime = System.nanoTime();
		m_run = true;
	}

	// Stop the loop by just not sending a new delay message
	public void stop()
	{
		m_run = false;
	}

	public void handleMessage(Message msg)
	{
		// stop only takes effect when the next message arrives. m_glView must be set before start.
		if (m_run == false) return;

		m_glView.queueEvent(new Runnable() {
			public void run() {
				long nanoTime = System.nanoTime();
				long diffTime = nanoTime - m_oldTime;
				if( m_nanoDelayTime <= diffTime)
				{
					m_glView.requestRender();
					m_oldTime = nanoTime;
				}

				// Delay, then send another delay message
				sendMessageDelayed( obtainMessage(0), 1 );
			}
		});
	}
}
