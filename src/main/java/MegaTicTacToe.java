/*
 * Runs the game as a MIDlet: the first startApp shows a start advertisement configured through a
 * table, later starts build the canvas once and show it, and pausing or destroying stops the
 * canvas's AI.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MegaTicTacToe extends MIDlet {
	private TicTacToeCanvas gameCanvas;
	static Hashtable configHashTable;
	/**
	 * Static, so it stays set after the first startApp and every later call goes straight to the
	 * game.
	 */
	static boolean isStartInstanceRunning = false;

	public MegaTicTacToe() {
	}

	public void startMainApp() {
		// Any failure here is swallowed, leaving the current display as it was.
		try {
			if (gameCanvas == null)
				gameCanvas = new TicTacToeCanvas(this);
			gameCanvas.verifyAndStart();
			Display.getDisplay(this).setCurrent(gameCanvas);
		} catch (Exception e) {
		}
	}

	public final void pauseApp() {
		if (gameCanvas != null)
			gameCanvas.stopAi();
	}

	public void destroyApp(boolean unconditional) {
		if (gameCanvas != null)
			gameCanvas.stopAi();
	}

	public final void showEndAd() {
		// Stops the AI first, then shows the end advertisement with a fresh config table.
		destroyApp(false);
		configHashTable = new Hashtable();
		configHashTable.put("showAt", "both");
		configHashTable.put("appId_end", "YOUR_APP_ID");
		configHashTable.put("viewMandatory_end", "true");
		VservManager vservManager = new VservManager(this, configHashTable);
		vservManager.showAtEnd();
	}

	public void constructorMainApp() {
		gameCanvas = null;
	}

	protected void startApp() {
		if (isStartInstanceRunning)
			startMainApp();
		else {
			// first start shows the ad, which then starts the game
			isStartInstanceRunning = true;
			configHashTable = new Hashtable();
			configHashTable.put("showAt", "both");
			configHashTable.put("appId_start", "YOUR_APP_ID");
			configHashTable.put("viewMandatory_start",
					"true");
			VservManager vservManager = new VservManager(this, configHashTable);
			vservManager.showAtStart();
		}
	}
}
