/*
 * Holds a nonce, a license string and an EZ number and lets them travel between Android components
 * as a Parcelable, rebuilt on the receiving side through CREATOR.
 */
package am.ate.android.olmahjong;

import android.os.Parcel;
import android.os.Parcelable;

public class AuSmartPassInfo implements Parcelable {

    private int mNonce = 0;
    private String mLicense = null;
    private String mEZNumber = null;

    public AuSmartPassInfo(int nonce, String license, String eznumber){
        mNonce   = nonce;
        mLicense = license;
        mEZNumber = eznumber;
    }

    /**
     * Reads the int first, then the license, then the EZ number, mirroring writeToParcel; if one
     * order changes without the other, values land in the wrong fields.
     */
    public AuSmartPassInfo(Parcel in){
        mNonce = in.readInt();
        mLicense = in.readString();
        mEZNumber = in.readString();
    }

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeInt(mNonce);
        dest.writeString(mLicense);
        dest.writeString(mEZNumber);
    }

    public static final Parcelable.Creator<AuSmartPassInfo> CREATOR = new Parcelable.Creator<AuSmartPassInfo>() {

        @Override
        public AuSmartPassInfo createFromParcel(Parcel source) {
            return new AuSmartPassInfo(source);
        }

        @Override
        public AuSmartPassInfo[] newArray(int size) {
            return new AuSmartPassInfo[size];
        }
    };

    public int getNonce(){
        return mNonce;
    }

    public String getLicense(){
        return mLicense;
    }

    public String getEZNumber(){
        return mEZNumber;
    }

    /**
     * Only the EZ number can change after construction; the nonce and the license stay as first
     * set.
     */
    public void setEZNumber(String eznumber){this.mEZNumber = eznumber;}
}
