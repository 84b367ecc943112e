package edu.welmelia.cct.mojave.resource;

import edu.welmelia.cct.mojave.MojaveCommand;
import edu.welmelia.cct.mojave.MojaveForegroundCommandRunner;
import edu.welmelia.cct.mojave.MojavePlugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.Predicate;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.Status;
import org.eclipse.team.internal.ccvs.core.CVSTag;
import org.eclipse.team.internal.ccvs.core.ICVSRepositoryLocation;
import org.eclipse.team.internal.ccvs.core.connection.CVSRepositoryLocation;
import org.eclipse.team.internal.ccvs.core.resources.RemoteModule;

/**
 * Root of a Mojave project's resource tree. Its Cactus folder is junctioned into the project's
 * build tree, <workspace>/.<project>.mojave/Cactus.
 */
public class MProject extends MDirectory {

	private static final QualifiedName REPOS = Util.makeQualifiedName("repos");

	private JunctionFileSystem jfs;
	private MDirectory cactus;

	public MProject(IProject p) throws CoreException {
		super(p, null);
		// For a project named cactus the build tree root is <workspace>/.cactus.mojave.
		jfs = new JunctionFileSystem(getWorkspacePath().append("." + p.getName() + ".mojave"));
		IFolder c = p.getFolder("Cactus");
		cactus = new MDirectory(c, this);
		// Without a Cactus folder the cactus node exists but stays empty, unlinked and
		// unjunctioned.
		if (c.exists()) {
			cactus.link();
			jfs.junction(new Path("Cactus"), c);
			cactus.syncPopulate();
		}
		// The project is marked loaded and registered only after its tree is built, so a
		// constructor that throws registers nothing.
		p.setPersistentProperty(Util.makeQualifiedName("loaded"), "true");
		MojavePlugin.getDefault().registerMProject(p.getName(), this);
	}

	public MDirectory cactusDirectory() {
		return cactus;
	}

	public JunctionFileSystem jfs() {
		return jfs;
	}

	/**
	 * The build tree, where make, flip and GetComponents work.
	 */
	public File buildTree() {
		return jfs.root().append("Cactus").toFile();
	}

	/**
	 * Copies what changed in the build tree back into the workspace; the workspace reports the
	 * changes once all are made.
	 */
	public void flipJFS() {
		try {
			// The runnable cannot throw IOException, so it is wrapped, and a flip failure surfaces
			// as a RuntimeException.
			ResourcesPlugin.getWorkspace().run(m -> {
				try {
					jfs.flip();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Keeps a CVS repository with the project (as the wizard keeps its CVS user) for search:.
	 */
	public void addRepo(ICVSRepositoryLocation repo) throws CoreException {
		String repos = folder().getPersistentProperty(REPOS);
		String location = repo.getLocation(false);
		// Locations are newline separated; padding with newlines matches whole lines only, so a
		// location that is a prefix of a stored one is still added.
		if (repos == null) repos = location;
		else if (!("\n" + repos + "\n").contains("\n" + location + "\n")) repos += "\n" + location;
		folder().setPersistentProperty(REPOS, repos);
	}

	public void checkoutThornByName(String thorn) throws CoreException {
		// Matches any module whose last part is the thorn, e.g. CactusBase/Boundary for Boundary.
		checkoutByName(m -> m.endsWith("/" + thorn), "thorn " + thorn);
	}

	public void checkoutArrangementByName(String arrangement) throws CoreException {
		checkoutByName(m -> m.startsWith(arrangement + "/"), "arrangement " + arrangement);
	}

	/**
	 * location is [user[:password]@]host[:port]/ROOT/ARRANGEMENT/THORN.
	 */
	public void checkoutThornByCVS(String location) throws CoreException {
		checkoutByCVS(location, 2);
	}

	/**
	 * location is [user[:password]@]host[:port]/ROOT/ARRANGEMENT.
	 */
	public void checkoutArrangementByCVS(String location) throws CoreException {
		checkoutByCVS(location, 1);
	}

	private void checkoutByName(Predicate<String> module, String what) throws CoreException {
		String repos = folder().getPersistentProperty(REPOS);
		if (repos != null) {
			// Repositories are tried in stored order, and the first with a matching module ends
			// the search.
			for (String location : repos.split("\n")) {
				if (checkout(CVSRepositoryLocation.fromString(location), module)) return;
			}
		}
		throw new CoreException(Status.error("No " + what + " in the repositories of " + name()));
	}

	/**
	 * The last moduleSegments segments of the path name the module, the others the CVS root; no
	 * user means the anonymous cvs_anon/anon.
	 */
	private void checkoutByCVS(String location, int moduleSegments) throws CoreException {
		// For user@host/usr/cvsroot/CactusBase/Boundary with 2 module segments, root is
		// /usr/cvsroot and module is CactusBase/Boundary; a missing port is -1, which the builders
		// turn into 2401.
		URI uri = URI.create("cvs://" + location);
		IPath path = new Path(uri.getPath());
		String root = path.removeLastSegments(moduleSegments).toString();
		String module = path.removeFirstSegments(path.segmentCount() - moduleSegments).toString();
		// The split limit of 2 keeps any further colons in the password.
		String[] user = uri.getUserInfo() == null ? new String[] { "cvs_anon", "anon" } : uri.getUserInfo().split(":", 2);
		ICVSRepositoryLocation repo = CVSRepositoryLocation.fromString(user.length == 2
				? Util.generateRepositoryRootPServer(user[0], user[1], uri.getHost(), uri.getPort(), root)
				: Util.generateRepositoryRootPServer(user[0], uri.getHost(), uri.getPort(), root));
		if (!checkout(repo, m -> m.equals(module) || m.startsWith(module + "/")))
			throw new CoreException(Status.error("No module " + module + " in " + repo.getLocation(true)));
	}

	/**
	 * Checks out, as thorn projects, the thorn modules (ARRANGEMENT/THORN) of repo that module
	 * accepts, and keeps repo; false when there is none.
	 */
	private boolean checkout(ICVSRepositoryLocation repo, Predicate<String> module) throws CoreException {
		boolean found = false;
		for (RemoteModule m : RemoteModule.getRemoteModules(repo, CVSTag.DEFAULT, null)) {
			String[] th = m.getName().split("/");
			// Only two-part names are thorn modules; others are skipped.
			if (th.length == 2 && module.test(m.getName())) {
				new MArrangement(th[0], this).addThorn(th[1], m);
				// The thorn project must exist afterwards; its absence is how a failed checkout is
				// detected.
				if (!ResourcesPlugin.getWorkspace().getRoot().getProject(name() + "_" + th[0] + "_" + th[1]).exists())
					throw new CoreException(Status.error("Checkout of " + m.getName() + " failed"));
				found = true;
			}
		}
		if (found) addRepo(repo);
		return found;
	}

	/**
	 * Fetches the thorn list at url (http, ftp or file) into the build tree and runs the project's
	 * GetComponents on it there.
	 */
	public void checkoutThornList(String url) throws Exception {
		File tree = buildTree();
		tree.mkdirs();
		// The list is named after the last segment of the URL path and overwrites any earlier
		// copy.
		String list = new Path(new URL(url).getPath()).lastSegment();
		try (InputStream in = new URL(url).openStream()) {
			Files.copy(in, new File(tree, list).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		File gc = folder().getLocation().append("GetComponents").toFile();
		// GetComponents is downloaded once into the project folder and reused afterwards.
		if (!gc.exists()) run(new MojaveCommand("wget", "-O", gc.getPath(), "https://www.cactuscode.org/download/GetComponents"));
		run(new MojaveCommand("perl", gc.getPath(), "--root", ".", "--anonymous", list));
	}

	/**
	 * Runs c in the build tree with its output in a console; a return code other than 0 throws.
	 */
	public void run(MojaveCommand c) throws Exception {
		c.directory = buildTree();
		// The cast holds because the MProject constructor passes an IProject.
		new MojaveForegroundCommandRunner(c, (IProject) folder()).execute();
		if (c.returnCode != 0) throw new CoreException(Status.error(c.command + " returned " + c.returnCode));
	}
}
