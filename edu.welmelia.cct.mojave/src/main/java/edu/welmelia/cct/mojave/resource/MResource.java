/*
 * Wraps workspace resources in a tree of parent-linked nodes that Eclipse can adapt to IResource,
 * IFile or IContainer. The base resource(), file() and folder() return null for subclasses to
 * override. A factory registered at class load maps each adapter type to the matching method.
 * getAdapter asks the adapter manager first and falls back to the wrapped resource. Helpers give
 * absolute paths, find the enclosing MProject, refresh the explorer view and supply a progress
 * monitor when none is passed.
 */
package edu.welmelia.cct.mojave.resource;

import edu.welmelia.cct.mojave.ui.DaemonicProgressMonitorDialog;
import edu.welmelia.cct.mojave.ui.Returner;
import edu.welmelia.cct.mojave.ui.UIUtil;
import edu.welmelia.cct.mojave.views.MojaveExplorer;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.core.runtime.IAdapterManager;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.PlatformUI;

public class MResource implements IAdaptable {
	
	private MResource parent;
	public MResource(MResource parent){
		this.parent = parent;
	}
	
	public IResource resource(){return null;}
	
	public IFile file(){
		return null;
	}
	
	public IContainer folder(){
		return null;
	}
	
	@SuppressWarnings("unchecked")
	public Object getAdapter(Class adapter) {
		System.out.print("MResource called to adapt to: " + adapter);
		Object a = Platform.getAdapterManager().getAdapter(this, adapter);
		IResource r = resource();
		if (a == null && r != null){
			System.out.println(" (Delegated)");
			a = r.getAdapter(adapter);
		} else {
			System.out.println(" (Local)");
		}
		return a;
	}
	
	/**
	 * Joins the root's file-system location with the workspace path, e.g. root /home/u/ws and full
	 * path /proj/src give /home/u/ws/proj/src; resource() must not be null.
	 */
	public IPath getAbsolutePath(){
		return ResourcesPlugin.getWorkspace().getRoot()
			.getLocation().append(resource().getFullPath());		
	}
	
	public static IPath getAbsolutePath(IResource r){
		return ResourcesPlugin.getWorkspace().getRoot()
			.getLocation().append(r.getFullPath());
		
	}
	
	public static IPath getWorkspacePath(){
		return ResourcesPlugin.getWorkspace().getRoot()
					.getLocation();
		
	}
	
	static {
		// Runs once when the class loads, so one factory serves every MResource subclass.
		IAdapterManager am = Platform.getAdapterManager();
		am.registerAdapters(new IAdapterFactory(){
			@SuppressWarnings("unchecked")
			public Object getAdapter(Object adaptableObject, Class adapterType) {
				MResource r = (MResource)adaptableObject;
				if (adapterType.equals(IResource.class)){
					return r.resource();
				} else if (adapterType.equals(IFile.class)) {
					return r.file();
				} else if (adapterType.equals(IContainer.class)) {
					return r.folder();
				} else {
					return null;
				}
			}
			@SuppressWarnings("unchecked")
			public Class[] getAdapterList() {
				return new Class[]{
						IResource.class,
						IFile.class,
						IContainer.class};
			}
			
		}, MResource.class);
	}

	public String toString() {
		return this.getClass().toString() + ":" +
				(resource() == null ? "null" : resource().getName());
	}

	public MResource parent() {
		return parent;
	}
	
	/**
	 * One Runnable per instance; it reads resource() when it runs, not when it is built.
	 */
	private final Runnable REFRESHER = new Runnable() {
		public void run() {
			MojaveExplorer.refresh(resource());
		}};
	protected void refreshInExplorer(){
		UIUtil.syncExec(REFRESHER);
	}
	
	/**
	 * A null monitor is replaced by one from a new progress dialog on the active window's shell,
	 * built through UIUtil.ensureUIThread; a non-null monitor is returned as is.
	 */
	public static IProgressMonitor ensureMonitor(IProgressMonitor m){
		if (m == null){
			return UIUtil.ensureUIThread(new Returner<IProgressMonitor>(){
				public IProgressMonitor run() {
					return new DaemonicProgressMonitorDialog(PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getShell()).getProgressMonitor();
				}
			});
		}
		return m;
	}
	
	
	/**
	 * Starts at the parent, not this node, and climbs until an MProject is met, so one must exist
	 * among the ancestors.
	 */
	public MProject project(){
		MResource rv = parent();
		while (!(rv instanceof MProject)){
			rv = rv.parent();
		}
		return (MProject)rv;
	}
	
	public String name(){
		return resource().getName();
	}
	
}
