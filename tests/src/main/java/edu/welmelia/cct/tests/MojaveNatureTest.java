/*
 * Sets the Mojave nature on a project whose build spec holds one other builder, and checks that
 * the Cactus builder is placed in front of it. A further configure call must not add a second
 * copy. The project is deleted at the end.
 */
package edu.welmelia.cct.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.junit.jupiter.api.Test;

import edu.welmelia.cct.mojave.MojaveNature;

/** The nature puts the Cactus builder first in the build spec, once. */
public class MojaveNatureTest {

	@Test
	void natureAddsTheCactusBuilderFirstAndOnce() throws Exception {
		IProject p = Projects.create("natured");
		IProjectDescription d = p.getDescription();
		ICommand other = d.newCommand();
		other.setBuilderName("org.eclipse.jdt.core.javabuilder");
		d.setBuildSpec(new ICommand[] { other });
		d.setNatureIds(new String[] { MojaveNature.ID });
		// Setting a description with a new nature id makes the workspace run that nature's
		// configure, which edits the build spec.
		p.setDescription(d, null);

		ICommand[] spec = p.getDescription().getBuildSpec();
		assertEquals(2, spec.length);
		assertEquals("edu.welmelia.cct.mojave.builder.cactusBuilder", spec[0].getBuilderName());
		assertEquals("org.eclipse.jdt.core.javabuilder", spec[1].getBuilderName());

		// A second configure must find the builder already present and leave two entries.
		p.getNature(MojaveNature.ID).configure();
		assertEquals(2, p.getDescription().getBuildSpec().length);
		p.delete(true, null); // Mojave Explorer's test expects no other Mojave project
	}
}
