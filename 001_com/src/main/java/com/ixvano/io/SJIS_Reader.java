/*
 * Decodes bytes as Shift_JIS by passing the buffers straight to the shared byteToChar helper,
 * which returns the number of chars written.
 */
package com.ixvano.io;

public class SJIS_Reader extends GenericSJIS_Reader{
	protected int byteToCharConvert(byte[] buf1, int offset1, int length1,
									char[] buf2, int offset2, int length2){
		return byteToCharSJIS0(buf1, offset1, length1, buf2, offset2, length2);
	}

	private static int byteToCharSJIS0(byte[] buf1, int offset1, int length1,
											  char[] buf2, int offset2, int length2){
		return byteToChar("Shift_JIS", buf1, offset1, length1, buf2, offset2, length2);
	}
}
