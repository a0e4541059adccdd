package com.selroria.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs AppleScript on Mac OS X, through the system's <code>osascript</code> command.
 */
public class AppleScriptUtil {

	/**
	 * Runs the script and waits for it to end.
	 * @return what the script printed, the result of its last statement, without the surrounding
	 *         whitespace
	 * @throws AppleScriptException when the script does not compile or fails, with osascript's error
	 */
	public static String execScript(String script) throws AppleScriptException, IOException, InterruptedException {
		// "-" reads the script from the input, so a script of several lines needs no quoting
		Process process = new ProcessBuilder("osascript", "-").start();
		// Closing the input ends the script's text, so osascript can run it; reading output before
		// closing would wait for ever.
		try (OutputStream in = process.getOutputStream()) {
			in.write(script.getBytes(StandardCharsets.UTF_8));
		}
		// Output is read to its end before the error output, then the exit is awaited.
		String output = read(process.getInputStream());
		String error = read(process.getErrorStream());
		// A non-zero exit means the script did not compile or failed, and its error text becomes
		// the message.
		if (process.waitFor() != 0) {
			throw new AppleScriptException(error.trim());
		}
		return output.trim();
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read gives -1 at the end of the stream, which ends the loop.
			for (int count; (count = stream.read(buffer)) > 0;) {
				bytes.write(buffer, 0, count);
			}
			// Decoded as UTF-8, the same encoding the script was written in.
			return bytes.toString("UTF-8");
		}
	}
}
