/*
 * Output stream that accepts and discards every byte written to it.
 */
package javax.microedition.io;

import java.io.OutputStream;

public class OutputStreamer extends OutputStream{
	
	public void write(int v){
		
	}
	public void write(byte[] array, int offset, int len){
		
	}
}
