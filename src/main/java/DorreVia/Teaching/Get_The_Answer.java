/*
 * Opens the TIFF bundled as the classpath resource "/The_answer.tif" and shows it in a window;
 * main launches an ImageJ instance before running the plugin.
 */
package DorreVia.Teaching;

import ij.ImageJ;
import ij.ImagePlus;
import ij.io.Opener;
import ij.plugin.PlugIn;

import java.io.InputStream;

public class Get_The_Answer implements PlugIn {
	public void run(String arg) {
		InputStream is = this.getClass().getResourceAsStream("/The_answer.tif");
		Opener opener = new Opener() ;
		ImagePlus imp= opener.openTiff(is, "The_answer.tif");
		imp.show();
	}
	
	public static void main(String[] args) {
		ImageJ ij1 = new ImageJ();
	    ij1.getInfo();
		Get_The_Answer GTA= new Get_The_Answer();
		GTA.run("");
	}
}
