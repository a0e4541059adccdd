package com.selroria.sync.outlook;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;

/**
 * Runs a test class inside Equinox, as the program runs the part: the framework holds the bundles
 * of the test class path, this part (target/classes with its manifest) and the tests as a fragment
 * of it; its install folder holds the stand-in olsync.exe (a copy of stubs/olsync/olsync.exe, which
 * keeps its data in olsync-data beside it). The framework is started once for all test classes.
 */
public class InFramework extends Runner {

	/**
	 * This is started once and shared by every test class; start is synchronized so that
	 * concurrent runners do not start two frameworks.
	 */
	private static Bundle part;

	private final Runner runner;

	public InFramework(Class<?> testClass) throws Exception {
		// Loading the test class through the bundle makes its tests see the part's classes as the
		// framework wires them, not the class path's copies.
		runner = new BlockJUnit4ClassRunner(start().loadClass(testClass.getName()));
	}

	public Description getDescription() {
		return runner.getDescription();
	}

	public void run(RunNotifier notifier) {
		runner.run(notifier);
	}

	private static synchronized Bundle start() throws Exception {
		if (part != null) {
			return part;
		}
		// Each start makes a new folder under target, so no data from an earlier run is reused.
		Path root = Files.createTempDirectory(Paths.get("target"), "olsync-test");
		Path install = Files.createDirectories(root.resolve("install"));
		Files.copy(Paths.get("../stubs/olsync/olsync.exe"), install.resolve("olsync.exe"));
		// Files.copy without COPY_ATTRIBUTES need not keep the execute permission.
		install.resolve("olsync.exe").toFile().setExecutable(true);
		System.setProperty("selroria.data", root.resolve("data").toString());

		Map<String, String> properties = new HashMap<String, String>();
		properties.put("osgi.install.area", install.toUri().toString());
		properties.put("osgi.configuration.area", root.resolve("configuration").toUri().toString());
		// Boot delegation sends JUnit and Hamcrest to the application loader, so the runner and
		// the tests share one copy of Assert and the runner classes.
		properties.put("osgi.parentClassloader", "app");
		properties.put("org.osgi.framework.bootdelegation", "org.junit.*,junit.*,org.hamcrest.*");
		// No application is run, and the framework stays up after startup returns.
		properties.put("eclipse.ignoreApp", "true");
		properties.put("osgi.noShutdown", "true");
		EclipseStarter.setInitialProperties(properties);
		BundleContext context = EclipseStarter.startup(new String[0], null);

		Enumeration<URL> manifests = InFramework.class.getClassLoader().getResources("META-INF/MANIFEST.MF");
		while (manifests.hasMoreElements()) {
			URL manifest = manifests.nextElement();
			try (InputStream in = manifest.openStream()) {
				// Only jars whose manifest names a bundle are installed; folders and plain jars on
				// the class path are skipped.
				if ("jar".equals(manifest.getProtocol())
						&& new Manifest(in).getMainAttributes().getValue("Bundle-SymbolicName") != null) {
					// The jar's own location is the part of the jar: URL before "!/"; "reference:"
					// installs it in place, without copying.
					context.installBundle("reference:" + manifest.getPath().substring(0, manifest.getPath().indexOf("!/")));
				}
			} catch (BundleException e) {
				// the framework itself, running already
			}
		}
		try (InputStream in = Files.newInputStream(Paths.get("META-INF/MANIFEST.MF"))) {
			part = context.installBundle(folder(root.resolve("part"), Paths.get("target/classes"), new Manifest(in)));
		}
		// The tests are a fragment of the part, so they are loaded by its class loader and see its
		// unexported packages.
		Manifest tests = new Manifest();
		tests.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		tests.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
		tests.getMainAttributes().putValue("Bundle-SymbolicName", "com.selroria.sync.outlook.tests");
		tests.getMainAttributes().putValue("Fragment-Host", "com.selroria.sync.outlook");
		context.installBundle(folder(root.resolve("tests"), Paths.get("target/test-classes"), tests));
		for (Bundle bundle : context.getBundles()) {
			String name = bundle.getSymbolicName();
			// Only the runtime and the core are started; START_TRANSIENT keeps these starts out of
			// the saved framework state.
			if ("org.eclipse.core.runtime".equals(name) || "com.selroria.core".equals(name)) {
				bundle.start(Bundle.START_TRANSIENT);
			}
		}
		part.start(Bundle.START_TRANSIENT);
		return part;
	}

	/**
	 * @return the location of a bundle folder holding a copy of the classes and the manifest
	 */
	private static String folder(Path target, Path classes, Manifest manifest) throws Exception {
		try (Stream<Path> files = Files.walk(classes)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// Files.walk gives each folder before its contents, and copying a folder makes an
				// empty one, so every target folder exists before its files are copied. The first
				// path is classes itself, which creates target.
				Files.copy(file, target.resolve(classes.relativize(file).toString()));
			}
		}
		Files.createDirectories(target.resolve("META-INF"));
		try (OutputStream out = Files.newOutputStream(target.resolve("META-INF/MANIFEST.MF"))) {
			manifest.write(out);
		}
		return "reference:" + target.toUri();
	}
}
