/*
 * Unchecked exception the command handlers throw to report that a command could not be carried
 * out, with a message, a cause or both.
 */
package edu.welmelia.cct.mojave.shell;

public class ExecutionFailureException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	
	public ExecutionFailureException() {
		super();
	}
	
	public ExecutionFailureException(String message, Throwable cause) {
		super(message,cause);
	}
	
	public ExecutionFailureException(String message) {
		super(message);
	}
	
	public ExecutionFailureException(Throwable cause) {
		super(cause);
	}
}
