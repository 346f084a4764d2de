/*
 * Read-only view of one received mail, built by MailAgent.getLastIncoming from raw header strings
 * and phone book ids. The constructor sorts out the from and subject arguments, swapping them for
 * SMS. It splits the to header into a TokenizedVector and parses the date into a Calendar. The
 * getters then return these as XStrings or copies.
 */
package com.ixvano.system;

import com.ixvano.lang.XString;

public final class Mail implements MailConstants {
	// フィールド
	private String dateString = null;
	private java.util.Calendar calendar = java.util.Calendar.getInstance();
	private String subjectHeader = null;
	private TokenizedVector toHeaders = null;
	private String fromHeader = null;
	private int[][] phoneBookId = null;
	
	// コンストラクタ
	Mail(String subjectOrFrom, String to, String subjectOrSender, String date, int[][] pbId) {
		// When from is "SMS" (ignoring surrounding spaces) and the handset reports short mail, the
		// roles swap: the subject argument holds the sender, and the literal "SMS" becomes the
		// subject. For any other from value, or for null, the arguments are kept as given.
		if(subjectOrFrom != null) { // fromがnullではない
			if(subjectOrFrom.trim().equals("SMS") && MailAgent.isShortMail()) {
				// SMS受信したことを示す
				this.fromHeader = subjectOrSender;
				this.subjectHeader = subjectOrFrom;
			} else { // SMS ではない
				this.fromHeader = subjectOrFrom;
				this.subjectHeader = subjectOrSender;
			}
		} else { // fromがnull
			this.fromHeader = subjectOrFrom;
			this.subjectHeader = subjectOrSender;
		}
		if(to != null) {
			toHeaders = new TokenizedVector(to, 50);
		} else {
			toHeaders = new TokenizedVector(50);
		}
		MailCommon.setDate(calendar, date);
		phoneBookId = pbId;
	}
	
	public XString getDateString(String pattern) {
		XString rtnXString = null;	
		if(pattern == null) {
			throw new NullPointerException();
		}
		String dateStr = DateStringGenerator.getDateString(calendar, pattern);
		if(dateStr == null) {
			throw new IllegalArgumentException("Invalid pattern format");
		}
		rtnXString = SystemPrivateXString.createXString();
		SystemPrivateXString.saveXStringValue(rtnXString, dateStr);
		return rtnXString;
	}
	
	public XString getSubject() {
		String rtnStr = "";
		XString rtnXStr = SystemPrivateXString.createXString();
		if(subjectHeader != null) {
			rtnStr = subjectHeader;
		}
		SystemPrivateXString.saveXStringValue(rtnXStr, rtnStr);
		return rtnXStr;
	}
	
	public XString getFrom(int part) {
		String rtnStr = "";
		XString rtnXStr = SystemPrivateXString.createXString();
		// Only parts 0, 1 and 2 are accepted.
		if(part != 1 && part != 2 && part != 0) {
			throw new IllegalArgumentException("The part specified is invalid");
		}
		if(fromHeader == null) {
			rtnStr = "";
		} else {
			rtnStr = MailCommon.getAddressString(fromHeader, part);
		}
		// A null from getAddressString is turned into an empty string, just like a missing from
		// header.
		if(rtnStr == null) {
			rtnStr = "";
		}
		SystemPrivateXString.saveXStringValue(rtnXStr, rtnStr);
		return rtnXStr;
	}
	
	public int[][] getPhoneBookID() {
		if(phoneBookId == null) {
			return null;
		} else {
			// Each row of the copy is sized 2, and the caller gets new arrays rather than the
			// stored ones.
			int[][] rtnPbId = new int[phoneBookId.length][2];
			for(int i=0; i < rtnPbId.length; i++) {
				for(int j=0; j < phoneBookId[0].length; j++) {
					rtnPbId[i][j] = phoneBookId[i][j];
				}
			}
			return rtnPbId;
		}
	}
	
	public XString[] getRecipients(int part) {
		if(part != 1 && part != 2 && part != 0) {
			throw new IllegalArgumentException("The part specified is invalid");
		}
		if(toHeaders == null) {
			return null;
		} else {
			return MailCommon.getAddressArray(toHeaders, part);
		}
	}
	
	public boolean[] canReply() {
		XString[] recipientXString = null;
		// The array has one slot for the sender plus one per recipient address, so three to
		// addresses give a four-element array, all true. If toHeaders or the address array is
		// null, only the sender slot remains.
		int numOfReplyMail = 1; // 送信者の分
		numOfReplyMail += (toHeaders != null) &&
		                  (recipientXString = MailCommon.getAddressArray(toHeaders,
		                     0)) != null ?
		                        recipientXString.length : 0;
		boolean[] rtnCanReply = new boolean[numOfReplyMail];
		for(int i=0; i < rtnCanReply.length; i++) {
			rtnCanReply[i] = true; // 常にtrue
		}
		return rtnCanReply;
	}
}
