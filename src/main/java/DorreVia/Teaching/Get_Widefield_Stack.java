/*
 * Opens the TIFF bundled as the classpath resource "/Widefield_stack.tif", titles it "Fluocell
 * stack" and shows it; main launches an ImageJ instance before running the plugin.
 */
package DorreVia.Teaching;

import ij.ImageJ;
import ij.ImagePlus;
import ij.io.Opener;
import ij.plugin.PlugIn;

import java.io.InputStream;

public class Get_Widefield_Stack implements PlugIn {
	public void run(String arg) {
		InputStream is = this.getClass().getResourceAsStream("/Widefield_stack.tif");
		Opener opener = new Opener() ;
		ImagePlus imp= opener.openTiff(is, "Fluocell stack");
		imp.show();
	}
	
	public static void main(String[] args) {
		ImageJ ij1 = new ImageJ();
	    ij1.getInfo();
		Get_Widefield_Stack  GWS= new Get_Widefield_Stack ();
		GWS.run("");
	}
}
