/*
 * A builder of phone book entry fields whose constructors and setters discard their arguments.
 * Every getter returns null, or 0 for getGroupId.
 */
package com.ixvano.system;

import com.ixvano.device.location.Location;

public final class PhoneBookParam implements PhoneBookConstants {
	
	/**
	 * Receives every public constructor's call, always with nulls and zeros, and stores nothing.
	 */
	private PhoneBookParam(String name, String kana, String[] phoneNumbers, String[] mailAddresses, int groupId, int entryId, String groupName) {
	}
	public PhoneBookParam() {
		// Five arguments ending in the int 0 select the groupId overload, because 0 cannot match
		// the String groupName parameter.
		this(null, null, null, null, 0);
	}

	
	public PhoneBookParam(String name, String kana, String[] phoneNumbers, String[] mailAddresses, String groupName) {
		// Every argument, including groupName, is replaced by nulls and zeros before chaining.
		this(null, null, null, null, 0,0, null);
	}

	
	public PhoneBookParam(String name, String kana, String[] phoneNumbers, String[] mailAddresses, int groupId) {
		this(null, null, null, null, 0,0, null);
	}

	
	public String getName() {
		return null;
	}

	
	public void setName(String name) {
	}

	
	public String getName(int index) {
		return null;
	}

	
	public void setName(int index, String name) {
	}

	
	public String getKana() {
		return null;
	}

	
	public void setKana(String kana) {
	}

	
	public String getKana(int index) {
		return null;
	}

	
	public void setKana(int index, String kana) {
	}

	
	public String[] getPhoneNumbers() {
		return null;
	}

	
	public String getPhoneNumber(int index) {
		return null;
	}

	
	public void setPhoneNumbers(String[] phoneNumbers) {
	}

	
	/**
	 * The number is not appended, so getPhoneNumbers stays null after any number of calls.
	 */
	public void addPhoneNumber(String phoneNumber) {
	}

	
	public String[] getMailAddresses() {
		return null;
	}

	
	public String getMailAddress(int index) {
		return null;
	}

	
	public void setMailAddresses(String[] mailAddresses) {
	}

	
	public void addMailAddress(String mailAddress) {
	}

	
	public int getGroupId() {
		return 0;
	}

	
	public void setGroupId(int groupId) {
	}

	
	public String getGroupName() {
		return null;
	}

	
	public void setGroupName(String groupName) {
	}

	
	/**
	 * The location is discarded; getLocation returns null.
	 */
	public void setLocation(Location location) {
	}

	
	public Location getLocation() {
		return null;
	}

}
