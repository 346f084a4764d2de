package com.ixvano.util;

import java.io.IOException;
import java.io.InputStream;

/**
 * JARデータから特定のファイルのデータを取り出すためのクラス。 単独のファイルの圧縮解凍には対応しておらず、 JARデータであることを前提とします。
 * JARデータは<code>byte[]</code>またはJAR入力からの<code>InputStream</code>として指定します。
 */
public class JarInflater {

    /**
     * byteデータからJarInflaterを生成し、 指定するByte配列はJARデータであるという前提でパースを行う。
     * 
     * @param data 操作するJARデータ。
     * @throws JarFormatException データ異常を含むJARデータの場合。
     */
    public JarInflater(byte[] data) throws JarFormatException {
    }

    /**
     * InputStreamからJarInflaterを生成する。
     * 指定されたInputStreamが参照するデータはJARデータであるという前提でJarInflaterインスタンス が生成されます。
     * 
     * @param is JARデータを入力とするInputStream。
     * @throws JarFormatException データ異常を含むJARデータの場合。
     * @throws IOException I/Oエラーが発生した場合。
     */
    public JarInflater(InputStream is) throws JarFormatException, IOException {
    }

    /**
     * 対象となるJARデータからエントリ名を指定して指定したエントリのデータのサイズを得る。
     * 
     * @param fileName エントリ名。
     * @return エントリのサイズ。
     * @throws JarFormatException JARデータの異常を検出した場合。
     */
    public long getSize(String fileName) throws JarFormatException {
        return 0;
    }

    /**
     * 対象となるJARデータから、エントリ名を指定して指定したエントリのデータの入力を得る。
     * 
     * @param fileName エントリ名。
     * @return エントリのデータに対するInputStream。
     * @throws JarFormatException JARデータの異常を検出した場合。
     */
    public InputStream getInputStream(String fileName) throws JarFormatException {
        return null;
    }

    /**
     * JarInflaterが保持しているリソースを解放する。
     */
    public void close() {
    }
}
