/*
 * Checked exception for this library that carries an HTTP status code, a message and an ErrorType.
 * The status-code constructor sets the type to IO, while the message-and-type constructor leaves
 * the code at NOT_STATUS_CODE.
 */
package jp.co.evbelio.jakomo.jakomo4j;

/**
 * Jakomo専用の例外定義。
 * HTTP_CLIENTでの処理を原因とする場合は、原因のステータスコードをメンバ変数にいれている。 インスタンス生成時にステータスコードは格納されている。
 * 
 * 
 *
 */
public class JakomoException extends Exception {
	
	private static final long serialVersionUID = -7001040558809760081L;
	/** エラー種別 */
	public static enum ErrorType {
		IO,
		/**
		 * メソッドの引数にnullや、条件にあわない変数を渡した。  
		 */
		ILLEGAL_ARGUMENT;
	}
	/** 定義されていないステータスコード */
	public static final int NOT_STATUS_CODE = -1;
	
	/**
	 * ステータスコード
	 */
	private int mStatusCode = NOT_STATUS_CODE;
	/**
	 * エラーメッージ
	 */
	private String mMessage = null;
	
	private ErrorType mErrorType;

	/**
	 * コンストラクタ
	 * 
	 * @param statusCode
	 * @param message
	 */
	public JakomoException(int statusCode, String message) {
		// The superclass message is "code message", but getMessage is overridden to return only
		// the message part.
		super(new StringBuilder().append(statusCode).append(" ").append(message).toString());
		mStatusCode = statusCode;
		mMessage = message;
		mErrorType = ErrorType.IO;
	}
	
	/**
	 * No status code is passed, so getStatusCode returns -1.
	 */
	public JakomoException(String message, ErrorType errorType) {
		mMessage = message;
		mErrorType = errorType;
	}
	

	/**
	 * 保持しているステータスコードを取得
	 * @return ステータスコード
	 */
	public int getStatusCode() {
		return mStatusCode;
	}

	/*
	 * (非 Javadoc)
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		return mMessage;
	}
	
	/**
	 * エラータイプを取得する。
	 * @return
	 */
	public ErrorType getErrorType() {
		return mErrorType;
	}

	/*
	 * (非 Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Output looks like "jp.co.evbelio.jakomo.jakomo4j.JakomoException -1 Failed to
		// communicate."
		return new StringBuilder().append(JakomoException.class.getName())
			.append(" ").append(mStatusCode)
			.append(" ").append(mMessage)
			.toString();
	}
}
