/*
 * Wraps the native OBEX calls, which go to IrLink, behind static methods shared by the client and
 * server protocol classes. Each call that can fail comes as a pair: the method ending in 0 returns
 * a status from IrLink, and the wrapper returns non-negative statuses and hands negative ones to
 * handleException, which turns them into exceptions. The data, header and code accessors call
 * IrLink directly and check no status. All per-connection state sits behind the int handle, and
 * the client uses it in this order: open a handle, connect, set headers, send, read and dispose
 * the response, close.
 */
package com.ixvano.io.j2me.obex;

import com.ixvano.io.ConnectionException;

import java.io.IOException;
import java.io.InterruptedIOException;

class Obex {
    static {
	initialize0();
    }

    /**
     * Empty, but calling it makes the JVM load and initialize Obex and so run the static block
     * above. The static block of ClientProtocol calls it this way.
     */
    static void initialize() {
    }

    /**
     * The OBEX natives hand on to the infrared port's stand-in, IrLink.
     */
    static int initialize0() {
	return 0;
    }
    static int openServerObexHandle() {
	return IrLink.open();
    }
    static int openClientObexHandle() {
	return IrLink.open();
    }

    static int acceptObexConnection(int obex) throws IOException {
	int status=acceptObexConnection0(obex);
	if(status<0)
	    return handleException(status);
	else
	    return status;
    }

    static int openObexConnection(int obex) throws IOException {
	int status=openObexConnection0(obex);
	if(status<0)
	    return handleException(status);
	else
	    return status;
    }


    static void receiveRequest(int obex) throws IOException {
	int status=receiveRequest0(obex);
	if(status<0)
	   handleException(status);
    }

    static void sendResponse(int obex, int code, byte []buf, int offset, int len) 
	throws IOException {
	int status=sendResponse0(obex, code, buf, offset, len);
	if(status<0)
	    handleException(status);
    }

    /**
     * The non-negative status is returned as the response code, and ClientProtocol stores it as
     * its responseCode.
     */
    static int sendRequest(int obex, int code, byte buf[], int offset, int len) 
	throws IOException {
	int status=sendRequest0(obex, code, buf, offset, len);
	if(status<0)
	    return handleException(status);
	else
	    return status;
    }

    /**
     * Request and response getters call the same IrLink.getSize and getData, so both read the data
     * held for the handle.
     */
    static int getRequestSize(int obex) {
	return IrLink.getSize(obex);
    }
    static int getRequestData(int obex, byte []buf, int offset, int len) {
	return IrLink.getData(obex, buf, offset, len);
    }
    static int getResponseSize(int obex)  {
	return IrLink.getSize(obex);
    }
    static int getResponseData(int obex, byte[] buf, int offset, int len) {
	return IrLink.getData(obex, buf, offset, len);
    }
    /**
     * The static synchronized calls all lock the Obex class, so they are serialized across every
     * handle, not just per connection; one that waits for the other end of the link gives the
     * lock up while it waits.
     */
    synchronized static void disposeResponseData(int obex) {
	IrLink.dispose(obex);
    }
    synchronized static void disposeRequestData(int obex) {
	IrLink.dispose(obex);
    }
    static int getOperation(int obex) {
	return IrLink.getCode(obex);
    }

    /**
     * type is one of the ids at the end of this class. ClientProtocol passes a String for NAME and
     * TYPE and a Long for TIME.
     */
    static int setHeader0(int obex, int type, Object o) {
	return IrLink.setHeader(obex, type, o);
    }
    static void setHeader(int obex, int type, Object o) throws IOException {
	int status=setHeader0(obex, type, o);
	if(status<0)
	    handleException(status);
    }

    /**
     * ClientProtocol casts the result to String for NAME and TYPE and to Long for TIME.
     */
    static Object getHeader(int obex, int type) {
	return IrLink.getHeader(obex, type);
    }

    synchronized static int closeObexConnection0(int obex) {
	return IrLink.close(obex);
    }
    static void closeObexConnection(int obex) throws IOException  {
	int status=closeObexConnection0(obex);
	if(status<0)
	    handleException(status);
    }

    static int acceptObexConnection0(int obex) {
	return IrLink.accept(obex);
    }
    synchronized static int receiveRequest0(int obex) {
	return IrLink.receive(obex);
    }
    /**
     * Requests and responses both go through IrLink.send; the last argument is false for a
     * response and true for a request.
     */
    synchronized static int sendResponse0(int obex, int code, byte []buf,
						 int offset, int len) {
	return IrLink.send(obex, code, buf, offset, len, false);
    }
    static int openObexConnection0(int obex) {
	return IrLink.connect(obex);
    }
    synchronized static int sendRequest0(int obex, int code, byte []buf,
						int offset, int len) {
	return IrLink.send(obex, code, buf, offset, len, true);
    }

    // maps a negative native status code to the matching exception
    private static int handleException(int status) throws IOException {
	// Every path throws, so the method never returns normally, and the int return type only lets
	// callers write return handleException(status). Codes -1 to -22 each map to one exception, and
	// any other value throws a plain RuntimeException. For example, -5 becomes a
	// ConnectionException with BUSY_RESOURCE and the message about too many connections.
	if(status==-1) throw new IllegalArgumentException();
	if(status==-2) throw new SecurityException("Use of obex is not allowed");
	if(status==-3) throw new InterruptedIOException();
	if(status==-4)  throw new ConnectionException(ConnectionException.NO_RESOURCES);
	if(status==-5) 
	    throw
		new ConnectionException(ConnectionException.BUSY_RESOURCE,
					"Too many obex connections" );
	if(status==-6)  throw new ConnectionException(8);
	if(status==-7)
	    throw new ConnectionException(ConnectionException.ILLEGAL_STATE,
					  "No Request" );
	if(status==-8)
	    throw
		new ConnectionException(ConnectionException.ILLEGAL_STATE,
					"Operation is not set" );	
	if(status==-9)	    
	    throw new ConnectionException(7);
	if(status==-10) throw new IOException("Exception thrown by native module");
	if(status==-11) throw new IOException("Illegal stream state");
	if(status==-12) throw new IOException("Disconnect received");
	if(status==-13) throw new IOException("IrDA Link Error");
	if(status==-14) throw new RuntimeException("Illegal connection object state");
	if(status==-15)
	    throw new IOException("Response incomplete");
	if(status==-16)
	    throw new IOException("Native I/O problem");	
	if(status==-17) throw new IOException("BAD request");
	if(status==-18) throw new IOException("Too big object");
	if(status==-19) throw new IOException("IrLMP is unavailable");
	if(status==-20) throw new IOException("Bad OBEX packet");
	if(status==-21) throw new IOException("Auth. is not supported");
	if(status==-22) throw new IOException("Packeting problem");
	throw new RuntimeException();
    }

    /**
     * Header ids passed as the type argument of setHeader and getHeader.
     */
    final static int NAME=1;
    final static int TYPE=2;
    final static int TIME=3;
    final static int LENGTH=4;
}
