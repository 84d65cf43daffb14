package am.ate.android.olmahjong;

import android.os.SystemClock;

/**
 * 経過時間を指定して待機することができるクラス
 *
 * <pre>
 * 使用法
 * 
 * 開始
 *    RealTimer w = new RealTimer(1800);
 * 
 * チェック
 *     if(w.finished()){
 *		    w=null; // 単純な待機の場合は破棄する
 *     }
 *  
 */
public class RealTimer {
	long _startTime = 0;			/// タイマーの開始時間をミリ秒単位で保持
	long _waitTime = 0;				/// 待機完了までに必要な待機時間（ミリ秒）
	boolean _isRun = false;					/// 待機処理を現在処理中かどうか？

	/**
	 * <p>コンストラクタ</p>
	 * 
	 * <pre>
	 * タイマーの設定を行う
	 * 
	 * @param wait_milltime ミリ秒単位での待機時間
	 * </pre>
	 */
	public RealTimer(long wait_milltime) {
		_waitTime = wait_milltime;
		start();
	}
	
	/**
	 * <p>スタートさせる</p>
	 * <pre>
	 * すぐに待機をスタートさせる
	 * </pre>
	 * @return なし
	 */
	public void start() {
		// uptimeMillis pauses during deep sleep, so time asleep does not count toward the wait.
		_startTime = SystemClock.uptimeMillis(); // for Android
		_isRun = true;
	}
	
	/**
	 * <p>タイマーの処理を停止させる</p>
	 * <pre>
	 * 時間計測処理の停止を行うだけで開始時間や待機時間は保持する
	 * </pre>
	 * @return なし
	 */
	public void stop() {
		// After stop, finished() returns false until start or reset is called.
		_isRun = false;
	}
	
	/**
	 * <p>待機時間が経過したかどうかを判定する</p>
	 * <pre>
	 * 処理の中で本メソッドをポーリングして待機時間になったかどうかを測る。
	 * 本当の厳密な時間ではなく大体の時間で良い場合などに利用する
	 * </pre>
	 * @return true : 待機完了
	 */
	public boolean finished() {
		if (_isRun) {

			// アプリにおける経過時間（ミリ秒）の取得
			long current = SystemClock.uptimeMillis();
			
			// 開始時間からの経過時間が待機時間を超えたか判定
			if(current-_startTime > _waitTime) {
				return true;
			}
		}
		// 実行中でなければ処理も無視
		return false;
	}
	
	/**
	 * <p>タイマーをリセットさせる</p>
	 * <pre>
	 * 通信待機開始など、タイマー処理の再度の開始を行う。
	 * 待機時間は保ったまま、開始時間を更新して実行中にする。
	 * </pre>
	 * @return なし
	 */
	public void reset() {
		start(); // 開始時間の再保存を行う
	}
}
