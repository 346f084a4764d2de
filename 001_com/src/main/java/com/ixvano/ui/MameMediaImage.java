/*
 * Wraps an image file loaded through a shared Applet so it can serve as a MediaImage, and records
 * each load in static tables so callers can ask whether every requested image has finished
 * preparing. setApplet must run before getImage, getWidth or getHeight, since each of these asks
 * the applet for the image anew, adding another table entry.
 */
package com.ixvano.ui;

import com.ixvano.io.ConnectionException;

import java.applet.Applet;

public class MameMediaImage implements MediaImage {
//Appletのgetimageを代用する。
	private static Applet applet;
	private String filename;
	private static String[] preparingLabels=new String[100];
	private static String[] preparingStrings=new String[100];
	private static boolean[] preparingFlags=new boolean[100];
	private static int preparingNum=0;
	public MameMediaImage(String filename){
		this.filename=filename;
	}
	
	public void use()throws ConnectionException
	{
		
	}
	
	public void unuse(){
		
	}
	
	public void dispose(){
		
	}
	
	public int getWidth(){
		return getImage().getWidth();
	}
	
	public int getHeight(){
		return getImage().getHeight();
	}
	
	public String getProperty(String key){
		return null;
	}
	
	public boolean isRedistributable(){
		return redistributable;
	}
	
	public boolean setRedistributable(boolean redistributable){
		this.redistributable=redistributable;
		return redistributable;
	}
	
	private boolean redistributable;
	
	public static void setApplet(Applet applet){
		MameMediaImage.applet=applet;
	}
	
	public Image getImage()
	{
		java.awt.Image image;
		image=applet.getImage(applet.getDocumentBase(),filename);
		addPreparing(filename,image);
		// The entry stays unprepared unless prepareImage reports the image ready at once.
		if(applet.prepareImage(image,applet)){
			upPreparingFlag(image);
		}
		return new MameImage(image);
		
	}
	public static void resetPreparing(){
		preparingNum=0;
	}
	public static void addPreparing(String s,java.awt.Image image){
		preparingLabels[preparingNum]=s;
		preparingStrings[preparingNum]=image.toString();
		preparingFlags[preparingNum]=false;
		preparingNum++;
	}
	public static void upPreparingFlag(java.awt.Image image){
		for(int i=0;i<preparingNum;i++){
			// Entries are matched by the image's string form, so every entry with an equal string
			// is marked.
			if(image.toString().equals(preparingStrings[i])){
				preparingFlags[i]=true;
			}
		}
	}
	/**
	 * Returns true when no entries are recorded, as right after resetPreparing.
	 */
	public static boolean isPrepared(){
		for(int i=0;i<preparingNum;i++){
			if(preparingFlags[i]==false){
				return false;
			}
		}
		return true;
	}
}
