/*
 * Builds the initial page layout: a left folder with the bookmark and Package Explorer views and a
 * right folder with the Make and Console views, beside a visible editor area. Views are added only
 * after their IDs are found in the workbench view registry, and layout creation fails with a
 * RuntimeException when any of the three required views is not registered.
 */
package edu.welmelia.cct.mojave;

import java.util.Vector;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.views.IViewDescriptor;

public class Perspective implements IPerspectiveFactory {

	/**
	 * Filled with registry IDs during createInitialLayout and checked by addViewIfRegistered.
	 */
	private Vector<String> viewListing = new Vector<String>();
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(org.eclipse.ui.IPageLayout)
	 */
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(true);
		layout.setFixed(false);
		
		IFolderLayout left = layout.createFolder("Left", IPageLayout.LEFT, 0.2f, editorArea);
		left.addView("org.eclipse.ui.views.BookmarkView");
		
		IFolderLayout right = layout.createFolder("Right", IPageLayout.RIGHT, 0.2f, editorArea);
		
		IWorkbench workbench = PlatformUI.getWorkbench();
		
		IViewDescriptor[] views = workbench.getViewRegistry().getViews();
		for (IViewDescriptor view : views) {
			System.out.println(view.toString());
		}
		
		// The IDs of all registered views are collected so that addViewIfRegistered only adds views
		// that exist.
		for (int v = 0; v < views.length; v++) {
			viewListing.add(views[v].getId());
		}

		if (!addViewIfRegistered(left, "org.eclipse.jdt.ui.PackageExplorer")) {throw new RuntimeException();}
		if (!addViewIfRegistered(right, "org.eclipse.cdt.make.ui.views.MakeView")) {throw new RuntimeException();}
		if (!addViewIfRegistered(right, "org.eclipse.ui.console.ConsoleView")) {throw new RuntimeException();}

		layout.addView(editorArea, IPageLayout.BOTTOM, 0.8f, null);
	}

	private boolean addViewIfRegistered(IFolderLayout folder, String viewId) {
		// Returns whether the view was added, so the caller decides how to handle a view that is
		// not registered.
		if (viewListing.contains(viewId)) {
			folder.addView(viewId);
			return true;
		} else {
			return false;
		}
	}
}
