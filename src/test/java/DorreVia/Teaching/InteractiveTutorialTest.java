/*
 * Drives the Interactive_Tutorial plugin by pressing its menu and dialog buttons through Gui, then
 * checks the messages shown and the plugin's fields a1 to a5 and b1 to b5. Before each test a new
 * plugin instance opens its "Menu" dialog. After each test every dialog, text window and image is
 * closed without save prompts, so the next test starts from an empty desktop. A tutorial counts as
 * passed when its dialog closes and its menu button turns green.
 */
package DorreVia.Teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.GenericDialog;
import ij.text.TextWindow;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.TextField;
import java.awt.Window;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class InteractiveTutorialTest {
	Interactive_Tutorial tutorial;
	Dialog menu;

	@BeforeClass
	public static void start() {
		Gui.startImageJ();
	}

	@Before
	public void openMenu() {
		// runPlugIn returns the plugin object. The cast lets the tests read and set its pass flags
		// and reach its menu buttons.
		tutorial = (Interactive_Tutorial) IJ.runPlugIn("DorreVia.Teaching.Interactive_Tutorial", "");
		menu = Gui.window(Dialog.class, "Menu");
	}

	@After
	public void closeAll() {
		for (Window w : Window.getWindows())
			if (w instanceof Dialog)
				w.dispose();
			else if (w instanceof TextWindow)
				((TextWindow) w).close(false);
		// getIDList returns null when no image is open, hence the empty array.
		for (int id : WindowManager.getIDList() == null ? new int[0] : WindowManager.getIDList()) {
			ImagePlus imp = WindowManager.getImage(id);
			// Clearing the changes flag stops close from asking whether to save.
			imp.changes = false;
			imp.close();
		}
	}

	/** Presses the tutorial's button in the menu and reads its opening message. */
	Dialog tutorial(String button, String dialog, String message) throws Exception {
		Gui.press(menu, button);
		// A null message skips the check, for a tutorial whose opening message the test does not
		// read.
		if (message != null)
			assertTrue(Gui.message().startsWith(message));
		return Gui.window(Dialog.class, dialog);
	}

	/** Types the answer into the tutorial's text field and presses its check button. */
	void type(Dialog d, String text, String button) {
		// With a null label, find returns the first TextField met in a depth-first walk of the
		// dialog.
		Gui.find(d, TextField.class, null).setText(text);
		Gui.press(d, button);
	}

	void passes(Dialog d, Button menuButton) throws Exception {
		Gui.waitFor("tutorial passed", () -> !d.isShowing());
		// settle lets queued event-thread work, such as recolouring the menu button, finish before
		// the colour is read.
		Gui.settle();
		assertEquals(Color.green, menuButton.getForeground());
	}

	@Test
	public void changingColorsPassesOnceRedAndGreenAreSwappedInAnRGBImage() throws Exception {
		Dialog d = tutorial("Changing colors", "Please do the assignment", "This tutorial will require knowledge of how to handle RGB images");
		// The tutorial opens a 24-bit RGB image. Turning it into a composite makes the first check
		// answer that it is not RGB.
		assertEquals(24, IJ.getImage().getBitDepth());
		IJ.run("Make Composite");
		Gui.press(d, "The color is changed");
		assertEquals("This is not an RGB image", Gui.message());
		ImagePlus composite = IJ.getImage();
		// Channel 1 gets the green LUT and channel 2 the red one. The image is then flattened back
		// to RGB, so the check sees red and green exchanged.
		composite.setC(1);
		IJ.run(composite, "Green", "");
		composite.setC(2);
		IJ.run(composite, "Red", "");
		IJ.run(composite, "Stack to RGB", "");
		Gui.press(d, "The color is changed");
		passes(d, tutorial.b1);
		assertTrue(tutorial.a1);
	}

	@Test
	public void histogramChainEndsAtDotBlotAndOnlyThenCountsAsPassed() throws Exception {
		Dialog d = tutorial("Histogram", "Please select the correct answer", "This tutorial will require knowledge of Histograms");
		Button wrong = Gui.press(d, "The image is Binary");
		// A wrong answer turns its own button red. settle lets that repaint state land before the
		// colour is read.
		Gui.settle();
		assertEquals(Color.red, wrong.getForeground());
		// After this run of wrong answers the front image is the Dot_Blot histogram, yet a2 stays
		// false. Only the answer pressed next sets it.
		for (String answer : new String[] {"The background is too dark", "The image is Binary",
				"The image is digitally streched", "The image is underexposed"}) {
			Gui.press(d, answer);
			Gui.settle();
		}
		assertEquals("Histogram of Dot_Blot", IJ.getImage().getTitle());
		assertFalse(tutorial.a2);
		Gui.press(d, "The background is too bright");
		passes(d, tutorial.b2);
		assertTrue(tutorial.a2);
	}

	@Test
	public void adelsonsSquaresPassWhenBothSquaresMeasureMean125() throws Exception {
		// An empty Results table makes the first press report that no measurement was made.
		IJ.run("Clear Results");
		Dialog d = tutorial("Adelsons squares", "Please measure the intensities", "This tutorial will require you to do some measurements");
		Gui.press(d, "Both squares are equally intense");
		assertEquals("You forgot to measure, please make a measurement", Gui.message());
		ImagePlus imp = WindowManager.getImage("Adelson");
		// Only the mean is measured, so each Results row holds one square's mean.
		IJ.run("Set Measurements...", "mean redirect=None decimal=2");
		// Two 25 by 25 squares, at (165,85) and (245,245), are measured one after the other,
		// giving two Results rows.
		imp.setRoi(165, 85, 25, 25);
		IJ.run(imp, "Measure", "");
		imp.setRoi(245, 245, 25, 25);
		IJ.run(imp, "Measure", "");
		Gui.press(d, "Both squares are equally intense");
		passes(d, tutorial.b3);
		assertTrue(tutorial.a3);
	}

	@Test
	public void scalePressedFirstOpensItsDialogAndAcceptsAnAreaInRange() throws Exception {
		Dialog d = tutorial("Scale", "What is the size of the leaf?", "This tutorial will require you to do some measurements");
		// A comma as the decimal sign gets its own message. The same value written with a dot then
		// passes.
		type(d, "24,2", "Check my measurement");
		assertEquals("Your area input contains a comma instead of a dot", Gui.message());
		type(d, "24.2", "Check my measurement");
		passes(d, tutorial.b4);
		assertTrue(tutorial.a4);
	}

	@Test
	public void theAnswerIs42() throws Exception {
		Dialog d = tutorial("The answer", "What is the answer?", null);
		// 41 is rejected as too small and an empty field as not a number. Only 42 passes.
		type(d, "41", "Check my answer");
		assertEquals("Your answer is too small, please measure again", Gui.message());
		type(d, "", "Check my answer");
		assertEquals("Please put in your answer in numbers", Gui.message());
		type(d, "42", "Check my answer");
		passes(d, tutorial.b5);
		assertTrue(tutorial.a5);
	}

	@Test
	public void finishingWithAllFivePassedDrawsTheNameIntoTheCertificate() throws Exception {
		// Setting all five flags skips the tutorials, so only the finishing path is tested.
		tutorial.a1 = tutorial.a2 = tutorial.a3 = tutorial.a4 = tutorial.a5 = true;
		Gui.press(menu, "I am finished");
		GenericDialog name = Gui.window(GenericDialog.class, "Fill in your name");
		Gui.find(name, TextField.class, null).setText("Ada Lovelace");
		// ImageJ's OK button label has two spaces on each side, and press matches labels exactly.
		Gui.press(name, "  OK  ");
		Gui.waitFor("certificate", () -> WindowManager.getImage("Certificate") != null);
		ImagePlus cert = WindowManager.getImage("Certificate");
		// Scans x from 250 to 599 and y from 200 to 274, 26250 pixels in all, counting those whose
		// first value differs from 110. More than 2000 of them counts as the name being drawn.
		int drawn = 0;
		for (int y = 200; y < 275; y++)
			for (int x = 250; x < 600; x++)
				if (cert.getPixel(x, y)[0] != 110)
					drawn++;
		assertTrue(drawn > 2000);
	}

	@Test
	public void quittingWithAllFivePassedShowsNoCertificate() throws Exception {
		tutorial.a1 = tutorial.a2 = tutorial.a3 = tutorial.a4 = tutorial.a5 = true;
		Gui.press(menu, "Quit");
		Gui.waitFor("menu closed", () -> !menu.isShowing());
		// settle lets any event work still pending after the menu closes run before checking that
		// no Certificate image appeared.
		Gui.settle();
		assertNull(WindowManager.getImage("Certificate"));
	}
}
