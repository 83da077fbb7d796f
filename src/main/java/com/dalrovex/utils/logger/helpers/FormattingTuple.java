/*
 * Holds the result of message formatting: the expanded text, the arguments, and an optional
 * throwable taken from the end of the argument list.
 */
package com.dalrovex.utils.logger.helpers;

public class FormattingTuple {
	private String message;
	private Throwable throwable;
	private Object[] argArray;
	/**
	 * Shared instance with no message, arguments or throwable.
	 */
	public static FormattingTuple NULL = new FormattingTuple(null);

	public FormattingTuple(String message) {
		this(message, null, null);
	}

	public FormattingTuple(String message, Object[] argArray, Throwable throwable) {
		this.message = message;
		this.throwable = throwable;
		if (throwable == null) {
			this.argArray = argArray;
		} else {
			// A given throwable is taken to be the last argument, so that element is dropped from
			// the stored array; for example [a, b, ex] is kept as [a, b]. A null or empty array
			// together with a throwable is rejected because there is nothing to drop.
			if (argArray == null || (argArray.length == 0)) {
				throw new IllegalStateException("non-sensical empty or null argument array");
			} else {
				int trimemdLen = argArray.length - 1;
				Object[] trimmed = new Object[trimemdLen];
				System.arraycopy(argArray, 0, trimmed, 0, trimemdLen);
				this.argArray = trimmed;
			}
		}
	}

	public Object[] getArgArray() {
		return argArray;
	}

	public String getMessage() {
		return message;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
