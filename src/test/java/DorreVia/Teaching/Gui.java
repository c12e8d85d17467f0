package DorreVia.Teaching;

import ij.IJ;
import ij.ImageJ;
import ij.gui.MessageDialog;
import ij.gui.MultiLineLabel;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Drives ImageJ's real windows the way a user does: finds them on screen, presses their buttons on
 * the event thread, and reads and closes the messages that IJ.showMessage opens.
 */
class Gui {

	/** Starts ImageJ once, with its folder at stubs/ as the README's start command has it. */
	static void startImageJ() {
		new File(System.getProperty("plugins.dir"), "plugins").mkdirs();
		if (IJ.getInstance() == null)
			new ImageJ();
	}

	static void waitFor(String what, BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); IJ.wait(50))
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
	}

	/** The showing window of this type and title (any title when null). */
	static <T extends Window> T window(Class<T> type, String title) {
		Window[] found = new Window[1];
		waitFor("window " + title, () -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(w instanceof Dialog
						? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null)))
					found[0] = w;
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	static <T extends Component> T find(Container c, Class<T> type, String label) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (label == null || label.equals(((Button) child).getLabel())))
				return type.cast(child);
			if (child instanceof Container) {
				T inner = find((Container) child, type, label);
				if (inner != null)
					return inner;
			}
		}
		return null;
	}

	/** Clicks the button: its listeners run on the event thread, as they do for a mouse click. */
	static Button press(Container c, String label) {
		Button b = find(c, Button.class, label);
		EventQueue.invokeLater(() -> b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, label)));
		return b;
	}

	/** Waits until the event thread has handled everything posted so far. */
	static void settle() throws Exception {
		EventQueue.invokeAndWait(() -> {});
	}

	/** Waits for the next message dialog, closes it and returns its text. */
	static String message() throws Exception {
		MessageDialog md = window(MessageDialog.class, null);
		Field label = MessageDialog.class.getDeclaredField("label");
		Field lines = MultiLineLabel.class.getDeclaredField("lines");
		label.setAccessible(true);
		lines.setAccessible(true);
		String text = String.join("\n", (String[]) lines.get(label.get(md)));
		EventQueue.invokeLater(md::dispose);
		waitFor("message closed", () -> !md.isShowing());
		return text;
	}
}
