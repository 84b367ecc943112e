/*
 * Collects static helpers for the resource layer: qualified property names, CVS pserver root
 * strings and identifiers, and reading the "-s" option of a CVS module. It also copies files and
 * builds trees of symbolic links. symLink runs ln -s as a process and waits for it, while SymLink
 * mirrors a workspace tree by creating real folders and linking each file. copyIfChanged hands its
 * copy to the shared Runner through asyncOrderedExec instead of copying inline. Path helpers strip
 * leading segments to give root-relative paths.
 */
package edu.welmelia.cct.mojave.resource;

import edu.welmelia.cct.rguidry.util.GeneralUtil;
import edu.welmelia.cct.rguidry.util.Runner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Formatter;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.team.internal.ccvs.core.CVSException;
import org.eclipse.team.internal.ccvs.core.ICVSRepositoryLocation;
import org.eclipse.team.internal.ccvs.core.client.Command;
import org.eclipse.team.internal.ccvs.core.client.Session;
import org.eclipse.team.internal.ccvs.core.resources.RemoteModule;

public class Util {
	
	/**
	 * Port value that makes both generateRepositoryRootPServer methods use port 2401.
	 */
	public static final int DEFAULT = -1;
	
	public static QualifiedName makeQualifiedName(String s){
		return new QualifiedName("urn:eclipseprops:mojave",s);
	}
	

	private static Runner runner = new Runner();
	/**
	 * Throws when the shared Runner's run reports false.
	 */
	public static void asyncOrderedExec(Runnable r){
		if (!runner.run(r)) throw new RuntimeException("asyncOrderedExec failed");
	}
	
	/**
	 * E.g. user u, host h and port DEFAULT give ":pserver:u@h#2401:" followed by the root
	 * directory after GeneralUtil.ensureInitialSlash.
	 */
	public static String generateRepositoryRootPServer(
			String user, String host, int port,
			String rootDirectory){
		// e.g. ":pserver:user@host#" includes port number
		// ":pserver:user:password@host#" same with password
		return ":pserver:" + user + "@" +
				host + "#" + (port == DEFAULT ? 2401 : port) + ":" +
				GeneralUtil.ensureInitialSlash(rootDirectory);
	}
	
	public static String generateRepositoryRootPServer(
			String user, String pass, String host, int port,
			String rootDirectory){
		// e.g. ":pserver:user@host#" includes port number
		// ":pserver:user:password@host#" same with password
		return ":pserver:" + user + ":" + pass + "@" +
				host + "#" + (port == DEFAULT ? 2401 : port) + ":" +
				GeneralUtil.ensureInitialSlash(rootDirectory);
	}

	/**
	 * Produces user@host:root, e.g. u@h:/cvsroot.
	 */
	public static String generateIdentifier(ICVSRepositoryLocation r){
		return r.getUsername() + '@' + r.getHost() + ':' + r.getRootDirectory();
	}
	
	/**
	 * A Session subclass that records what a LocalOption sends: the first sendArgument value is
	 * taken as the option flag and the second as its argument, and reset clears both for the next
	 * option.
	 */
	private static class OptionTrick extends Session {
		private String argument;
		private String option;
		public OptionTrick(){super(null,null,true);}
		@Override
		public void sendArgument(String s){
			if (option == null) option = s;
			else argument = s;
		}
		public void reset(){
			argument = option = null;
		}
	}

	/**
	 * Feeds each local option of the module to one OptionTrick and returns the argument that
	 * followed the first "-s" flag; with no "-s" option it returns "MOJAVE-UNDEFINED".
	 */
	public static String type(RemoteModule m) throws CVSException {
		Command.LocalOption[] los = m.getLocalOptions();
		OptionTrick deceiver = new OptionTrick();
		for (Command.LocalOption lo : los){
			lo.send(deceiver);
			if (deceiver.option.equals("-s")) return deceiver.argument;
			else deceiver.reset();
		}
		return "MOJAVE-UNDEFINED";
	}
	

	private static String symLinkCommand = "ln -s \"%s\" \"%s\""; 
	/**
	 * Both paths are wrapped in double quotes, e.g. target /a/b and link /c/d give ln -s "/a/b"
	 * "/c/d", which is logged with an "sh% " prefix and split into an argument list by the shell
	 * package's argumentSplit.
	 */
	private static List<String> genSymLinkCommand(String target, String link){
		StringBuffer sb = new StringBuffer();
		new Formatter(sb).format(symLinkCommand, target, link) ;
		System.out.println("sh% " + sb);
		return edu.welmelia.cct.mojave.shell.Util.argumentSplit(sb.toString());
	}
	
	/**
	 * Blocks until ln exits; an interrupt, a failure to start or a non-zero exit value each
	 * becomes a RuntimeException.
	 */
	public static void symLink(String target, String link){
		ProcessBuilder pb = new ProcessBuilder(genSymLinkCommand(target, link));
		// No pipes to the process, so none is left open after it.
		pb.inheritIO();
		try {
			Process p = pb.start();
			int exitValue = -1;
			try {
				exitValue = p.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
				throw new RuntimeException("symLink failed",e);
			}
			if (exitValue != 0) throw new RuntimeException("symLink failed." +
					" exit value:" + exitValue);
			
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("symLink failed",e);
		}
	}
	
	public static IPath getAbsolutePath(IResource r){
		return r.getLocation();
	}
	
	public static void copy(IPath dest, IFile source){
		try {
			File s = getAbsolutePath(source).toFile();
			File d = dest.toFile();
			try (java.nio.channels.FileChannel in = 
					new FileInputStream(s).getChannel();
				java.nio.channels.FileChannel out = 
					new FileOutputStream(d).getChannel()) {
				// Copies s.length() bytes starting at offset 0; the try-with-resources closes both
				// channels even when the transfer throws.
				in.transferTo(0, s.length(), out);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}		
	}
	
	public static void copyIfChanged(IPath dest, IFile s){
		System.out.print("Copy if Changed");
		final File source = Util.getAbsolutePath(s).toFile(),
				destination = dest.toFile();
		System.out.print(" -operating on: " + source.getAbsolutePath() +
				" -> " + destination.getAbsolutePath());
		// Only modification times are compared, not contents; after a copy the destination is
		// given the source's time, so a second call with an unchanged source prints KEEP.
		if (source.lastModified() != destination.lastModified()){
			System.out.println(" (COPY)");
			asyncOrderedExec(new Runnable(){
			public void run(){
				FileInputStream in = null;
				FileOutputStream out = null;
				try {
					(in = new FileInputStream(source)).getChannel().transferTo(
							0, source.length(), (out = new FileOutputStream(destination)).getChannel());
					in.close(); out.close();
					destination.setLastModified(source.lastModified());
				} catch (IOException e) {
					try {
						if (in != null) in.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					try {
						if (out != null) out.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					throw new RuntimeException(e);
				}
			}});
		} else {
			System.out.println(" (KEEP)");
		}
	}
	/**
	 * Removes matching first segments, and returns rest.
	 * If no segments match, then returned path is identical to longerPath.
	 * Note: shorter path could be longer.
	 * 
	 * @param longerPath
	 * @param shorterPath
	 * @return
	 */
	public static IPath makeRelativePath(IPath longerPath, IPath shorterPath){
		// E.g. longerPath /ws/p/src/a.c and shorterPath /ws/p share two leading segments, giving
		// the relative path src/a.c.
		return longerPath.removeFirstSegments(
				longerPath.matchingFirstSegments(shorterPath));
	}
	
	/**
	 * E.g. with the workspace root at /home/u/ws, /home/u/ws/p/x becomes p/x.
	 */
	public static IPath makeRelativeToRoot(IPath absolutePath){
		return makeRelativePath(absolutePath,
				ResourcesPlugin.getWorkspace().getRoot().getLocation());
	}

	public static class SymLink {

		/**
		 * Containers are recreated as real folders named after the target under linkContainer and
		 * files become symbolic links, so the result mirrors the target tree; any other resource
		 * type throws.
		 */
		public static void link(IResource target, IContainer linkContainer) throws IOException {
			if (target instanceof IContainer){
				IFolder subcontainer = linkContainer.getFolder(new Path(target.getName()));
				linkDirectory((IContainer)target, subcontainer);
			} else if (target instanceof IFile) {
				IFile subfile =
					linkContainer.getFile(new Path(target.getName()));
				linkFile((IFile)target, subfile);
			} else throw new RuntimeException("IResource target is neither container nor file.");
		}
		
		public static void linkDirectory(IContainer target, IFolder link) throws IOException{
			try {
				// An existing folder is removed from disk and refreshed first, since create fails
				// on a folder that already exists.
				if (link.exists()) remove(link);
				link.create(true, true, null);
				for (IResource r : target.members()){
					link(r,link);
				}
			} catch (CoreException e) {
				e.printStackTrace();
				throw new IOException(e.toString());
			}
		}
		
		public static void linkFile(IFile target, IFile link) throws IOException {
			symLink(Util.getAbsolutePath(target).toOSString(),
					Util.getAbsolutePath(link).toOSString());
		}
		
		/**
		 * Deletes on disk with java.io, then refreshes the resource to infinite depth so the
		 * workspace tree drops what was removed; a CoreException becomes a RuntimeException.
		 */
		public static void remove(IResource r){
			remove(Util.getAbsolutePath(r).toFile());
			try {
				r.refreshLocal(IResource.DEPTH_INFINITE,null);
			} catch (CoreException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
		
		public static void remove(File f){
			if (f.isDirectory()){
				removeDirectory(f);
			} else removeFile(f);
		}
		
		public static void removeFile(File f){
			f.delete();
		}
		
		/**
		 * Empties the directory depth first, since File.delete does not remove a directory that
		 * still has entries.
		 */
		public static void removeDirectory(File d){
			for (File f : d.listFiles()){
				remove(f);
			}
			d.delete();
		}

	}
	
	/**
	 * Returns true if the directory contains only empty directories.
	 * Recursively deletes empty directories.
	 * @param dir
	 * @return
	 */
	public static boolean trimEmptyDirectoryStubs(File dir){
		boolean trimOK = true;
		for (File f : dir.listFiles()){
			// A non-directory entry is never recursed into, but every subdirectory is visited, so
			// empty subdirectories go even when a sibling file keeps this one. E.g. a dir holding
			// file x and empty dir e loses e, stays, and returns false.
			if (!f.isDirectory() || !trimEmptyDirectoryStubs(f)){
				trimOK = false;
			}
		}
		if (trimOK) dir.delete();
		return trimOK;
	}
	
	/**
	 * Children are deleted before the directory holding them; a plain file is deleted directly.
	 */
	public static void recursiveDelete(File df){
		if (df.isDirectory()){
			for (File f : df.listFiles()){
				recursiveDelete(f);
			}
		}
		df.delete();
	}
	
	
}
