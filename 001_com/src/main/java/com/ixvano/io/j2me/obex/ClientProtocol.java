/*
 * Implements the client side of an OBEX connection as a CLDC connection, driven by a small state
 * machine held in the state field. A caller opens it, calls connect, picks PUT or GET with
 * setOperation, may set name, type and time headers and write a body through the output stream,
 * then calls sendRequest. sendRequest sends the headers and the buffered body through Obex, copies
 * the whole response body into memory and reads the response headers back. The response body is
 * then read through the input stream, and the getters return the response code, length and
 * headers. Both inner stream classes read and change the outer state field, so opening, closing
 * and sending must follow that order.
 */
package com.ixvano.io.j2me.obex;

import com.ixvano.io.ClientObexConnection;
import com.ixvano.io.ConnectionException;
import com.sun.cldc.io.ConnectionBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;

public class ClientProtocol extends ConnectionBase implements ClientObexConnection {

    static { Obex.initialize(); }

    /**
     * Accepts only the three Connector modes, and the mode later decides which operations and
     * streams are allowed. The native handle is taken here, before any link to the peer exists.
     */
    public void open( String name, int mode, boolean timeouts) throws IOException {
	if(mode!=Connector.READ&&mode!=Connector.WRITE&&mode!=Connector.READ_WRITE)
	    throw new IllegalArgumentException("Invalid read/Write mode:"+mode);
        
	this.mode=mode;
	state=CONNECTION_OPENED;
	obex=Obex.openClientObexHandle();	
	connecting=false;
    }    

    public void connect() throws IOException {
	if(state!=CONNECTION_OPENED) throw new RuntimeException("Illegal connection object state");
	// The check and the set of connecting happen under the lock, so if two threads call connect at
	// once only one goes on. Only open clears connecting.
	synchronized(this) {
	    if(connecting)
		throw new RuntimeException("Illegal connection object state");
	    connecting=true;
	}	

	// The non-negative status returned by openObexConnection replaces the handle, and every later
	// Obex call uses it. A negative status throws instead, and state stays CONNECTION_OPENED.
	obex=Obex.openObexConnection(obex);
	state=CONNECTED;
    }
    
    public  void setOperation(int operation) throws RuntimeException {
	// Checks compare states by their order, so every state from CONNECTED through OUTPUT_CLOSED
	// passes. CONNECTION_CLOSED has the highest value and must be rejected on its own.
	if(state<CONNECTED||state==CONNECTION_CLOSED)
	    throw new RuntimeException("Illegal connection object state");
	int m=mode;
	// 130 (0x82): OBEX PUT, needs a writable connection
	if(operation==130) {
	    if(m!=Connector.WRITE&&m!=Connector.READ_WRITE)
		throw new IllegalArgumentException("Illegal request method for mode "+m);
	    this.operation=operation;
	// 131 (0x83): OBEX GET, needs a readable connection
	} else if(operation==131) {
	    if(m!=Connector.READ&&m!=Connector.READ_WRITE)
		throw new IllegalArgumentException("Illegal request method for mode "+m);
	    this.operation=operation;
	} else
	    throw new IllegalArgumentException("Operation is not supported");
    }

    public void sendRequest() throws IOException, RuntimeException {
	// Refused while the output stream is open, so the body stream must be closed before sending.
	// An input stream left open from an earlier request is allowed and is closed below.
	if(state<CONNECTED||state==OUTPUT_OPENED||state==CONNECTION_CLOSED)
	    throw new RuntimeException("Illegal Connection Object State");

	if(operation!=130&&operation!=131)
	    throw new ConnectionException(ConnectionException.ILLEGAL_STATE,
					  "Operation is not set" );
	// A header is sent only when its request field is non-null. The fields are never cleared, so
	// they go out again with each later request.
	if(requestObjectName!=null)
	    Obex.setHeader(obex, Obex.NAME, requestObjectName);
	if(requestObjectType!=null)
	    Obex.setHeader(obex, Obex.TYPE, requestObjectType);
	if(requestObjectTime!=null)
	    Obex.setHeader(obex, Obex.TIME, requestObjectTime);
	// These are reset before the send, so a send that throws leaves -1 rather than the previous
	// request's values.
	responseCode=-1;
	objectLength=-1;
	byte[] body;
	// If no output stream was opened since the last send, the request carries an empty body.
	if(netOutput!=null)
	    body=netOutput.toByteArray();
	else body=new byte[0];
	int i=Obex.sendRequest(obex, operation, body, 0, body.length);
	// The body went with this request; the next one has its own.
	netOutput=null;
	// The whole response body is sized and copied into one array. disposeResponseData then
	// releases the native copy, so the input stream reads only from memory.
	objectLength=Obex.getResponseSize(obex);
	responseObjectName=(String)Obex.getHeader(obex, Obex.NAME);
	responseObjectType=(String)Obex.getHeader(obex, Obex.TYPE);
	responseObjectTime=(Long)Obex.getHeader(obex, Obex.TIME);

	byte[] buf=new byte[objectLength];
	Obex.getResponseData(obex, buf, 0, objectLength);	
	// Closing an input stream still open from the last request sets userInput to null.
	// openDataInputStream then wraps the new buffer instead of the old one.
	if(netInput!=null&&state==INPUT_OPENED) 
	    netInput.close();
	netInput=new PrivateInputStream(buf);
	Obex.disposeResponseData(obex);
	// State and responseCode are set before the range check, so a caller that catches the
	// OBEX_ERROR can still read getResponseCode and the body. For example, 48 is stored and then
	// throws, while 32 returns normally.
	state=SENT_REQUEST;
	responseCode=i;
	// only response codes 32..47 (0x20..0x2F) count as success
	if(i<32||i>=48)
	    throw new ConnectionException(ConnectionException.OBEX_ERROR);
    }

    public int getResponseCode() {
	if(state<SENT_REQUEST||state==CONNECTION_CLOSED)
	    throw new RuntimeException("Illegal Connection Object State");
	return responseCode;
    }

    public int getContentLength() {
	if(state<SENT_REQUEST||state==CONNECTION_CLOSED)
	    throw new RuntimeException("Illegal Connection Object State");
	return objectLength;
    }

    public void setName(String name) {
	if(state<CONNECTED||state==CONNECTION_CLOSED)
	    throw new RuntimeException("Illegal Connection Object State");
	requestObjectName=name;
    }

    public String getName() {
	if(state<SENT_REQUEST||state==CONNECTION_CLOSED)
	    throw new RuntimeException("Illegal Connection Object State");
	return responseObjectName;
    }

    public void setType(String type) {
	if(state<CONNECTED||state==CONNECTION_CLOSED)
	    throw new RuntimeException("Illegal Connection Object State");
	requestObjectType=type;
    }
    
    public String getType() {
	if(state<SENT_REQUEST||state==CONNECTION_CLOSED)
	    throw new RuntimeException("Illegal Connection Object State");
	return responseObjectType;
    }

    public void setTime(long time) {
	if(state<CONNECTED||state==CONNECTION_CLOSED)
	    throw new RuntimeException("Illegal Connection Object State");
	// Boxed so that null can mean no TIME header; sendRequest skips the header while it is null.
	requestObjectTime=new Long(time);
    }
    
    public long getTime() {
	if(state<SENT_REQUEST||state==CONNECTION_CLOSED)
	    throw new RuntimeException("Illegal Connection Object State");
	// Returns 0 when the response carried no TIME header.
	return (responseObjectTime!=null)?responseObjectTime.longValue():0;
    }

    public DataOutputStream openDataOutputStream() 
	throws ConnectionException, IOException {
	// Allowed after connect and between requests, but not while either stream is open.
	if(state<CONNECTED||state==INPUT_OPENED||
	   state==OUTPUT_OPENED||state==CONNECTION_CLOSED) 
	    throw new RuntimeException("Illegal Connection Object State");
	if(mode==Connector.READ)
	    throw new ConnectionException(ConnectionException.ILLEGAL_STATE,
					  "Can't OUTPUT to READ connection");	
	state=OUTPUT_OPENED;
	// Closing the output stream sets userOutput to null, so each open after a close gets a fresh,
	// empty buffer. sendRequest only drops netOutput.
	if(userOutput==null) {
	    netOutput=new PrivateOutputStream();
	    userOutput=new DataOutputStream(netOutput);
	}
	return userOutput;
    }

    public OutputStream openOutputStream() throws IOException {
	return openDataOutputStream();
    }

    public  DataInputStream openDataInputStream() throws  IOException {
	// Needs a completed sendRequest. Each send replaces netInput, so the stream reads that
	// request's response.
	if(state<SENT_REQUEST||state==INPUT_OPENED||
	   state==OUTPUT_OPENED||state==CONNECTION_CLOSED)
	    throw new RuntimeException("Illegal Connection Object State");
	if(mode!=Connector.READ&&mode!=Connector.READ_WRITE)
	    throw new ConnectionException(ConnectionException.ILLEGAL_STATE,
					  "Can't Input from WRITE connection");
	state=INPUT_OPENED;
	if(userInput==null)
	    userInput=new DataInputStream(netInput);
	return userInput;
    }

    public InputStream openInputStream() throws  IOException {
	return openDataInputStream();
    }

    /**
     * State becomes CONNECTION_CLOSED, which every other method and both streams reject.
     */
    public void close() throws IOException{
	Obex.closeObexConnection(obex);
	mode=0; obex=0; state=CONNECTION_CLOSED;

    }
  
    /**
     * Holds one request's response body. It is an inner class so that read and close can check and
     * set the outer state.
     */
    class PrivateInputStream extends InputStream {
	ByteArrayInputStream tmpInput;

	public PrivateInputStream(byte[] buf) {
	    tmpInput=new ByteArrayInputStream(buf, 0, buf.length);
	}

	public int available() throws IOException {
	    return tmpInput.available();
	}

	public int read() throws IOException {
	    if(state!=INPUT_OPENED)
		throw new RuntimeException("Illegal Connection Object State");
	    return tmpInput.read();
	}

	/**
	 * A second close returns at INPUT_CLOSED. The first close also sets userInput to null, so the
	 * next open makes a new wrapper.
	 */
	public void close() throws IOException {
	    if(state==INPUT_CLOSED)
		return;
	    if(state!=INPUT_OPENED)
		throw new RuntimeException("Illegal Connection Object State");
	    tmpInput.close();
	    userInput=null;
	    state=INPUT_CLOSED;
	}
    }

    /**
     * Buffers the request body in memory until sendRequest takes it with toByteArray, up to
     * 100*1024 = 102400 bytes.
     */
    class PrivateOutputStream extends OutputStream {
	final private int MAX_BUF_SIZE;
	private ByteArrayOutputStream tmpUserOutput;
	private int bytesWritten;
	public PrivateOutputStream() {
	    MAX_BUF_SIZE=100*1024;
	    tmpUserOutput=new ByteArrayOutputStream();
	    bytesWritten=0;
	}

	public void write(int b) throws IOException {
	    if(state!=OUTPUT_OPENED)
		throw new RuntimeException("Illegal connection object state");
	    if(bytesWritten+1>MAX_BUF_SIZE)
		throw new IOException("output buffer overflow");
	    bytesWritten++;
	    tmpUserOutput.write(b);
	}

	public void write(byte [] b, int off, int len) throws IOException {
	    if(state!=OUTPUT_OPENED)
		throw new RuntimeException("Illegal connection object state");
	    // The limit is checked before anything is written, so a write that would cross it adds
	    // nothing. With 102399 bytes held, writing 2 more gives 102401 and throws.
	    if(bytesWritten+len>MAX_BUF_SIZE)
		throw new IOException("output buffer overflow");
	    bytesWritten+=len;
	    tmpUserOutput.write(b, off, len);	
	}

	public byte[] toByteArray() {
	    return tmpUserOutput.toByteArray();
	}
	
	/**
	 * A second close returns at OUTPUT_CLOSED. The first close sets userOutput to null, so the
	 * next openDataOutputStream starts a new buffer.
	 */
	public void close() throws IOException {
	    if(state==OUTPUT_CLOSED) return;
	    if(state!=OUTPUT_OPENED)
		throw new RuntimeException("Illegal connection object state");	    
	    tmpUserOutput.flush();
	    userOutput=null;
	    state=OUTPUT_CLOSED;
	}
    }

    /**
     * netInput and netOutput are the in-memory buffers. userInput and userOutput are the Data
     * wrappers handed to callers, and each is kept until its stream is closed.
     */
    private PrivateInputStream netInput;
    private PrivateOutputStream netOutput;

    private DataOutputStream userOutput;
    private DataInputStream userInput;

    private String requestObjectName;
    private String requestObjectType;
    private Long requestObjectTime;

    /**
     * Replaced by each sendRequest from the response headers; a header the response lacks leaves
     * null.
     */
    private String responseObjectName;
    private String responseObjectType;
    private Long responseObjectTime;

    private int operation;
    private int mode;
    private int responseCode=-1;
    private int objectLength=-1;
    /**
     * Native handle, first from openClientObexHandle and then from openObexConnection; close sets
     * it to 0.
     */
    private int obex;

    private int state;
    private boolean connecting;

    /**
     * Checks compare these values with < as well as ==, so they must keep this order.
     */
    private final static int INITIAL=0;
    private final static int CONNECTION_OPENED=1;
    private final static int CONNECTED=2;
    private final static int SENT_REQUEST=3;
    private final static int INPUT_OPENED=4;
    private final static int INPUT_CLOSED=5;
    private final static int OUTPUT_OPENED=6;
    private final static int OUTPUT_CLOSED=7;
    private final static int CONNECTION_CLOSED=8;
}
