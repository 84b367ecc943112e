/*
 * Points an Eclipse CDT project's build at a Python script instead of CDT's generated makefiles.
 * The default managed configuration is switched to a custom command. Then a make target in the
 * project's "Cactus" folder is reused or created and given the same command, working directory and
 * arguments. A newly created target is registered only after all its attributes are set.
 */
package edu.welmelia.cct.mojave;

import org.eclipse.cdt.make.core.IMakeCommonBuildInfo;
import org.eclipse.cdt.make.core.IMakeTarget;
import org.eclipse.cdt.make.core.IMakeTargetManager;
import org.eclipse.cdt.make.core.MakeCorePlugin;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;

public class BuildSystemManager {
	
	public void configure(IProject cactusProject) throws BuildException, CoreException {
		IFolder cactusDirectory = cactusProject.getFolder("Cactus");
		IManagedBuildInfo buildInfo = ManagedBuildManager.getBuildInfo(cactusProject);
		// A project without managed build info gets null here, so only the make target part below
		// runs.
		if (buildInfo != null) {
			IConfiguration configuration = buildInfo.getDefaultConfiguration();
			// With managed build off, CDT runs the given command and arguments rather than
			// generating its own makefiles.
			configuration.setManagedBuildOn(false);
			configuration.setBuildCommand("/usr/bin/python");
			configuration.setBuildArguments("./simfactory/lib/sim.py build Cfg1");
			for (String configName : buildInfo.getConfigurationNames()) {
				System.out.println("config name: " + configName);
			}
			// Writes the changed default configuration back so it persists for the project.
			ManagedBuildManager.saveBuildInfo(cactusProject, true);
		}
		IMakeTargetManager targetManager = MakeCorePlugin.getDefault().getTargetManager();
		String[] buildIds = targetManager.getTargetBuilders(cactusProject);
		// With no target builder for the project no target can be created, so the method ends
		// without touching targets.
		if (buildIds.length > 0) {
			IMakeTarget makeTarget = null;
			boolean addNewTarget = true;
			
			// reuse the last existing target of the Cactus folder, if any
			for (IMakeTarget candidate : targetManager.getTargets(cactusDirectory)) {
				System.out.println("target candidate: " + candidate.getName());
				makeTarget = candidate;
				addNewTarget = false;
			}
			
			if (addNewTarget) {
				// The first builder id reported for the project is used for the new target.
				makeTarget = targetManager.createTarget(cactusProject, "sim build", buildIds[0]);
				System.out.println("make sim build");
			}

			
			
			makeTarget.setStopOnError(true);
			makeTarget.setRunAllBuilders(false);
			makeTarget.setUseDefaultBuildCmd(false);
			makeTarget.setBuildAttribute(IMakeCommonBuildInfo.BUILD_COMMAND, "/usr/bin/python");			
			// The folder's file-system location becomes the build's working directory, so the
			// relative script path in the arguments resolves inside the Cactus folder.
			IPath absoluteHome = cactusDirectory.getLocation();
			String homeDir = absoluteHome.toFile().toString();
			System.out.println("home = " + homeDir);
			makeTarget.setBuildAttribute(IMakeTarget.BUILD_LOCATION, homeDir);
			makeTarget.setBuildAttribute(IMakeTarget.BUILD_ARGUMENTS, "./simfactory/lib/sim.py build");
			makeTarget.setBuildAttribute(IMakeTarget.BUILD_TARGET, "Cfg1");

			
			// A reused target is already registered; only a freshly created one is added, once its
			// attributes are complete.
			if (addNewTarget) {
				targetManager.addTarget(cactusDirectory, makeTarget);
			}
		}
	}

}
