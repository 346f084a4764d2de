/*
 * Loads media bytes from a URL into memory and tracks a use, unuse and dispose lifecycle. The
 * constructor checks the URL's scheme. use() reads the whole stream in 512-byte chunks and hands
 * the bytes to the package-private use(byte[]) hook, which does nothing here and is overridden by
 * subclasses. The used flag turns repeat calls into early returns until unuse(), and disposed is
 * final, making use() and unuse() throw; ready() requires used and not disposed.
 */
package com.ixvano.ui;

import com.ixvano.io.ConnectionException;
import com.ixvano.io.NoInteractiveConnection;
import com.ixvano.io.j2me.resource.Protocol;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

class MediaDataImpl implements MediaData 
{
	private String location;
	private boolean used;
	boolean disposed;

	MediaDataImpl(String location) 
	{
		this.location = location;
		used = false;
		disposed = false;
		checkUrl(location);
	}

	static void checkUrl(String location) 
	{
		// The scheme is the text before the first colon, lowercased, so "HTTP:x" counts as http;
		// only http, https and resource URLs get protocol checks, and other schemes pass.
		int i = location.indexOf(':');
		if (i < 0)
			throw new IllegalArgumentException("Illegal url");
		String p = location.substring(0, i).toLowerCase();
		if (p.equals("http") || p.equals("https"))
			com.ixvano.io.j2me.http.Protocol.checkUrl(location);
		else if (p.equals("resource"))
			Protocol.checkUrl(location);
	}

	void use(byte b[]) throws ConnectionException, UIException {}

	public void use() throws ConnectionException, UIException 
	{
		if (disposed)
			throw new UIException(UIException.ILLEGAL_STATE, "Media resource already disposed");
		if (used)
			return;	

		InputConnection connection = null;
		InputStream in = null;

		try 
		{
			connection = (InputConnection) Connector.open(location, Connector.READ);
			if (connection instanceof NoInteractiveConnection)
				((NoInteractiveConnection) connection).connect(true);

			in = connection.openInputStream();

			int len;
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte buffer[] = new byte[512];
			
			while ((len = in.read(buffer)) != -1)
				os.write(buffer, 0, len);
				
			// used is set only after the hook returns, so if decoding throws, a later use()
			// downloads again.
			use(os.toByteArray());
			used = true;

			in.close();
			connection.close();
		} 
		catch (IOException e) 
		{
			// Both the stream and the connection are closed on failure; a ConnectionException is
			// rethrown unchanged, and any other IOException becomes an UNDEFINED one.
			try 
			{
				if (in != null)
					in.close();
				if (connection != null)
					connection.close();
			} 
			catch (IOException ee) 
			{
				throw new ConnectionException(ConnectionException.UNDEFINED,"Unexpected I/O exception");
			}
			if (e instanceof ConnectionException)
				throw (ConnectionException) e;
			throw new ConnectionException(ConnectionException.UNDEFINED,"Unexpected I/O exception");
		}
	}

	public void unuse() 
	{
		if (disposed)
			throw new UIException(UIException.ILLEGAL_STATE, "Media resource already disposed");
		used = false;
	}

	boolean ready() 
	{
		return used && !disposed;
	}

	public void dispose() 
	{
		// unuse() runs only while ready, because it throws once disposed; after this, disposal
		// cannot be undone.
		if (ready())
			unuse();
		disposed = true;
	}
}
