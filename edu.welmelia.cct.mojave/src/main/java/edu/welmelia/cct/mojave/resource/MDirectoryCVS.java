package edu.welmelia.cct.mojave.resource;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.team.core.RepositoryProvider;
import org.eclipse.team.internal.ccvs.core.CVSException;
import org.eclipse.team.internal.ccvs.core.CVSProviderPlugin;
import org.eclipse.team.internal.ccvs.core.CVSStatus;
import org.eclipse.team.internal.ccvs.core.client.Checkout;
import org.eclipse.team.internal.ccvs.core.client.Command;
import org.eclipse.team.internal.ccvs.core.client.Session;
import org.eclipse.team.internal.ccvs.core.resources.CVSWorkspaceRoot;
import org.eclipse.team.internal.ccvs.core.resources.RemoteModule;

/**
 * A directory kept as its own workspace project, optionally checked out of a CVS module, and
 * junctioned into its MProject's build tree at junctionPath (e.g. Cactus/arrangements/A/T).
 */
public class MDirectoryCVS extends MDirectory {

	/**
	 * Null when the project is only opened and never checked out.
	 */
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

	/**
	 * The cast holds because both constructors take an IProject.
	 */
	public IProject asIProject() {
		return (IProject) f;
	}

	/**
	 * Checks the module, if any, out into the project when the project does not exist yet; then
	 * opens the project; true when it exists.
	 */
	public boolean bind(IProgressMonitor m) {
		try {
			if (module != null && !asIProject().exists()) checkout(m);
			if (!asIProject().exists()) return false;
			if (!asIProject().isOpen()) asIProject().open(m);
			return true;
		} catch (CoreException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Creates the project, checks the module out into it (cvs checkout -d PROJECT MODULE in the
	 * workspace root) and maps the project to CVS.
	 */
	private void checkout(IProgressMonitor m) throws CoreException {
		IProject p = asIProject();
		// Four equal units: create, open, session open and the checkout command.
		SubMonitor sm = SubMonitor.convert(m, "Checking out " + module.getName(), 4);
		try {
			p.create(sm.split(1));
			p.open(sm.split(1));
			Session s = new Session(module.getRepository(), CVSWorkspaceRoot.getCVSFolderFor(p.getWorkspace().getRoot()));
			s.open(sm.split(1), false);
			try {
				IStatus st = Command.CHECKOUT.execute(s, Command.NO_GLOBAL_OPTIONS,
						new Command.LocalOption[] { Checkout.makeDirectoryNameOption(p.getName()) },
						new String[] { module.getName() }, null, sm.split(1));
				// Only a server error fails the checkout; other status codes are let through.
				if (st.getCode() == CVSStatus.SERVER_ERROR) throw new CVSException(st);
			} finally {
				s.close();
			}
			RepositoryProvider.map(p, CVSProviderPlugin.getTypeId());
		} catch (CoreException e) {
			// A failed checkout deletes the half-made project, so the next bind finds it missing
			// and checks out again.
			if (p.exists()) p.delete(true, null);
			throw e;
		} finally {
			// The caller's monitor is finished here, whether the checkout succeeded or not.
			if (m != null) m.done();
		}
	}

	public void link() {
		super.link();
		// After the session property is set, the project is junctioned into the build tree at
		// junctionPath.
		project().jfs().junction(junctionPath, f);
	}
}
