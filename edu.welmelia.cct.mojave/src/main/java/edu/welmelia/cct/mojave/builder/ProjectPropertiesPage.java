package edu.welmelia.cct.mojave.builder;

import edu.welmelia.cct.mojave.resource.Util;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * The properties a Mojave project keeps.
 */
public class ProjectPropertiesPage {

	/**
	 * Gives a new project the CVS user of anonymous checkouts (cvs_anon, password anon), kept as the
	 * wizard keeps a CVS user, unless it has a user already.
	 */
	public static void initializeValues(IProject p) throws CoreException {
		// Only the username is tested, so a project that already has a user keeps whatever
		// password it has, or none.
		if (p.getPersistentProperty(Util.makeQualifiedName("username")) == null) {
			p.setPersistentProperty(Util.makeQualifiedName("username"), "cvs_anon");
			p.setPersistentProperty(Util.makeQualifiedName("password"), "anon");
		}
	}
}
