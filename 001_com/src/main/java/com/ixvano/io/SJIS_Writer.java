/*
 * Encodes chars as Shift_JIS by passing the buffers straight to the shared charToByte helper,
 * which returns the number of bytes written.
 */
package com.ixvano.io;

public class SJIS_Writer extends GenericSJIS_Writer{
	protected int charToByteConvert(char[] buf1, int offset1, int length1,
									byte[] buf2, int offset2, int length2){
		return charToByteSJIS0(buf1, offset1, length1, buf2, offset2, length2);
	}


	private static int charToByteSJIS0(char[] buf1, int offset1, int length1,
											  byte[] buf2, int offset2, int length2){
		return charToByte("Shift_JIS", buf1, offset1, length1, buf2, offset2, length2);
	}
}
