package edu.welmelia.cct.mojave.resource;

import edu.welmelia.cct.mojave.MojavePlugin;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.team.internal.ccvs.core.ICVSRepositoryLocation;

/**
 * Root of a Mojave project's resource tree. Its Cactus folder is junctioned into the project's
 * build tree, <workspace>/.<project>.mojave/Cactus.
 */
public class MProject extends MDirectory {

	private JunctionFileSystem jfs;
	private MDirectory cactus;

	public MProject(IProject p) throws CoreException {
		super(p, null);
		jfs = new JunctionFileSystem(getWorkspacePath().append("." + p.getName() + ".mojave"));
		IFolder c = p.getFolder("Cactus");
		cactus = new MDirectory(c, this);
		if (c.exists()) {
			cactus.link();
			jfs.junction(new Path("Cactus"), c);
			cactus.syncPopulate();
		}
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
	 * Copies what changed in the build tree back into the workspace.
	 */
	public void flipJFS() {
		try {
			jfs.flip();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void checkoutThornByName(String thorn) throws CoreException {
		throw new UnsupportedOperationException("checkout by name: " + thorn);
	}

	public void checkoutThornByCVS(String location) throws CoreException {
		throw new UnsupportedOperationException("checkout by CVS: " + location);
	}

	public void addRepo(ICVSRepositoryLocation repo) {
		throw new UnsupportedOperationException("add repository: " + repo.getLocation(false));
	}
}
