package DorreVia.Teaching;

import fiji.util.gui.GenericDialogPlus;

import ij.IJ;
import ij.ImageJ;
import ij.ImagePlus;
import ij.gui.DialogListener;
import ij.gui.GenericDialog;
import ij.gui.TextRoi;
import ij.io.Opener;
import ij.measure.ResultsTable;
import ij.plugin.PlugIn;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.InputStream;
import java.net.URI;

public class Interactive_Tutorial implements PlugIn, DialogListener, WindowListener, ActionListener
{
	
	/**
	 * Main menu, shared by every exercise: each success or Quit handler calls gd.setVisible(true)
	 * to bring it back, and windowClosed reads wasOKed from it.
	 */
	GenericDialogPlus gd;
	/**
	 * Menu buttons. Their labels double as the action commands matched in actionPerformed, and
	 * exercise handlers recolor them green for done or red for quit.
	 */
	Button b1;
	Button b2;
	Button b3;
	Button b4;
	Button b5;
	/**
	 * Screen size is read once when the object is built and drives all window placement. For
	 * example, on 1920x1080 a window placed at width/6*5 starts at x = 1600.
	 */
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	int width = (int) screenSize.getWidth();
	int height =(int) screenSize.getHeight();
	/**
	 * Hint counters, one per exercise, count presses of that exercise's hint button and pick the
	 * message. Only the exercise's Quit button resets them to 0, so reopening an exercise after
	 * success continues from the later hints.
	 */
	int Ccount=0;
	int Acount=0;
	int Scount=0;
	int Adcount=0;
	int Hcount=0;
	boolean answer;
	
	/**
	 * Completion flags for colors, histogram, Adelson, scale and answer, in that order. Only a
	 * correct answer sets them, and nothing here sets them back to false, so a later Quit recolors
	 * the button but keeps the flag.
	 */
	boolean a1=false;
	boolean a2=false;
	boolean a3=false;
	boolean a4=false;
	boolean a5=false;
	
	
	/**
	 * run calls IJ.getInstance() and positions it, so an ImageJ window has to exist before the
	 * plugin starts.
	 */
	public static void main(String[] args) {
		//starts imagej
		ImageJ ij = new ImageJ();
		ij.getInfo();
		//open plugin
		new Interactive_Tutorial().run("");	
	}
	
	/**
	 * Builds a new exercise dialog every time it is called. Because the buttons are fresh each
	 * time, a "No more hints" label left on an earlier dialog does not carry over.
	 */
	public void colors()
	{
		//load the image stack
		ImagePlus imp = IJ.openImage("http://imagej.nih.gov/ij/images/FluorescentCells.zip");
		// Converted to RGB before showing, so the learner starts from a single 24-bit image and
		// must split it into channels again.
		IJ.run(imp, "RGB Color", "");
		//show messsage
		IJ.showMessage("This tutorial will require knowledge of how to handle RGB images\n\n"
				+ "An image will be opened in which the researcher has mistakenly set the wrong colors\n\n"
				+ "Your task is to change the color of the red channel into green, and the green channel into red.\n\n"
				+ "Finally you need to convert it to an RGB image");
		// The window exists only after show(), so it has to come before getWindow() on the next
		// line.
		imp.show();
		//set location
		imp.getWindow().setLocation(width/4, height/6);
		
		//create dialog with buttons
		Dialog d = new Dialog(IJ.getInstance(), "Please do the assignment", false);
		final Button b = new Button ("The color is changed");
		b.addActionListener (new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Grades whatever image is active at click time, not the one opened above.
				ImagePlus imp = IJ.getImage();
				//check the color of the background
				if (imp.getBitDepth()!=24)
				{
				IJ.showMessage("This is not an RGB image");
				b.setForeground(Color.red);
				}
				else 
				{
				// For a 24-bit image getPixel returns red, green and blue in elements 0 to 2. The
				// check passes only when pixel (1,1) has red exactly 44 and green exactly 13.
				int[] data = imp.getPixel(1, 1);
				if (data[0]==44 && data[1]==13)
				{
					//close dialog and set color of button 1 on main dialog
					b1.setForeground(Color.green);
					d.setVisible(false);
					//close all images
					IJ.run("Close All", "");
					a1=true;
					//reactivate the main menu
					gd.setVisible(true);
				}
				else
				{
					b.setForeground(Color.red);
					IJ.showMessage("You did not change the color succesfully, please try again");
				}
				}
			}
		});
		//button to get help
		final Button ba = new Button("Get a hint");
		ba.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// The counter is incremented before the message is chosen, so the first press
				// shows message 1. The seventh press relabels the button, and every press after
				// that only reports that no hints remain.
				Ccount++;
				//show messages 1 by 1
				if (Ccount==1)
				{
				IJ.showMessage("Your first goal is to change the RGB image into an image stack of the seperate channels");
				}
				else if (Ccount==2)
				{
					IJ.showMessage("Have a look at the >>Image>>Color functions");
				}
				else if (Ccount==3)
				{
					IJ.showMessage("Use >>Image>>Color>>Make composite to get the image stack");
				}
				else if (Ccount==4)
				{
					IJ.showMessage("Make use of the Look-up-tables (LUTs)");
				}
				else if (Ccount==5)
				{
					IJ.showMessage("Select the red channel and applu the green LUT, and vice versa for the green channel");
				}
				else if (Ccount==6)
				{
					IJ.showMessage("Convert your image back to RGB, Have a look at the >>Image>>Color functions");
				}
				else if (Ccount==7)
				{
					IJ.showMessage("Use >>Image>>Color>>Stack to RGB");
					ba.setLabel("No more hints");
					ba.setForeground(Color.red);
				}
				else if (Ccount>7)
				{
					IJ.showMessage("No more hints available");
				}
			}
		});
		//quit dialog button
		Button bb = new Button("Quit");
		bb.addActionListener (new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Reset so the next run of this exercise starts again from the first hint.
				Ccount=0;
				b1.setForeground(Color.red);
				d.setVisible(false);
				IJ.run("Close All", "");
				//reactivate the main menu
				gd.setVisible(true);
			}
		});
		//add all buttons
		d.add(b);
		d.add(ba);
		d.add(bb);
		
		// Three rows, with the column count derived from the number of components and 10-pixel
		// gaps, giving one button per row.
		d.setLayout(new GridLayout(3, 0,10, 10));
		//set the correct size
		d.addWindowListener(new WindowListener() 
		{
			public void windowActivated(WindowEvent arg0) {}

			public void windowClosed(WindowEvent arg0) {}

			public void windowClosing(WindowEvent arg0) {}

			public void windowDeactivated(WindowEvent arg0) {}

			public void windowDeiconified(WindowEvent arg0) {}

			public void windowIconified(WindowEvent arg0) {}

			// Sizes and places the dialog once it opens. For example, on 1920x1080 it becomes
			// 320x540 at (1600,540), below the menu.
			public void windowOpened(WindowEvent e) 
			{
				Window window = e.getWindow();
				window.setSize(width/6, height/2);
				window.setLocation(width/6*5, height/2);
				window.toFront();
			}

		});
		d.setVisible(true);
	}
	
	@Override
	public void run(String arg0) 
	{
		// Moves the main ImageJ window to a quarter of the screen width from the left at the top.
		// This fails if no ImageJ instance exists.
		ImageJ cIJ=IJ.getInstance();
		//set correct location
		cIJ.setLocation(width/4, 0);
		
		//main dialog
		gd= new GenericDialogPlus("Menu");
		// Non-modal, so exercise dialogs and image windows stay usable while the menu is open.
		gd.setModal(false);
		gd.addDialogListener(this);
		//add all the buttons
		b1 = new Button("Changing colors");
		// All five buttons share this object as listener, and actionPerformed tells them apart by
		// label.
		b1.addActionListener(this);
		b2 = new Button("Histogram");
		b2.addActionListener(this);
		b3 = new Button("Adelsons squares");
		b3.addActionListener(this);
		b4 = new Button("Scale");
		b4.addActionListener(this);
		b5 = new Button("The answer");
		b5.addActionListener(this);
		//add buttons to dialog 
		gd.add(b1);
		gd.add(b2);
		gd.add(b3);
		gd.add(b4);
		gd.add(b5);
		gd.setLayout(new GridLayout(6,0,10,10));
		// Registering this object lets windowOpened place the menu and windowClosed run the
		// completion check.
		gd.addWindowListener(this);
		//labels for OK and Quit button
		gd.setOKLabel("I am finished");
		gd.setCancelLabel("Quit");
		//wait for actions
		gd.showDialog();
	}

	
	/**
	 * Always returns false. The menu holds only buttons, which report through actionPerformed
	 * instead.
	 */
	public boolean dialogItemChanged(GenericDialog arg0, AWTEvent arg1) 
	{
		return false;
	}

	
	public void windowActivated(WindowEvent e) {}

	
	//when closing check if everything is done correctly.
	public void windowClosed(WindowEvent e) 
	{
		if (gd.wasOKed()&& a1&& a2&&a3&&a4&&a5)
		{
		//print a certificate
		InputStream is = this.getClass().getResourceAsStream("/Cert.tif");
		//get as image
		Opener opener = new Opener();
		ImagePlus imp = opener.openTiff(is,"Certificate");
		//enter own name
		GenericDialog gd2 = new GenericDialog("Fill in your name");
		// The field is pre-filled with "name", so that text is drawn if the user leaves it
		// unchanged.
		gd2.addStringField("Enter your name", "name", 20);
		gd2.showDialog();
		String name = gd2.getNextString();
		//draw the name and show image
		TextRoi.setFont("Calibri",48,Font.BOLD);
		TextRoi tr = new TextRoi(250,  200, name, new Font("Calibri",Font.BOLD,48));
		// drawPixels writes the text into the processor's pixels, so the name becomes part of the
		// image rather than an overlay.
		tr.drawPixels(imp.getProcessor());
		imp.show();
		imp.getWindow().setLocation(width/4, height/6);
		}
		
	}

	
	public void windowClosing(WindowEvent e) 
	{}

	
	public void windowDeactivated(WindowEvent e) {}

	
	public void windowDeiconified(WindowEvent e) {}

	
	public void windowIconified(WindowEvent e) {}

	
	/**
	 * Places the menu in the top-right sixth of the screen. For example, on 1920x1080 it becomes
	 * 320x540 at (1600,0), directly above the exercise dialogs opened at height/2.
	 */
	public void windowOpened(WindowEvent e) 
	{
		//set correct size and location
		Window window = e.getWindow();
		window.setSize(width/6, height/2);
		window.setLocation(width/6*5, 0);
		window.toFront();
	}
		
		//run the selected tutorial
	
	public void actionPerformed(ActionEvent e) 
	{
		// Matches the command case-insensitively against the five menu labels and ignores anything
		// else. Each press builds a new exercise dialog, so pressing the same button twice opens
		// two.
		if (e.getActionCommand().equalsIgnoreCase("Changing colors"))
		{
			this.colors();
		} 
		else if (e.getActionCommand().equalsIgnoreCase("Histogram"))
		{
			this.Histograms();
		}
		else if (e.getActionCommand().equalsIgnoreCase("Adelsons squares"))
		{
			this.Adelsons();
		}
		else if (e.getActionCommand().equalsIgnoreCase("Scale"))
		{
			this.Scale();
		}
		else if (e.getActionCommand().equalsIgnoreCase("The answer"))
		{
			this.Answer();
		}
		
	}

	public void Answer() 
	{
		//open plugin
		Get_The_Answer ga = new Get_The_Answer();
		// Runs the companion plugin, then treats whatever image is active afterwards as the
		// exercise image that success hides and closes.
		ga.run("");
		final ImagePlus imp = IJ.getImage();
		//create dialog with buttons
		final Dialog d = new Dialog(IJ.getInstance(), "What is the answer?", false);
		final TextField t = new TextField();
		d.add(t);
		
		final Button ba = new Button ("Check my answer");
		final Button bb = new Button ("Ask Deep thought");
		ba.addActionListener (new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				double dd = 0;
				String data = null;
				try
				{
		    	//get input text and try to convert to a number
			    	data = t.getText();
			    	// parseDouble throws NumberFormatException on text that is not a number, which
			    	// is handled below. Grading uses exact equality, so "42" and "42.0" pass, 41.9
			    	// is too small and 42.1 is too big.
			    	dd = Double.parseDouble(data);
					if (dd==42.0)
						{
							ba.setForeground(Color.green);
							b5.setForeground(Color.green);
							d.setVisible(false);
							a5=true;
							imp.hide();
							//close image
							imp.close();
							//reactivate the main menu
							gd.setVisible(true);
						}
					else if (dd <42)
					{
						ba.setForeground(Color.red);
						IJ.showMessage("Your answer is too small, please measure again");
					}
					else if (dd>42)
					{
						ba.setForeground(Color.red);
						IJ.showMessage("Your answer is too big, please measure again");
					}
				}
				//catch wrong inputs
				catch (NumberFormatException e2)
				{
					// data was assigned before parsing, so it holds the typed text here. Input
					// such as "3,5" fails to parse and gets the decimal-separator message.
					if(data.contains(","))
					{
						IJ.showMessage("Your area input contains a comma instead of a dot");
					}
				else 
				{
					IJ.showMessage("Please put in your answer in numbers");
				}
				}
			}
		});
		//open webbrowser
		bb.addActionListener (new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Opens the browser only when the desktop supports browsing. Otherwise the click
				// does nothing, and a failure while browsing is printed to standard error.
				Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
				if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE))
				{  
					try 
					{  
					URI u = new URI("https://en.wikipedia.org/wiki/The_Hitchhiker%27s_Guide_to_the_Galaxy_(novel)");  
					desktop.browse(u);  
					}
					catch (Exception e2) 
					{  
						e2.printStackTrace();  
					}
				}

			}
		});
		//gives hints
		final Button bc = new Button("Get a hint");
		bc.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Six hint messages. The sixth relabels the button, and every press after that
				// only says none remain.
				Acount++;
				//show 1 by 1
				if(Acount==1)
				{
				IJ.showMessage("16-bit images contain much more colors than can be displayed on a computer screen");
				}
				else if(Acount==2)
				{
					IJ.showMessage("A normal linear LUT has limited contrast between the slightly different color intensities. \n"
							+ "Have a look at all the LUTS.");
				}
				else if(Acount==3)
				{
					IJ.showMessage("Use one of the Glasbey LUTs");
				}
				else if(Acount==4)
				{
					IJ.showMessage("There are only 256 grey levels in each LUT, make sure to display only part of all intensities");
				}
				else if(Acount==5)
				{
					IJ.showMessage("Use >>Image>>Adjuse>>Brightness/Contrast to change this");
				}
				else if(Acount==6)
				{
					IJ.showMessage("To set the range accurately use the Set button");
					bc.setLabel("No more hints");
					bc.setForeground(Color.red);
				}
				else if (Acount>6)
				{
					IJ.showMessage("No more hints available");
				}
				
			}
		});
		//close dialog
		Button bd = new Button("Quit");
		bd.addActionListener (new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Reset so the next run of this exercise starts again from the first hint.
				Acount=0;
				b5.setForeground(Color.red);
				d.setVisible(false);
				IJ.run("Close All", "");
				gd.setVisible(true);
			}
		});
		
		d.add(ba);
		d.add(bc);
		d.add(bb);
		d.add(bd);
		
		// Five rows: the answer field followed by the four buttons, in the order they were added.
		d.setLayout(new GridLayout(5, 0,10, 10));
		//set correct size
		d.addWindowListener(new WindowListener() 
		{
			public void windowActivated(WindowEvent arg0) {}

			public void windowClosed(WindowEvent arg0) {}

			public void windowClosing(WindowEvent arg0) {}

			public void windowDeactivated(WindowEvent arg0) {}

			public void windowDeiconified(WindowEvent arg0) {}

			public void windowIconified(WindowEvent arg0) {}

			public void windowOpened(WindowEvent e) 
			{
				Window window = e.getWindow();
				// For example, on 1920x1080 this gives 480x360 at (1440,540).
				window.setSize(width/4, height/3);
				window.setLocation(width/4*3, height/2);
				window.toFront();
			}

		});
		d.setVisible(true);
	}


	/**
	 * Opens the leaf image and a results window, then grades the area the learner types in.
	 */
	private void Scale() 
	{
		//load image
		ImagePlus imp = IJ.openImage("http://wsr.imagej.net/images/leaf.jpg");
		IJ.showMessage("This tutorial will require you to do some measurements\n\n"
				+ "Measure the size of the leaf\n\n"
				+ "use the scale (cm) at the top so set the correct scaling for the image\n\n"
				+ "Fill in the size of the leaf in cm^2");
		imp.show();
		//show results window
		ResultsTable.getResultsTable().show("Results");
		ResultsTable.getResultsWindow().setVisible(true);
		
		final Dialog d = new Dialog(IJ.getInstance(), "What is the size of the leaf?", false);
		final TextField t = new TextField();
		d.add(t);
		
		final Button ba = new Button ("Check my measurement");
		ba.addActionListener (new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				double dd = 0;
				String data = null;
				try
				{
		    	//get input text and try to convert to a number
			    	data = t.getText();
			    	dd = Double.parseDouble(data);
					// Accepts 23.5 to 25 inclusive. For example, 24.2 passes, 23.4 is too small
					// and 25.1 is too big.
					if (dd<=25&&dd>=23.5)
						{
							ba.setForeground(Color.green);
							b4.setForeground(Color.green);
							d.setVisible(false);
							// Hides the image window and then closes the image, since imp is
							// captured from the enclosing method.
							imp.hide();
							//close image
							imp.close();
							a4=true;
							//reactivate the main menu
							gd.setVisible(true);
						}
					else if (dd <23.5)
					{
						ba.setForeground(Color.red);
						IJ.showMessage("Your measurement is too small, please measure again");
					}
					else if (dd>25)
					{
						ba.setForeground(Color.red);
						IJ.showMessage("Your measurement is too big, please measure again");
					}
				}
				//catch wrong inputs
				catch (NumberFormatException e2)
				{
					if(data.contains(","))
					{
						IJ.showMessage("Your area input contains a comma instead of a dot");
					}
				else 
				{
					IJ.showMessage("Please put in your answer in numbers");
				}
				}
			}
		});
		
		Button bd = new Button("Quit");
		bd.addActionListener (new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Reset so the next run of this exercise starts again from the first hint.
				Scount=0;
				b4.setForeground(Color.red);
				d.setVisible(false);
				IJ.run("Close All", "");
				//reactivate the main menu
				gd.setVisible(true);
			}
		});
		
		final Button bc = new Button("Get a hint");
		bc.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Seven hint messages. The seventh relabels the button, and every press after that
				// only reports that no hints remain.
				Scount++;
				//1 by 1
				if(Scount==1)
				{
				IJ.showMessage("You have to set the scale of the image, this is currently incorrect");
				}
				else if(Scount==2)
				{
					IJ.showMessage("Have a look at >>Analyze>>Set Scale");
				}
				else if(Scount==3)
				{
					IJ.showMessage("Draw a line on the ruler to use this line for setting the scale");
				}
				else if(Scount==4)
				{
					IJ.showMessage("You can select the leaf using the magic wand");
				}
				else if(Scount==5)
				{
					IJ.showMessage("Double clicking the magic wand tool you can change the tolerance\nincrease it till the full leaf is selected.");
				}
				else if(Scount==6)
				{
					IJ.showMessage("You might still have to activate the area measurements");
				}
				else if(Scount==7)
				{
					IJ.showMessage("Use >>Analyze>>Set Measurements");
					bc.setLabel("No more hints");
					bc.setForeground(Color.red);
				}
				else if (Scount>7)
				{
					IJ.showMessage("No more hints available");
				}
				
			}
		});
		
		d.add(ba);
		d.add(bc);
		d.add(bd);
		
		// Four rows: the answer field, then check, quit and hint in the order added.
		d.setLayout(new GridLayout(4, 0,10, 10));
		//correct size and location
		d.addWindowListener(new WindowListener() 
		{
			public void windowActivated(WindowEvent arg0) {}

			public void windowClosed(WindowEvent arg0) {}

			public void windowClosing(WindowEvent arg0) {}

			public void windowDeactivated(WindowEvent arg0) {}

			public void windowDeiconified(WindowEvent arg0) {}

			public void windowIconified(WindowEvent arg0) {}

			public void windowOpened(WindowEvent e) 
			{
				Window window = e.getWindow();
				window.setSize(width/4, height/3);
				window.setLocation(width/4*3, height/2);
				window.toFront();
			}

		});
		d.setVisible(true);
		
	}

	public void Adelsons() 
	{
		//retrieve the image from the resources
		InputStream is = this.getClass().getResourceAsStream("/Adelson.tif");
		//get as image
		Opener opener = new Opener();
		// Loads the bundled TIFF through Opener because it comes from a classpath stream rather
		// than a file path.
		ImagePlus imp = opener.openTiff(is,"Adelson");
		imp.show();
		imp.getWindow().setLocation(width/4, height/6);
		//set measurements and show results window
		IJ.run("Set Measurements...", "  redirect=None decimal=2");
		ResultsTable rt = ResultsTable.getResultsTable();
		rt.show("Results");
		ResultsTable.getResultsWindow().setVisible(true);
		// Places the results window in the top-left corner. For example, on 1920x1080 it is
		// 320x270.
		ResultsTable.getResultsWindow().setBounds(0, 0, width/6, height/4);
		
		IJ.showMessage("This tutorial will require you to do some measurements\n\n"
				+ "Measure the mean grey level intensity of the squares marked with the diamonds\n\n"
				+ "Once correclty measured identify why measuring is useful in this case\n\n");
		
		//create dialog with buttons
		final Dialog d = new Dialog(IJ.getInstance(), "Please measure the intensities", false);
		final Button b = new Button ("The top square is exactly half as bright as the bottom one");
		final Button ba = new Button ("Both squares are equally intense");
		final Button bb = new Button ("The bottom square is 1.5 times brighter than the top square");
		// The first and third statements are wrong answers, so clicking them only turns them red.
		b.addActionListener (new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				b.setForeground(Color.red);
			}
		});
		bb.addActionListener (new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				bb.setForeground(Color.red);
			}
		});
		ba.addActionListener (new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				
				// A count above zero means at least one measurement row exists. An empty table
				// takes the yellow "forgot to measure" branch instead.
				if (rt.getCounter()>0)
				{
					try
					{
				// Reads rows 0 and 1 only to see whether they exist. A "Row out of range" error
				// means fewer than two rows, and any other IllegalArgumentException is treated as
				// the Mean column being absent.
				rt.getValue("Mean", 0);
				rt.getValue("Mean", 1);
					}
					catch (IllegalArgumentException e2)
					{
						if (e2.getMessage().equalsIgnoreCase("Row out of range"))
						{
							IJ.showMessage("You did not measure both areas, clear the results and measure again");
						}
						else
							{
							IJ.showMessage("You did not measure the mean intensity, "
									+ "\ngo to >>Analyze>>Set measurements to activate the mean gray value measurement");
							}
						// Returns without grading, so the learner can fix the table and press
						// again.
						return;
					}
					// Both of the first two Mean values must equal exactly 125. Extra rows are
					// ignored, so 125 and 125 pass while 125 and 124.9 fail.
					if (rt.getValue("Mean", 0)==125 && rt.getValue("Mean", 1)==125)
					{
						ba.setForeground(Color.green);
						b3.setForeground(Color.green);
						d.setVisible(false);
						a3=true;
						imp.hide();
						//close image
						imp.close();
						// Hides the results window that this exercise opened along with the image.
						ResultsTable.getResultsWindow().setVisible(false);
						//reactivate the main menu
						gd.setVisible(true);
					}
					else 
					{
						IJ.showMessage("You measured incorrectly, clear the results table and measure again");
						
					}
				}
				else 
				{
					IJ.showMessage("You forgot to measure, please make a measurement");
					// Yellow marks a missing measurement, as distinct from red for a wrong one.
					ba.setForeground(Color.yellow);
					
				}
				
			}
		});
		Button bd = new Button("Quit");
		bd.addActionListener (new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Reset so the next run of this exercise starts again from the first hint.
				Adcount=0;
				b3.setForeground(Color.red);
				d.setVisible(false);
				IJ.run("Close All", "");
				gd.setVisible(true);
			}
		});
		
		Button bc = new Button("Get a hint");
		bc.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				Adcount++;
				//show 1 by 1
				if(Adcount==1)
				{
				IJ.showMessage("You have to activate the mean gray value measurement");
				
				}
				else if(Adcount==2)
				{
					IJ.showMessage("Use >>Analyze>>Set Measurements");
				}
				else if(Adcount==3)
				{
					IJ.showMessage("Draw a shape in the area you want to measure");
				}
				else if(Adcount==4)
				{
					IJ.showMessage("Press the \"m\" or >>Analyze>>Measure to measure your data");
				}
				else if(Adcount==5)
				{
					IJ.showMessage("You can clear the results from the results window if needed (>>Edit>>Clear)");
				}
				else if (Adcount==6)
				{
					IJ.showMessage("Make sure you only select part of the square, not the diamond shape");
					bc.setLabel("No more hints");
					bc.setForeground(Color.red);
				}
				else if (Adcount>6)
				{
					IJ.showMessage("No more hints available");
				}
				
			}
		});
		
		d.add(b);
		d.add(ba);
		d.add(bb);
		d.add(bc);
		d.add(bd);
		
		// Five rows for the three statements, the hint button and Quit.
		d.setLayout(new GridLayout(5, 0,10, 10));
		//correct size and location
		d.addWindowListener(new WindowListener() 
		{
			public void windowActivated(WindowEvent arg0) {}

			public void windowClosed(WindowEvent arg0) {}

			public void windowClosing(WindowEvent arg0) {}

			public void windowDeactivated(WindowEvent arg0) {}

			public void windowDeiconified(WindowEvent arg0) {}

			public void windowIconified(WindowEvent arg0) {}

			public void windowOpened(WindowEvent e) 
			{
				Window window = e.getWindow();
				window.setSize(width/4, height/3);
				window.setLocation(width/4*3, height/2);
				window.toFront();
			}

		});
		d.setVisible(true);
	}


	/**
	 * Runs a fixed chain of histograms, and each button is correct for only one stage. The stages
	 * go from the T1-Head histogram, answered by "background too dark", to bat-cochlea-volume,
	 * answered by "Binary", then to blobs, answered by "streched", then to boats, answered by
	 * "underexposed", and finally to Dot_Blot, answered by "background too bright", which finishes
	 * the exercise.
	 */
	public void Histograms() 
	{
		ImagePlus imp = IJ.openImage("http://imagej.nih.gov/ij/images/t1-head.zip");
		// The "stack" option builds one histogram over all slices. The histogram window then
		// becomes active, which is why getImage on the next line returns it.
		IJ.run(imp, "Histogram", "stack");
		ImagePlus his = IJ.getImage();
		his.getWindow().setLocation(width/4, height/6);
		IJ.showMessage("This tutorial will require knowledge of Histograms\n\n"
				+ "An image will be opened where something is wrong with the histogram.\n\n"
				+ "Your task is identify the issue.\n\n");
		final Dialog d = new Dialog(IJ.getInstance(), "Please select the correct answer", false);
		final Button b = new Button ("The image is underexposed");
		final Button ba = new Button ("The image is overexposed");
		final Button bb = new Button ("The image is digitally streched");
		final Button bc = new Button ("The image is Binary");
		final Button bd = new Button ("The background is too bright");
		final Button be = new Button ("The background is too dark");
		b.addActionListener (new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Grades by the title of the active window, so a click counts only while the
				// current stage's histogram window is active. Otherwise the button turns red even
				// if the answer is right.
				ImagePlus imp = IJ.getImage();
				if(imp.getTitle().equalsIgnoreCase("Histogram of boats"))
				{
					imp.hide();
					//close image
					imp.close();
					b.setForeground(Color.green);
					// Correct answers open the next stage's image and histogram, so the stages can
					// only be passed in chain order.
					ImagePlus imp2 = IJ.openImage("http://imagej.nih.gov/ij/images/Dot_Blot.jpg");
					IJ.run(imp2, "Histogram", "");
					ImagePlus his = IJ.getImage();
					his.getWindow().setLocation(width/4, height/6);
				}
				else 
				{
				b.setForeground(Color.red);
				}
			}
		});
		ba.addActionListener (new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// No stage accepts "overexposed", so this button can only turn red.
				ba.setForeground(Color.red);
			}
		});
		bb.addActionListener (new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				ImagePlus imp = IJ.getImage();
				if(imp.getTitle().equalsIgnoreCase("Histogram of blobs"))
				{
					imp.hide();
					//close image
					imp.close();
					bb.setForeground(Color.green);
					ImagePlus imp2 = IJ.openImage("http://imagej.nih.gov/ij/images/boats.gif");
					IJ.run(imp2, "Histogram", "");
					ImagePlus his = IJ.getImage();
					his.getWindow().setLocation(width/4, height/6);
				}
				else
				{
				bb.setForeground(Color.red);
				}
			}
		});
		bc.addActionListener (new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				ImagePlus imp = IJ.getImage();
				if(imp.getTitle().equalsIgnoreCase("Histogram of bat-cochlea-volume"))
				{
					imp.hide();
					//close image
					imp.close();
					bc.setForeground(Color.green);
					ImagePlus imp2 = IJ.openImage("http://imagej.nih.gov/ij/images/blobs.gif");
					IJ.run(imp2, "Histogram", "");
					ImagePlus his = IJ.getImage();
					his.getWindow().setLocation(width/4, height/6);
				}
				else
				{
				bc.setForeground(Color.red);
				}
			}
		});
		bd.addActionListener (new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				ImagePlus imp = IJ.getImage();
				if(imp.getTitle().equalsIgnoreCase("Histogram of Dot_Blot"))
				{
					imp.hide();
					//close image
					imp.close();
					bd.setForeground(Color.green);
					// Dot_Blot is the last stage, so only this branch marks the exercise done and
					// returns to the menu.
					b2.setForeground(Color.green);
					d.setVisible(false);
					a2=true;
					//reactivate the main menu
					gd.setVisible(true);
				}
				else
				{
					bd.setForeground(Color.red);
				}
			}
		});
		be.addActionListener (new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				ImagePlus imp = IJ.getImage();
				if(imp.getTitle().equalsIgnoreCase("Histogram of T1-Head"))
				{
					imp.hide();
					//close image
					imp.close();
					be.setForeground(Color.green);
					ImagePlus imp2 = IJ.openImage("http://imagej.nih.gov/ij/images/bat-cochlea-volume.zip");
					IJ.run(imp2, "Histogram", "stack");
					ImagePlus his = IJ.getImage();
					his.getWindow().setLocation(width/4, height/6);
				}
				else
				{
				be.setForeground(Color.red);
				}
			}
		});
		Button bg = new Button("Get a hint");
		bg.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Five hint messages. The fifth relabels the button, and every press after that
				// only reports that no hints remain.
				Hcount++;
				//1 by 1
				if(Hcount==1)
				{
				IJ.showMessage("If your image histogram is optimal, there are not too many black pixels\n\nNo peak at the left side of the histogram");
				}
				else if(Hcount==2)
				{
					IJ.showMessage("The histogram should contain all possible values between the minimum and the maximum");
				}
				else if(Hcount==3)
				{
					IJ.showMessage("The maximum value should be near the maximum of your histogram scale bar");
				}
				else if(Hcount==4)
				{
					IJ.showMessage("The minimum value should be near the minimum of you histogram scale bar");
				}
				else if(Hcount==5)
				{
					IJ.showMessage("An overexposed image would have a peak on the right of the histogram");
					bg.setLabel("No more hints");
					bg.setForeground(Color.red);
				}
				else if (Hcount>5)
				{
					IJ.showMessage("No more hints available");
				}
				
			}
		});
		//exit button
		Button bf = new Button("Quit");
		bf.addActionListener (new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				// Reset so the next run of this exercise starts again from the first hint.
				Hcount=0;
				b2.setForeground(Color.red);
				d.setVisible(false);
				IJ.run("Close All", "");
				//reactivate the main menu
				gd.setVisible(true);
			}
		});
		
		d.add(b);
		d.add(ba);
		d.add(bb);
		d.add(bc);
		d.add(bd);
		d.add(be);
		d.add(bg);
		d.add(bf);
		
		// Eight rows, one for each of the six answers, the hint button and Quit.
		d.setLayout(new GridLayout(8, 0,10, 10));
		
		d.addWindowListener(new WindowListener() 
		{
			public void windowActivated(WindowEvent arg0) {}

			public void windowClosed(WindowEvent arg0) {}

			public void windowClosing(WindowEvent arg0) {}

			public void windowDeactivated(WindowEvent arg0) {}

			public void windowDeiconified(WindowEvent arg0) {}

			public void windowIconified(WindowEvent arg0) {}

			public void windowOpened(WindowEvent e) 
			{
				Window window = e.getWindow();
				// For example, on 1920x1080 this gives 320x360 at (1600,540), under the menu.
				window.setSize(width/6, height/3);
				window.setLocation(width/6*5, height/2);
				window.toFront();
			}

		});
		d.setVisible(true);
	}

}
