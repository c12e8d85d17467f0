/*
 * Tests the ROI_Interactive_Filter plugins, which fill the RoiManager and a Results table and
 * leave a "Filter tool" GenericDialog of sliders open. The helpers move a slider or type into its
 * number field on the event thread, then settle. That way the dialog's listeners have run before
 * the test counts the ROIs left. resultsHoldTheSurvivorsWithAreaAtLeast links the two outputs:
 * there is one Results row per remaining ROI, and each is at or above the limit.
 */
package DorreVia.Teaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.GenericDialog;
import ij.gui.Roi;
import ij.gui.WaitForUserDialog;
import ij.measure.ResultsTable;
import ij.plugin.frame.RoiManager;

import java.awt.Checkbox;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;

import org.junit.BeforeClass;
import org.junit.Test;

public class RoiInteractiveFilterTest {

	@BeforeClass
	public static void start() {
		Gui.startImageJ();
	}

	/** Drags the slider to a value, as a user does: the Scrollbar moves, then the dialog hears of it. */
	static void slide(GenericDialog d, int index, int value) throws Exception {
		Scrollbar s = (Scrollbar) d.getSliders().get(index);
		// A programmatic setValue on an AWT Scrollbar fires no AdjustmentEvent. The event is
		// therefore built and handed to the dialog here, in the same event-thread task as the
		// move.
		EventQueue.invokeAndWait(() -> {
			s.setValue(value);
			d.adjustmentValueChanged(new AdjustmentEvent(s, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value));
		});
		Gui.settle();
	}

	/** Types into the slider's number field: ImageJ tells the listeners first, then moves the slider. */
	static void type(GenericDialog d, int index, String text) throws Exception {
		TextField field = (TextField) d.getNumericFields().get(index);
		// No event is built here. The test relies on the text change reaching the dialog's
		// listeners, and settle waits until that has been handled.
		EventQueue.invokeAndWait(() -> field.setText(text));
		Gui.settle();
	}

	/** Runs ROI Interactive Filter on the image, confirms its threshold and returns its dialog. */
	static GenericDialog filter(ImagePlus imp) throws Exception {
		imp.show();
		// The plugin blocks on its WaitForUserDialog, so it runs on its own thread. join returns
		// once it has set up the Filter tool, which stays open for the test.
		Thread run = new Thread(() -> IJ.runPlugIn("DorreVia.Teaching.ROI_Interactive_Filter", ""));
		run.start();
		Gui.press(Gui.window(WaitForUserDialog.class, null), "  OK  ");
		GenericDialog d = Gui.window(GenericDialog.class, "Filter tool");
		run.join();
		return d;
	}

	static int rois() {
		return RoiManager.getInstance().getCount();
	}

	/** Every Results row is one surviving ROI, and each has at least this area. */
	static void resultsHoldTheSurvivorsWithAreaAtLeast(double area) {
		ResultsTable rt = ResultsTable.getResultsTable();
		// The number of Results rows must match the RoiManager count, so dropped ROIs must also
		// leave the table.
		assertEquals(rois(), rt.size());
		for (int row = 0; row < rt.size(); row++)
			assertTrue(rt.getValue("Area", row) >= area);
	}

	@Test
	public void roiInteractiveFilterDropsAndRestoresRoisAsTheSlidersMove() throws Exception {
		IJ.run("Close All");
		// IJ.showMessage opens a modal dialog, so the plugin runs on another thread while
		// Gui.message reads and closes it.
		new Thread(() -> IJ.runPlugIn("DorreVia.Teaching.ROI_Interactive_Filter", "")).start();
		assertEquals("There are no images open", Gui.message());

		ImagePlus blobs = IJ.openImage("http://wsr.imagej.net/images/blobs.gif");
		GenericDialog d = filter(blobs);
		assertEquals(42, d.getSliders().size());
		int all = rois();

		// Slider value 250 corresponds to log area 2.5, that is 250/100, so the lower area limit
		// becomes 10^2.5, about 316.
		slide(d, 0, 250);
		int kept = rois();
		assertTrue(kept > 0 && kept < all);
		resultsHoldTheSurvivorsWithAreaAtLeast(Math.pow(10, 2.5));
		// Typing the value the slider already holds changes no limit, so every survivor stays.
		type(d, 0, "2.5");
		assertEquals(kept, rois());
		resultsHoldTheSurvivorsWithAreaAtLeast(Math.pow(10, 2.5));

		// Back at 0 every ROI returns, and the check accepts any area.
		slide(d, 0, 0);
		assertEquals(all, rois());
		resultsHoldTheSurvivorsWithAreaAtLeast(0);

		Checkbox edges = (Checkbox) d.getCheckboxes().get(0);
		// setState fires no ItemEvent either, so the event is passed to the dialog by hand.
		EventQueue.invokeAndWait(() -> {
			edges.setState(true);
			d.itemStateChanged(new ItemEvent(edges, ItemEvent.ITEM_STATE_CHANGED, edges, ItemEvent.SELECTED));
		});
		assertTrue(rois() > 0 && rois() < all);
		// Each remaining ROI must lie strictly inside the image, touching no edge.
		for (Roi roi : RoiManager.getInstance().getRoisAsArray()) {
			Rectangle r = roi.getBounds();
			assertTrue(r.x > 0 && r.y > 0 && r.x + r.width < blobs.getWidth() && r.y + r.height < blobs.getHeight());
		}
		d.dispose();
		IJ.run("Close All");
		assertEquals(0, WindowManager.getImageCount());
	}

	@Test
	public void roiInteractiveFilterKeepsEveryRoiOfA16BitOrLargeImageWithinItsFullLimits() throws Exception {
		ImagePlus bright = IJ.openImage("http://wsr.imagej.net/images/blobs.gif");
		// Multiplying by 10 in 16-bit pushes intensities past the 8-bit range. The large image has
		// five ellipses, each 100 high and from 120 to 200 wide, at (600i, 500i); for i=5 that is
		// x 3000, y 2500.
		IJ.run(bright, "16-bit", "");
		IJ.run(bright, "Multiply...", "value=10");
		ImagePlus large = IJ.createImage("large", "8-bit white", 4096, 4096, 1);
		large.getProcessor().setColor(100);
		for (int i = 1; i <= 5; i++)
			large.getProcessor().fillOval(600 * i, 500 * i, 100 + 20 * i, 100);
		for (ImagePlus imp : new ImagePlus[] { bright, large }) {
			IJ.run("Close All");
			GenericDialog d = filter(imp);
			int all = rois();
			// Each assertion carries the image title, so a failure names which image broke.
			assertTrue(imp.getTitle(), all > 0);
			// The Log Area upper limit one step down still holds every particle.
			slide(d, 3, ((Scrollbar) d.getSliders().get(3)).getValue() - 1);
			assertEquals(imp.getTitle(), all, rois());
			d.dispose();
		}
		IJ.run("Close All");
	}

	@Test
	public void mic2017OpensBlobsItselfAndKeepsTheSurvivorsOnOk() throws Exception {
		IJ.run("Close All");
		// This variant opens blobs.gif itself and shows no wait dialog. It still blocks until OK,
		// hence the thread and the later join.
		Thread run = new Thread(() -> IJ.runPlugIn("DorreVia.Teaching.ROI_Interactive_Filter_Mic2017", ""));
		run.start();
		GenericDialog d = Gui.window(GenericDialog.class, "Filter tool");
		assertEquals(14, d.getSliders().size());
		assertEquals("blobs.gif", IJ.getImage().getTitle());
		int all = rois();
		// Here slider value 200 is the area limit itself, checked below as area ≥ 200, not a log
		// value.
		slide(d, 0, 200);
		int kept = rois();
		assertTrue(kept > 0 && kept < all);
		type(d, 0, "200.0");
		assertEquals(kept, rois());
		// After OK and join the plugin has finished, and the Results must still match the ROIs
		// that survived.
		Gui.press(d, "  OK  ");
		run.join();
		resultsHoldTheSurvivorsWithAreaAtLeast(200);
		IJ.run("Close All");
	}
}
