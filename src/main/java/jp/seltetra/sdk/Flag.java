/*
 * A boolean that package code can set, reset and read back.
 */
package jp.seltetra.sdk;

public class Flag {
	private boolean state = false;

	void set(){
		state=true;
	}

	void reset(){
		state=false;
	}
	boolean isSet(){
		return state;
	}
}
