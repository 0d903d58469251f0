package sylazo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * Test helpers: the main window as a user meets it, and the device stand-in on a socat pair.
 */
class Ui {
	static FacileApp fapp;
	static MainThread fth;
	static JFrame frame;

	/** Builds and shows the main window, as MainThread does, on the intro page in English. */
	static void start() throws Exception {
		FacileParam.selectedLang = "EN";
		Params.setFactoryDefault();
		show();
	}

	/** Builds and shows the main window in the selected language. */
	static void show() throws Exception {
		fapp = new FacileApp();
		fth = new MainThread();
		edt(() -> new WinEn(fapp, fth).facileShow());
		frame = (JFrame) showing(JFrame.class);
	}

	static void stop() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
		fapp.modbus_close();
		frame = null;
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void waitFor(BooleanSupplier cond) throws Exception {
		for (int i = 0; i < 200 && !cond.getAsBoolean(); i++)
			Thread.sleep(50);
		if (!cond.getAsBoolean())
			throw new AssertionError("timed out");
	}

	static Window showing(Class<? extends Window> type) throws Exception {
		Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found[0] = w;
			return found[0] != null;
		});
		return found[0];
	}

	/** The showing button, menu item or label whose text is the text of key. */
	static <T extends Component> T find(Container c, Class<T> type, String key) {
		String text = FacileParam.loadLanguage(key);
		Component[] kids = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for (Component k : kids) {
			String t = (k instanceof AbstractButton) ? ((AbstractButton) k).getText()
					: (k instanceof JLabel) ? ((JLabel) k).getText() : null;
			if (type.isInstance(k) && text.equals(t) && (k.isShowing() || c instanceof JMenu))
				return type.cast(k);
			if (k instanceof Container) {
				T f = find((Container) k, type, key);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/** Finds the first component of type below c. */
	static <T extends Component> T first(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k) && k.isShowing())
				return type.cast(k);
			if (k instanceof Container) {
				T f = first((Container) k, type);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	/** Clicks the button of key in the main window and waits for what it does. */
	static void click(String key) throws Exception {
		waitFor(() -> find(frame.getRootPane(), AbstractButton.class, key) != null);
		AbstractButton b = find(frame.getRootPane(), AbstractButton.class, key);
		edt(b::doClick);
	}

	/** Clicks without waiting, for a button that opens a modal dialog. */
	static void clickLater(String key) {
		AbstractButton b = find(frame.getRootPane(), AbstractButton.class, key);
		SwingUtilities.invokeLater(b::doClick);
	}

	static void mouseClick(Component c) {
		SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), 0, 1, 1, 1, false)));
	}

	/** Waits for a modal dialog and clicks its button of key. */
	static JDialog answer(String key) throws Exception {
		JDialog d = (JDialog) showing(JDialog.class);
		AbstractButton b = find(d.getRootPane(), AbstractButton.class, key);
		edt(b::doClick);
		return d;
	}

	/** Starts socat and the device stand-in with the given registers; returns the program's end. */
	static class Device implements AutoCloseable {
		final File dir = Files.createTempDirectory("dev").toFile();
		final String port = new File(dir, "port").getPath();
		final Process socat, standIn;

		Device(String... regs) throws Exception {
			socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + port,
					"pty,raw,echo=0,link=" + dir + "/line").start();
			waitFor(() -> new File(dir, "line").exists() && new File(port).exists());
			String[] cmd = new String[3 + regs.length];
			cmd[0] = "java";
			cmd[1] = new File("stubs/DeviceStandIn.java").getAbsolutePath();
			cmd[2] = dir + "/line";
			System.arraycopy(regs, 0, cmd, 3, regs.length);
			standIn = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
		}

		@Override
		public void close() throws Exception {
			standIn.destroy();
			socat.destroy();
			standIn.waitFor();
			socat.waitFor();
		}
	}
}
