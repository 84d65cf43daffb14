/*
 * Drives a native engine from a GLSurfaceView renderer: the first surface change initializes and
 * starts it, and each frame either steps it or, when it reports a mode change or exit, releases it
 * and tells a listener. Between a release and a restart, the flag m_onChangeMode makes each frame
 * only clear to white. restartFramework must be run on the GL thread to bring the engine back with
 * the saved mode and the largest surface size seen.
 */
package am.ate.android.olmahjong;

import android.content.Context;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class NdkRender implements GLSurfaceView.Renderer {
	/**
	 * Static, so it is shared by every renderer instance; it guards against a second Init or a
	 * second Release.
	 */
	public static boolean 	m_inited = false;

	// to hold the width and height of the surface
	private int				m_width = 0;
	private int				m_height = 0;
	private int				m_gameMode = 0;
	private GameModeListener m_listener = null;
	/**
	 * True from a release until startFramework runs again; onDrawFrame skips NdkLib.Step while it
	 * is set.
	 */
	private boolean			m_onChangeMode = false;
	private boolean			m_firstSurfaceChanged = true;

	public Context			m_appObj;

	public NdkRender(Context appObj, GameModeListener listener)
	{
		m_appObj = appObj;
		m_listener = listener;
	}

	public interface GameModeListener {
		public void OnGameModeChanged(int mode);
		public void OnResourceReset();
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Keeps the largest surface seen (width and height together), so a later, smaller surface
		// never shrinks the size handed to Init.
		if (width * height >= m_width * m_height) {
			// Example: 1280x720 (area 921600) is replaced by 720x1280 because the areas are equal,
			// but a later 640x360 leaves 720x1280 in place.
			m_width = width;
			m_height = height;
		}

		if (m_firstSurfaceChanged == true) {
			startFramework();
			m_firstSurfaceChanged = false;
		}

		// NdkLib.OnResume is only sent for landscape surfaces; in portrait the engine is not
		// resumed here.
		int ori = m_appObj.getResources().getConfiguration().orientation;
		if (Configuration.ORIENTATION_LANDSCAPE == ori) {
			NdkLib.OnResume();
		}
	}

	public void onDrawFrame(GL10 gl) {
		if (m_onChangeMode == true) {
			gl.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

			return;
		}

		if (NdkLib.IsChangeMode() == true) {
			// m_inited makes the release happen once even though IsChangeMode keeps reporting true
			// on later frames.
			if (m_inited == true) {
				m_inited = false;
				m_gameMode = NdkLib.GetModeNum();
				m_onChangeMode = true;
				NdkLib.Release();

				if (m_listener != null) {
					m_listener.OnGameModeChanged(m_gameMode);
				}
			}
			return;
		} else if (NdkLib.IsExit() == true) {
			if (m_inited == true) {
				m_inited = false;
				m_onChangeMode = true;
				NdkLib.Release();

				if (m_listener != null) {
					m_listener.OnResourceReset();
				}
			}
			return;
		}

		NdkLib.Step();
	}

	public void SetChangeModeState(boolean changeMode)
	{
		m_onChangeMode = changeMode;
	}

	public void restartFramework()
	{
		// Only restarts after a mode change or exit release; otherwise the engine is already
		// running and nothing happens.
		if (m_onChangeMode == false) return;
		startFramework();
	}

	private void startFramework()
	{
		if (m_inited == true) return;

		m_inited = true;
		m_onChangeMode = false;

		String dataDir = m_appObj.getApplicationInfo().dataDir;
		String path = getDataPath();
		// Resources come from dataDir plus the mode's folder, and the second path is dataDir plus
		// "/files".
		NdkLib.Init( m_width, m_height, dataDir + path, dataDir + "/files", m_gameMode);
		NdkLib.Start();
	}

	private String getDataPath()
	{
		String path = "/files/Resource/Raijin2/";

		// Mode 1 selects the Mrmode folder; every other mode, including the initial 0, uses
		// Raijin2.
		if (m_gameMode != 1) {
			path = "/files/Resource/Raijin2/";
		} else {
			path = "/files/Resource/Mrmode/";
		}
		return path;
	}
}
