/*
 * Renders a throwable's printed stack trace as a string, optionally cut to a maximum length.
 */
package com.cyvotia.app624883.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class ErrorUtils {

	public final static String stackTraceToString(Throwable err,int maxSize) {

		String stackTrace = stackTraceToString(err);
		if(stackTrace!=null && stackTrace.length() > maxSize) {
			// Keeps the first maxSize characters; a negative maxSize makes substring throw.
			stackTrace = stackTrace.substring(0, maxSize);
		}

		return stackTrace;


	}


	public final static String stackTraceToString(Throwable err) {

		// The message is what gets returned if flushing throws before the trace is captured.
		String stackTrace= err.getMessage();

		Writer writer = new StringWriter();

		PrintWriter printWriter = new PrintWriter(writer,true);

		err.printStackTrace(printWriter);

		try {
			printWriter.flush();
			writer.flush();
			// The autoflushing PrintWriter has already written the full trace into the
			// StringWriter.
			stackTrace= writer.toString();

		}catch (IOException e){
			//ignore
		}

		return stackTrace;

	}
}
