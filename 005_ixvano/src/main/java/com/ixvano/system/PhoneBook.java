/*
 * A phone book entry type that cannot be instantiated from outside, since its constructor is
 * private. Its factories, selectEntry and getEntry, and all three addEntry overloads return null.
 * The instance getters return null or 0.
 */
package com.ixvano.system;

import com.ixvano.device.location.Location;
import com.ixvano.lang.XString;

public final class PhoneBook implements MailConstants, PhoneBookConstants {
	
	private PhoneBook(int id) {
	}

	
	/**
	 * Returns null without prompting, so the InterruptedOperationException is never thrown here.
	 */
	public static final PhoneBook selectEntry() throws InterruptedOperationException {
		return null;
	}

	
	/**
	 * Returns null for every id; StoreException is declared but never thrown.
	 */
	public static final PhoneBook getEntry(int id) throws StoreException {
		return null;
	}

	
	/**
	 * The two addEntry overloads differ only in taking a group name or a group id; both return
	 * null instead of an array.
	 */
	public static int[] addEntry(String name, String kana, String[] phoneNumbers, String[] mailAddresses, String groupName)
		throws InterruptedOperationException {
		return null;
	}

	
	public static int[] addEntry(String name, String kana, String[] phoneNumbers, String[] mailAddresses, int groupId)
		throws InterruptedOperationException, StoreException {
		return null;
	}

	
	public static int[] addEntry(PhoneBookParam param)
		throws InterruptedOperationException, StoreException {
		return null;
	}

	
	public final int getId() {
		return 0;
	}

	
	public final XString getName() {
		return null;
	}

	
	/**
	 * The index is ignored; the result is null for any value, including out-of-range ones.
	 */
	public XString getName(int index) {
		return null;
	}

	
	public XString getKana() {
		return null;
	}

	
	public XString getKana(int index) {
		return null;
	}

	
	public XString[] getPhoneNumbers() {
		return null;
	}

	
	public XString getPhoneNumber(int index) {
		return null;
	}

	
	/**
	 * The index selects nothing; the result is null.
	 */
	public XString[] getMailAddresses(int index) {
		return null;
	}

	
	public XString getMailAddress(int index, int addressIndex) {
		return null;
	}

	
	public XString getGroupName() {
		return null;
	}

	
	public int getGroupId() {
		return 0;
	}

	
	public Location getLocation() {
		return null;
	}

}
