/*
 * Plays one MIDlet through the game list, who starts, a round, prepared endings, the game menu,
 * pause and a user-defined board, each step starting from the screen the last one left.
 * NAME_ASCENDING runs step1 to step9 in order, and spriteSheetDrawsTheTileOfEachRow sorts before
 * them all ('p' precedes 't'); it builds its own images and reads no canvas state. Helpers read
 * the canvas's board and currentNode by reflection, and playInto writes a prepared BoardState back
 * into currentNode so that a single human move ends the round.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The game list, who starts, play, the user-defined game, the game menu and pause, in order on
 * one running MIDlet: each step starts where the one before left it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
	/**
	 * These match ".HC".indexOf in playInto: '.' gives 0, 'H' gives 1, 'C' gives 2.
	 */
	private static final int HUMAN = 1, COMPUTER = 2;

	/**
	 * Runs once, so every step shares this MIDlet and its canvas.
	 */
	@BeforeClass
	public static void startMidlet() throws Exception {
		Emulator.startToMenu();
	}

	private static BoardState node() throws Exception {
		return (BoardState) Emulator.get("currentNode");
	}

	private static Board board() throws Exception {
		return (Board) Emulator.get("board");
	}

	/**
	 * board() and node() are read again for each cell, so the count follows whatever position the
	 * canvas holds at that moment.
	 */
	private static int count(int piece) throws Exception {
		int found = 0;
		for (int x = 0; x < board().columns; x++)
			for (int y = 0; y < board().rows; y++)
				if (node().getCell(x, y) == piece)
					found++;
		return found;
	}

	/**
	 * Polls aiThinking every 20 ms; Emulator.waitUntil fails after 20 seconds.
	 */
	private static void waitForAi() throws Exception {
		Emulator.waitUntil(() -> !((Boolean) Emulator.get("aiThinking")).booleanValue());
	}

	/**
	 * Moves column first, then row, pressing only RIGHT and DOWN, with no step limit, until the
	 * cursor fields match.
	 */
	private static void moveCursorTo(int column, int row) throws Exception {
		while (((Integer) Emulator.get("cursorX")).intValue() != column)
			Emulator.press(Canvas.RIGHT);
		while (((Integer) Emulator.get("cursorY")).intValue() != row)
			Emulator.press(Canvas.DOWN);
	}

	/** Lays out a position (columns of 'H', 'C' and '.') and plays the human's move into it. */
	private static void playInto(String[] columns, int column, int row) throws Exception {
		// No search is still running on the old position when it is replaced.
		waitForAi();
		// Built on the running game's board, so its size and rule are those picked in step 1 (3x3,
		// three in a line).
		BoardState position = new BoardState(board());
		// Each string is a column, top first: "HC." as columns[0] puts H at (0,0), C at (0,1) and
		// leaves (0,2) empty.
		for (int x = 0; x < columns.length; x++)
			for (int y = 0; y < columns[x].length(); y++)
				position.setCell(x, y, ".HC".indexOf(columns[x].charAt(y)), false);
		Emulator.set("currentNode", position);
		Emulator.set("moveCount", Integer.valueOf(5));
		moveCursorTo(column, row);
		Emulator.press(Canvas.FIRE);
		waitForAi();
		// Every position passed here must end the round after the human's move or the computer's
		// reply.
		Emulator.waitFor("gameOver", Boolean.TRUE);
	}

	/** Any key after a finished game opens the game menu on "play again"; FIRE starts it. */
	private static void playAgain() throws Exception {
		// UP is the "any key"; the game menu opens with index 1 highlighted.
		Emulator.press(Canvas.UP);
		assertEquals(2, Emulator.get("screenState"));
		assertEquals(1, Emulator.menuIndex());
		Emulator.press(Canvas.FIRE);
		assertEquals(Boolean.FALSE, Emulator.get("gameOver"));
		// the computer opens, as chosen in step 2
		Emulator.waitUntil(() -> count(COMPUTER) == 1 && count(HUMAN) == 0);
	}

	@Test
	public void step1GameListShowsRulesAndPicksAGame() throws Exception {
		// Item 0 opens the game list, screenState 3, with twelve entries.
		Emulator.selectMenuItem(0);
		Emulator.press(Canvas.FIRE);
		assertEquals(3, Emulator.get("screenState"));
		String[] list = (String[]) Emulator.get("listItems");
		assertEquals(12, list.length);
		assertEquals("Gomoku 10x10", list[10]);
		Emulator.waitForSlide();
		Emulator.press(Canvas.UP);
		assertEquals(10, Emulator.get("selectedItem"));
		// On the list the right soft key shows the highlighted game's rules as menuId 50; pressed
		// again it returns to the list, menuId 10.
		Emulator.pressCode(Emulator.RIGHT_SOFT);
		assertEquals(50, Emulator.get("menuId"));
		assertEquals("Kazanma = 5 kutu,", ((String[]) Emulator.get("listItems"))[1]);
		Emulator.waitForSlide();
		Emulator.pressCode(Emulator.RIGHT_SOFT);
		assertEquals(10, Emulator.get("menuId"));
		Emulator.waitForSlide();
		// Nine UPs from item 10 land on item 1, checked below.
		for (int i = 0; i < 9; i++)
			Emulator.press(Canvas.UP);
		assertEquals(1, Emulator.get("selectedItem"));
		// Picking a game leads to screenState 6, the starter choice, with the picked game's size,
		// line length and search depth.
		Emulator.press(Canvas.FIRE);
		assertEquals(6, Emulator.get("screenState"));
		assertEquals(3, Emulator.get("boardWidth"));
		assertEquals(3, Emulator.get("winLength"));
		assertEquals(5, Emulator.get("searchDepth"));
	}

	@Test
	public void step2WhoStartsTogglesAndTheComputerOpens() throws Exception {
		// LEFT switches the starter; the label shown comes from the WHO2 string.
		Emulator.press(Canvas.LEFT);
		assertEquals(Emulator.canvas.stringTable.get("WHO2"), Emulator.get("starterName"));
		assertEquals(Boolean.TRUE, Emulator.get("computerStarts"));
		Emulator.press(Canvas.FIRE);
		Emulator.waitFor("screenState", 1);
		waitForAi();
		// With computerStarts set, the computer has placed exactly one piece before the human
		// moves.
		assertEquals(1, count(COMPUTER));
		assertEquals(0, count(HUMAN));
	}

	@Test
	public void step3PlayPlacesRefusesAndGetsAReply() throws Exception {
		// LEFT takes the cursor to column 2.
		Emulator.press(Canvas.LEFT);
		assertEquals(2, Emulator.get("cursorX"));
		// Picks (0,0) unless the computer's single piece sits there; then (1,0) is sure to be
		// empty.
		int column = node().getCell(0, 0) == 0 ? 0 : 1;
		moveCursorTo(column, 0);
		Emulator.press(Canvas.FIRE);
		waitForAi();
		assertEquals(HUMAN, node().getCell(column, 0));
		assertEquals(2, count(COMPUTER));
		// The cursor is still on the human's own piece, so this press is refused: illegalMoveTime
		// is set and no piece is added.
		Emulator.press(Canvas.FIRE);
		assertTrue(((Long) Emulator.get("illegalMoveTime")).longValue() > 0);
		assertEquals(1, count(HUMAN));
	}

	@Test
	public void step4WinLossAndTieEndTheRound() throws Exception {
		// Human holds (0,0) and (1,0); playing (2,0) completes the top row, which is marked and
		// gives outcome 1 with finished set.
		playInto(new String[] { "HC.", "HC.", "..." }, 2, 0);
		assertEquals(1, node().outcome);
		assertTrue(node().finished);
		assertTrue(node().isHighlighted(2, 0));
		playAgain();
		// After the human plays (0,2), the computer completes the middle row at (2,1); outcome is
		// again 1, but finished stays false.
		playInto(new String[] { "HC.", ".C.", "..H" }, 0, 2);
		assertEquals(COMPUTER, node().getCell(2, 1));
		assertEquals(1, node().outcome);
		assertTrue(!node().finished);
		playAgain();
		// Playing (2,2) fills the board with no row, column or diagonal of one piece, so outcome
		// is 2.
		playInto(new String[] { "HHC", "CCH", "HC." }, 2, 2);
		assertEquals(2, node().outcome);
	}

	@Test
	public void step5GameMenuContinuesAndSwitchesSound() throws Exception {
		playAgain();
		// During play the right soft key opens the game menu, menuType 1.
		Emulator.pressCode(Emulator.RIGHT_SOFT);
		assertEquals(2, Emulator.get("screenState"));
		assertEquals(1, Emulator.get("menuType"));
		// Item 2 turns sound off, as soundOn reads 0; item 0 returns to play.
		Emulator.selectMenuItem(2);
		Emulator.press(Canvas.FIRE);
		assertEquals(0, TicTacToeCanvas.soundOn);
		Emulator.selectMenuItem(0);
		Emulator.press(Canvas.FIRE);
		assertEquals(1, Emulator.get("screenState"));
	}

	@Test
	public void step6PauseStopsTheAiAndResumeKeepsTheCanvas() throws Exception {
		// cancelled is cleared first so that reading true afterwards shows pauseApp set it.
		Field cancelled = MoveSearch.class.getDeclaredField("cancelled");
		cancelled.setAccessible(true);
		cancelled.set(Emulator.get("aiEngine"), Boolean.FALSE);
		Emulator.midlet.pauseApp();
		assertEquals(Boolean.TRUE, cancelled.get(Emulator.get("aiEngine")));
		Emulator.midlet.startApp();
		// Resuming shows the same canvas again, still at play, not a new one.
		assertSame(Emulator.canvas, Display.getDisplay(Emulator.midlet).getCurrent());
		assertEquals(1, Emulator.get("screenState"));
	}

	@Test
	public void step7GameMenuLeadsToTheMainMenu() throws Exception {
		Player music = ((Player[]) Emulator.get("sounds"))[0];
		Emulator.pressCode(Emulator.RIGHT_SOFT);
		// Item 3 of the game menu leads to the main menu, menuType 0.
		Emulator.selectMenuItem(3);
		Emulator.press(Canvas.FIRE);
		assertEquals(2, Emulator.get("screenState"));
		assertEquals(0, Emulator.get("menuType"));
		// the music is loaded anew, and the old player is let go
		assertEquals(Player.CLOSED, music.getState());
	}

	@Test
	public void step8UserDefinedGameSetsTheBoard() throws Exception {
		// Item 11 of the game list opens the user-defined screen, screenState 4.
		Emulator.selectMenuItem(0);
		Emulator.press(Canvas.FIRE);
		Emulator.waitForSlide();
		while (((Integer) Emulator.get("selectedItem")).intValue() != 11)
			Emulator.press(Canvas.DOWN);
		Emulator.press(Canvas.FIRE);
		assertEquals(4, Emulator.get("screenState"));
		Emulator.waitForSlide();
		// The right soft key returns to the list with item 11 still highlighted, so FIRE reopens
		// the screen.
		Emulator.pressCode(Emulator.RIGHT_SOFT);
		assertEquals(10, Emulator.get("menuId"));
		Emulator.waitForSlide();
		Emulator.press(Canvas.FIRE);
		assertEquals(4, Emulator.get("screenState"));
		Emulator.waitForSlide();
		// One DOWN and five RIGHTs leave ruleValues[1] at 4; two DOWNs, a LEFT and an UP leave
		// ruleValues[3] at 5; two UPs and two LEFTs leave ruleValues[0] at 3.
		Emulator.press(Canvas.DOWN);
		Emulator.press(Canvas.RIGHT);
		for (int i = 0; i < 4; i++)
			Emulator.press(Canvas.RIGHT);
		assertEquals(4, ((int[]) Emulator.get("ruleValues"))[1]);
		Emulator.press(Canvas.DOWN);
		Emulator.press(Canvas.DOWN);
		Emulator.press(Canvas.LEFT);
		Emulator.press(Canvas.UP);
		assertEquals(5, ((int[]) Emulator.get("ruleValues"))[3]);
		Emulator.press(Canvas.UP);
		Emulator.press(Canvas.UP);
		Emulator.press(Canvas.LEFT);
		Emulator.press(Canvas.LEFT);
		assertEquals(3, ((int[]) Emulator.get("ruleValues"))[0]);
		// FIRE leads to the starter choice, and FIRE again starts play on the board these values
		// built.
		Emulator.press(Canvas.FIRE);
		assertEquals(6, Emulator.get("screenState"));
		Emulator.press(Canvas.FIRE);
		Emulator.waitFor("screenState", 1);
		assertEquals(4, board().rows);
		assertEquals(6, board().columns);
		assertEquals(5, board().winLength);
		assertTrue(board().isStackingRule());
		assertEquals(3, Emulator.get("searchDepth"));
	}

	@Test
	public void step9PauseAndDestroyBeforeTheNextCanvasIsBuilt() throws Exception {
		// the ad SDK clears the canvas before its start ad, and the host may pause or end the
		// MIDlet while the ad shows
		Emulator.midlet.constructorMainApp();
		// Pause and destroy run after constructorMainApp but before startMainApp; the step passes
		// if neither throws.
		Emulator.midlet.pauseApp();
		Emulator.midlet.destroyApp(true);
	}

	@Test
	public void spriteSheetDrawsTheTileOfEachRow() throws Exception {
		// A 2x2 sheet of 1x1 tiles, blue only at (0,1): frames are counted across each row, so
		// frame 0 is (0,0), 1 is (1,0) and 2 is (0,1).
		Image sheet = Image.createImage(2, 2);
		Graphics graphics = sheet.getGraphics();
		graphics.setColor(0x0000ff);
		graphics.fillRect(0, 1, 1, 1);
		SpriteSheet sprite = new SpriteSheet(sheet, 1, 1);
		sprite.currentFrame = 2;
		Image tile = Image.createImage(1, 1);
		sprite.paint(tile.getGraphics());
		int[] pixel = new int[1];
		tile.getRGB(pixel, 0, 1, 0, 0, 1, 1);
		// Masking with 0xffffff drops the alpha byte before comparing.
		assertEquals(0x0000ff, pixel[0] & 0xffffff);
	}
}
