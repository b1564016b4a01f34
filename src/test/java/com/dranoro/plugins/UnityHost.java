package com.dranoro.plugins;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

/**
 * The start: plays Unity's part. Android (Robolectric) launches MainActivity; this host then reads
 * Unity's calls from the file named by -Dcalls, one a line ("MethodName arg1 arg2 ..."; the last
 * argument takes the rest of the line), calls each by name, and prints its return value and every
 * message the plug-in sends to Unity.
 */
public class UnityHost extends PluginTestBase {

	@Test
	public void run() throws Exception {
		// Robolectric installs no package file; StartCopy reads assets out of the one the build makes.
		activity.getApplicationInfo().sourceDir = new File("target/resources.ap_").getAbsolutePath();
		printMessages();
		for (String line : Files.readAllLines(new File(System.getProperty("calls")).toPath())) {
			// The "#" test is on the untrimmed line, so an indented "#" line is still called.
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				call(line.trim());
				// The pause lets work on other threads post back; idle then runs it on the main
				// looper.
				Thread.sleep(100);
				idle();
				printMessages();
			}
		}
	}

	private void call(String line) throws Exception {
		String[] parts = line.split("\\s+", 2);
		String rest = parts.length > 1 ? parts[1] : "";
		for (Method method : MainActivity.class.getMethods()) {
			// With limit n the last argument keeps the rest of the line: "Pay a b c" gives a
			// one-parameter method "a b c". A limit of 0 splits without bound, so a method with no
			// parameters matches only a line with no arguments.
			String[] args = rest.isEmpty() ? new String[0] : rest.split("\\s+", method.getParameterCount());
			// Overloads are told apart only by argument count; the first match in getMethods'
			// order is called.
			if (method.getName().equals(parts[0]) && args.length == method.getParameterCount()) {
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++) {
					values[i] = convert(method.getParameterTypes()[i], args[i]);
				}
				try {
					Object result = method.invoke(activity, values);
					System.out.println("> " + line + (method.getReturnType() == void.class ? "" : "  =  " + describe(result)));
				} catch (InvocationTargetException e) {
					System.out.println("> " + line + "  threw " + e.getCause());
				}
				return;
			}
		}
		System.out.println("> " + line + "  (no such public method)");
	}

	/**
	 * Only int and boolean are converted. A bad int throws NumberFormatException out of run, while
	 * parseBoolean gives false for anything but "true" in any case.
	 */
	private static Object convert(Class<?> type, String value) {
		if (type == int.class) {
			return Integer.parseInt(value);
		}
		if (type == boolean.class) {
			return Boolean.parseBoolean(value);
		}
		return value;
	}

	private static String describe(Object result) {
		// Byte arrays are shown by length only.
		return result instanceof byte[] ? "byte[" + ((byte[]) result).length + "]" : String.valueOf(result);
	}

	/**
	 * Index of the next message to print, so each message is printed once, in order.
	 */
	private int printed = 0;

	private void printMessages() {
		List<String[]> sent = UnityPlayer.sentMessages;
		for (; printed < sent.size(); printed++) {
			String[] message = sent.get(printed);
			System.out.println("  UnitySendMessage(" + message[0] + ", " + message[1] + ", \"" + message[2] + "\")");
		}
	}
}
