package edu.welmelia.cct.tests;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

/** Makes workspace projects for the tests. */
public class Projects {

	/** An open project, with the given natures added through its description (as the wizard does). */
	public static IProject create(String name, String... natures) throws CoreException {
		IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// The project must be open before its description can be read and changed.
		p.create(null);
		p.open(null);
		if (natures.length > 0) {
			IProjectDescription d = p.getDescription();
			// Set through setDescription, so each nature's configure runs.
			d.setNatureIds(natures);
			p.setDescription(d, null);
		}
		return p;
	}

	/** Writes a file, making its folders. */
	public static IFile write(IProject p, String path, String content) throws CoreException {
		IFile f = p.getFile(path);
		// A top-level file's parent is the project itself, which needs no creating, hence null.
		mkdirs(f.getParent() instanceof IFolder ? (IFolder) f.getParent() : null);
		// Fails if the file already exists.
		f.create(new ByteArrayInputStream(content.getBytes()), true, null);
		return f;
	}

	private static void mkdirs(IFolder f) throws CoreException {
		if (f == null || f.exists()) return;
		// Parents first, up to the project.
		if (f.getParent() instanceof IFolder) mkdirs((IFolder) f.getParent());
		f.create(true, true, null);
	}
}
