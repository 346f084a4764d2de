/*
 * Native bridge for reading the last incoming mail and for sending mail. getLastIncoming checks
 * permission and asks native code to load the last mail. It then reads the header fields as bytes,
 * looks up phone book ids and builds a Mail, and releases the native copy with disposeLastMail on
 * every path after the load attempt. Each send overload checks send permission and the
 * deactivation state, then validates sizes and characters. It hands byte strings plus the current
 * date to sendMail and returns sendMail's result.
 */
package com.ixvano.system;

import com.ixvano.lang.XString;

public final class MailAgent {
	private static native int initializeLastMail();
	private static native byte[] getLastFrom();
	private static native byte[] getLastSubject();
	private static native byte[] getLastTo();
	private static native byte[] getLastDate();
	private static native boolean sendMail(byte[] to, byte[] subject, byte[] body, byte[] date);
	private static native boolean isDeactivated();	
	private static native void checkPermission(byte[] type);
	private static native void checkPermissionSend(byte[] type);
	private static native void disposeLastMail();
	
	private MailAgent() {
	}
	
	/**
	 * Package-visible, so that Mail applies the same short mail test when it sorts its constructor
	 * arguments.
	 */
	static native boolean isShortMail(); 
	
	public static Mail getLastIncoming() {
		Mail mail = null;
		int[][] pbId = null;
		int initializeLastMail = 0;
		String sendToNumber = null;
		checkPermission(MailCommon.getByteString("getLastIncoming"));
		
		try {
			// An exception from the native load is handled like a nonzero result: the native mail
			// is released and null is returned instead of propagating the exception.
			initializeLastMail = initializeLastMail();
		} 
		catch (Exception e) { // 初期化に失敗した場合は null を返す
			disposeLastMail();
			return null;
		}
		
		if(initializeLastMail !=0) {
			disposeLastMail();
			return null;
		} else {
			String from = MailCommon.byteToString(getLastFrom());
			if(from != null) {
				
				// For SMS the subject field carries the sender's number, and once trimmed it
				// becomes the number to look up.
				if(from.trim().equals("SMS") && isShortMail()) {
					String subject = MailCommon.byteToString(getLastSubject());
					if(subject != null) {
						sendToNumber = subject.trim();
					}
				}
				// An SMS number is looked up through getIdFromNumber, and other mail through the
				// trimmed from address via getIdFromAddress. An empty string skips the lookup and
				// leaves pbId null.
				if(sendToNumber != null) { // SMSの場合
					if(sendToNumber.length() != 0) {
						pbId = PhoneBook.getIdFromNumber(sendToNumber);
						if(pbId != null) {
							for(int i=0; i < pbId.length; i++) {
								// Setting the top bit of the second value makes each
								// number-derived id negative as an int, so 5 becomes 0x80000005.
								pbId[i][1] = pbId[i][1] | 0x80000000;
							}
						}
					}
				} else { // SMS ではない
					if(from.trim().length() != 0) {
						pbId = PhoneBook.getIdFromAddress(from.trim());
					}
				}
			}
			
			// Mail receives the raw from and subject fields and does its own SMS swap, so
			// getLastSubject is read again here.
			mail = new Mail(from,
					MailCommon.byteToString(getLastTo()),
					MailCommon.byteToString(getLastSubject()),
					MailCommon.byteToString(getLastDate()),
					pbId);

			// The native mail is released only after every native getter has been read.
			disposeLastMail();
			return mail;
		}
	}
		
	public static boolean send(String subject, String[] to, String body) throws MailException,
	InterruptedOperationException, StoreException {
		String bodyStr = null;
		TokenizedVector toHeaders = null;
		checkPermissionSend(MailCommon.getByteString("send"));
		if(isDeactivated()) {
			throw new com.ixvano.lang.IllegalStateException("Called in deactivation state");
		}
		
		// Every address must be non-empty, while a null array skips this loop and goes to setArray
		// as it is.
		if(to != null) {
			for(int i=0; i < to.length; i++) {
				if(to[i].length() == 0) {
					throw new IllegalArgumentException("The args violate i-mode mail spec");
				} 
			}
		}
		toHeaders = new TokenizedVector(50);
		toHeaders.setArray(to, 5);
		if(!MailCommon.checkSize(subject, 30)) {
			throw new IllegalArgumentException("The args violate i-mode mail spec");
		}
		// The body is converted by getBodyString before its size is checked, so the converted text
		// is what is measured against 10000 and then sent.
		bodyStr = MailCommon.getBodyString(body);
		if(!MailCommon.checkSize(bodyStr, 10000)) {
			throw new IllegalArgumentException("The args violate i-mode mail spec");
		}
		if(!MailCommon.checkCtlCharacters(subject, null)) {
			throw new IllegalArgumentException("The args violate i-mode mail spec");	
		}
		// The body may contain newline, carriage return and tab, but the subject may contain no
		// control characters at all.
		if(!MailCommon.checkCtlCharacters(bodyStr, new char[]{'\n','\r','\t'})) {
			throw new IllegalArgumentException("The args violate i-mode mail spec");
		}
		
		// The recipients are joined into one header string with toAddressString(0), and the date
		// sent is the moment of sending.
		return sendMail(MailCommon.getByteString(toHeaders.toAddressString(0)),
				MailCommon.getByteString(subject),
				MailCommon.getByteString(bodyStr),
				MailCommon.getByteString(MailCommon.getNowDateString()));
	}
	
	public static boolean send(String subject, XString to, String body) throws MailException,
	InterruptedOperationException, StoreException {
		String bodyStr = null;
		String toStr = null;
		checkPermissionSend(MailCommon.getByteString("send"));
		if(isDeactivated()) {
			throw new com.ixvano.lang.IllegalStateException("Called in deactivation state");
		}
		
		if(to!= null) {
			toStr = SystemPrivateXString.loadXStringValue(to);
		}
		
		// A null XString skips loading and leaves toStr null for the later checks, while an
		// XString holding empty text is rejected. The 50-octet and ASCII-only rules below apply to
		// this single address.
		if(to != null && toStr.length() == 0) {
			throw new IllegalArgumentException("The args violate i-mode mail spec");
		}
		if(!MailCommon.checkSize(subject, 30)) {
			throw new IllegalArgumentException("The args violate i-mode mail spec");
		}
		bodyStr = MailCommon.getBodyString(body);
		if(!MailCommon.checkSize(bodyStr, 10000)) {
			throw new IllegalArgumentException("The args violate i-mode mail spec");
		}
		if(!MailCommon.checkSize(toStr, 50)) {
			throw new IllegalArgumentException("The args violate i-mode mail spec");
		}
		if(!MailCommon.checkCtlCharacters(subject, null)) {
			throw new IllegalArgumentException("The args violate i-mode mail spec");	
		}
		if(!MailCommon.checkCtlCharacters(bodyStr, new char[]{'\n','\r','\t'})) {
			throw new IllegalArgumentException("The args violate i-mode mail spec");
		}
		if(!MailCommon.checkASCIICharacters(toStr)) {
			throw new IllegalArgumentException("The args violate i-mode mail spec");
		}
		
		return sendMail(MailCommon.getByteString(toStr),
				MailCommon.getByteString(subject),
				MailCommon.getByteString(bodyStr),
				MailCommon.getByteString(MailCommon.getNowDateString()));
	}
	
	public static boolean send(MailDraft mailDraft) throws MailException,
	InterruptedOperationException, StoreException {
		String bodyStr = null;
		checkPermissionSend(MailCommon.getByteString("send"));
		String body = mailDraft.getBody();
		if(isDeactivated()) {
			throw new com.ixvano.lang.IllegalStateException("Called in deactivation state");
		}
		if(mailDraft == null) {
			throw new NullPointerException();
		}
		
		// Subject, addresses and control characters are not checked again here. Only the body is
		// converted and its size checked before sending.
		bodyStr = MailCommon.getBodyString(body);
		
		if(!MailCommon.checkSize(bodyStr, 10000)) {
			throw new IllegalArgumentException("The args violate i-mode mail spec");
		}
		
		return sendMail(MailCommon.getByteString(mailDraft.getToHeader()),
				MailCommon.getByteString(mailDraft.getSubject()),
				MailCommon.getByteString(bodyStr),
				MailCommon.getByteString(MailCommon.getNowDateString()));
		
	}
}
