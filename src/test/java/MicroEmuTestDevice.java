/*
 * Sets up MicroEmulator once per run with a headless display, a current MIDlet and an in-memory
 * record store. It then gives tests fresh canvases and drives them with key taps and paints.
 * newCanvas calls install, so the device exists before any canvas is built.
 */
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Graphics;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Installs MicroEmulator's device, a current MIDlet and an in-memory record store for the tests,
 * and drives a GameCanvas as the phone does.
 */
public final class MicroEmuTestDevice {
	/**
	 * install is synchronized and checks this flag, so the device and store are set up only once,
	 * however many test classes call it.
	 */
	private static boolean installed;

	private MicroEmuTestDevice() {
	}

	public static synchronized void install() {
		if (installed) {
			return;
		}
		// Resources are looked up on the test classpath, and every platform request is refused.
		EmulatorContext context = new EmulatorContext() {
			private final DisplayComponent displayComponent = new NoUiDisplayComponent();
			private final InputMethod inputMethod = new J2SEInputMethod();
			private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
			private final FontManager fontManager = new J2SEFontManager();
			public DisplayComponent getDisplayComponent() { return displayComponent; }
			public InputMethod getDeviceInputMethod() { return inputMethod; }
			public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
			public FontManager getDeviceFontManager() { return fontManager; }
			public InputStream getResourceAsStream(String name) { return MicroEmuTestDevice.class.getResourceAsStream(name); }
			public boolean platformRequest(String url) { return false; }
		};
		J2SEDevice device = new J2SEDevice();
		device.init(context, DeviceImpl.DEFAULT_LOCATION);
		DeviceFactory.setDevice(device);
		MIDletBridge.setCurrentMIDlet(new MIDlet() {
			protected void startApp() { }
			protected void pauseApp() { }
			protected void destroyApp(boolean unconditional) { }
		});
		Common common = new Common(DeviceImpl.getEmulatorContext());
		// Record stores live in memory, so saves last only for this run.
		common.setRecordStoreManager(new MemoryRecordStoreManager());
		installed = true;
	}

	/** A new canvas whose engine loads the shared tables itself (only while effectClips is null). */
	public static GameCanvas newCanvas() {
		install();
		HudRenderer.effectClips = null;
		return new GameCanvas();
	}

	public static void key(GameCanvas canvas, int code) {
		// One tap as on the phone: pressed, then released.
		canvas.keyPressed(code);
		canvas.keyReleased(code);
	}

	/** Paints n frames; the canvas prints an engine exception instead of throwing it, so such a print fails. */
	public static void play(GameCanvas canvas, Graphics g, int n) {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// stderr is captured during the paints and put back in finally, even when a paint throws.
		System.setErr(new PrintStream(out));
		try {
			for (int i = 0; i < n; i++) {
				canvas.paint(g);
			}
		} finally {
			System.setErr(err);
		}
		String text = out.toString();
		// Any captured text that contains Exception fails the test, which shows the first 300
		// characters of it.
		assertFalse(text.indexOf("Exception") >= 0, text.substring(0, Math.min(text.length(), 300)));
	}
}
