/*
 * Acts as the single connection class for both ends: open picks a client or server delegate from
 * the URL, and every later call is forwarded to it. Methods that belong to only one side cast the
 * delegate to ClientProtocol or ServerProtocol. Calling a client method on a server connection, or
 * the reverse, therefore throws ClassCastException. Methods shared by both sides go through the
 * ObexConnection interface.
 */
package com.ixvano.io.j2me.obex;

import com.ixvano.io.ClientObexConnection;
import com.ixvano.io.ObexConnection;
import com.ixvano.io.ServerObexConnection;
import com.sun.cldc.io.ConnectionBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Protocol extends ConnectionBase implements ServerObexConnection, ClientObexConnection {

    private ObexConnection connection;

    /**
     * The delegate is created before its own open runs. The cast there needs the delegate to be a
     * ConnectionBase, which ClientProtocol is.
     */
    public void open(String url, int mode, boolean timeouts) throws IOException {
	int type=connectionType(url);
	if(type!=0&&type!=1)
	    throw new IllegalArgumentException("Illegal Url");
	if(type==0)
	    connection=new ClientProtocol();
	else if(type==1)
	    connection=new ServerProtocol();
	
	((ConnectionBase)connection).open(url, mode, timeouts);
    }
    
    // 0: client, 1: server, -1: unknown
    private static int connectionType(String url) {
	// Matching is exact and case-sensitive, so a URL with a trailing slash or added parameters
	// gives -1.
	if("/irclient".equals(url))
	    return 0;
	else if("/irserver".equals(url))
	    return 1;
	else return -1;
    }

    /**
     * Lets a caller reject a bad URL before any connection object is made.
     */
    public static void checkUrl(String url) {
	if(connectionType(url)<0)
	    throw new IllegalArgumentException("Illegal Url");
    }

    public void connect() throws IOException {
	((ClientProtocol)connection).connect();
    }

    public void accept() throws IOException {
	((ServerProtocol)connection).accept();
    }

    public void sendRequest() throws IOException {
	((ClientProtocol)connection).sendRequest();
    }


    public void receiveRequest() throws IOException {
	((ServerProtocol)connection).receiveRequest();
    }

    public void sendResponse(int responseCode) throws IOException {
	((ServerProtocol)connection).sendResponse(responseCode);
    }

    public int getResponseCode() {
	return ((ClientProtocol)connection).getResponseCode();
    }
    
    /**
     * Closes the delegate; for a client this also closes the native OBEX connection.
     */
    public void close() throws IOException {
	connection.close();
    }



    public void setOperation(int operation) {
	((ClientProtocol)connection).setOperation(operation);
    }

    public int getOperation() {
	return ((ServerProtocol)connection).getOperation();
    }

    public int getContentLength() {
	return connection.getContentLength();
    }

    public void setName(String name) {
	connection.setName(name);
    }

    public String getName() {
	return connection.getName();
    }

    public void setType(String type) {
	connection.setType(type);
    }

    public String getType() {
	return connection.getType();
    }

    public void setTime(long time) {
	connection.setTime(time);
    }

    public long getTime() {
	return connection.getTime();
    }

    public DataOutputStream openDataOutputStream() throws IOException {
	return connection.openDataOutputStream();
    }
    
    public OutputStream openOutputStream() throws IOException {
	return connection.openOutputStream();
    }

    public DataInputStream openDataInputStream() throws IOException {
	return connection.openDataInputStream();
    }

    public InputStream openInputStream() throws IOException {
	return connection.openInputStream();
    }

}
