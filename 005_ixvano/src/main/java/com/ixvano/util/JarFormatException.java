/*
 * Checked exception for malformed JAR data, whose constructors both leave the detail message null.
 */
package com.ixvano.util;

/**
 * JAR内のデータ形式の異常を示す例外で、JAR内の、
 * エントリ形式異常(Endエントリが見つからない等)、ファイル名異常(パス区切り文字を含む等)、
 * データ圧縮形式異常、等が検出された際に通知される。
 *
 */
public class JarFormatException extends Exception {
    /**
     * 空の例外を生成する。
     *
     */
    public JarFormatException() {
    }
    
    /**
     * 説明文字列を受け取って例外を生成する。説明文字列は保持されない。
     *
     * @param s 例外の説明文字列
     */
    public JarFormatException(String s) {
        // The cast picks Exception(String) rather than Exception(Throwable), so getMessage()
        // returns null whatever s held.
        super((String) null);
    }
}
