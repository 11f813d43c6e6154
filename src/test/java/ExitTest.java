/*
 * Checks that the last main menu item, index 5, ends the MIDlet, reading MIDlet's private
 * destroyed field by reflection before and after FIRE.
 */
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

/** Exit from the main menu closes the MIDlet through the end ad. */
public class ExitTest {
	private static boolean destroyed(MIDlet midlet) throws Exception {
		Field destroyed = MIDlet.class.getDeclaredField("destroyed");
		destroyed.setAccessible(true);
		return destroyed.getBoolean(midlet);
	}

	@Test
	public void exitClosesTheMidlet() throws Exception {
		Emulator.startToMenu();
		Emulator.selectMenuItem(5);
		assertEquals(false, destroyed(Emulator.midlet));
		// The flag has to flip during this one press, since no wait follows it.
		Emulator.press(Canvas.FIRE);
		assertEquals(true, destroyed(Emulator.midlet));
	}
}
