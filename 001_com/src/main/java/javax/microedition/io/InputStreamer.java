/*
 * Endless input stream of zero bytes; bulk reads fill every requested byte.
 */
package javax.microedition.io;

import java.io.InputStream;

public class InputStreamer extends InputStream{
	
	public int read(){
		return 0;
	}
	public int read(byte[] array, int offset, int len){
		int i;
		for(i=0;i < len;i+=1){
			array[offset+i] = 0;
		}
		return len;
	}
}
