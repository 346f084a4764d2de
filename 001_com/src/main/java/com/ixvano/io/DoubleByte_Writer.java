/*
 * Writes characters to a stream in a double-byte encoding. Conversion is left to the subclass's
 * charToByteConvert, and only the number of bytes it reports is sent, under the writer's lock.
 */
package com.ixvano.io;

import com.sun.cldc.i18n.StreamWriter;

import java.io.IOException;

abstract class DoubleByte_Writer extends StreamWriter {

	protected abstract int charToByteConvert(char[] src, int offset1, int length1,
											 byte[] res, int offset2, int length2); 

	private int                 defaultByteLen = 2;
	private byte[]              buf = new byte[ defaultByteLen ];
	private byte[]              tmp;
	private int                 pos;


	public DoubleByte_Writer(){
	}


	public void write(int c) throws IOException{
		synchronized( this.lock ){

			char[] ch = new char[1];
			ch[0] = (char) c;
			// One char goes into buf (two bytes or more); a result of 0 or less writes nothing.
			int len = charToByteConvert(ch, 0, 1, buf, 0, buf.length);

			if ( len > 0){
				super.out.write(buf, 0, len);
			}
		}
	}


	public void write(char[] d, int offset, int count) throws IOException{
		synchronized( this.lock ){

			// Room is made for two bytes per char; the buffer only ever grows, and write(int)
			// reuses it afterwards.
			int len = count * defaultByteLen;
			if( buf.length < len ){
				buf = new byte[ len ];
			}
	
			len = charToByteConvert(d, offset, count, buf, 0, buf.length);

			if( len > 0 ){
				super.out.write(buf, 0, len);
			}
		}
	}
}
