/*
 * Stand-in for the peer network under the identiset exchange, written for this project: the
 * instances of the program on this machine reach each other through a shared folder, which holds
 * a mailbox per identity (a file per message) and the table's records (a file per key).
 */
package com.selroria.stubs.peernet;

import com.selroria.common.dht.IPeerNetwork;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The peer network as a folder: <code>mailboxes/&lt;sha-256 of the address&gt;/*.xml</code> and
 * <code>records/&lt;sha-256 of the key&gt;.xml</code>. The folder is the system property
 * {@link #FOLDER_PROPERTY}, else <code>selroria-peernet</code> in the temporary folder.
 */
public class FolderNetwork implements IPeerNetwork {

	public static final String FOLDER_PROPERTY = "selroria.peernet";

	private final File folder;

	public FolderNetwork() {
		this(new File(System.getProperty(FOLDER_PROPERTY,
				new File(System.getProperty("java.io.tmpdir"), "selroria-peernet").getPath())));
	}

	public FolderNetwork(File folder) {
		this.folder = folder;
	}

	public void put(String key, String value) {
		write(new File(new File(folder, "records"), hash(key) + ".xml"), value);
	}

	public List<String> get(String key) {
		File record = new File(new File(folder, "records"), hash(key) + ".xml");
		return record.exists() ? Collections.singletonList(read(record)) : Collections.<String>emptyList();
	}

	public void deliver(String address, String message) {
		write(new File(mailbox(address), String.format("%015d-%s.xml", System.currentTimeMillis(), UUID.randomUUID())),
				message);
	}

	public synchronized List<String> collect(String address) {
		File[] files = mailbox(address).listFiles((dir, name) -> !name.startsWith("."));
		List<String> messages = new ArrayList<String>();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				messages.add(read(file));
				file.delete();
			}
		}
		return messages;
	}

	private File mailbox(String address) {
		return new File(new File(folder, "mailboxes"), hash(address));
	}

	/** Writes the file whole, so a reader never sees part of it. */
	private static void write(File file, String text) {
		try {
			file.getParentFile().mkdirs();
			File part = new File(file.getParentFile(), "." + file.getName());
			Files.write(part.toPath(), text.getBytes(StandardCharsets.UTF_8));
			Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING,
					StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String read(File file) {
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String hash(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
