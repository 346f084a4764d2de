/*
 * Reads characters in a double-byte encoding from a stream, leaving subclasses to split bytes into
 * chars (getByteLength) and to convert them (byteToCharConvert). A two-byte pushback area lets get
 * read ahead and put return bytes that belong to the next char. mark and reset save and restore
 * this area together with the underlying stream's mark.
 */
package com.ixvano.io;

import com.sun.cldc.i18n.StreamReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

abstract class DoubleByte_Reader extends StreamReader {

	protected abstract int getByteLength(byte[] data, int start, int length);
	protected abstract int byteToCharConvert(byte[] buf1, int offset1, int length1,
											 char[] buf2, int offset2, int length2); 
	private int defaultByteLen = 2;

	/**
	 * pos equals tmp.length when the pushback area is empty; put fills it downward and get
	 * consumes it upward.
	 */
	private int pos;
	private byte[] buf;
	private byte[] tmp;

	private byte[] tmpForMark;
	private int posForMark;

	private boolean firstGet = true;


	public DoubleByte_Reader(){
		pos = defaultByteLen;
		tmp = new byte[ pos ];
		buf = new byte[ pos ];
	}


	public Reader open(InputStream in, String enc)
		throws UnsupportedEncodingException{

		synchronized( this.lock ){
			pos = defaultByteLen;
			tmpForMark = null;
			Reader ret = super.open(in, enc);
			if( markSupported() ){
				try{
					// Marking here makes reset work right after open, even if the caller never
					// calls mark.
					mark(100);
				}catch(IOException e){
				}
			}
			return ret;
		}
	}


	public int read(char[] ret, int offset, int count) throws IOException{
		synchronized( this.lock ){
			// One byte is read and pushed back only so that end of stream is reported as -1 rather
			// than 0.
			int c = get();
			if( c == -1 ){
				return -1;
			}

			put(c);
			int len = count * defaultByteLen;

			if( buf.length < len ){
				buf = new byte[ len ];
			}
			len = readNumOfChars(buf, count);

			int num = 0;
			if( len > 0 ){
				num = byteToCharConvert(
					buf, 0, len, ret, offset, count);
			}

			// A buffer grown for a large request is dropped so it is not kept between calls.
			if( buf.length > defaultByteLen ){
				buf = new byte[ defaultByteLen ];
			}
			
			return num;
		}
	}


	public long skip(long n) throws IOException{
		synchronized( this.lock ){
			if( n < 0 ){
				throw new IllegalArgumentException();
			}

			int c = get();
			if( c == -1 ){
				return 0;
			}

			put(c);

			return readNumOfChars(null, (int) Math.min(n, Integer.MAX_VALUE));
		}
	}


	public void reset() throws IOException{
		synchronized( this.lock ){
			if( tmpForMark == null ){
				throw new IOException();
			}
			tmp = new byte[ tmpForMark.length ];
			System.arraycopy(tmpForMark, 0, tmp, 0, tmp.length);
			pos = posForMark;
			super.in.reset();
		}
	}


	protected int get() throws IOException{
		if( pos < tmp.length ){
			return ( (int) tmp[ pos++ ] ) & 0xff;
		}
		else
		{
			return super.in.read();
		}
	}


	protected void put(int c) throws IOException{
		if( pos == 0 ){
			throw new IOException();
		}
		tmp[ --pos ] = (byte) c;
	}


	/**
	 *
	 * 入力されたバイト列からcount個文字を読み込む。
	 *
	 */
	protected int readNumOfChars(byte[] data, int count)
		throws IOException{

		byte []b = null;
		if( data == null ){
			// Only counted: each char's bytes are looked at and dropped.
			b = new byte[defaultByteLen];
		}
		else
		{
			b = data;
		}

		boolean endOfStream = false;
		int i = 0;
		int j = 0;

		synchronized( this.lock ){
			for(i = 0; i < count; i++){
				// When only counting, each char is written at the start of b, so two bytes are
				// enough.
				if( data == null ){
					j = 0;
				}
				int c = get();
				if( c == -1 ){
					break;
				}
				int start = j;
				b[j++] = (byte) c;

				// A lone last byte still counts as one char and stays in the output.
				c = get();
				if( c == -1 ){
					endOfStream = true;
					i++;
					break;
				}

				b[j++] = (byte) c;
				int byteLen = j - start;

				// With two bytes in hand, any bytes past the char's length go back. For example,
				// 'A' then 'B' gives length 1, and B is pushed back for the next char.
				int len = getByteLength(b, start, byteLen);
				if( len == -1 ){
					if( endOfStream ){
						for(int k = byteLen; k > 0; k-- ){
							put( b[ --j ] );
						}
						break;
					}
					for(int k = byteLen; k > 1; k-- ){
						put( b[ --j ] );
					}
				}
				else
				{
					if( len == 0 ){
						for(int k = byteLen; k > 1; k-- ){
							put( b[ --j ] );
						}
					}
					else
					{
						if( len < byteLen ){
							for(int k = byteLen; k > len; k-- ){
								put( b[ --j ] );
							}
						}
					}
				}
			}

			// With a buffer, the result is the number of bytes filled, which is what
			// byteToCharConvert needs; without one, it is the number of chars skipped.
			if( data != null ){
				return j;
			}

			return i;
		}
	}
	
	
	public void mark(int limit) throws IOException{
		synchronized( this.lock ){
			tmpForMark = new byte[ tmp.length ];
			System.arraycopy(tmp, 0, tmpForMark, 0, tmp.length);
			posForMark = pos;
			super.in.mark(limit);
		}
	}
}
