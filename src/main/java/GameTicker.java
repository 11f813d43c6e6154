/**
 * Hooks the search's node callback to repaint the canvas while it runs and cut long searches
 * short; reset clears the progress mark between searches.
 */
public final class GameTicker extends MoveSearch {
	private int lastTick;

	private TicTacToeCanvas canvas;

	public GameTicker(TicTacToeCanvas canvas) {
		this.canvas = canvas;
	}

	public final void reset() {
		lastTick = 0;
	}

	// repaints every 20 nodes and stops the search after 7000
	public final void onNodes(int totalNodes) {
		if (totalNodes - lastTick >= 20) {
			if (lastTick >= 7000)
				cancel();
			canvas.repaint();
			lastTick = totalNodes;
		}
	}
}
