/*
 * Stand-in for Fiji's fiji.util.gui.GenericDialogPlus (fiji-lib), which Maven Central does not
 * serve. It holds only the constructor that Interactive_Tutorial calls; every other call it makes
 * on the dialog is ImageJ's own GenericDialog.
 */
package fiji.util.gui;

import ij.gui.GenericDialog;

public class GenericDialogPlus extends GenericDialog {

	public GenericDialogPlus(String title) {
		super(title);
	}
}
