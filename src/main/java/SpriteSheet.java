/*
 * Draws one tile of an image cut into a grid of equal tiles, placed at x and y. Frames are
 * numbered row by row from 1, and currentFrame indexes the frame order built when the image is
 * loaded; paint maps that to a grid position and draws the whole image shifted behind a clip the
 * size of one tile.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
	private int[] frameOrder = null;

	private int tileWidth;

	private int tileHeight;

	private int rows;

	private int columns;

	private int frameCount;

	public int currentFrame;

	private int reversed;

	private Image image;

	private int imageWidth;

	private int imageHeight;

	public int x;

	public int y;

	public SpriteSheet(Image image, int tileWidth, int tileHeight) {
		currentFrame = 0;
		this.image = null;
		setTileSize(image, tileWidth, tileHeight);
	}

	private void setTileSize(Image image, int tileWidth, int tileHeight) {
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		loadImage(image);
	}

	private void loadImage(Image image) {
		System.gc();
		try {
			this.image = image;
			imageWidth = this.image.getWidth();
			imageHeight = this.image.getHeight();
			rows = this.image.getHeight() / tileHeight;
			columns = this.image.getWidth() / tileWidth;
			// Leftover pixels are ignored: a 100-pixel-wide image with 32-pixel tiles has 3
			// columns.
			frameCount = (imageWidth / tileWidth)
					* (imageHeight / tileHeight);
			setFrameOrder(null);
		} catch (Exception exception) {
		}
		System.gc();
	}

	private void setFrameOrder(int[] frameOrder) {
		if (frameOrder == null) {
			// default order: frames 1..frameCount
			this.frameOrder = new int[frameCount];
			for (int i = 0; i < frameCount; i++)
				this.frameOrder[i] = 1 + i;

		} else {
			this.frameOrder = new int[frameOrder.length];
			System.arraycopy(frameOrder, 0, this.frameOrder, 0, frameOrder.length);
		}
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void paint(Graphics graphics) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		int frame = frameOrder[currentFrame] - 1;
		if (reversed != 0)
			frame = frameOrder.length - frame - 1;
		// With 3 columns, frame order value 5 gives index 4, so column 1 and row 1, and the image
		// is drawn at x - tileWidth, y - tileHeight.
		int frameX = frame % columns;
		int frameY = frame / columns;
		graphics.clipRect(x, y, tileWidth, tileHeight);
		graphics.drawImage(image, x - (frameX * tileWidth), y
				- (frameY * tileHeight), Graphics.TOP | Graphics.LEFT);
		graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}
}
