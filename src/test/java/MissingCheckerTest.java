/*
 * Writes a temporary descriptor holding only the MIDlet-1, name, vendor and version attributes,
 * then launches it. The config table still gets its default appId_end, yet no current MIDlet
 * remains once launch returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Without the descriptor's CCHECKER the game never starts and the MIDlet closes. */
public class MissingCheckerTest {
	@Test
	public void missingCheckerClosesTheMidlet() throws Exception {
		File jad = File.createTempFile("nochecker", ".jad");
		jad.deleteOnExit();
		FileWriter writer = new FileWriter(jad);
		writer.write("MIDlet-1: Mega Tic Tac Toe, , MegaTicTacToe\nMIDlet-Name: Mega Tic Tac Toe\n"
				+ "MIDlet-Vendor: Kestrel\nMIDlet-Version: 1.0.0\n");
		writer.close();
		Emulator.launch(jad.getPath());
		assertEquals("YOUR_APP_ID", TicTacToeCanvas.configHashTable.get("appId_end"));
		assertNull(MIDletBridge.getCurrentMIDlet());
	}
}
