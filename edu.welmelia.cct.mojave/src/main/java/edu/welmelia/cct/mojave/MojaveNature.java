/*
 * Project nature that, once setProject has bound it to a project, makes configure put the
 * cactusBuilder command at the front of the project's build spec, unless a command with that
 * builder name is already there. configure needs setProject to have run first, and any failure
 * while editing the description is reported as a WorkbenchException that carries the cause.
 */
package edu.welmelia.cct.mojave;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.WorkbenchException;

public class MojaveNature implements IProjectNature {
  private IProject project;
  public static String ID = "edu.welmelia.cct.mojave.nature";

  /**
   * @see org.eclipse.core.resources.IProjectNature#configure()
   */
  public void configure() throws CoreException {
    // This check sits before the try, so its exception is thrown as it is rather than wrapped.
    if (project == null) {
      throw new WorkbenchException("This nature object has not had a project set.");
    }
    try {
      IProjectDescription desc = project.getDescription();
      boolean foundBuilder = false;
      ICommand[] commands = desc.getBuildSpec();
      // Commands are matched by builder name only, and one match leaves the spec untouched, so
      // configuring twice adds no second command.
      for (ICommand existing : commands) {
        if (existing.getBuilderName().equals("edu.welmelia.cct.mojave.builder.cactusBuilder")) {
          foundBuilder = true;
          break;
        }
      }
      if (!foundBuilder) {
        ICommand[] commandsPlusOne = new ICommand[commands.length + 1];
        // Existing commands move up one slot and slot 0 is left for the new command, so the
        // builder comes first in build order: a spec [A, B] becomes [cactusBuilder, A, B].
        System.arraycopy(commands, 0, commandsPlusOne, 1, commands.length);
        ICommand buildCommand = desc.newCommand();
        buildCommand.setBuilderName("edu.welmelia.cct.mojave.builder.cactusBuilder");
        commandsPlusOne[0] = buildCommand;
        desc.setBuildSpec(commandsPlusOne);
        project.setDescription(desc, null);
        System.out.println("Adding CactusBuilder to commands...");
      } else {
        System.out.println("Configured MojaveNature without adding CactusBuilder to commands.");
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new WorkbenchException("Rethrown from MojaveNature: "+e.getMessage(), e);
    }
  }

  /**
   * @see org.eclipse.core.resources.IProjectNature#deconfigure()
   */
  public void deconfigure() throws CoreException {
    System.out.println("Deconfigure: "+project.getName());
  }

  /**
   * @see org.eclipse.core.resources.IProjectNature#getProject()
   */
  public IProject getProject() {
    return project;
  }

  /**
   * @see org.eclipse.core.resources.IProjectNature#setProject(IProject)
   */
  public void setProject(IProject project) {
    this.project = project;
  }

}
