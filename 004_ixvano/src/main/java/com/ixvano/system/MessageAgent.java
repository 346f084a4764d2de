/*
 * Keeps static in-memory copies of the received, sent and unsent mail boxes, which are filled from
 * native storage. Every public operation except listener registration first runs a native
 * permission check. It then rebuilds all three caches when they are not yet loaded or native code
 * reports them stale, and afterwards works on the cached Message objects. Box numbers 0, 1 and 2
 * index allMails and are passed to the native getters. Sending checks its arguments and the folder
 * capacity in Java, then hands byte strings to sendMail0.
 */
package com.ixvano.system;

import com.ixvano.lang.XString;

import java.util.Vector;

public final class MessageAgent implements MailConstants {
	/**
	 * Box 0 cache, filled from native box 0; deleted entries become null slots rather than being
	 * removed.
	 */
	static Vector recievedMails = new Vector();
	static Vector sentMails = new Vector();
	static Vector unsentMails = new Vector();
	/**
	 * Indexed by the public type argument, so type 0 is received, 1 is sent and 2 is unsent; the
	 * array holds the same Vector objects that initializeAllMails clears and refills.
	 */
	static Vector[] allMails = { recievedMails, sentMails, unsentMails };
	private static final int ALREADY = 1;
	private static final int YET = 0;
	/**
	 * Capacity shared by the sent and unsent boxes, read from native code on each reload;
	 * checkAllMailSize compares against it.
	 */
	private static int sentMailNumMax = 0;
	/**
	 * Set after the first reload; a reload still happens whenever native isInitialized returns 0.
	 */
	private static boolean initFlag = false;

	private MessageAgent() {

	}

	/**
	 * Counts distinct message ids in one box, using the same filtering as getIds, so size(t, u)
	 * equals getIds(t, u).length.
	 */
	public static int size(int type, boolean unseenOnly) {
		Vector mails = new Vector();

		checkPermission(MailCommon.getByteString("size"));

		if ((type != 1) && (type != 0) && (type != 2)) {
			throw new IllegalArgumentException("Invalid type value");
		}

		// Reloading before reading makes the caches reflect native storage; the same check opens
		// every other public accessor.
		if ((!initFlag) || (isInitialized() == 0)) {
			initializeAllMails();
			initFlag = true;
		}

		for (int j = 0; j < allMails[type].size(); j++) {
			int duplicate = 0;
			// Null slots left by delete are skipped.
			if (allMails[type].elementAt(j) == null) {
				continue;
			}
			// The unseen filter applies only to the received box; for types 1 and 2 the flag is
			// ignored.
			if ((type == 0) && (unseenOnly)) {
				String mailPath = ((Message) allMails[type].elementAt(j))
						.getMailPath();
				// A message without a path cannot be queried, so it is treated like a seen one and
				// left out.
				if ((mailPath == null)
						|| (getState(MailCommon.getByteString(mailPath)))) {
					continue;
				}
			}

			// Linear scan over what has been collected so far; a later entry with an id already
			// taken is dropped, which makes the loop quadratic in box size.
			for (int m = 0; m < mails.size(); m++) {
				if (((Message) allMails[type].elementAt(j)).getId() != ((Message) mails
						.elementAt(m)).getId()) {
					continue;
				}
				duplicate = 1;
			}

			if (duplicate != 0)
				continue;
			mails.addElement(allMails[type].elementAt(j));
		}

		return mails.size();
	}

	/**
	 * Builds the same deduplicated, optionally unseen-only set as size, then returns the ids
	 * ordered by each message's calendar, with an empty array for an empty result.
	 */
	public static int[] getIds(int type, boolean unseenOnly) {
		Message[] messages = null;
		Vector mails = new Vector();
		Message swap = null;

		checkPermission(MailCommon.getByteString("getIds"));

		if ((type != 1) && (type != 0) && (type != 2)) {
			throw new IllegalArgumentException("Invalid type value");
		}

		if ((!initFlag) || (isInitialized() == 0)) {
			initializeAllMails();
			initFlag = true;
		}

		for (int j = 0; j < allMails[type].size(); j++) {
			int duplicate = 0;
			if (allMails[type].elementAt(j) == null) {
				continue;
			}
			if ((type == 0) && (unseenOnly)) {
				String mailPath = ((Message) allMails[type].elementAt(j))
						.getMailPath();
				if ((mailPath == null)
						|| (getState(MailCommon.getByteString(mailPath)))) {
					continue;
				}
			}

			for (int m = 0; m < mails.size(); m++) {
				if (((Message) allMails[type].elementAt(j)).getId() != ((Message) mails
						.elementAt(m)).getId()) {
					continue;
				}
				duplicate = 1;
			}

			if (duplicate != 0)
				continue;
			mails.addElement(allMails[type].elementAt(j));
		}

		if (mails.size() == 0) {
			return new int[0];
		}

		messages = new Message[mails.size()];
		mails.copyInto(messages);

		// newest message first
		for (int n = 0; n < messages.length; n++) {
			// Exchange sort: whenever an earlier slot holds an older calendar, the two swap. For
			// times t1<t2<t3 stored as [t1,t3,t2], n=0 gives [t3,t1,t2] and n=1 gives [t3,t2,t1].
			for (int m = n + 1; m < messages.length; m++) {
				if (!messages[n].getCalendar().before(
						messages[m].getCalendar()))
					continue;
				swap = messages[n];
				messages[n] = messages[m];
				messages[m] = swap;
			}

		}

		int[] ids = new int[messages.length];

		for (int k = 0; k < messages.length; k++) {
			ids[k] = messages[k].getId();
		}

		return ids;
	}

	/**
	 * Unlike the list methods, it initializes before validating type, and it returns the first
	 * non-null entry whose id matches.
	 */
	public static Message getMessage(int type, int id) {
		checkPermission(MailCommon.getByteString("getMessage"));
		Message message = null;

		if ((!initFlag) || (isInitialized() == 0)) {
			initializeAllMails();
			initFlag = true;
		}

		if ((type != 1) && (type != 0) && (type != 2)) {
			throw new IllegalArgumentException("Invalid type value");
		}

		for (int i = 0; i < allMails[type].size(); i++) {
			if ((allMails[type].elementAt(i) == null)
					|| (((Message) allMails[type].elementAt(i)).getId() != id))
				continue;
			message = (Message) allMails[type].elementAt(i);
			break;
		}

		if (message == null) {
			throw new IllegalArgumentException("Invalid message id");
		}

		return message;
	}

	/**
	 * Array form: accepts up to 50 non-empty addresses, checks body and subject limits and control
	 * characters, and sends with recipient state 0 after confirming sent-folder room.
	 */
	public static boolean send(String subject, String[] addresses,
			String bodyText, byte[] data) throws MailException,
			InterruptedOperationException, StoreException {
		String body = bodyText;
		String boundary = null;
		TokenizedVector tokenizedVector = new TokenizedVector(50);

		checkPermission(MailCommon.getByteString("send"));

		if (MailCommon.isDeactivated()) {
			throw new com.ixvano.lang.IllegalStateException("Called in deactivation state");
		}

		if (addresses == null) {
			throw new NullPointerException();
		}

		if ((!initFlag) || (isInitialized() == 0)) {
			initializeAllMails();
			initFlag = true;
		}

		for (int i = 0; i < addresses.length; i++) {
			if (addresses[i] == null) {
				throw new NullPointerException();
			}

			if (addresses[i].length() == 0) {
				throw new IllegalArgumentException(
						"The args violate i-mode mail spec");
			}
		}

		if (addresses.length > 50) {
			throw new IllegalArgumentException("Too many addresses");
		}

		// The boundary string is derived from the attachment bytes; checkBodySize limits body and
		// boundary together to 10000.
		boundary = MailCommon.getBoundaryString(data);
		body = MailCommon.getBodyString(bodyText);

		if (!MailCommon.checkBodySize(body, boundary, 10000)) {
			throw new IllegalArgumentException("Message size overrun");
		}

		// The tokenized vector, not the raw array, supplies the address string handed to sendMail.
		tokenizedVector.setArray(addresses, 5);

		if (!MailCommon.checkSize(subject, 30)) {
			throw new IllegalArgumentException(
					"The args violate i-mode mail spec");
		}

		if (!MailCommon.checkCtlCharacters(subject, null)) {
			throw new IllegalArgumentException(
					"The args violate i-mode mail spec");
		}

		// The subject allows no control characters at all (null allow-list), while the body may
		// contain newline, carriage return and tab.
		if (!MailCommon.checkCtlCharacters(body, new char[] { '\n', '\r', '\t' })) {
			throw new IllegalArgumentException(
					"The args violate i-mode mail spec");
		}

		if (!checkAllMailSize()) {
			throw new StoreException(1,
					"File copy is unsaved due to folder full");
		}

		return sendMail(tokenizedVector.toAddressString(0), subject,
				body, boundary, data, -1, 0);
	}

	/**
	 * Single-recipient form: the address comes from the XString, must be non-empty, pass
	 * checkASCIICharacters and fit in 50; the mail is sent with recipient state 1.
	 */
	public static boolean send(String subject, XString to,
			String bodyText, byte[] data) throws MailException,
			InterruptedOperationException, StoreException {
		checkPermission(MailCommon.getByteString("send"));

		if (MailCommon.isDeactivated()) {
			throw new com.ixvano.lang.IllegalStateException("Called in deactivation state");
		}

		if (to == null) {
			throw new NullPointerException();
		}

		String address = SystemPrivateXString.loadXStringValue(to);

		if ((!initFlag) || (isInitialized() == 0)) {
			initializeAllMails();
			initFlag = true;
		}

		String boundary = MailCommon.getBoundaryString(data);
		String body = MailCommon.getBodyString(bodyText);

		if (!MailCommon.checkBodySize(body, boundary, 10000)) {
			throw new IllegalArgumentException("Message size overrun");
		}

		if (address.length() == 0) {
			throw new IllegalArgumentException("No recipients are specified");
		}

		if (!MailCommon.checkCtlCharacters(subject, null)) {
			throw new IllegalArgumentException(
					"The args violate i-mode mail spec");
		}

		if (!MailCommon.checkCtlCharacters(body, new char[] { '\n', '\r', '\t' })) {
			throw new IllegalArgumentException(
					"The args violate i-mode mail spec");
		}

		if (!MailCommon.checkASCIICharacters(address)) {
			throw new IllegalArgumentException(
					"The args violate i-mode mail spec");
		}

		if (!MailCommon.checkSize(address, 50)) {
			throw new IllegalArgumentException(
					"The args violate i-mode mail spec");
		}

		if (!MailCommon.checkSize(subject, 30)) {
			throw new IllegalArgumentException(
					"The args violate i-mode mail spec");
		}

		if (!checkAllMailSize()) {
			throw new StoreException(1,
					"File copy is unsaved due to folder full");
		}

		return sendMail(address, subject, body, boundary, data, -1, 1);
	}

	/**
	 * Sends a composed draft; at most five parsed addresses, each non-empty, plus the shared
	 * body-size and capacity checks.
	 */
	public static boolean send(MessageDraft draft)
			throws MailException, InterruptedOperationException, StoreException {
		String body = draft.getBody();
		int draftId = -1;

		checkPermission(MailCommon.getByteString("send"));

		if (MailCommon.isDeactivated()) {
			throw new com.ixvano.lang.IllegalStateException("Called in deactivation state");
		}

		if (draft == null) {
			throw new NullPointerException();
		}

		if (draft.getToHeader() == null) {
			throw new IllegalArgumentException("No recipients are specified");
		}

		if (draft.getToHeader().length() == 0) {
			throw new IllegalArgumentException("No recipients are specified");
		}

		Vector addresses = draft.getAddressVector();

		if (addresses.size() > 5) {
			throw new IllegalArgumentException("Too many addresses");
		}

		if ((!initFlag) || (isInitialized() == 0)) {
			initializeAllMails();
			initFlag = true;
		}

		String boundary = MailCommon.getBoundaryString(draft.getData());
		body = MailCommon.getBodyString(draft.getBody());

		if (!MailCommon.checkBodySize(body, boundary, 10000)) {
			throw new IllegalArgumentException("Message size overrun");
		}

		for (int j = 0; j < addresses.size(); j++) {
			if (((String) addresses.elementAt(j)).length() == 0) {
				throw new IllegalArgumentException(
						"The args violate i-mode mail spec");
			}
		}

		// Only a draft that lives in the unsent box (type 2) passes its id, so sendMail can find
		// that stored copy's path.
		if (draft.getType() == 2) {
			draftId = draft.getId();
		}

		if (!checkAllMailSize()) {
			throw new StoreException(1,
					"File copy is unsaved due to folder full");
		}

		return sendMail(draft.getToHeader(),
				draft.getSubject(), body, boundary,
				draft.getData(), draftId,
				draft.getRecipientState());
	}

	/**
	 * Resends an existing sent or unsent message; the only checks are permission, deactivation
	 * state and folder capacity, as subject and addresses are taken as stored.
	 */
	public static boolean send(MessageSent sent)
			throws MailException, InterruptedOperationException, StoreException {
		String body = sent.getBody();
		int draftId = -1;

		checkPermission(MailCommon.getByteString("send"));

		if (MailCommon.isDeactivated()) {
			throw new com.ixvano.lang.IllegalStateException("Called in deactivation state");
		}

		if (sent == null) {
			throw new NullPointerException();
		}

		if ((!initFlag) || (isInitialized() == 0)) {
			initializeAllMails();
			initFlag = true;
		}

		String boundary = MailCommon.getBoundaryString(sent.getData());

		if (sent.getType() == 2) {
			draftId = sent.getId();
		}

		body = MailCommon.getBodyString(sent.getBody());

		// Capacity is checked last so argument errors surface before a StoreException.
		if (!checkAllMailSize()) {
			throw new StoreException(1,
					"File copy is unsaved due to folder full");
		}

		return sendMail(sent.getToHeader(),
				sent.getSubject(), body, boundary,
				sent.getData(), draftId,
				sent.getRecipientState());
	}

	/**
	 * Removes every cached entry in the box with the given id. Each is deleted natively by path,
	 * then its slot is nulled so the other loops skip it and the indices stay unchanged.
	 */
	public static void delete(int type, int id) {
		int found = 0;

		checkPermission(MailCommon.getByteString("delete"));

		if ((!initFlag) || (isInitialized() == 0)) {
			initializeAllMails();
			initFlag = true;
		}

		if ((type != 1) && (type != 0) && (type != 2)) {
			throw new IllegalArgumentException("Invalid type value");
		}

		for (int j = 0; j < allMails[type].size(); j++) {
			if ((allMails[type].elementAt(j) == null)
					|| (((Message) allMails[type].elementAt(j)).getId() != id))
				continue;
			String mailPath = ((Message) allMails[type].elementAt(j))
					.getMailPath();

			// A matching entry without a path throws even if earlier duplicates were already
			// deleted.
			if (mailPath == null) {
				throw new IllegalArgumentException("Invalid message id");
			}

			deleteMail(MailCommon.getByteString(mailPath));
			allMails[type].setElementAt(null, j);
			found = 1;
		}

		if (found == 0)
			throw new IllegalArgumentException("Invalid message id");
	}

	/**
	 * Works only on the received box; with seen true each matching message is marked through
	 * setSeen0, and with seen false the loop only confirms the id exists.
	 */
	public static void setSeen(int id, boolean seen) {
		int found = 0;

		checkPermission(MailCommon.getByteString("setSeen"));

		if ((!initFlag) || (isInitialized() == 0)) {
			initializeAllMails();
			initFlag = true;
		}

		for (int j = 0; j < allMails[0].size(); j++) {
			if ((allMails[0].elementAt(j) == null)
					|| (((Message) allMails[0].elementAt(j)).getId() != id))
				continue;
			if (seen) {
				String mailPath = ((Message) allMails[0].elementAt(j))
						.getMailPath();

				if (mailPath == null) {
					throw new IllegalArgumentException("Invalid message id");
				}

				setSeen0(MailCommon.getByteString(mailPath), 1);
			}

			found = 1;
		}

		if (found == 0)
			throw new IllegalArgumentException("Invalid message id");
	}

	/**
	 * The loop has no break, so with duplicate ids the last match's path is queried; a missing id
	 * or a null path throws.
	 */
	public static boolean isSeen(int id) {
		String mailPath = null;

		checkPermission(MailCommon.getByteString("isSeen"));

		if ((!initFlag) || (isInitialized() == 0)) {
			initializeAllMails();
			initFlag = true;
		}

		for (int i = 0; i < allMails[0].size(); i++) {
			if ((allMails[0].elementAt(i) == null)
					|| (((Message) allMails[0].elementAt(i)).getId() != id))
				continue;
			mailPath = ((Message) allMails[0].elementAt(i)).getMailPath();
		}

		if (mailPath == null) {
			throw new IllegalArgumentException("Invalid message id");
		}

		return getState(MailCommon.getByteString(mailPath));
	}

	/**
	 * True while sent plus unsent counts stay below the shared maximum: with a maximum of 100, 60
	 * sent and 39 unsent pass, but 60 and 40 fail. Each size call also runs its own "size"
	 * permission check.
	 */
	private static boolean checkAllMailSize() {
		if (size(1, false) + size(2, false) >= sentMailNumMax) {
			return false;
		}
		return true;
	}

	/**
	 * Passes straight to native code without the permission or initialization steps the other
	 * public methods take.
	 */
	public static void setMessageFolderListener(MessageFolderListener listener) {
		setMessageFolderListener0(listener);
	}

	/**
	 * Converts every argument to byte strings for sendMail0, stamping the current date. draftId -1
	 * means no stored draft, and any failure to look up the draft in box 2 sends with a null draft
	 * path instead of failing.
	 */
	private static boolean sendMail(String to, String subject,
			String body, String boundary, byte[] data,
			int draftId, int recipientState) throws MailException, InterruptedOperationException {
		String date = MailCommon.getNowDateString();
		String draftPath = null;

		if (data == null) {
			data = new byte[0];
		}

		if (draftId != -1) {
			try {
				draftPath = getMessage(2, draftId).getMailPath();
			} catch (Exception e) {
				draftPath = null;
			}
		}

		return sendMail0(MailCommon.getByteString(to),
				MailCommon.getByteString(subject), MailCommon.getByteString(body),
				MailCommon.getByteString(boundary), MailCommon.getByteString(date),
				MailCommon.getByteString(draftPath), recipientState);
	}

	/**
	 * Empties the three caches and rebuilds them from native boxes 0, 1 and 2. All per-box reads
	 * happen between initializeMails and finalizeMails, and the sent-folder maximum is refreshed
	 * at the same time.
	 */
	private static void initializeAllMails() {
		recievedMails.removeAllElements();
		sentMails.removeAllElements();
		unsentMails.removeAllElements();
		initializeMails();

		for (int i = 0; i < getMailNum(0); i++) {
			String from = MailCommon.byteToString(getFrom(0, i));
			int[][] typeAndIds = null;
			String mailData = MailCommon.byteToString(getMailData(0, i));
			String number = null;

			// A null sender leaves the phone book ids null.
			if (from != null) {
				// an SMS carries the sender's number in the subject
				if ((from.trim().equals("SMS")) && (mailData == null)) {
					String subject = MailCommon.byteToString(getSubject(0, i));
					if (subject != null) {
						number = subject;
					}
				}
				if (number != null) {
					typeAndIds = PhoneBook.getIdFromNumber(number.trim());
					if (typeAndIds != null) {
						// flag entries that were matched by phone number
						for (int k = 0; k < typeAndIds.length; k++) {
							int[] entry = typeAndIds[k];
							// Setting the top bit of each entry's second value records that the
							// match came from a number rather than an address; for example, 5
							// becomes 0x80000005.
							entry[1] |= 0x80000000;
						}

					}

				} else {
					typeAndIds = PhoneBook.getIdFromAddress(from
							.trim());
				}
			}

			// Received messages are built from the same index i across all native getters, so each
			// getter's order within a box must agree.
			MessageReceived received = new MessageReceived(
					from,
					MailCommon.byteToString(getTo(0, i)),
					typeAndIds,
					MailCommon.byteToString(getSubject(0, i)),
					MailCommon.byteToString(getBody(0, i)),
					MailCommon.boundaryToData(getMailData(0, i)),
					MailCommon.byteToString(getDate(0, i)),
					getMailId(0, i),
					MailCommon.byteToString(getPath(0, i)));

			recievedMails.addElement(received);
		}

		for (int j = 0; j < getMailNum(1); j++) {
			MessageSent sent = new MessageSent(
					MailCommon.byteToString(getTo(1, j)),
					MailCommon.byteToStringAllowEmpty(getSubject(1, j)),
					MailCommon.byteToString(getBody(1, j)),
					MailCommon.boundaryToData(getMailData(1, j)),
					MailCommon.byteToString(getDate(1, j)),
					getMailId(1, j),
					MailCommon.byteToString(getPath(1, j)),
					getRecipientState(1, j), 1);

			sentMails.addElement(sent);
		}

		for (int j = 0; j < getMailNum(2); j++) {
			MessageSent unsent = new MessageSent(
					MailCommon.byteToString(getTo(2, j)),
					MailCommon.byteToStringAllowEmpty(getSubject(2, j)),
					MailCommon.byteToString(getBody(2, j)),
					MailCommon.boundaryToData(getMailData(2, j)),
					MailCommon.byteToString(getDate(2, j)),
					getMailId(2, j),
					MailCommon.byteToString(getPath(2, j)),
					getRecipientState(2, j), 2);

			unsentMails.addElement(unsent);
		}

		sentMailNumMax = getMaxSentMailNum();
		finalizeMails();
	}

	/**
	 * Opens the native read session used by the per-box getters below.
	 */
	private static native void initializeMails();

	private static native int isInitialized();

	private static native byte[] getPath(int box, int index);

	private static native int getMailId(int box, int index);

	private static native int getMailNum(int box);

	private static native void setSeen0(byte[] path, int state);

	private static native void deleteMail(byte[] path);

	private static native boolean sendMail0(byte[] to,
			byte[] subject, byte[] body,
			byte[] boundary, byte[] date,
			byte[] draftPath, int recipientState);

	private static native byte[] getDate(int box, int index);

	private static native byte[] getFrom(int box, int index);

	private static native byte[] getTo(int box, int index);

	private static native byte[] getSubject(int box, int index);

	private static native byte[] getBody(int box, int index);

	/**
	 * Returns the seen flag for a stored message path; isSeen returns it directly and the unseen
	 * filters skip messages where it is true.
	 */
	private static native boolean getState(byte[] path);

	/**
	 * Called with the operation name as bytes before any other work in each guarded public method.
	 */
	private static native void checkPermission(byte[] name);

	private static native byte[] getMailData(int box, int index);

	private static native void finalizeMails();

	/**
	 * Capacity for sent plus unsent mail, stored in sentMailNumMax.
	 */
	private static native int getMaxSentMailNum();

	private static native int getRecipientState(int box, int index);

	private static native int getBox(byte[] path);

	private static native void setMessageFolderListener0(MessageFolderListener listener);
}
