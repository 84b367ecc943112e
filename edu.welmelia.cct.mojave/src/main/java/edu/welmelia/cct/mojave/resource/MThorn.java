/*
 * Represents a thorn, a CVS directory named by an arrangement and a thorn name, as its own
 * workspace project named after the parent project. The static makeProjectName and
 * makeJunctionPath helpers compute the superclass constructor arguments, so they check module
 * names themselves. Built from a RemoteModule, a thorn binds and links at once; the name-based
 * constructor leaves binding to a later bind call. Both bind and link record arrangement and name
 * as persistent properties, and syncPopulate runs population on the display thread.
 */
package edu.welmelia.cct.mojave.resource;

import edu.welmelia.cct.mojave.MojavePlugin;
import edu.welmelia.cct.mojave.ResourceChangeSubscriber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.swt.widgets.Display;
import org.eclipse.team.internal.ccvs.core.resources.RemoteModule;
import org.eclipse.ui.PlatformUI;

public class MThorn extends MDirectoryCVS {
	
	private String arrangement;
	
	private String name;
	
	private ResourceChangeSubscriber deleteSubscriber;
	
	public static final QualifiedName THORN_ARRANGEMENT = 
			Util.makeQualifiedName("mthorn.arrangement"),
			
			THORN_NAME = 
			Util.makeQualifiedName("mthorn.name");
	
	public MThorn(String p_arrangement, String p_name,
			MResource p_parent) throws CoreException{
		// Project name and junction path have to be worked out inside the super call, before the
		// fields below are assigned.
		super(ResourcesPlugin.getWorkspace().getRoot(
				).getProject(makeProjectName(p_arrangement, p_name, p_parent)),
				TYPE_THORN, p_parent,
				makeJunctionPath(p_arrangement, p_name));
		arrangement = p_arrangement;
		name = p_name;
		System.out.println("MThorn Created without Binding");
	}
	
	public static String makeProjectName(
			String arrangement, String name, MResource parent){
		// E.g. parent project "cactus", arrangement "Base" and name "IO" give "cactus_Base_IO",
		// and makeJunctionPath gives Cactus/arrangements/Base/IO.
		String pn = parent.project().name();
		return pn + '_' + arrangement + "_" + name;
	}
	
	public static IPath makeJunctionPath(String arrangement, String name){
		return new Path("Cactus/arrangements/" + arrangement + "/" + name);
	}
	
	public MThorn(RemoteModule m, MResource parent) throws CoreException{
		super(ResourcesPlugin.getWorkspace().getRoot(
				).getProject(makeProjectName(m, parent)),
				m, TYPE_THORN, parent, 
				makeJunctionPath(m));
		// A module name such as "Base/IO" splits into two parts; "IO" or "a/b/c" is rejected with
		// a RuntimeException.
		String[] th = m.getName().split("/");
		if (th.length != 2) throw new RuntimeException(
				"Thorn module name is not of the form arrangement/thorn");
		arrangement = th[0];
		name = th[1];
		// bind receives null here, so ensureMonitor opens a progress dialog for it.
		bind(null);
		link();
	}
	
	public static String makeProjectName(RemoteModule m, MResource parent){
		String[] th = m.getName().split("/");
		if (th.length != 2) throw new RuntimeException(
				"Thorn module name is not of the form arrangement/thorn");
		String pn = parent.project().name(); 
		return pn + '_' + th[0] + "_" + th[1];		
	}
	
	public static IPath makeJunctionPath(RemoteModule m){
		String[] th = m.getName().split("/");
		if (th.length != 2) throw new RuntimeException(
				"Thorn module name is not of the form arrangement/thorn");
		return new Path("Cactus/arrangements/" + th[0] + "/" + th[1]);
	}

	@Override
	public void syncPopulate() {
		Display d = PlatformUI.getWorkbench().getDisplay();
		// The early return is before the try, so only a call that passed okToPopulate reaches
		// donePopulating in the finally block, which runs even if populate throws.
		if (!okToPopulate()){
			System.out.println("Populate in progress, ignoring redundant call.");
			return;
		}
		try {
			// On the display thread the work runs inline; any other thread blocks in syncExec
			// until the display thread has populated and refreshed parent and self.
			if (d.getThread() == Thread.currentThread()){
				populate();
				parent().refreshInExplorer();
				refreshInExplorer();
			} else {
				d.syncExec(new Runnable(){
					public void run(){
						MThorn.this.populate();
						MThorn.this.parent().refreshInExplorer();
						MThorn.this.refreshInExplorer();
					}
				});
			}			
		} finally {
			donePopulating();
		}

	}

	public boolean bind(IProgressMonitor m) {
		m = ensureMonitor(m);
		boolean bound = super.bind(m);
		if (bound){
			try {
				// The properties are written only after the superclass bind succeeded; a
				// CoreException while writing them turns the result into false, and this object is
				// cached as the session property keyed "MDirectory".
				folder().setPersistentProperty(THORN_ARRANGEMENT, arrangement);
				folder().setPersistentProperty(THORN_NAME, name);
				folder().setSessionProperty(
						Util.makeQualifiedName("MDirectory"), this);
				return true;
			} catch (CoreException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}
	
	public void link() {
		super.link();
		try {
			f.setPersistentProperty(THORN_ARRANGEMENT, arrangement);
			f.setPersistentProperty(THORN_NAME, name);
			f.setSessionProperty(
					Util.makeQualifiedName("MDirectory"), this);
			IProjectDescription desc = 
				asIProject().getDescription();
			// Copied into an ArrayList because the list from Arrays.asList has a fixed size and
			// add would fail; the new array replaces the project's natures, adding ThornNature and
			// dropping MojavePlugin.NATURE.
			List<String> natures = 
				new ArrayList<String>(Arrays.asList(desc.getNatureIds()));
			natures.add("edu.welmelia.cct.mojave.ThornNature");
			natures.remove(MojavePlugin.NATURE);
			String[] naturesArray = 
				natures.toArray(new String[natures.size()]);
			desc.setNatureIds(naturesArray);
			asIProject().setDescription(desc, null);
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void finalize() throws Throwable {
		MojavePlugin.getDefault(
				).unsubscribeResourceChange(f.getProject(), deleteSubscriber);
		super.finalize();
	}

	@Override
	public String name() {
		return name;
	}

	public String arrangement() {
		return arrangement;
	}
	
}
