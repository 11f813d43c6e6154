import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet in MicroEmulator's headless host inside the test's JVM, as the window does,
 * and drives its canvas with key presses; private state is read by reflection.
 */
final class Emulator {
	static final int RIGHT_SOFT = -7;

	static String screenHeight = "320";

	static MegaTicTacToe midlet;
	static TicTacToeCanvas canvas;

	static void launch(String jad) throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240",
				screenHeight, "--propertiesjad", jad, "MegaTicTacToe" });
		midlet = (MegaTicTacToe) MIDletBridge.getCurrentMIDlet();
	}

	static void start(String jad) throws Exception {
		launch(jad);
		waitUntil(() -> Display.getDisplay(midlet).getCurrent() != null);
		canvas = (TicTacToeCanvas) Display.getDisplay(midlet).getCurrent();
	}

	/** Starts with the JAD and waits through the splash to the main menu. */
	static void startToMenu() throws Exception {
		start("MegaTicTacToe.jad");
		waitFor("screenState", 2);
	}

	static Object get(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static Object get(String name) throws Exception {
		return get(canvas, name);
	}

	static void set(String name, Object value) throws Exception {
		Field field = TicTacToeCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(canvas, value);
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	static void waitFor(final String name, final Object value) throws Exception {
		waitUntil(() -> value.equals(get(name)));
	}

	/** Waits until a list or the user-defined screen has slid in and takes keys. */
	static void waitForSlide() throws Exception {
		waitFor("slideOffset", -22);
	}

	/** Holds a key over a few frames, as a finger does; the canvas reads keys while painting. */
	static void pressCode(int keyCode) throws Exception {
		canvas.keyPressed(keyCode);
		Thread.sleep(150);
		canvas.keyReleased(keyCode);
		Thread.sleep(100);
	}

	static void press(int gameAction) throws Exception {
		pressCode(canvas.getKeyCode(gameAction));
	}

	static int menuIndex() throws Exception {
		return ((Integer) get("menuIndex")).intValue();
	}

	static void selectMenuItem(int index) throws Exception {
		for (int i = 0; i < 8 && menuIndex() != index; i++)
			press(Canvas.RIGHT);
	}
}
