/*
 * Copies the bundled TIFF resources "Dots 0.tif" through "Dots 249.tif" into a folder the user
 * picks, reading each with Opener.openTiff and saving it under the same file name.
 */
package DorreVia.Teaching;

import ij.IJ;
import ij.ImagePlus;
import ij.io.DirectoryChooser;
import ij.io.Opener;
import ij.plugin.PlugIn;

public class Get_Dots implements PlugIn {

	@Override
	public void run(String arg) {
		String directory = new DirectoryChooser("Select the folder to store the dots").getDirectory();
		// A null directory means the chooser was cancelled, so nothing is written.
		if (directory != null){
			for (int i = 0; i<250;i++){
				Opener opener = new Opener() ;
				ImagePlus imp = opener.openTiff(this.getClass().getResourceAsStream("/Dots "+i+".tif"), "Dots "+i); 
				IJ.saveAs(imp, "Tiff", directory + "/" + "Dots "+i+".tif");
			}
			IJ.showMessage("Dots saves succesfully");
		}
		else IJ.showMessage("Saving cancelled");
	}

	public static void main(String[] arg){
		new Get_Dots().run("");
	}	
}
