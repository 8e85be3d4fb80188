import java.io.InputStream;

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

/** Installs MicroEmulator's device, a current MIDlet and an in-memory record store for the tests. */
public final class MicroEmuTestDevice {
	private static boolean installed;

	private MicroEmuTestDevice() {
	}

	public static synchronized void install() {
		if (installed) {
			return;
		}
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
		common.setRecordStoreManager(new MemoryRecordStoreManager());
		installed = true;
	}
}
