package com.ixvano.io;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

abstract class GenericSJIS_Writer extends DoubleByte_Writer{

	public int sizeOf(char[] c, int offset, int count){
		int sum = 0;

		for(int i = offset; i < offset + count; i++){

			// Chars matched here count as one byte, and all others count as two.
			if( c[i] < 0x0081 || ( c[i] > 0xff60 && c[i] <= 0xff9f ) ||
				c[i] == 0x00a0 || c[i] == 0x00a5 || c[i] == 0x203e){
				sum++;
			}
			else
			{
				sum += 2;
			}
		}
		return sum;
	}


	/**
	 * Converts the chars of buf1 into buf2 with charset and returns the byte count; a char that
	 * does not convert gives the charset's replacement byte ('?').
	 */
	static int charToByte(String charset, char[] buf1, int offset1, int length1,
						  byte[] buf2, int offset2, int length2){
		CharsetEncoder enc = Charset.forName(charset).newEncoder()
			.onMalformedInput(CodingErrorAction.REPLACE)
			.onUnmappableCharacter(CodingErrorAction.REPLACE);
		ByteBuffer out = ByteBuffer.wrap(buf2, offset2, length2);
		enc.encode(CharBuffer.wrap(buf1, offset1, length1), out, true);
		enc.flush(out);
		return out.position() - offset2;
	}
}
