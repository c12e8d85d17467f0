package DorreVia.Teaching;

import ij.IJ;
import ij.ImagePlus;
import ij.Prefs;
import ij.WindowManager;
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

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Filters particles with live sliders. The work runs through the shared RoiManager held in rm, not
 * through this object's own manager state.
 */
public class ROI_Interactive_Filter_Mic2017 extends RoiManager implements PlugIn, DialogListener {
	public static void main(String[] args)
	{
		new ROI_Interactive_Filter_Mic2017().run("");
	}
	static final long serialVersionUID = 43L;
	
	RoiManager rm=RoiManager.getInstance();
	WaitForUserDialog wf;
	ResultsTable rt = new ResultsTable();
	ResultsTable rt2 = new ResultsTable();
	Frame dFrame = new Frame();
	GenericDialog d= new GenericDialog("Filter tool",dFrame);
	boolean ExEdges, prevEdges;
	int pa1,pa2,pa3,pa4,pa5,pa6,pa7,pa8,pa9,pa10,pa11,pa12,pa13,pa14;
	double bA,tA,bM,tM,bC,tC,bR,tR,bF,tF,bFA,tFA,bS,tS;
	Roi[] tRoi;
	Roi[] tRoi2;
	Roi[] finalRoi;
	ImagePlus imp,imp2;
	
	/**
	 * One row per ROI, in the manager's sorted order. There are 35 columns in the order filled
	 * below, and column 34 is derived. SD covers all particles and SD2 only those not touching the
	 * edges.
	 */
	double[][] SD;
	double[][] SD2;
	double[][] FD;
	Window rw;
	
	
	
	public void run(String arg){		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); // must include java.awt.Dimension and java.awt.Toolkit
		int width = (int) screenSize.getWidth();
		int height = (int) screenSize.getHeight(); 
		int mws = (int) GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getHeight(); // usable screen height, excluding taskbars
		// Example: a 1080-pixel screen with 1040 usable pixels gives tbh = 40.
		int tbh = height - mws; // space taken by taskbars/title bars

		
		// Set my results table
		rt= new ResultsTable();
		rt.show("Results");
		rw = WindowManager.getWindow("Results");

		// To start with a clean environment
		IJ.run("Close All", ""); 

	//Load the image   
		if (WindowManager.getImageCount() > 0)
			imp2 = IJ.getImage();
		else	{
				final String path = "http://wsr.imagej.net/images/blobs.gif";
				// No image open - load the sample image
				imp2 = IJ.openImage(path);
		}
		
		Duplicator dim = new Duplicator();		
		// Thresholding and mask conversion act on this copy, so imp2 keeps the original
		// intensities that Measure reads.
		imp = dim.run(imp2);
		imp2.show();
		
	//Prepare the RoiManager: Deleting all ROIS before analysis
		if (rm == null){
			rm = new RoiManager(); /* Open a new RoiManager in case there is no one*/ 
		}
		if (rm.getCount()>0){
			rm.runCommand("Deselect");
			rm.runCommand("Delete");
		}
	
	//Segmentation:    
		Prefs.blackBackground = true; //The same as setting 'black background' in Process>Binary>Options.
		IJ.setAutoThreshold(imp,"Default"); //The same as going to the 'Image>Adjust>Threshold' and clicking on apply after this. 
		IJ.run(imp, "Convert to Mask","");

	// Set Measurements: Area, Mean, Center, Perimeter, Bounding Box, Shape descriptors, Fit ellipse Shape descriptors, 
		IJ.run("Set Measurements...", "area mean standard modal min centroid center perimeter bounding fit shape feret's integrated median skewness kurtosis area_fraction stack redirect=None decimal=2");

	//Analyzing Particles: Without exclusion of edge particles - add to manager.	
		rt.reset();
		// Particles from 0 to 1,000,000 pixels are kept. The ROIs are read back from the manager,
		// not from rt.
		ParticleAnalyzer PA =  new ParticleAnalyzer(ParticleAnalyzer.ADD_TO_MANAGER, 0, rt, 0, 1000000);
		PA.analyze(imp);
		// The ROIs are taken as an array before the manager is cleared. Without the clear, the
		// second analysis would append to the first.
		tRoi = rm.getRoisAsArray();
		SD= new double[tRoi.length][35];
		
	// removing all ROIs before adding them all within a FOR loop  below. 
		if (rm.getCount()>0){
			rm.runCommand("Deselect");
			rm.runCommand("Delete");
		}
		
	// Analyzing Particles: With exclusion of edge particles - add to manager.
		ParticleAnalyzer PB =  new ParticleAnalyzer(ParticleAnalyzer.ADD_TO_MANAGER+ParticleAnalyzer.EXCLUDE_EDGE_PARTICLES, 0, rt2, 0, 1000000);
		PB.analyze(imp);
		tRoi2 = rm.getRoisAsArray();
		SD2= new double[tRoi2.length][35];
		rt.reset();
		rt2.reset();
		
	//Measuring the ROIs in the RoiManager and putting the data in a double SD[i][j]:
		// Remove all ROIs from previous analysis (zeroing method)
		if (rm.getCount()>0){
			rm.runCommand("Deselect");
			rm.runCommand("Delete");
		}
		
		for (int j=0; j<tRoi2.length;j++){
			rm.addRoi(tRoi2[j]);
			}			
	
		// Sorting makes manager index i match row i of SD2. The filter later relies on the same
		// sort producing the same order.
		rm.runCommand("Sort");
	 	
		rt.reset();
		rt = ResultsTable.getResultsTable();
	
		// Each Measure appends one row. Reading row 0 and then deleting it keeps the table at one
		// row, so row 0 is always the ROI just measured.
		for (int i=0; i<tRoi2.length;i++){ 
			rm.select(i);
			IJ.run(imp2, "Measure", ""); // List of measurements in the Results table rt
	
			SD2[i][0] = rt.getValue("Area",0);
			SD2[i][1] = rt.getValue("Mean",0);
			SD2[i][2] = rt.getValue("StdDev",0);
			SD2[i][3] = rt.getValue("Mode",0);
			SD2[i][4] = rt.getValue("Min",0);
			SD2[i][5] = rt.getValue("Max",0);
			SD2[i][6] = rt.getValue("X",0);
			SD2[i][7] = rt.getValue("Y",0);
			SD2[i][8] = rt.getValue("XM",0);
			SD2[i][9] = rt.getValue("YM",0);
			SD2[i][10] = rt.getValue("Perim.",0);
			SD2[i][11] = rt.getValue("BX",0);
			SD2[i][12] = rt.getValue("BY",0);
			SD2[i][13] = rt.getValue("Width",0);
			SD2[i][14] = rt.getValue("Height",0);
			SD2[i][15] = rt.getValue("Major",0);
			SD2[i][16] = rt.getValue("Minor",0);
			SD2[i][17] = rt.getValue("Angle",0);
			SD2[i][18] = rt.getValue("Circ.",0);
			SD2[i][19] = rt.getValue("Feret",0);
			SD2[i][20] = rt.getValue("IntDen",0);
			SD2[i][21] = rt.getValue("Median",0);
			SD2[i][22] = rt.getValue("Skew",0);
			SD2[i][23] = rt.getValue("Kurt",0);
			SD2[i][24] = rt.getValue("%Area",0);	
			SD2[i][25] = rt.getValue("RawIntDen",0);
			SD2[i][26] = rt.getValue("Slice",0);	
			SD2[i][27] = rt.getValue("FeretX",0);
			SD2[i][28] = rt.getValue("FeretY",0);
			SD2[i][29] = rt.getValue("FeretAngle",0);
			SD2[i][30] = rt.getValue("MinFeret",0);
			SD2[i][31] = rt.getValue("AR",0);
			SD2[i][32] = rt.getValue("Round",0);
			SD2[i][33] = rt.getValue("Solidity",0);
			// Example: Area 100, Solidity 1, Feret 20 and AR 2 give 2*10*1/(1.7725*20*2) ≈ 0.282.
			// A Feret or AR of zero yields Infinity or NaN.
			SD2[i][34] = 2*Math.sqrt(SD2[i][0])*SD2[i][33]/(Math.sqrt(Math.PI)*SD2[i][19]*SD2[i][31]); //Convexity
			
			rt.deleteRow(0);
		}
	
		// Remove all ROIs from previous analysis (zeroing method)
		if (rm.getCount()>0){
			rm.runCommand("Deselect");
			rm.runCommand("Delete");
		}
	
		for (int j=0; j<tRoi.length;j++){
			rm.addRoi(tRoi[j]);
		}			
				
		rm.runCommand("Sort"); // Sorting using default settings
		
		// This fills SD with the same column layout as SD2, for the full particle set.
		for (int i=0; i<tRoi.length;i++){ 
			rm.select(i);
			IJ.run(imp2, "Measure", ""); // List of measurements in the Results table rt
			rt2 = ResultsTable.getResultsTable();
	
			SD[i][0] = rt.getValue("Area",0);
			SD[i][1] = rt.getValue("Mean",0);
			SD[i][2] = rt.getValue("StdDev",0);
			SD[i][3] = rt.getValue("Mode",0);
			SD[i][4] = rt.getValue("Min",0);
			SD[i][5] = rt.getValue("Max",0);
			SD[i][6] = rt.getValue("X",0);
			SD[i][7] = rt.getValue("Y",0);
			SD[i][8] = rt.getValue("XM",0);
			SD[i][9] = rt.getValue("YM",0);
			SD[i][10] = rt.getValue("Perim.",0);
			SD[i][11] = rt.getValue("BX",0);
			SD[i][12] = rt.getValue("BY",0);
			SD[i][13] = rt.getValue("Width",0);
			SD[i][14] = rt.getValue("Height",0);
			SD[i][15] = rt.getValue("Major",0);
			SD[i][16] = rt.getValue("Minor",0);
			SD[i][17] = rt.getValue("Angle",0);
			SD[i][18] = rt.getValue("Circ.",0);
			SD[i][19] = rt.getValue("Feret",0);
			SD[i][20] = rt.getValue("IntDen",0);
			SD[i][21] = rt.getValue("Median",0);
			SD[i][22] = rt.getValue("Skew",0);
			SD[i][23] = rt.getValue("Kurt",0);
			SD[i][24] = rt.getValue("%Area",0);	
			SD[i][25] = rt.getValue("RawIntDen",0);
			SD[i][26] = rt.getValue("Slice",0);	
			SD[i][27] = rt.getValue("FeretX",0);
			SD[i][28] = rt.getValue("FeretY",0);
			SD[i][29] = rt.getValue("FeretAngle",0);
			SD[i][30] = rt.getValue("MinFeret",0);
			SD[i][31] = rt.getValue("AR",0);
			SD[i][32] = rt.getValue("Round",0);
			SD[i][33] = rt.getValue("Solidity",0);
			SD[i][34] = 2*Math.sqrt(SD[i][0])*SD[i][33]/(Math.sqrt(Math.PI)*SD[i][19]*SD[i][31]); //Convexity
			rt.deleteRow(0);		
		}

		// Remove all ROIs from previous analysis (zeroing method)
		if (rm.getCount()>0){
			rm.runCommand("Deselect");
			rm.runCommand("Delete");
		}
				
		rt.reset();
	
	/*  Filter particles interactively using slidebars 
	 */
	 
		imp2.show();

		IJ.run(imp2, "Set... ", "zoom=200 x=128 y=127"); //changing the zoom to facilitate seeing the ROIs or any changes in color
		
		// The manager starts with every particle, matching the unchecked "Exclude edges" box.
		for (int j=0; j<tRoi.length;j++){ // preparing a general RoiManager, which will be filtered by settings in the interactive ROIs analysis. 
			rm.addRoi(tRoi[j]);
		}	
		
		pa1=10; bA=10; pa2=100000; tA=100000; // Area, default bottom and top values
		pa3=0; bM=0; pa4=255; tM=255; // Mean, default bottom and top values
		// Percent sliders are divided by 100 when compared, because Circ., Round and Solidity are
		// stored as 0–1 values.
		pa5=0; bC=0; pa6=100; tC=100; // Circularity, default bottom and top values
		pa7=0; bR=0; pa8=100; tR=100; // Roundness, default bottom and top values
		pa9=0; bF=0; pa10=250; tF=250; // Feret diameter, default bottom and top values
		pa11=-180; bFA=-180; pa12=180; tFA=180; // Feret Angle, default bottom and top values 
		pa13=0; bS=0; pa14=100; tS=100; // Solidity, default bottom and top values

		// The order of the sliders fixes the indices 0–13 read back through getSliders(). Adding
		// or moving a slider shifts every later index.
		d.addSlider("Area lower limit in pixels",0, 100000, bA);
		d.addSlider("Area upper limit in pixels", 0, 100000, tA);
		d.addSlider("Mean lower limit", 0, 255, bM);
		d.addSlider("Mean upper limit", 0, 255, tM);
		d.addSlider("Circularity lower limit in %", 0, 100, bC);
		d.addSlider("Circularity upper limit in %", 0, 100, tC);
		d.addSlider("Roundness lower limit in %", 0, 100, bR);
		d.addSlider("Roundness upper limit in %", 0, 100, tR);
		d.addSlider("Feret lower limit", 0, 1000, bF);
		d.addSlider("Feret upper limit", 0, 1000, tF);
		d.addSlider("Feret Angle lower limit", -180, 180, bFA);
		d.addSlider("Feret Angle upper limit", -180, 180, tFA);
		d.addSlider("Solidity lower limit in %", 0, 100, bS);
		d.addSlider("Solidity upper limit in %", 0, 100, tS);
		d.addCheckbox("Exclude edges",false);
		d.addDialogListener(this);

		
	   //Arranging the Dialog and RoiManager
		// Setting RoiManager to the top left of the screen (0,0)
		rm.runCommand("Show All");
		rm.setLocation(0, 0);
		// The manager window is hidden, while "Show All" still draws its ROIs on the image.
		rm.setVisible(false);

		// Setting dialog next to the image window
		d.centerDialog(false);
		// The x offset height/2 equals the image window width set below, so the dialog sits to its
		// right. For example, a 1080-pixel height gives 540.
		d.setLocation(height/2, 0);
		d.setSize(500, height/2);
		
	 	//setting image2 position and size.
		ImageWindow iw2 = imp2.getWindow();
		iw2.setLocation(0, 0);
		iw2.setSize(height/2, height/2);


	
		d.showDialog();
	
		if (d.wasOKed()) {
			int roinumber;
			// The manager is rebuilt from the stored arrays before the final filter, so the result
			// does not depend on the state of the live preview.
			roinumber = rm.getCount();

			Scrollbar Sa1 =(Scrollbar) d.getSliders().elementAt(0);
			Scrollbar Sa2 =(Scrollbar) d.getSliders().elementAt(1);
			Scrollbar Sa3 =(Scrollbar) d.getSliders().elementAt(2);
			Scrollbar Sa4 =(Scrollbar) d.getSliders().elementAt(3);
			Scrollbar Sa5 =(Scrollbar) d.getSliders().elementAt(4);
			Scrollbar Sa6 =(Scrollbar) d.getSliders().elementAt(5);
			Scrollbar Sa7 =(Scrollbar) d.getSliders().elementAt(6);
			Scrollbar Sa8 =(Scrollbar) d.getSliders().elementAt(7);
			Scrollbar Sa9 =(Scrollbar) d.getSliders().elementAt(8);
			Scrollbar Sa10 =(Scrollbar) d.getSliders().elementAt(9);
			Scrollbar Sa11 =(Scrollbar) d.getSliders().elementAt(10);
			Scrollbar Sa12 =(Scrollbar) d.getSliders().elementAt(11);
			Scrollbar Sa13 =(Scrollbar) d.getSliders().elementAt(12);
			Scrollbar Sa14 =(Scrollbar) d.getSliders().elementAt(13);
			int a1 = Sa1.getValue();
			int a2 = Sa2.getValue();
			int a3 = Sa3.getValue();
			int a4 = Sa4.getValue();
			int a5 = Sa5.getValue();
			int a6 = Sa6.getValue();
			int a7 = Sa7.getValue();
			int a8 = Sa8.getValue();
			int a9 = Sa9.getValue();
			int a10 = Sa10.getValue();
			int a11 = Sa11.getValue();
			int a12 = Sa12.getValue();
			int a13 = Sa13.getValue();
			int a14 = Sa14.getValue();
			boolean ExEdges = d.getNextBoolean();
			
			if (ExEdges) {
				IJ.run(imp, "Select None", ""); // removing eventual ROIs and selections
				if (rm.getCount() >0) rm.runCommand("reset"); //resetting the RoiManager
				for (int j=0; j<tRoi2.length;j++){
					rm.addRoi(tRoi2[j]); //adding to the ROI manager, all RoiS from the ParticleAnalyzer run excluding the edges
					}			
				rm.runCommand("Sort");  //sorting (as default, lowest values to highest)
				roinumber = rm.getCount();
				FD = SD2;
				
				}
			else {
				IJ.run(imp, "Select None", "");
				if (rm.getCount() >0) rm.runCommand("reset");
				
				for (int j=0; j<tRoi.length;j++){
					rm.addRoi(tRoi[j]);
					}			
				rm.runCommand("Sort"); //sorting (as default, lowest values to highest)
				roinumber = rm.getCount();
				FD = SD;
				}

			// Walking from the last index down means a deletion never shifts an index still to be
			// visited, so FD row i keeps matching manager entry i.
			for (int i=roinumber-1; i>=0;i--){ //this way, starting from the larger ROI (larger number)
				rm.select(i);			
				// An ROI survives only if every measure lies within its inclusive limits. A lower
				// limit above its upper limit removes every ROI.
				if (FD[i][0]<a1||FD[i][0]>a2||FD[i][1]<a3||FD[i][1]>a4||FD[i][18]<a5/100.0
					||FD[i][18]>a6/100.0||FD[i][32]<a7/100.0||FD[i][32]>a8/100.0||FD[i][19]<a9
					||FD[i][19]>a10||FD[i][29]<a11||FD[i][29]>a12||FD[i][33]<a13/100.0||FD[i][33]>a14/100.0){
					rm.select(i);
					rm.runCommand("Delete");//removing the ROI from the manager		
					}		
				}
			rm.runCommand("Deselect"); // deselecting ROIs

			// The remaining ROIs are measured on imp2, the unthresholded original.
			rt.reset(); //deleting former measurements to prevent measuring twice.,
			for (int j=0; j<rm.getCount();j++){//measuring ROIs after filtering by their features
				rm.select(j);
				IJ.run(imp2, "Measure", "");
			}
			
			rw = WindowManager.getWindow("Results");			
			rw.setLocation(0, height/2);
			// The results window fills the lower half of the screen, minus the taskbar height.
			rw.setSize(width, height/2 - tbh); // corrects for the title/task bars
			rw.setVisible(true);//View the results table without it being immediately overwritten
				
			rt.updateResults(); // Update the displayed ResultsTable

	
			} 
		}
	/**
	 * Called on every slider or checkbox change. The manager is rebuilt from the stored ROI arrays
	 * when any setting differs from the last event, and the limits are then applied. Returning
	 * true keeps the dialog's input accepted.
	 */
	public boolean dialogItemChanged(GenericDialog dlog, AWTEvent ev) {
			int roinumber = 0; // only a list rebuilt below matches the rows of FD index by index
			Scrollbar Sa1 =(Scrollbar) d.getSliders().elementAt(0);
			Scrollbar Sa2 =(Scrollbar) d.getSliders().elementAt(1);
			Scrollbar Sa3 =(Scrollbar) d.getSliders().elementAt(2);
			Scrollbar Sa4 =(Scrollbar) d.getSliders().elementAt(3);
			Scrollbar Sa5 =(Scrollbar) d.getSliders().elementAt(4);
			Scrollbar Sa6 =(Scrollbar) d.getSliders().elementAt(5);
			Scrollbar Sa7 =(Scrollbar) d.getSliders().elementAt(6);
			Scrollbar Sa8 =(Scrollbar) d.getSliders().elementAt(7);
			Scrollbar Sa9 =(Scrollbar) d.getSliders().elementAt(8);
			Scrollbar Sa10 =(Scrollbar) d.getSliders().elementAt(9);
			Scrollbar Sa11 =(Scrollbar) d.getSliders().elementAt(10);
			Scrollbar Sa12 =(Scrollbar) d.getSliders().elementAt(11);
			Scrollbar Sa13 =(Scrollbar) d.getSliders().elementAt(12);
			Scrollbar Sa14 =(Scrollbar) d.getSliders().elementAt(13);
			int a1 = Sa1.getValue();
			int a2 = Sa2.getValue();
			int a3 = Sa3.getValue();
			int a4 = Sa4.getValue();
			int a5 = Sa5.getValue();
			int a6 = Sa6.getValue();
			int a7 = Sa7.getValue();
			int a8 = Sa8.getValue();
			int a9 = Sa9.getValue();
			int a10 = Sa10.getValue();
			int a11 = Sa11.getValue();
			int a12 = Sa12.getValue();
			int a13 = Sa13.getValue();
			int a14 = Sa14.getValue();	
			boolean ExEdges = d.getNextBoolean();
			if (ExEdges){
				FD = SD2;
				}
			else {
				FD =SD;
				}
			// With edges excluded, the manager is reloaded from the edge-free particle set
			// whenever the checkbox or any slider has changed.
			if (ExEdges && (prevEdges!=ExEdges || pa1!=a1 || pa2!=a2 ||pa3!=a3 || pa4!=a4 
					|| pa5!=a5  
					|| pa6!=a6 || pa7!=a7 || pa8!=a8 || pa9!=a9 || pa10!=a10
					|| pa11!=a11  
					|| pa12!=a12 || pa13!=a13 || pa14!=a14)){ //the last verification is to isolate the erased ROIs from the edges.			
	
					IJ.run(imp, "Select None", ""); // removing eventual ROIs and selections
					if (rm.getCount() >0) rm.runCommand("reset"); //resetting the RoiManager
			
					for (int j=0; j<tRoi2.length;j++){
						rm.addRoi(tRoi2[j]); //adding to the ROI manager, all RoiS from the ParticleAnalyzer run excluding the edges
						}			
					rm.runCommand("Sort");  //sorting (as default, lowest values to highest)
					roinumber = rm.getCount();
					prevEdges = ExEdges; //saving the settings this time
					FD = SD2;	
				}
	
			else if (prevEdges!=ExEdges || pa1!=a1 || pa2!=a2 ||pa3!=a3 || pa4!=a4 
					|| pa5!=a5 
					|| pa6!=a6 || pa7!=a7 || pa8!=a8 || pa9!=a9 || pa10!=a10 
					|| pa11!=a11 
					|| pa12!=a12 || pa13!=a13 || pa14!=a14){	 //isolating the prevEdges option
				
				IJ.run(imp, "Select None", "");
				if (rm.getCount() >0) rm.runCommand("reset");
				
				for (int j=0; j<tRoi.length;j++){
					rm.addRoi(tRoi[j]);
					}			
				rm.runCommand("Sort"); //sorting (as default, lowest values to highest)
	
				roinumber = rm.getCount();
				prevEdges = ExEdges; //saving the settings this time		
				FD = SD;
				}
	
			// These are remembered so the next event can tell whether anything changed.
			pa1=a1; pa2=a2; pa3=a3; pa4=a4; 
			pa5=a5; 
			pa6=a6; pa7=a7; pa8=a8; pa9=a9; pa10=a10; 
			pa11=a11; 
			pa12=a12; pa13=a13; pa14=a14;
	
			rt.reset();//removing previous measured values
			// A list that was not rebuilt, or is empty, skips filtering, and finalRoi then keeps its earlier value.
			if (roinumber>0) { //so to evade when no previous roi were found
				for (int i=roinumber-1; i>=0;i--){ //starting from the larger (Sort)
					rm.select(i);
					
							
					if (FD[i][0]<a1||FD[i][0]>a2||FD[i][1]<a3||FD[i][1]>a4||FD[i][18]<a5/100.0
						||FD[i][18]>a6/100.0||FD[i][32]<a7/100.0||FD[i][32]>a8/100.0||FD[i][19]<a9
						||FD[i][19]>a10||FD[i][29]<a11||FD[i][29]>a12||FD[i][33]<a13/100.0
						||FD[i][33]>a14/100.0){
						rm.select(i);
						rm.runCommand("Delete");//removing the ROI from the manager
						}
				}
				
				rm.runCommand("Deselect"); // deselecting ROIs (Good practice)
			finalRoi = rm.getRoisAsArray();
			}				
			return true;
		}
	}
