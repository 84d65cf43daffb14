/*
 * Builds DES ciphers keyed from a digest of a fixed string, and makes hex hash strings from text
 * mixed with a random number and the current time. getEncryptionkey and getDecryptionkey derive
 * the same key through getHashKey, so data encrypted by one cipher can be decrypted by the other.
 * Every method handles a checked exception by printing its stack trace and returning null instead
 * of throwing, so callers must check the result for null.
 */
package am.ate.android.olmahjong;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class Security {
    private static final String SECURITY_KEY = "";

    public static Cipher getEncryptionkey(){
        Cipher cipher = null;
        try {
            DESKeySpec desKeySpec;
            // getHashKey yields a 16-byte MD5 digest, and DESKeySpec reads only its first 8 bytes
            // as the DES key.
            desKeySpec = new DESKeySpec(Security.getHashKey(Security.SECURITY_KEY));
            SecretKeyFactory desKeyFac = SecretKeyFactory.getInstance("DES");
            SecretKey key = desKeyFac.generateSecret(desKeySpec);
            // Plain "DES" lets the provider choose its default mode and padding, so the decryption
            // cipher below is built with the same name to stay compatible.
            cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
        }
        catch (InvalidKeyException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return cipher;
    }
    public static Cipher getDecryptionkey(){
        Cipher cipher = null;
        try {
            DESKeySpec desKeySpec;
            desKeySpec = new DESKeySpec(Security.getHashKey(Security.SECURITY_KEY));
            SecretKeyFactory desKeyFac = SecretKeyFactory.getInstance("DES");
            SecretKey key = desKeyFac.generateSecret(desKeySpec);
            cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
        }
        catch (InvalidKeyException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return cipher;
    }

    /**
     * Hashes the string's bytes, encoded in the platform default charset, with MD5, so the same
     * string on the same charset always gives the same 16 bytes.
     */
    public static byte[] getHashKey(String securityKey) {
        byte[] data= null;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(securityKey.getBytes());
            data = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * SHA-256 でハッシュ値を求める
     *
     * Java のライブラリを使用してハッシュ値を求める
     *
     * @return  ハッシュ値
     */
    public static byte[] getHashKeyFromSHA256(String securityKey) {
        byte[] data= null;
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(securityKey.getBytes());
            data = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Concatenates randomSrc, a value from MathHelper.rand() and the formatted current local time,
     * hashes that text with SHA-256, and returns the digest through MathHelper.toHexString; two
     * calls in the same second with the same input differ only through the random value.
     */
    public static String createRandomHash(String randomSrc){
        //固定文字列
        String string = randomSrc;

        //現在時刻・日時
        Date date = new Date();
        // The pattern puts a full-width space between date and time, and kk numbers hours 1 to 24,
        // so midnight is printed as hour 24.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy'/'MM'/'dd"+"　"+"kk':'mm':'ss");
        String datetime = sdf.format(date);

        //ランダム生成値
        final int rand = MathHelper.rand();
        //固定文字列＋ランダム生成値＋現在時刻・日時をテキスト化
        String randomString = string+rand+datetime;

        //生成したテキストからハッシュをつくる(符号なし256bit)
        byte[] hash = getHashKeyFromSHA256(randomString);
        //16進数にして返す
        String randomHash = MathHelper.toHexString(hash);
        return randomHash;
    }
}
