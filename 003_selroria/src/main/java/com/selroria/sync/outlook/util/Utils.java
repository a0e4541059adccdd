package com.selroria.sync.outlook.util;

import com.selroria.common.util.FileUtil;
import com.selroria.common.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.Platform;
import org.eclipse.osgi.service.datalocation.Location;

public class Utils {
	
	private final static int  FILE_NAME_LENGTH  = 7;
	private final static String FILE_EXT = "tmp";
	
	/**
	 * Returns a path that did not exist when checked, but the file is not created, so another
	 * process can claim the same name before the caller uses it.
	 */
	public static File getTempFile(){
		
		String tmpPrefix = FileUtil.concatPath(FileUtil.getTempDirectory().getAbsolutePath(), "~");
		File tmpFile = null;
		// Keep generating random names until one is not taken yet
		while(tmpFile == null){
			// Name is "~" plus 7 random letters plus ".tmp" in the temp directory, so it is always
			// 12 characters long.
			String candidatePath = tmpPrefix + StringUtil.generateRandomLetterOnlyString(FILE_NAME_LENGTH) + '.' + FILE_EXT;
			File candidate = new File(candidatePath);
			if(!candidate.exists()){
				tmpFile = candidate;
			}
		}
		return tmpFile;
	}
	
	/**
	 * Obtain the absolute path to the adaptor program.
	 * @return The absolute path to the adaptor program.
	 * @throws NoAdaptorProgramFoundException When no adaptor program found.
	 */
	public static String getAdaptorProgramPath() throws NoAdaptorProgramFoundException{
		
		Location locInstall = Platform.getInstallLocation();
		if(locInstall == null){
			throw new NoAdaptorProgramFoundException("Null installation location.");
		}
		
		// getFile() keeps URL encoding, so an install path containing spaces or other escaped
		// characters may not be found.
		File configDir = new File(locInstall.getURL().getFile());
		if(!configDir.exists()){
			throw new NoAdaptorProgramFoundException("Directory does not exist: " + configDir.getAbsolutePath());
		}
		
		File adaptorProgram = new File(FileUtil.concatPath(configDir.getAbsolutePath(),
											  "olsync.exe"));
		
		if(!adaptorProgram.exists()){
			throw new NoAdaptorProgramFoundException("File does not exist: " + adaptorProgram.getAbsolutePath());			
		}
	
		return adaptorProgram.getAbsolutePath();
	}
	
	/**
	 * Closes the input of the adaptor program, which reads none, and reads and discards its output
	 * and error output until it ends, then closes them, so that it never waits on a full pipe.
	 * @return the process
	 */
	public static Process drain(Process process) throws IOException {
		process.getOutputStream().close();
		discard(process.getInputStream());
		discard(process.getErrorStream());
		return process;
	}
	
	private static void discard(final InputStream stream) {
		Thread reader = new Thread(new Runnable() {
			public void run() {
				byte[] buffer = new byte[4096];
				try {
					while (stream.read(buffer) != -1) {
					}
				} catch (IOException ignored) {
				} finally {
					try { stream.close(); } catch (IOException ignored) {}
				}
			}
		}, "olsync output");
		reader.setDaemon(true);
		reader.start();
	}
	
	public static class NoAdaptorProgramFoundException extends Exception{

		private static final long serialVersionUID = -6369202305805358027L;
		
		/**
		 * Private, so only Utils can raise this exception.
		 */
		private NoAdaptorProgramFoundException(String sErrorMessage){
			super(sErrorMessage);
		}
		
	}
}
