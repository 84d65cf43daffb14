/*
 * Unchecked exception with no members of its own; Jakomo throws it when MD5 is unavailable.
 */
package jp.co.evbelio.jakomo.jakomo4j;

/**
 * Javaランタイムで発生する例外を定義している。<br>
 * この例外が発生しバグを報告する際には、リソースデータも添付した方が良い。<br>
 * 
 * 
 */
public class JakomoRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
