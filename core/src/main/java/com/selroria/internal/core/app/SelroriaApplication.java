package com.selroria.internal.core.app;

import com.selroria.core.contact.impl.ContactServices;
import com.selroria.core.timedservice.registry.ServiceRegistry;
import com.selroria.internal.sync.SourceTypeRegistry;
import com.selroria.internal.sync.SyncSources;
import com.selroria.ui.common.util.UIUtil;

import java.io.File;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.FrameworkUtil;

/**
 * The program's start: reads the registered source types and opens the main window; the program
 * ends when the window closes.
 */
public class SelroriaApplication implements IApplication {

	public Object start(IApplicationContext context) throws Exception {
		Display display = new Display();
		// Set before anything below uses the shared display.
		UIUtil.setTheDisplay(display);
		try {
			SourceTypeRegistry.load();
			ServiceRegistry.getInstance().start();
			MainWindow window = new MainWindow(ContactServices.getContactStore(),
					new SyncSources(new File(ContactServices.getDataFolder(), "sources.xml")));
			// Tells the launcher the application is up, for example so that the splash screen
			// goes.
			context.applicationRunning();
			// open blocks until the window closes, so the lines after it run at the program's end.
			window.setBlockOnOpen(true);
			window.open();
			// the program ends with its window: the framework is not left running without it
			FrameworkUtil.getBundle(getClass()).getBundleContext().getBundle(0).stop();
			return EXIT_OK;
		} finally {
			// The display is disposed even when starting fails.
			display.dispose();
		}
	}

	public void stop() {
		// the window closes with the display
	}
}
