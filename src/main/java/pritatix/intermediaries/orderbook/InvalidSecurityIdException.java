package pritatix.intermediaries.orderbook;

// Exceptions
class InvalidSecurityIdException extends Exception {

	/**
	 * Creates a new instance of <code>InvalidSecurityIdException</code> without detail message.
	 */
	public InvalidSecurityIdException() {
		// Checked, so callers of insertOrder must catch or declare it.
		super();
	}


	/**
	 * Constructs an instance of <code>InvalidSecurityIdException</code> with the specified detail message.
	 * @param msg the detail message.
	 */
	public InvalidSecurityIdException(String msg) {
		super(msg);
	}
}
