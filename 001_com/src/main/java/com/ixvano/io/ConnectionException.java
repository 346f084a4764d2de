package com.ixvano.io;

/**
 * Checked exception declared by MediaResource.use; the implementation of use() in MameMediaImage
 * never throws it.
 */
public class ConnectionException extends Exception{
	
	//コンストラクタ
	public ConnectionException(){}
	
}
