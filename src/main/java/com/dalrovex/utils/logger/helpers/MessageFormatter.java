/*
 * Replaces "{}" placeholders in a pattern with arguments in order and returns the text in a
 * FormattingTuple. arrayFormat walks the pattern, copying the text between placeholders and
 * calling appendObject for each argument. appendObject dispatches to a per-type array printer or
 * to toString, and recurses through Object arrays while tracking the arrays still being printed. A
 * backslash before "{}" escapes the placeholder, and a doubled backslash escapes the backslash
 * itself.
 */
package com.dalrovex.utils.logger.helpers;

import java.util.HashMap;
import java.util.Map;

final public class MessageFormatter {

	/**
	 * null becomes "null". Primitive arrays are checked first because they cannot be cast to
	 * Object[]; every other array, including nested ones such as int[][], goes through
	 * appendObjectArray. A toString that throws is reported on standard error and replaced by
	 * "[FAILED toString()]", so one bad argument does not lose the whole message.
	 */
	private static void appendObject(StringBuilder retstr, Object object, final Map<Object[], Object> seenArrays) {
		if (object == null) {
			retstr.append("null");
		} else if (object.getClass().isArray()) {
			if (object instanceof boolean[]) {
				appendBooleanArray(retstr, (boolean[]) object);
			} else if (object instanceof byte[]) {
				appendByteArray(retstr, (byte[]) object);
			} else if (object instanceof char[]) {
				appendCharArray(retstr, (char[]) object);
			} else if (object instanceof short[]) {
				appendShortArray(retstr, (short[]) object);
			} else if (object instanceof int[]) {
				appendIntArray(retstr, (int[]) object);
			} else if (object instanceof long[]) {
				appendLongArray(retstr, (long[]) object);
			} else if (object instanceof float[]) {
				appendFloatArray(retstr, (float[]) object);
			} else if (object instanceof double[]) {
				appendDoubleArray(retstr, (double[]) object);
			} else {
				appendObjectArray(retstr, (Object[]) object, seenArrays);
			}
		} else {
			try {
				retstr.append(object.toString());
			} catch (Throwable t) {
				System.err.println("SLF4J: Failed toString() invocation on an object of type "
								+ "[" + object.getClass().getName() + "]");
				t.printStackTrace();
				retstr.append("[FAILED toString()]");
			}

		}
	}

	/**
	 * The primitive array printers share one format, such as "[1, 2, 3]". The separator is skipped
	 * after the last element, and an empty array gives "[]".
	 */
	private static void appendByteArray(StringBuilder stringBuilder, byte[] object) {
		stringBuilder.append('[');
		int l = object.length;
		for (int i = 0; i < l; i++) {
			stringBuilder.append(object[i]);
			if (i != l - 1) {
				stringBuilder.append(", ");
			}
		}
		stringBuilder.append(']');
	}

	private static void appendCharArray(StringBuilder stringBuilder, char[] object) {
		stringBuilder.append('[');
		int l = object.length;
		for (int i = 0; i < l; i++) {
			stringBuilder.append(object[i]);
			if (i != l - 1) {
				stringBuilder.append(", ");
			}
		}
		stringBuilder.append(']');
	}

	private static void appendDoubleArray(StringBuilder stringBuilder, double[] object) {
		stringBuilder.append('[');
		int l = object.length;
		for (int i = 0; i < l; i++) {
			stringBuilder.append(object[i]);
			if (i != l - 1) {
				stringBuilder.append(", ");
			}
		}
		stringBuilder.append(']');
	}

	private static void appendFloatArray(StringBuilder stringBuilder, float[] object) {
		stringBuilder.append('[');
		int l = object.length;
		for (int i = 0; i < l; i++) {
			stringBuilder.append(object[i]);
			if (i != l - 1) {
				stringBuilder.append(", ");
			}
		}
		stringBuilder.append(']');
	}

	private static void appendIntArray(StringBuilder stringBuilder, int[] object) {
		stringBuilder.append('[');
		int l = object.length;
		for (int i = 0; i < l; i++) {
			stringBuilder.append(object[i]);
			if (i != l - 1) {
				stringBuilder.append(", ");
			}
		}
		stringBuilder.append(']');
	}

	private static void appendLongArray(StringBuilder stringBuilder, long[] object) {
		stringBuilder.append('[');
		int l = object.length;
		for (int i = 0; i < l; i++) {
			stringBuilder.append(object[i]);
			if (i != l - 1) {
				stringBuilder.append(", ");
			}
		}
		stringBuilder.append(']');
	}

	// Arrays already being printed are tracked to cut off self-referencing arrays
	private static void appendObjectArray(StringBuilder stringBuilder, Object[] object, Map<Object[], Object> seenArrays) {
		stringBuilder.append('[');
		// An array that is still on the current path prints "..." instead of recursing forever;
		// for example, an array a whose only element is a prints "[[...]]".
		if (!seenArrays.containsKey(object)) {
			seenArrays.put(object, null);
			for (int i = 0, l = object.length; i < l; i++) {
				appendObject(stringBuilder, object[i], seenArrays);
				if (i != l - 1) {
					stringBuilder.append(", ");
				}
			}
			// Removing the array after printing means only true cycles are cut: an array holding
			// the same inner array twice, [b, b], prints b in full both times.
			seenArrays.remove(object);
		} else {
			stringBuilder.append("...");
		}
		stringBuilder.append(']');
	}

	private static void appendShortArray(StringBuilder stringBuilder, short[] object) {
		stringBuilder.append('[');
		int l = object.length;
		for (int i = 0; i < l; i++) {
			stringBuilder.append(object[i]);
			if (i != l - 1) {
				stringBuilder.append(", ");
			}
		}
		stringBuilder.append(']');
	}

	private static void appendBooleanArray(StringBuilder stringBuilder, boolean[] object) {
		stringBuilder.append('[');
		int l = object.length;
		for (int i = 0; i < l; i++) {
			stringBuilder.append(object[i]);
			if (i != l - 1) {
				stringBuilder.append(", ");
			}
		}
		stringBuilder.append(']');
	}

	/**
	 * The last argument becomes the throwable candidate only if it is a Throwable.
	 */
	final public static FormattingTuple arrayFormat(String messagePattern, Object[] argArray) {
		Throwable throwableCandidate = null;
		if (argArray != null && argArray.length != 0) {
			Object lastEntry = argArray[argArray.length - 1];
			if (lastEntry instanceof Throwable) {
				throwableCandidate = (Throwable) lastEntry;
			}
		}
		// A null pattern yields no text but keeps the arguments and the throwable candidate.
		if (messagePattern == null) {
			return new FormattingTuple(null, argArray, throwableCandidate);
		}

		// A null argument array returns the pattern unchanged.
		if (argArray == null) {
			return new FormattingTuple(messagePattern);
		}

		int j;
		// The extra 50 characters are only initial capacity for argument text; the builder grows
		// as needed.
		StringBuilder sbuf = new StringBuilder(messagePattern.length() + 50);

		int k;
		int z;
		// j marks where uncopied pattern text starts and k indexes the current argument; each pass
		// consumes at most one placeholder.
		for (j = 0, k = 0; k < argArray.length; k++) {

			z = messagePattern.indexOf("{}", j);

			// With no placeholder left, extra arguments are ignored. If no placeholder was ever
			// found, j is still 0 and the pattern is returned as is; otherwise the tail is
			// appended. Example: "a {} b" with [1, 2] gives "a 1 b".
			if (z == -1) {
				if (j == 0) {
					return new FormattingTuple(messagePattern, argArray, throwableCandidate);
				} else {
					sbuf.append(messagePattern.substring(j, messagePattern.length()));
					return new FormattingTuple(sbuf.toString(), argArray, throwableCandidate);
				}
			} else {
				if ((z != 0) && (messagePattern.charAt(z - 1) == '\\')) {
					// Example: the text \\{} with argument 5 becomes \5, since one of the two
					// backslashes is dropped.
					if (z >= 2 && (messagePattern.charAt(z - 2) == '\\')) {
						// The backslash itself is escaped, so the braces
						// are still a placeholder.
						sbuf.append(messagePattern.substring(j, z - 1));
						Object o = argArray[k];
						Map<Object[], Object> seenMap = new HashMap<>();
						appendObject(sbuf, o, seenMap);
						z += 2;
					} else {
						// The curly bracket is escaped, so it is written
						// as text and the argument is not consumed.
						k--;
						// Example: "\{} x {}" with [5] gives "{} x 5", because the decremented k
						// is restored by the loop's k++.
						sbuf.append(messagePattern.substring(j, z - 1));
						sbuf.append('{');
						z++;
					}
				} else {
					sbuf.append(messagePattern.substring(j, z));
					Object o = argArray[k];
					Map<Object[], Object> seenMap = new HashMap<>();
					appendObject(sbuf, o, seenMap);
					z += 2;
				}
			}

			// The next search resumes after the placeholder, or after the escaped brace.
			j = z;
		}

		// After a full loop every argument has been placed, so the rest of the pattern is copied
		// and the result carries no throwable.
		sbuf.append(messagePattern.substring(j, messagePattern.length()));
		if (k < argArray.length - 1) {
			return new FormattingTuple(sbuf.toString(), argArray, throwableCandidate);
		} else {
			return new FormattingTuple(sbuf.toString(), argArray, null);
		}
	}

	/**
	 * Formats the message given one argument.
	 */
	public static final FormattingTuple format(String format, Object p0) {
		return arrayFormat(format, new Object[] { p0 });
	}

	/**
	 * Formats the message given two arguments.
	 */
	public static final FormattingTuple format(String format, Object p0, Object p1) {
		return arrayFormat(format, new Object[] { p0, p1 });
	}

}
