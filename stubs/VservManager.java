import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the Vserv ad SDK, an ad service that is not rebuilt here: it shows no ad and
 * does what the MIDlet waits for once an ad is done, starting the game or closing the MIDlet.
 */
public class VservManager {
	private MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		MegaTicTacToe game = (MegaTicTacToe) midlet;
		game.constructorMainApp();
		game.startMainApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
