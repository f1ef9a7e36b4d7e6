/*
 * Stand-in for the collector framework's collector exception, which is not in this repository: a
 * localized exception that turns into the error message a collector returns from executeV2.
 */
package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

public class CollectorException extends LocalizedException {

	public static final String ERROR_TABLE = "ERROR";

	private static final String[] ERROR_COLUMNS = {"MESSAGE_KEY", "MESSAGE_TEXT"};

	public CollectorException(String messageKey, String catalog, String defaultText, Object[] args) {
		super(messageKey, catalog, defaultText, args);
	}

	/**
	 * One ERROR message whose row carries this exception's key and filled-in text.
	 */
	public Message[] getErrorMessages(CollectorV2 collector) {
		Message message = new Message(ERROR_TABLE);
		message.getDataVector().add(ERROR_COLUMNS);
		message.getDataVector().add(new Object[] {getMessageKey(), getText()});
		return new Message[] {message};
	}

	/**
	 * The error messages of an exception that the collector did not handle, as the common
	 * HCVHC0000E message.
	 */
	public static Message[] createErrorMessagesFromException(CollectorV2 collector, Exception exception) {
		return new CollectorException("HCVHC0000E", "com.ibm.jac.msg.CollectorMessages",
				"The {0} collector encountered an exception in the {1} method.  The following exception was not handled: {2}.",
				new Object[] {collector.getClass().getName(), "executeV2", exception.getClass().getName()})
				.getErrorMessages(collector);
	}
}
