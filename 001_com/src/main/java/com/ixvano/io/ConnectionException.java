package com.ixvano.io;

/**
 * I/O exception with a status (the values below), thrown by the http:, scratchpad: and obex:
 * connections and declared by MediaResource.use.
 */
public class ConnectionException extends java.io.IOException{
	
	/** Status value of exception */
	public static final int UNDEFINED = 0;
	/** Status value of exception */
	public static final int ILLEGAL_STATE = 1;
	/** Status value of exception */
	public static final int NO_RESOURCES = 2;
	/** Status value of exception */
	public static final int BUSY_RESOURCE = 3;
	/** Status value of exception: an HTTP reply outside 200-299 */
	public static final int HTTP_ERROR = 10;
	/** Status value of exception: a write past the end of the scratchpad area */
	public static final int SCRATCHPAD_OVERSIZE = 11;
	/** Status value of exception: an OBEX reply that is no success */
	public static final int OBEX_ERROR = 12;

	private int status;

	//コンストラクタ
	public ConnectionException(){}
	
	public ConnectionException(int status){
		this.status = status;
	}

	public ConnectionException(int status, String message){
		super(message);
		this.status = status;
	}

	public int getStatus(){
		return status;
	}
}
