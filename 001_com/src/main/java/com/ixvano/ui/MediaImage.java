/*
 * Adds image access and pixel size to a media resource.
 */
package com.ixvano.ui;

public interface MediaImage extends MediaResource 
{
	public abstract Image getImage();

	public abstract int getWidth();

	public abstract int getHeight();
}
