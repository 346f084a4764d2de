package com.ixvano.io;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

abstract class GenericSJIS_Reader extends DoubleByte_Reader {
	/**
	 * バイト列に含まれる文字数を返す。
	 */
	public int sizeOf(byte[] b, int offset, int length){
		int l = 1;
		int sum = 0;

		// Lead bytes are 0x81–0x9F and 0xE0–0xFF; a lead byte is counted together with the byte
		// after it, so an unpaired trailing lead byte adds nothing.
		for(int i = offset; i < length + offset; i++){
			int c = (int) b[i] & 0xff;
			if( l == 2 ){
				l = 1;
			}
			else if( ( c > 0x80 && c < 0xa0 ) || c > 0xdf ){
				// 先行バイトは後続バイトと合わせて1文字と数える
				l = 2;
				continue;
			}
			sum++;
		}
		return sum;
	}


	protected int getByteLength(byte[] data, int start, int length){
		// Null data gives 0; a lead byte without a second byte gives -1.
		if( data == null ){
			return 0;
		}
		
		int c = (int) data[ start ] & 0xff;
		if( ( c > 0x80 && c < 0xa0 ) || c > 0xdf ){
			return length < 2 ? -1 : 2;
		}
		else
		{
			return length < 1 ? -1 : 1;
		}
	}


	/**
	 * buf1 のバイト列を charset で buf2 の文字に変換し、文字数を返す。
	 */
	static int byteToChar(String charset, byte[] buf1, int offset1, int length1,
						  char[] buf2, int offset2, int length2){
		CharsetDecoder dec = Charset.forName(charset).newDecoder()
			.onMalformedInput(CodingErrorAction.REPLACE)
			.onUnmappableCharacter(CodingErrorAction.REPLACE);
		CharBuffer one = CharBuffer.allocate(2);
		int end = offset1 + length1;
		int n = 0;

		// As in getByteLength, a lead byte and the byte after it make one char, and a lead byte
		// at the end stands alone, so the count agrees with readNumOfChars; a sequence that
		// does not convert gives one U+FFFD.
		for(int i = offset1; i < end && n < length2; ){
			int c = (int) buf1[i] & 0xff;
			int len = ( ( c > 0x80 && c < 0xa0 ) || c > 0xdf ) && i + 1 < end ? 2 : 1;
			one.clear();
			dec.reset();
			dec.decode(ByteBuffer.wrap(buf1, i, len), one, true);
			dec.flush(one);
			buf2[ offset2 + n++ ] = one.position() > 0 ? one.get(0) : '\ufffd';
			i += len;
		}
		return n;
	}
}
