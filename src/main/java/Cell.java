/**
 * One board position, column first as in BoardState.cells.
 */
public final class Cell {
	public final int column;

	public final int row;

	public Cell(int column, int row) {
		this.column = column;
		this.row = row;
	}

	/**
	 * A new cell at column 0, row 0; BoardState.copy gives it to a copy that had a last move.
	 */
	public static Object create() {
		return new Cell(0, 0);
	}
}
