/*
 * Sets the emulated screen to 240 high before launch, so the twelve-entry game list needs two
 * pages. It moves the highlight past the first page and back, and checks that scrollTop and the
 * highlight's y follow, also after a round trip through the rules screen.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The game list on a screen with room for fewer than its twelve rows. */
public class SmallScreenTest {
	@Test
	public void gameListTurnsThePageWithTheHighlight() throws Exception {
		Emulator.screenHeight = "240";
		Emulator.startToMenu();
		Emulator.selectMenuItem(0);
		Emulator.press(Canvas.FIRE);
		Emulator.waitForSlide();
		// (240 - 55 - 30) / 18 = 8 rows a page
		while (((Integer) Emulator.get("selectedItem")).intValue() != 0)
			Emulator.press(Canvas.UP);
		// Eight DOWNs from 0 reach item 8, one past the first page (items 0 to 7), so the list
		// scrolls by one and item 8 is drawn at the top, y 55.
		for (int i = 0; i < 8; i++)
			Emulator.press(Canvas.DOWN);
		assertEquals(1, Emulator.get("scrollTop"));
		assertEquals(55, Emulator.get("selectedItemY"));
		Emulator.pressCode(Emulator.RIGHT_SOFT);
		Emulator.waitForSlide();
		Emulator.pressCode(Emulator.RIGHT_SOFT);
		Emulator.waitForSlide();
		// Returning from the rules keeps the scroll and highlight.
		assertEquals(55, Emulator.get("selectedItemY"));
		// UP to item 7 scrolls back to 0, putting it in the eighth slot: 55 + 7 * 18.
		Emulator.press(Canvas.UP);
		assertEquals(0, Emulator.get("scrollTop"));
		assertEquals(55 + 7 * 18, Emulator.get("selectedItemY"));
	}
}
