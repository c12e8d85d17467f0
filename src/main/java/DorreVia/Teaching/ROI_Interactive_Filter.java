/*
 * Lets the user threshold one plane of the current image, turns the mask into particle ROIs and
 * then filters them live with 42 sliders (a lower and an upper limit for each of 21 measurements)
 * plus an edge checkbox. run copies the plane, waits for the user to set a threshold and runs the
 * particle analyzer twice: all particles go into tRoi and the ones not touching the border go into
 * tRoi2. It then measures each ROI on the original image into rows of SD and SD2, in the manager's
 * sorted order. Next it builds a non-modal dialog whose listener, dialogItemChanged, reloads one
 * ROI set when any limit or the checkbox has changed, deletes ROIs outside any limit and
 * re-measures the rest. The ps/pe fields carry the previous limits from one event to the next.
 */
package DorreVia.Teaching;

import ij.IJ;
import ij.ImagePlus;
import ij.Prefs;
import ij.gui.DialogListener;
import ij.gui.GenericDialog;
import ij.gui.ImageWindow;
import ij.gui.Roi;
import ij.gui.WaitForUserDialog;
import ij.measure.ResultsTable;
import ij.plugin.Duplicator;
import ij.plugin.PlugIn;
import ij.plugin.filter.ParticleAnalyzer;
import ij.plugin.frame.RoiManager;
import ij.text.TextWindow;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Works on the manager held in rm rather than on itself; as a PlugIn it starts in run, and as a
 * DialogListener it receives every slider or checkbox change from the filter dialog.
 */
public class ROI_Interactive_Filter extends RoiManager implements PlugIn,
		DialogListener {
	static final long serialVersionUID = 43L; // serializable: this avoid
												// compiler warnings

	// Runs the plugin stand-alone
	public static void main(String[] args) {
		// Field initializers run first, so rm picks up any open manager and the dialog d exists
		// before run fills it.
		new ROI_Interactive_Filter().run("");
	}

	// Initializing variables
	RoiManager rm = RoiManager.getInstance();
	/**
	 * Holds run until the user closes the prompt after tuning the threshold.
	 */
	WaitForUserDialog wf;
	/**
	 * Shown as "Results" in run; every Measure call here is read back from row 0 of this table.
	 */
	ResultsTable rt = new ResultsTable();
	/**
	 * Receives the rows of the edge-excluding particle pass, which are reset without being read.
	 */
	ResultsTable rt2 = new ResultsTable();
	/**
	 * Parent frame of the dialog; it is not shown itself.
	 */
	Frame dFrame = new Frame();
	/**
	 * Built at construction so that run only has to add messages, sliders and the checkbox.
	 */
	GenericDialog d = new GenericDialog("Filter tool", dFrame);
	boolean ExEdges;
	/**
	 * Checkbox state seen at the previous dialog event; it starts false like the unchecked box, so
	 * toggling the box forces a rebuild.
	 */
	boolean prevEdges;
	/**
	 * Lower limits from the previous event, in the units used for filtering (after the first
	 * event, area and integrated density hold linear values, not logs); index k is the k-th
	 * measurement in dialog order.
	 */
	double ps1, ps2, ps3, ps4, ps5, ps6, ps7, ps8, ps9, ps10, ps11, ps12, ps13,
			ps14, ps15, ps16, ps17, ps18, ps19, ps20, ps21;
	/**
	 * Upper limits from the previous event, in the same order and units as ps1..ps21.
	 */
	double pe1, pe2, pe3, pe4, pe5, pe6, pe7, pe8, pe9, pe10, pe11, pe12, pe13,
			pe14, pe15, pe16, pe17, pe18, pe19, pe20, pe21;
	/**
	 * Starting positions of the lower sliders, in slider units (log10 for area and integrated
	 * density).
	 */
	double b1, b2, b3, b4, b5, b6, b7, b8, b9, b10, b11, b12, b13, b14, b15,
			b16, b17, b18, b19, b20, b21;
	/**
	 * Starting positions of the upper sliders, in the same units as b1..b21.
	 */
	double t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14, t15,
			t16, t17, t18, t19, t20, t21;
	/**
	 * tRoi holds every particle, tRoi2 only those clear of the border; finalRoi keeps what the
	 * manager holds after the last filtering pass.
	 */
	Roi[] tRoi, tRoi2, finalRoi;
	/**
	 * imp is the one-plane copy that becomes the mask; imp2 is the user's image, on which every
	 * measurement is taken.
	 */
	ImagePlus imp, imp2;
	/**
	 * SD and SD2 hold 35 values per ROI of tRoi and tRoi2; FD points at the one the listener
	 * filters. Column 26 is never written and stays 0.
	 */
	double SD[][], SD2[][], FD[][];
	int lowA, highA;

	/**
	 * Sets up everything once: mask, two ROI sets, their measurements, window layout and the live
	 * dialog; from then on the listener does the work.
	 */
	public void run(String arg) {
		// getting screen size
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Read before any window moves; used only to place the Results window.
		int screenHeight = (int) screenSize.getHeight();

		// Initializing result table
		rt = new ResultsTable();

		// Preparing the results window
		rt.show("Results");
		// The window is kept so it can stay hidden during the many Measure calls and be shown
		// again, sized, at the end.
		TextWindow resultsWindow = rt.getResultsWindow();
		resultsWindow.setVisible(false);

		// Extracting the actual image
		imp2 = IJ.getImage();

		// Removed so that the duplicate covers the whole plane instead of the selection's bounds.
		if (imp2.getRoi() != null) {
			imp2.killRoi();
		}

		// Duplicating the image to prevent it from overwriting
		imp = new Duplicator().run(imp2, imp2.getChannel(), imp2.getChannel(),
				imp2.getZ(), imp2.getZ(), imp2.getT(), imp2.getT());
		// The intensity sliders reach the plane's brightest pixel, or 255 if that is lower.
		double maxI = Math.max(255.0, imp.getStatistics().max);
		// The original is hidden while the user thresholds the copy.
		Window imageWindow2 = imp2.getWindow();
		imageWindow2.setVisible(false);
		
		// Initializing the RoiManager if not already done
		if (rm == null) {
			// Created when none is open, so the analyzer and the commands below have a manager to
			// act on.
			rm = new RoiManager();
		}

		// Deleting previous data
		if (rm.getCount() > 0) {
			// With nothing selected, Delete acts on all entries, which empties the manager.
			rm.runCommand("Deselect");
			rm.runCommand("Delete");
		}

		// Preparing for automatic thresholding
		imp.show();
		// Makes mask particles white on black, so the analyzer outlines the thresholded objects
		// rather than the background.
		Prefs.blackBackground = true;
		IJ.setAutoThreshold(imp, "Default");
		// The Default auto-threshold is only a starting point that the user adjusts in the
		// Threshold tool.
		IJ.run("Threshold...");
		wf = new WaitForUserDialog("please adjust the initial threshold");
		// Blocks until the user clicks OK.
		wf.show();
		imp.hide();

		// Applying threshold to create mask and performing the analysis
		IJ.run(imp, "Convert to Mask", "");
		// These columns are read back by heading in the loops below, so this list and those
		// getValue calls must match.
		IJ.run("Set Measurements...",
				"area mean standard modal min centroid center perimeter bounding fit shape feret's integrated median skewness kurtosis area_fraction stack redirect=None decimal=2");
		rt.reset();

		// Flags 0 and an area range of 0 to 1e6: the analyzer only outlines particles into the
		// manager, and their values come later from Measure on the original image.
		ParticleAnalyzer PA = new ParticleAnalyzer(
				ParticleAnalyzer.ADD_TO_MANAGER, 0, rt, 0.0, 1.0E6);
		PA.analyze(imp);

		// Getting ROI's location
		tRoi = rm.getRoisAsArray();
		// One row per particle, filled after the manager is sorted.
		SD = new double[tRoi.length][35];

		// Deleting previous data
		if (rm.getCount() > 0) {
			// Emptied so that tRoi2 holds only the second pass.
			rm.runCommand("Deselect");
			rm.runCommand("Delete");
		}

		// Performing analysis excluding edgy ROI's
		ParticleAnalyzer PA2 = new ParticleAnalyzer(
				ParticleAnalyzer.ADD_TO_MANAGER
						+ ParticleAnalyzer.EXCLUDE_EDGE_PARTICLES, 0, rt2, 0.0,
				1.0E6);
		// Same mask and range but without particles that touch the border, so tRoi2 holds only
		// those particles of tRoi.
		PA2.analyze(imp);

		// Getting ROI's location
		tRoi2 = rm.getRoisAsArray();
		SD2 = new double[tRoi2.length][35];

		rt.reset();
		rt2.reset();

		// Loading the ROI's without edge particles
		if (rm.getCount() > 0) {
			rm.runCommand("Deselect");
			rm.runCommand("Delete");
		}
		// Sorting fixes the manager order, and row i of SD2 comes from entry i, so any later
		// filtering must reload and sort the same ROIs to keep rows and entries paired.
		for (int roiNumber = 0; roiNumber < tRoi2.length; roiNumber++) {
			rm.addRoi(tRoi2[roiNumber]);
		}
		rm.runCommand("Sort");
		// rt is empty here, so each Measure below writes row 0.
		rt.reset();

		// Populating measurement values
		for (int measNumber = 0; measNumber < tRoi2.length; measNumber++) {
			rm.select(measNumber);
			// Measuring imp2 instead of the mask gives real intensities for mean, mode, median and
			// the rest.
			IJ.run(imp2, "Measure", "");
			SD2[measNumber][0] = rt.getValue("Area", 0);
			SD2[measNumber][1] = rt.getValue("Mean", 0);
			SD2[measNumber][2] = rt.getValue("StdDev", 0);
			SD2[measNumber][3] = rt.getValue("Mode", 0);
			SD2[measNumber][4] = rt.getValue("Min", 0);
			SD2[measNumber][5] = rt.getValue("Max", 0);
			SD2[measNumber][6] = rt.getValue("X", 0);
			SD2[measNumber][7] = rt.getValue("Y", 0);
			SD2[measNumber][8] = rt.getValue("XM", 0);
			SD2[measNumber][9] = rt.getValue("YM", 0);
			SD2[measNumber][10] = rt.getValue("Perim.", 0);
			SD2[measNumber][11] = rt.getValue("BX", 0);
			SD2[measNumber][12] = rt.getValue("BY", 0);
			SD2[measNumber][13] = rt.getValue("Width", 0);
			SD2[measNumber][14] = rt.getValue("Height", 0);
			SD2[measNumber][15] = rt.getValue("Major", 0);
			SD2[measNumber][16] = rt.getValue("Minor", 0);
			SD2[measNumber][17] = rt.getValue("Angle", 0);
			SD2[measNumber][18] = rt.getValue("Circ.", 0);
			SD2[measNumber][19] = rt.getValue("Feret", 0);
			SD2[measNumber][20] = rt.getValue("IntDen", 0);
			SD2[measNumber][21] = rt.getValue("Median", 0);
			SD2[measNumber][22] = rt.getValue("Skew", 0);
			SD2[measNumber][23] = rt.getValue("Kurt", 0);
			SD2[measNumber][24] = rt.getValue("%Area", 0);
			SD2[measNumber][25] = rt.getValue("RawIntDen", 0);
			SD2[measNumber][27] = rt.getValue("FeretX", 0);
			SD2[measNumber][28] = rt.getValue("FeretY", 0);
			SD2[measNumber][29] = rt.getValue("FeretAngle", 0);
			SD2[measNumber][30] = rt.getValue("MinFeret", 0);
			SD2[measNumber][31] = rt.getValue("AR", 0);
			SD2[measNumber][32] = rt.getValue("Round", 0);
			SD2[measNumber][33] = rt.getValue("Solidity", 0);
			// Derived value: 2·√Area·Solidity/(√π·Feret·AR); e.g. Area 100, Solidity 0.9, Feret
			// 20, AR 2 gives 18/70.9 ≈ 0.254. It is not among the filtered columns.
			SD2[measNumber][34] = 2.0 * Math.sqrt(SD2[measNumber][0])
					* SD2[measNumber][33] / (Math.sqrt(Math.PI)
					* SD2[measNumber][19] * SD2[measNumber][31]);
			// Dropping the row keeps rt empty, so the next Measure again writes row 0.
			rt.deleteRow(0);
		}

		// Loading all ROI's including edge particles
		if (rm.getCount() > 0) {
			rm.runCommand("Deselect");
			rm.runCommand("Delete");
		}
		// Same steps for all particles; this sorted order is the one SD rows follow.
		for (int roiNumber = 0; roiNumber < tRoi.length; roiNumber++) {
			rm.addRoi(tRoi[roiNumber]);
		}
		rm.runCommand("Sort");

		// Populating measurement values
		for (int measNumber = 0; measNumber < tRoi.length; measNumber++) {
			rm.select(measNumber);
			IJ.run(imp2, "Measure", "");
			rt2 = ResultsTable.getResultsTable();
			// Values are read from rt, as in the SD2 loop.
			SD[measNumber][0] = rt.getValue("Area", 0);
			SD[measNumber][1] = rt.getValue("Mean", 0);
			SD[measNumber][2] = rt.getValue("StdDev", 0);
			SD[measNumber][3] = rt.getValue("Mode", 0);
			SD[measNumber][4] = rt.getValue("Min", 0);
			SD[measNumber][5] = rt.getValue("Max", 0);
			SD[measNumber][6] = rt.getValue("X", 0);
			SD[measNumber][7] = rt.getValue("Y", 0);
			SD[measNumber][8] = rt.getValue("XM", 0);
			SD[measNumber][9] = rt.getValue("YM", 0);
			SD[measNumber][10] = rt.getValue("Perim.", 0);
			SD[measNumber][11] = rt.getValue("BX", 0);
			SD[measNumber][12] = rt.getValue("BY", 0);
			SD[measNumber][13] = rt.getValue("Width", 0);
			SD[measNumber][14] = rt.getValue("Height", 0);
			SD[measNumber][15] = rt.getValue("Major", 0);
			SD[measNumber][16] = rt.getValue("Minor", 0);
			SD[measNumber][17] = rt.getValue("Angle", 0);
			SD[measNumber][18] = rt.getValue("Circ.", 0);
			SD[measNumber][19] = rt.getValue("Feret", 0);
			SD[measNumber][20] = rt.getValue("IntDen", 0);
			SD[measNumber][21] = rt.getValue("Median", 0);
			SD[measNumber][22] = rt.getValue("Skew", 0);
			SD[measNumber][23] = rt.getValue("Kurt", 0);
			SD[measNumber][24] = rt.getValue("%Area", 0);
			SD[measNumber][25] = rt.getValue("RawIntDen", 0);
			SD[measNumber][27] = rt.getValue("FeretX", 0);
			SD[measNumber][28] = rt.getValue("FeretY", 0);
			SD[measNumber][29] = rt.getValue("FeretAngle", 0);
			SD[measNumber][30] = rt.getValue("MinFeret", 0);
			SD[measNumber][31] = rt.getValue("AR", 0);
			SD[measNumber][32] = rt.getValue("Round", 0);
			SD[measNumber][33] = rt.getValue("Solidity", 0);
			SD[measNumber][34] = 2.0 * Math.sqrt(SD[measNumber][0])
					* SD[measNumber][33] / (Math.sqrt(Math.PI)
					* SD[measNumber][19] * SD[measNumber][31]);
			rt.deleteRow(0);
		}

		// Empties the manager before the original window is reshown and zoomed.
		if (rm.getCount() > 0) {
			rm.runCommand("Deselect");
			rm.runCommand("Delete");
		}

		imageWindow2.setVisible(true);

		// Positioning main window
		ImageWindow imageWindow3 = imp2.getWindow();
		imp2.getWindow().setVisible(true);
		// Zoom percent is the smaller fit of the image into a third of the screen width and half
		// its height minus 1000; e.g. on 1920×1080 with zero insets a 512×512 image gets min(125,
		// 53000/512 ≈ 103.5) = 103.5.
		IJ.run(
				imp2,
				"Set... ",
				"zoom="
						+ Math.min(
								((100.0 * IJ.getScreenSize().getWidth() / 3.00)
										- (imageWindow3.getInsets().left * 100) - (imageWindow3
										.getInsets().right * 100))
										/ imp2.getWidth(),
								((100.0 * IJ.getScreenSize().getHeight() / 2.00)
										- (imageWindow3.getInsets().top * 100)
										- (imageWindow3.getInsets().bottom * 100) - 1000.00)
										/ imp2.getHeight())
						+ " x=128 y=127");

		// Restoring all ROI's to the manager
		for (int roiNumber = 0; roiNumber < tRoi.length; roiNumber++) {
			// Added unsorted; the first dialog event reloads and sorts, which restores the order
			// FD rows follow.
			rm.addRoi(tRoi[roiNumber]);
		}

		// Initial slider values and stored limits
		b1 = b2 = b3 = b4 = b5 = b6 = b7 = b8 = b9 = b10 = b13 = b14 = b15 = b16 = b17 = b18 = b19 = b20 = b21 = 0.0;
		// ps1 starts at 0 while the converted lower area limit is never below 10^0 = 1, so the
		// first dialog event always finds a change and rebuilds.
		ps1 = ps2 = ps3 = ps4 = ps5 = ps6 = ps7 = ps8 = ps9 = ps13 = ps14 = ps15 = ps16 = ps17 = ps18 = ps19 = ps20 = ps21 = 0.0;
		pe21 = t21 = 180.0;
		// The area scale is log10 of pixels: a 512×512 image tops out at log10(262144) ≈ 5.42, the
		// whole image.
		pe1 = t1 = Math.log10(imp.getWidth() * imp.getHeight());
		pe2 = t2 = imp.getWidth();
		pe3 = t3 = imp.getHeight();
		pe4 = pe5 = pe6 = pe7 = pe8 = pe10 = maxI;
		t4 = t5 = t6 = t7 = t8 = t10 = maxI;
		pe9 = t9 = Math.log10(maxI * imp.getWidth() * imp.getHeight());
		// Skewness and kurtosis sliders span −5 to 5.
		b11 = b12 = ps11 = ps12 = -5.0;
		pe11 = pe12 = t11 = t12 = 5.0;
		// Perimeter ceiling is 4·(W+H), e.g. 4096 for 512×512.
		pe13 = t13 = 4 * (imp.getWidth() + imp.getHeight());
		// Length limits reach the image diagonal, ≈ 724 for 512×512.
		pe14 = pe15 = pe19 = pe20 = t14 = t15 = t19 = t20 = Math.sqrt((imp.getWidth() * imp.getWidth())
				+ (imp.getHeight() * imp.getHeight()));
		// Circularity, roundness and solidity are ratios from 0 to 1.
		pe16 = pe17 = pe18 = t16 = t17 = t18 = 1.0;

		// Dialog window
		d.setFocusableWindowState(true);
		// Each row is a header and then three lower sliders followed by three upper ones, so
		// within each group of six, slider k and slider k+3 form one measurement's pair;
		// dialogItemChanged depends on this order.
		d.addMessage("______________Log Area_______________________________Width________________________________Height__________");
		d.setInsets(0, 0, 0);
		// With a 0.01 step the scrollbar holds value×100, which the listener divides back out.
		d.addSlider(
				"Lower limit",
				0.0, Math.log10(imp.getWidth() * imp.getHeight()), b1, 0.01);
		d.addToSameRow();

		// Default integer step, so width and height limits are whole pixels.
		d.addSlider("Lower limit",
				0.0, imp.getWidth(), b2);
		d.addToSameRow();

		d.addSlider("Lower limit",
				0.0, imp.getHeight(), b3);

		d.addSlider("Upper limit", 0.0,
				Math.log10(imp.getWidth() * imp.getHeight()), t1, 0.01);
		d.addToSameRow();

		d.addSlider("Upper limit", 0.0, imp.getWidth(), t2);
		d.addToSameRow();

		d.addSlider("Upper limit", 0.0, imp.getHeight(), t3);

		// 2nd row
		d.addMessage("______________Mean________________________________Mode_________________________________Median__________");
		d.addSlider("Lower limit",
				0.0, maxI, b4);
		d.addToSameRow();

		d.addSlider("Lower limit",
				0.0, maxI, b5);
		d.addToSameRow();

		d.addSlider("Lower limit",
				0.0, maxI, b6);

		d.addSlider("Upper limit", 0.0, maxI, t4);
		d.addToSameRow();

		d.addSlider("Upper limit", 0.0, maxI, t5);
		d.addToSameRow();

		d.addSlider("Upper limit", 0.0, maxI, t6);

		// 3rd row
		d.addMessage("_________Minimum intensity______________________Maximum intensity____________________Log Integrated intensity____");
		d.addSlider(
				"Lower limit",
				0.0, maxI, b7);
		d.addToSameRow();

		d.addSlider("Lower limit",
				0.0, maxI, b8);
		d.addToSameRow();

		// For a 512×512 8-bit image the maximum is log10(255·262144) ≈ 7.83.
		d.addSlider("Lower limit",
				0.0, Math.log10(maxI * imp.getWidth() * imp.getHeight()), b9,
				0.01);

		d.addSlider("Upper limit", 0.0, maxI, t7);
		d.addToSameRow();

		d.addSlider("Upper limit", 0.0, maxI, t8);
		d.addToSameRow();

		d.addSlider("Upper limit", 0.0,
				Math.log10(maxI * imp.getWidth() * imp.getHeight()), t9, 0.01);

		// 4th row
		d.addMessage("__________Standard deviation________________________Skewness_____________________________Kurtosis__________");
		d.addSlider("Lower limit",
				0.0, maxI, b10);
		d.addToSameRow();

		// Step 0.1: the scrollbar holds value×10, undone by /10.0 in the listener.
		d.addSlider("Lower limit",
				-5.0, 5.0, b11,
				0.1);
		d.addToSameRow();

		d.addSlider("Lower limit",
				-5.0, 5.0, b12,
				0.1);

		d.addSlider("Upper limit", 0.0, maxI, t10);
		d.addToSameRow();

		d.addSlider("Upper limit", -5.0, 5.0, t11, 0.1);
		d.addToSameRow();

		d.addSlider("Upper limit", -5.0, 5.0, t12, 0.1);

		// 5th row
		d.addMessage("_____________Perimiter___________________________Major axis length_______________________Minor axis length______");
		d.addSlider("Lower limit",
				0.0, 4 * (imp.getWidth() + imp.getHeight()), b13);
		d.addToSameRow();

		d.addSlider("Lower limit",
				0.0, Math.sqrt((imp.getWidth() * imp.getWidth())
						+ (imp.getHeight() * imp.getHeight())),
				b14);
		d.addToSameRow();

		d.addSlider(
				"Lower limit",
				0.0,
				Math.sqrt((imp.getWidth() * imp.getWidth())
						+ (imp.getHeight() * imp.getHeight())), b15);

		d.addSlider("Upper limit", 0.0, 4 * (imp.getWidth() + imp.getHeight()), t13);
		d.addToSameRow();

		d.addSlider("Upper limit", 0.0, Math.sqrt((imp.getWidth() * imp.getWidth())
				+ (imp.getHeight() * imp.getHeight())), t14);
		d.addToSameRow();

		d.addSlider("Upper limit", 0.0, Math.sqrt((imp.getWidth() * imp.getWidth())
				+ (imp.getHeight() * imp.getHeight())), t15);

		// 6th row
		d.addMessage("______________Circularity___________________________Roundness____________________________Solidity__________");
		d.addSlider("Lower limit",
				0.0, 1.0, b16, 0.01);
		d.addToSameRow();

		d.addSlider("Lower limit",
				0.0, 1.0, b17, 0.01);
		d.addToSameRow();

		d.addSlider("Lower limit",
				0.0, 1.0, b18, 0.01);

		d.addSlider("Upper limit", 0.0, 1.0, t16, 0.01);
		d.addToSameRow();

		d.addSlider("Upper limit", 0.0, 1.0, t17, 0.01);
		d.addToSameRow();

		d.addSlider("Upper limit", 0.0, 1.0, t18, 0.01);

		// 7th row
		d.addMessage("___________Maximum Feret________________________Minimum Feret__________________________Feret Angle________");
		d.addSlider("Lower limit",
				0.0, Math.sqrt((imp.getWidth() * imp.getWidth())
						+ (imp.getHeight() * imp.getHeight())),
				b19);
		d.addToSameRow();

		d.addSlider("Lower limit",
				0.0, Math.sqrt((imp.getWidth() * imp.getWidth())
						+ (imp.getHeight() * imp.getHeight())),
				b20);
		d.addToSameRow();

		// Feret angle runs in degrees from 0 to 180.
		d.addSlider("Lower limit",
				0.0, 180.0, b21);

		d.addSlider("Upper limit", 0.0, Math.sqrt((imp.getWidth() * imp.getWidth())
				+ (imp.getHeight() * imp.getHeight())), t19);
		d.addToSameRow();

		d.addSlider("Upper limit", 0.0, Math.sqrt((imp.getWidth() * imp.getWidth())
				+ (imp.getHeight() * imp.getHeight())), t20);
		d.addToSameRow();

		d.addSlider("Upper limit", 0.0, 180.0, t21);

		// Edge option
		d.setInsets(0, 40, 0);
		// The dialog's only checkbox, read by the single getNextBoolean in the listener.
		d.addCheckbox("Exclude edges", false);

		// From here on every change calls dialogItemChanged.
		d.addDialogListener(this);

		// Placing the Roi manager window at a sixth of the screen width and
		// half the height
		rm.runCommand("Show All");
		// The manager sits right of the image window, which spans the left third, and is a sixth
		// of the screen wide.
		rm.setLocation((int) IJ.getScreenSize().getWidth() / 3, 0);
		rm.setSize((int) IJ.getScreenSize().getWidth() / 6, (int) IJ
				.getScreenSize().getHeight() / 2);
		rm.setVisible(true);

		d.centerDialog(false);
		d.setResizable(true);
		// Non-modal, so the layout code after showDialog runs while the dialog stays live.
		d.setModal(false);
		d.showDialog();

		Component[] dialogComponents = d.getComponents();
		// The dialog takes the right half of the screen, full height minus 35 pixels.
		d.setLocation((int) IJ.getScreenSize().getWidth() / 2, 0);
		d.setSize((int) IJ.getScreenSize().getWidth() / 2, (int) IJ
				.getScreenSize().getHeight() - 35);
		dialogComponents[0].setLocation(20, 20);
		d.doLayout();
		// The image window fills the top-left third of the screen width and half its height.
		imageWindow3.setLocation(0, 0);
		imageWindow3.setSize((int) IJ.getScreenSize().getWidth() / 3, (int) IJ
				.getScreenSize().getHeight() / 2);

		// The mask copy is no longer needed: the ROIs and the tables already hold its results.
		imp.close();
		// Results fills the bottom-left quarter of the screen, less 35 pixels in height.
		resultsWindow.setLocation(0, screenHeight / 2);
		resultsWindow.setSize((int) IJ.getScreenSize().getWidth() / 2,
				screenHeight / 2 - 35);
		resultsWindow.setVisible(true);
	}

	/**
	 * Called on every dialog change. It reads all 42 sliders and the checkbox, reloads a fresh ROI
	 * set when anything differs from the previous event, deletes ROIs outside any limit and
	 * re-measures what is left into Results. Returning true keeps the dialog taking input.
	 */
	public boolean dialogItemChanged(GenericDialog dialog, AWTEvent e) {
		double pLogAreaLow;
		double pWidthLow;
		double pHeightLow;
		double pRMeanLow;
		double pRModeLow;
		double pRMedianLow;
		double pMinIntLow;
		double pMaxIntLow;
		double pRIntensityLow;
		double pStDevLow;
		double pSkewLow;
		double pKurtLow;
		double pPerLow;
		double pMajLow;
		double pMinLow;
		double pCirLow;
		double pRoundLow;
		double pSolLow;
		double pFeretLow;
		double pMinFerLow;
		double pFAngleLow;

		double pLogAreaHigh;
		double pWidthHigh;
		double pHeightHigh;
		double pRMeanHigh;
		double pRModeHigh;
		double pRMedianHigh;
		double pMinIntHigh;
		double pMaxIntHigh;
		double pRIntensityHigh;
		double pStDevHigh;
		double pSkewHigh;
		double pKurtHigh;
		double pPerHigh;
		double pMajHigh;
		double pMinHigh;
		double pCirHigh;
		double pRoundHigh;
		double pSolHigh;
		double pFeretHigh;
		double pMinFerHigh;
		double pFAngleHigh;

		// Only a list rebuilt below is filtered: after earlier deletions, manager index i no longer
		// matches row i of FD.
		int mRoi = 0;
		boolean ExEdges;

		// Sliders come back in the order they were added, so index n is the n-th addSlider call in
		// run.
		Object[] sliders = dialog.getSliders().toArray();
		Scrollbar slider1 = (Scrollbar) sliders[0];
		Scrollbar slider2 = (Scrollbar) sliders[1];
		Scrollbar slider3 = (Scrollbar) sliders[2];
		Scrollbar slider4 = (Scrollbar) sliders[3];
		Scrollbar slider5 = (Scrollbar) sliders[4];
		Scrollbar slider6 = (Scrollbar) sliders[5];
		Scrollbar slider7 = (Scrollbar) sliders[6];
		Scrollbar slider8 = (Scrollbar) sliders[7];
		Scrollbar slider9 = (Scrollbar) sliders[8];
		Scrollbar slider10 = (Scrollbar) sliders[9];
		Scrollbar slider11 = (Scrollbar) sliders[10];
		Scrollbar slider12 = (Scrollbar) sliders[11];
		Scrollbar slider13 = (Scrollbar) sliders[12];
		Scrollbar slider14 = (Scrollbar) sliders[13];
		Scrollbar slider15 = (Scrollbar) sliders[14];
		Scrollbar slider16 = (Scrollbar) sliders[15];
		Scrollbar slider17 = (Scrollbar) sliders[16];
		Scrollbar slider18 = (Scrollbar) sliders[17];
		Scrollbar slider19 = (Scrollbar) sliders[18];
		Scrollbar slider20 = (Scrollbar) sliders[19];
		Scrollbar slider21 = (Scrollbar) sliders[20];
		Scrollbar slider22 = (Scrollbar) sliders[21];
		Scrollbar slider23 = (Scrollbar) sliders[22];
		Scrollbar slider24 = (Scrollbar) sliders[23];
		Scrollbar slider25 = (Scrollbar) sliders[24];
		Scrollbar slider26 = (Scrollbar) sliders[25];
		Scrollbar slider27 = (Scrollbar) sliders[26];
		Scrollbar slider28 = (Scrollbar) sliders[27];
		Scrollbar slider29 = (Scrollbar) sliders[28];
		Scrollbar slider30 = (Scrollbar) sliders[29];
		Scrollbar slider31 = (Scrollbar) sliders[30];
		Scrollbar slider32 = (Scrollbar) sliders[31];
		Scrollbar slider33 = (Scrollbar) sliders[32];
		Scrollbar slider34 = (Scrollbar) sliders[33];
		Scrollbar slider35 = (Scrollbar) sliders[34];
		Scrollbar slider36 = (Scrollbar) sliders[35];
		Scrollbar slider37 = (Scrollbar) sliders[36];
		Scrollbar slider38 = (Scrollbar) sliders[37];
		Scrollbar slider39 = (Scrollbar) sliders[38];
		Scrollbar slider40 = (Scrollbar) sliders[39];
		Scrollbar slider41 = (Scrollbar) sliders[40];
		Scrollbar slider42 = (Scrollbar) sliders[41];

		// Undoes the log scale: a slider at 2.50 is stored as 250 and gives 10^2.5 ≈ 316 pixels²,
		// compared with raw Area in column 0.
		pLogAreaLow = Math.pow(10.0, slider1.getValue() / 100.0);
		pLogAreaHigh = Math.pow(10.0, slider4.getValue() / 100.0);
		pWidthLow = slider2.getValue();
		pWidthHigh = slider5.getValue();
		pHeightLow = slider3.getValue();
		pHeightHigh = slider6.getValue();
		// Intensity sliders use integer steps, so their values are used unchanged.
		pRMeanLow = slider7.getValue();
		pRMeanHigh = slider10.getValue();
		pRModeLow = slider8.getValue();
		pRModeHigh = slider11.getValue();
		pRMedianLow = slider9.getValue();
		pRMedianHigh = slider12.getValue();
		pMinIntLow = slider13.getValue();
		pMinIntHigh = slider16.getValue();
		pMaxIntLow = slider14.getValue();
		pMaxIntHigh = slider17.getValue();
		// The same log scale for integrated density, compared with RawIntDen in column 25.
		pRIntensityLow = Math.pow(10.0, slider15.getValue() / 100.0);
		pRIntensityHigh = Math.pow(10.0, slider18.getValue() / 100.0);
		pStDevLow = slider19.getValue();
		pStDevHigh = slider22.getValue();
		// /10 undoes the 0.1 step: a stored −15 means −1.5.
		pSkewLow = slider20.getValue() / 10.0;
		pSkewHigh = slider23.getValue() / 10.0;
		pKurtLow = slider21.getValue() / 10.0;
		pKurtHigh = slider24.getValue() / 10.0;
		pPerLow = slider25.getValue();
		pPerHigh = slider28.getValue();
		pMajLow = slider26.getValue();
		pMajHigh = slider29.getValue();
		pMinLow = slider27.getValue();
		pMinHigh = slider30.getValue();
		// /100 undoes the 0.01 step: a stored 85 means 0.85.
		pCirLow = slider31.getValue() / 100.0;
		pCirHigh = slider34.getValue() / 100.0;
		pRoundLow = slider32.getValue() / 100.0;
		pRoundHigh = slider35.getValue() / 100.0;
		pSolLow = slider33.getValue() / 100.0;
		pSolHigh = slider36.getValue() / 100.0;
		pFeretLow = slider37.getValue();
		pFeretHigh = slider40.getValue();
		pMinFerLow = slider38.getValue();
		pMinFerHigh = slider41.getValue();
		pFAngleLow = slider39.getValue();
		pFAngleHigh = slider42.getValue();

		// Reads the only checkbox; it must be called exactly once per event.
		ExEdges = dialog.getNextBoolean();
		if (ExEdges) {
			// Only provisional: each rebuild branch sets FD again to the set it has just loaded.
			FD = SD2;
		} else {
			FD = SD;
		}
		// A rebuild is needed whenever anything changed, because earlier events deleted ROIs.
		// Without it, loosening a limit could never bring them back. When nothing changed, the
		// current list already meets these limits and is kept as is.
		if (ExEdges
				&& ((prevEdges != ExEdges)
						|| (ps1 != pLogAreaLow) || (ps2 != pWidthLow)
						|| (ps3 != pHeightLow) || (ps4 != pRMeanLow)
						|| (ps5 != pRModeLow) || (ps6 != pRMedianLow)
						|| (ps7 != pMinIntLow) || (ps8 != pMaxIntLow)
						|| (ps9 != pRIntensityLow) || (ps10 != pStDevLow)
						|| (ps11 != pSkewLow) || (ps12 != pKurtLow)
						|| (ps13 != pPerLow) || (ps14 != pMajLow)
						|| (ps15 != pMinLow) || (ps16 != pCirLow)
						|| (ps17 != pRoundLow) || (ps18 != pSolLow)
						|| (ps19 != pFeretLow) || (ps20 != pMinFerLow)
						|| (ps21 != pFAngleLow) || (pe1 != pLogAreaHigh)
						|| (pe2 != pWidthHigh) || (pe3 != pHeightHigh)
						|| (pe4 != pRMeanHigh) || (pe5 != pRModeHigh)
						|| (pe6 != pRMedianHigh) || (pe7 != pMinIntHigh)
						|| (pe8 != pMaxIntHigh) || (pe9 != pRIntensityHigh)
						|| (pe10 != pStDevHigh) || (pe11 != pSkewHigh)
						|| (pe12 != pKurtHigh) || (pe13 != pPerHigh)
						|| (pe14 != pMajHigh) || (pe15 != pMinHigh)
						|| (pe16 != pCirHigh) || (pe17 != pRoundHigh)
						|| (pe18 != pSolHigh) || (pe19 != pFeretHigh)
						|| (pe20 != pMinFerHigh) || (pe21 != pFAngleHigh))) {

			// Edge-free case: the manager is emptied and the sorted tRoi2 entries are loaded, so
			// entry i again matches SD2 row i.
			IJ.run(imp, "Select None", "");
			if (rm.getCount() > 0) {
				rm.runCommand("reset");
			}
			for (int roiNumber = 0; roiNumber < tRoi2.length; roiNumber++) {
				rm.addRoi(tRoi2[roiNumber]);
			}
			rm.runCommand("Sort");
			// A nonzero count here switches on the filtering pass below.
			mRoi = rm.getCount();
			prevEdges = ExEdges;
			FD = SD2;
		} else if ((prevEdges != ExEdges) || (ps1 != pLogAreaLow)
				|| (ps2 != pWidthLow) || (ps3 != pHeightLow)
				|| (ps4 != pRMeanLow) || (ps5 != pRModeLow)
				|| (ps6 != pRMedianLow) || (ps7 != pMinIntLow)
				|| (ps8 != pMaxIntLow) || (ps9 != pRIntensityLow)
				|| (ps10 != pStDevLow) || (ps11 != pSkewLow)
				|| (ps12 != pKurtLow) || (ps13 != pPerLow)
				|| (ps14 != pMajLow) || (ps15 != pMinLow)
				|| (ps16 != pCirLow) || (ps17 != pRoundLow)
				|| (ps18 != pSolLow) || (ps19 != pFeretLow)
				|| (ps20 != pMinFerLow) || (ps21 != pFAngleLow)
				|| (pe1 != pLogAreaHigh) || (pe2 != pWidthHigh)
				|| (pe3 != pHeightHigh) || (pe4 != pRMeanHigh)
				|| (pe5 != pRModeHigh) || (pe6 != pRMedianHigh)
				|| (pe7 != pMinIntHigh) || (pe8 != pMaxIntHigh)
				|| (pe9 != pRIntensityHigh) || (pe10 != pStDevHigh)
				|| (pe11 != pSkewHigh) || (pe12 != pKurtHigh)
				|| (pe13 != pPerHigh) || (pe14 != pMajHigh)
				|| (pe15 != pMinHigh) || (pe16 != pCirHigh)
				|| (pe17 != pRoundHigh) || (pe18 != pSolHigh)
				|| (pe19 != pFeretHigh) || (pe20 != pMinFerHigh)
				|| (pe21 != pFAngleHigh)) {
			// All particles are loaded and sorted, which pairs manager entries with SD rows.
			IJ.run(imp, "Select None", "");
			if (rm.getCount() > 0) {
				rm.runCommand("select all");
				rm.runCommand("delete");
			}
			for (int roiNumber = 0; roiNumber < tRoi.length; roiNumber++) {
				rm.addRoi(tRoi[roiNumber]);
			}
			rm.runCommand("Sort");
			rm.setVisible(true);
			mRoi = rm.getCount();
			prevEdges = ExEdges;
			FD = SD;
		}

		// This event's limits are stored so that the next event can tell whether anything moved.
		ps1 = pLogAreaLow;
		ps2 = pWidthLow;
		ps3 = pHeightLow;
		ps4 = pRMeanLow;
		ps5 = pRModeLow;
		ps6 = pRMedianLow;
		ps7 = pMinIntLow;
		ps8 = pMaxIntLow;
		ps9 = pRIntensityLow;
		ps10 = pStDevLow;
		ps11 = pSkewLow;
		ps12 = pKurtLow;
		ps13 = pPerLow;
		ps14 = pMajLow;
		ps15 = pMinLow;
		ps16 = pCirLow;
		ps17 = pRoundLow;
		ps18 = pSolLow;
		ps19 = pFeretLow;
		ps20 = pMinFerLow;
		ps21 = pFAngleLow;

		pe1 = pLogAreaHigh;
		pe2 = pWidthHigh;
		pe3 = pHeightHigh;
		pe4 = pRMeanHigh;
		pe5 = pRModeHigh;
		pe6 = pRMedianHigh;
		pe7 = pMinIntHigh;
		pe8 = pMaxIntHigh;
		pe9 = pRIntensityHigh;
		pe10 = pStDevHigh;
		pe11 = pSkewHigh;
		pe12 = pKurtHigh;
		pe13 = pPerHigh;
		pe14 = pMajHigh;
		pe15 = pMinHigh;
		pe16 = pCirHigh;
		pe17 = pRoundHigh;
		pe18 = pSolHigh;
		pe19 = pFeretHigh;
		pe20 = pMinFerHigh;
		pe21 = pFAngleHigh;

		// Emptied so that Results will list only the ROIs measured at the end.
		rt.reset();

		if (mRoi > 0) {
			// Walks from the last entry down: deleting entry i shifts only entries after it, which
			// are already checked, so lower entries still match FD rows by index.
			for (int roiNumber = mRoi - 1; roiNumber >= 0; roiNumber--) {
				rm.select(roiNumber);

				// An ROI is dropped if any one value lies outside its closed range; a value equal
				// to a limit stays. Columns 13 and 14 are the bounding-box width and height.
				if ((FD[roiNumber][0] < pLogAreaLow)
						|| (FD[roiNumber][0] > pLogAreaHigh)
						|| (FD[roiNumber][13] < pWidthLow)
						|| (FD[roiNumber][13] > pWidthHigh)
						|| (FD[roiNumber][14] < pHeightLow)
						|| (FD[roiNumber][14] > pHeightHigh)
						|| (FD[roiNumber][1] < pRMeanLow)
						|| (FD[roiNumber][1] > pRMeanHigh)
						|| (FD[roiNumber][3] < pRModeLow)
						|| (FD[roiNumber][3] > pRModeHigh)
						|| (FD[roiNumber][21] < pRMedianLow)
						|| (FD[roiNumber][21] > pRMedianHigh)
						|| (FD[roiNumber][4] < pMinIntLow)
						|| (FD[roiNumber][4] > pMinIntHigh)
						|| (FD[roiNumber][5] < pMaxIntLow)
						|| (FD[roiNumber][5] > pMaxIntHigh)
						|| (FD[roiNumber][25] < pRIntensityLow)
						|| (FD[roiNumber][25] > pRIntensityHigh)
						|| (FD[roiNumber][2] < pStDevLow)
						|| (FD[roiNumber][2] > pStDevHigh)
						|| (FD[roiNumber][22] < pSkewLow)
						|| (FD[roiNumber][22] > pSkewHigh)
						|| (FD[roiNumber][23] < pKurtLow)
						|| (FD[roiNumber][23] > pKurtHigh)
						|| (FD[roiNumber][10] < pPerLow)
						|| (FD[roiNumber][10] > pPerHigh)
						|| (FD[roiNumber][15] < pMajLow)
						|| (FD[roiNumber][15] > pMajHigh)
						|| (FD[roiNumber][16] < pMinLow)
						|| (FD[roiNumber][16] > pMinHigh)
						|| (FD[roiNumber][18] < pCirLow)
						|| (FD[roiNumber][18] > pCirHigh)
						|| (FD[roiNumber][32] < pRoundLow)
						|| (FD[roiNumber][32] > pRoundHigh)
						|| (FD[roiNumber][33] < pSolLow)
						|| (FD[roiNumber][33] > pSolHigh)
						|| (FD[roiNumber][19] < pFeretLow)
						|| (FD[roiNumber][19] > pFeretHigh)
						|| (FD[roiNumber][30] < pMinFerLow)
						|| (FD[roiNumber][30] > pMinFerHigh)
						|| (FD[roiNumber][29] < pFAngleLow)
						|| (FD[roiNumber][29] > pFAngleHigh)) {
					// Delete removes only the selected entry.
					rm.select(roiNumber);
					rm.runCommand("Delete");
				}
			}
			// Clears the selection so that later manager commands act on all entries.
			rm.runCommand("Deselect");
			// Snapshot of the ROIs that survived this pass.
			finalRoi = rm.getRoisAsArray();
		}

		// Every remaining entry is measured on imp2, so Results matches the current list, even
		// when nothing was rebuilt.
		for (int roiNumber = 0; roiNumber < rm.getCount(); roiNumber++) {
			rm.select(roiNumber);
			IJ.run(imp2, "Measure", "");
		}
		return true;
	} // Dialog items change
}
