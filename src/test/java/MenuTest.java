/*
 * Covers the splash, main menu moves, sound, rules, about and the string table on one MIDlet
 * started once. No run order is fixed, so each test that leaves the main menu returns to it with
 * the right soft key, and every test picks its item with selectMenuItem rather than trusting where
 * the highlight was left.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/** Start, the main menu, sound, rules and about, on one running MIDlet. */
public class MenuTest {
	@BeforeClass
	public static void startMidlet() throws Exception {
		// start rather than startToMenu, so the splash, screenState 5, can still be seen.
		Emulator.start("MegaTicTacToe.jad");
		assertNotNull(Emulator.get("gameThread"));
		assertEquals(5, Emulator.get("screenState"));
		// splashStartTime is set only once the splash has begun drawing; the menu must not come
		// until at least 2000 ms after it.
		Emulator.waitUntil(() -> ((Long) Emulator.get("splashStartTime")).longValue() != 0);
		long splash = ((Long) Emulator.get("splashStartTime")).longValue();
		Emulator.waitFor("screenState", 2);
		assertEquals(true, System.currentTimeMillis() - splash >= 2000);
	}

	@Test
	public void startShowsTheMainMenuOnNewGame() throws Exception {
		assertEquals(0, Emulator.get("menuType"));
		Emulator.selectMenuItem(0);
		String[] menu = (String[]) Emulator.get("currentMenu");
		assertEquals("Yeni Oyun", menu[0]);
	}

	@Test
	public void arrowsCycleTheMenuAndSkipTheLockedMoreGamesItem() throws Exception {
		// Item 4 is skipped both ways: RIGHT from 3 goes to 5, RIGHT from 5 wraps to 0, and LEFT
		// retraces 0, 5, 3.
		Emulator.selectMenuItem(3);
		Emulator.press(Canvas.RIGHT);
		assertEquals(5, Emulator.menuIndex());
		Emulator.press(Canvas.RIGHT);
		assertEquals(0, Emulator.menuIndex());
		Emulator.press(Canvas.LEFT);
		assertEquals(5, Emulator.menuIndex());
		Emulator.press(Canvas.LEFT);
		assertEquals(3, Emulator.menuIndex());
	}

	@Test
	public void soundItemSwitchesTheMusicAndItsLabel() throws Exception {
		Player music = ((Player[]) Emulator.get("sounds"))[0];
		Emulator.selectMenuItem(1);
		// Off leaves the player prefetched, not closed, so switching on again starts the same
		// player.
		Emulator.press(Canvas.FIRE);
		assertEquals(0, TicTacToeCanvas.soundOn);
		assertEquals(Player.PREFETCHED, music.getState());
		Emulator.press(Canvas.FIRE);
		assertEquals(1, TicTacToeCanvas.soundOn);
		assertEquals(Player.STARTED, music.getState());
		// The menu entry takes the SOUNDMENU string while sound is on.
		assertEquals(Emulator.canvas.stringTable.get("SOUNDMENU"),
				((String[]) Emulator.get("currentMenu"))[1]);
	}

	@Test
	public void rulesTurnPagesAndTheSoftKeyReturns() throws Exception {
		// Item 2 shows the rules as menuId 20, sixteen lines long.
		Emulator.selectMenuItem(2);
		Emulator.press(Canvas.FIRE);
		assertEquals(3, Emulator.get("screenState"));
		assertEquals(20, Emulator.get("menuId"));
		assertEquals(16, ((String[]) Emulator.get("listItems")).length);
		Emulator.waitForSlide();
		// One RIGHT reaches the last page, scrollTop 1; a second RIGHT stays there, and LEFT goes
		// back to 0.
		Emulator.press(Canvas.RIGHT);
		assertEquals(1, Emulator.get("scrollTop"));
		Emulator.press(Canvas.RIGHT);
		assertEquals(1, Emulator.get("scrollTop"));
		Emulator.press(Canvas.LEFT);
		assertEquals(0, Emulator.get("scrollTop"));
		Emulator.pressCode(Emulator.RIGHT_SOFT);
		assertEquals(2, Emulator.get("screenState"));
		assertEquals(0, Emulator.get("menuType"));
	}

	@Test
	public void aboutListsTheAboutLines() throws Exception {
		// Item 3 shows the about lines as menuId 30.
		Emulator.selectMenuItem(3);
		Emulator.press(Canvas.FIRE);
		assertEquals(30, Emulator.get("menuId"));
		assertEquals("Mega Tic Tac Toe", ((String[]) Emulator.get("listItems"))[1]);
		Emulator.waitForSlide();
		Emulator.pressCode(Emulator.RIGHT_SOFT);
		assertEquals(2, Emulator.get("screenState"));
	}

	@Test
	public void textsCarryTheTurkishLettersOfTheStringTable() throws Exception {
		assertEquals("\u00c7\u0131k\u0131\u015f", ((String[]) Emulator.get("mainMenuItems"))[5]);
		assertEquals("Oyun \u0130nd\u0130r", ((String[]) Emulator.get("mainMenuItems"))[4]);
		assertEquals("Ana Men\u00fc", ((String[]) Emulator.get("gameMenuItems"))[3]);
		assertArrayEquals(new String[] { "Y\u0131\u011fmal\u0131 3x3, K=3", "4-Y\u00f6n \u00e7ekimli," },
				new String[] { curText1()[2], curText1()[6] });
	}

	private static String[] curText1() {
		// CURTEXT1 holds ';'-separated lines; entries 2 and 6 are compared above.
		return Emulator.canvas.stringTable.get("CURTEXT1").toString().split(";");
	}
}
