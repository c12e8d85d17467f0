/*
 * Runs each download plugin through IJ.runPlugIn against a live ImageJ that is started once for
 * the class, then checks what the plugin leaves behind: files saved in a temporary folder, or the
 * image window it opens. Get_Dots runs on its own thread because it waits on a folder chooser and
 * a message. Meanwhile the test thread finds that message through Gui, reads it and closes it.
 */
package DorreVia.Teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImagePlus;
import ij.Macro;
import ij.WindowManager;
import ij.io.OpenDialog;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;

import org.junit.BeforeClass;
import org.junit.Test;

public class GetPluginsTest {

	@BeforeClass
	public static void start() {
		Gui.startImageJ();
	}

	@Test
	public void getDotsWritesAll250FramesIntoTheChosenFolder() throws Exception {
		File dir = Files.createTempDirectory("dots").toFile();
		// The thread name starts with "Run$_", the prefix ImageJ checks before it hands macro
		// options to a thread that is not running a macro. The select key then answers the folder
		// chooser, so no dialog appears.
		new Thread(() -> {
			Macro.setOptions("select=[" + dir + "]");
			IJ.runPlugIn("DorreVia.Teaching.Get_Dots", "");
		}, "Run$_Get Dots").start();
		// Reading the message first makes the test thread wait for the plugin before the folder is
		// listed.
		assertEquals("Dots saves succesfully", Gui.message());
		assertEquals(250, dir.list().length);
		// The folder must hold exactly 250 entries, and each name "Dots 0.tif" through "Dots
		// 249.tif" must open as an image.
		for (int i = 0; i < 250; i++)
			assertNotNull(IJ.openImage(new File(dir, "Dots " + i + ".tif").getPath()));
	}

	@Test
	public void cancellingTheFolderChooserWritesNothing() throws Exception {
		File dir = Files.createTempDirectory("cancelled").toFile();
		// Pointing ImageJ's default folder at the empty temp folder means any file written despite
		// the cancel would appear in the count below.
		OpenDialog.setDefaultDirectory(dir.getPath());
		new Thread(() -> IJ.runPlugIn("DorreVia.Teaching.Get_Dots", "")).start();
		Dialog chooser = Gui.window(Dialog.class, "Select the folder to store the dots");
		// cancelSelection is a Swing call, so it is posted to the event thread. The null label
		// makes find return the first JFileChooser inside the dialog.
		EventQueue.invokeLater(Gui.find(chooser, JFileChooser.class, null)::cancelSelection);
		assertEquals("Saving cancelled", Gui.message());
		assertEquals(0, dir.list().length);
	}

	@Test
	public void getTheAnswerShowsA16BitImage() {
		IJ.runPlugIn("DorreVia.Teaching.Get_The_Answer", "");
		ImagePlus imp = WindowManager.getImage("The_answer.tif");
		assertEquals(16, imp.getBitDepth());
		// Closing the image keeps a later lookup by the same title from finding this window.
		imp.close();
	}

	@Test
	public void getWidefieldStackShowsAZStack() {
		IJ.runPlugIn("DorreVia.Teaching.Get_Widefield_Stack", "");
		ImagePlus imp = WindowManager.getImage("Fluocell stack");
		assertEquals(16, imp.getBitDepth());
		assertTrue(imp.getStackSize() > 1);
		imp.close();
	}
}
