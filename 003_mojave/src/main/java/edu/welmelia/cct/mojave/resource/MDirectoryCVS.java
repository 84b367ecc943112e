package edu.welmelia.cct.mojave.resource;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.team.internal.ccvs.core.resources.RemoteModule;

/**
 * A directory kept as its own workspace project, optionally checked out of a CVS module, and
 * junctioned into its MProject's build tree at junctionPath (e.g. Cactus/arrangements/A/T).
 */
public class MDirectoryCVS extends MDirectory {

	protected RemoteModule module;
	protected IPath junctionPath;

	public MDirectoryCVS(IProject p, int type, MResource parent, IPath junctionPath) {
		this(p, null, type, parent, junctionPath);
	}

	public MDirectoryCVS(IProject p, RemoteModule module, int type, MResource parent, IPath junctionPath) {
		super(p, type, parent);
		this.module = module;
		this.junctionPath = junctionPath;
	}

	public IProject asIProject() {
		return (IProject) f;
	}

	/**
	 * Opens the project; true when it exists.
	 */
	public boolean bind(IProgressMonitor m) {
		try {
			if (!asIProject().exists()) return false;
			if (!asIProject().isOpen()) asIProject().open(m);
			return true;
		} catch (CoreException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void link() {
		super.link();
		project().jfs().junction(junctionPath, f);
	}
}
