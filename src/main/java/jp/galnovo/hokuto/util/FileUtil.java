package jp.galnovo.hokuto.util;

import java.io.File;
import java.io.IOException;

/**
 * ファイル操作のユーティリティクラス
 */
public class FileUtil {

    /**
     * Creates the file, and its missing parent folders, unless it is there already.
     * @param file 作成するファイル.
     * @return true when the file exists afterwards.
     **/
    public static boolean createFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        return file.createNewFile() || file.isFile();
    }
}
