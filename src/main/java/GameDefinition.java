/**
 * One entry of the game list; its shown name comes from CURTEXT1, so name is not kept.
 */
public final class GameDefinition {
	public final int columns;

	public final int rows;

	public final int winLength;

	public final int boardMode;

	public final int searchDepth;

	public GameDefinition(String name, int columns, int rows, int winLength,
			int boardMode, int searchDepth) {
		this.columns = columns;
		this.rows = rows;
		this.winLength = winLength;
		this.boardMode = boardMode;
		this.searchDepth = searchDepth;
	}
}
