/*
 * Profile fields start as null and the image-delete flag as false. Of these only the name has a
 * setter; the rest are only read, through getters.
 */
package jp.co.evbelio.jakomo.jakomo4j;

import java.io.InputStream;

/**
 * プロフィール更新で送るJakomoメンバー情報。設定されていない項目は送られない。
 */
public class Member {

	private String mName = null;
	private String mEmail = null;
	private String mPassword = null;
	private InputStream mImage = null;
	private boolean mImageDelete = false;

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getPassword() {
		return mPassword;
	}

	public InputStream getImage() {
		return mImage;
	}

	public boolean getImageDelete() {
		return mImageDelete;
	}
}
