package com.cylafen.frcndict;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start here, with Robolectric as Android's host: makes the app's data folder as a
 * device would, starts the translate stand-in (stubs/TranslateStub.java) behind the JVM's proxy
 * settings, launches MainActivity, then plays the steps of -Dsteps, separated by ';', printing
 * the screen after each: "type TEXT" (or "type" to clear the box), "open N" (row N, from 0),
 * "add", "remove", "favs".
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	static Process stub;

	@BeforeClass
	public static void host() throws Exception {
		new File("/data/data/com.cylafen.frcndict").mkdirs();
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/TranslateStub.java",
				"" + port).redirectErrorStream(true).start();
		System.out.println(new BufferedReader(new InputStreamReader(stub.getInputStream())).readLine());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	@AfterClass
	public static void stopStub() {
		stub.destroy();
	}

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		System.out.println(screen(activity));
		for (String step : System.getProperty("steps", "").split(";"))
			if (!step.isBlank()) {
				step(activity, step.trim());
				System.out.println("> " + step.trim() + "\n" + screen(activity));
			}
	}

	static void step(MainActivity activity, String step) throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (step.startsWith("type"))
			((EditText) activity.findViewById(R.id.search)).setText(step.substring(4).trim());
		else if (step.startsWith("open")) {
			((ListView) activity.findViewById(R.id.list)).performItemClick(null,
					Integer.parseInt(step.substring(5)), 0);
			// The examples arrive from a background thread
			TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
			String word = message.getText().toString();
			for (int i = 0; i < 200 && message.getText().toString().equals(word); i++) {
				Thread.sleep(50);
				shadowOf(getMainLooper()).idle();
			}
		}
		else if (step.equals("favs"))
			activity.findViewById(R.id.favourites).performClick();
		else
			dialog.getButton(step.equals("add") ? BUTTON_POSITIVE : BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/** The search box (its hint when empty), the favourites button, the rows and an open word. */
	static String screen(MainActivity activity) {
		EditText search = activity.findViewById(R.id.search);
		StringBuilder screen = new StringBuilder("[" + (search.length() == 0 ? search.getHint() : search.getText())
				+ "] [" + ((Button) activity.findViewById(R.id.favourites)).getText() + "]\n");
		ListView list = activity.findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++)
			screen.append(list.getItemAtPosition(i)).append('\n');
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			screen.append("\n| ").append(shadowOf(dialog).getTitle()).append("\n| ")
					.append(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
							.replace("\n", "\n| "))
					.append("\n| [").append(dialog.getButton(BUTTON_POSITIVE).getText()).append("] [")
					.append(dialog.getButton(BUTTON_NEGATIVE).getText()).append("]\n");
		return screen.toString();
	}
}
