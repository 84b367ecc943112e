package org.eclipse.cdt.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * Stand-in (CDT and Photran are not served by any registry): the runtime of the C and Fortran
 * nature ids that the New Mojave Project wizard gives a project, so that the workspace accepts
 * them. Configuring it changes nothing.
 */
public class StandInNature implements IProjectNature {
	private IProject project;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
