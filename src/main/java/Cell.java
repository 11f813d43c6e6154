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
}
