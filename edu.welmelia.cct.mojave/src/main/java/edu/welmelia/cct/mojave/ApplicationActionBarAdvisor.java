/*
 * Supplies the workbench window's menu bar: the workbench calls fillMenuBar with the window's menu
 * manager, and every entry comes from the workbench's own action and contribution factories, built
 * for this window.
 */
package edu.welmelia.cct.mojave;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

/**
 * The menus: File > New (the wizards), Exit; Window > Show View, Preferences.
 */
public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
		super(configurer);
	}

	protected void fillMenuBar(IMenuManager menuBar) {
		IWorkbenchWindow window = getActionBarConfigurer().getWindowConfigurer().getWindow();
		// The M_FILE and M_WINDOW ids are the standard menu paths, so contributions naming those
		// paths land in these menus.
		MenuManager file = new MenuManager("&File", IWorkbenchActionConstants.M_FILE);
		MenuManager newMenu = new MenuManager("&New", ActionFactory.NEW.getId());
		// A shortlist item lists the wizards or views of the window's current perspective, so its
		// entries follow perspective changes.
		newMenu.add(ContributionItemFactory.NEW_WIZARD_SHORTLIST.create(window));
		file.add(newMenu);
		file.add(ActionFactory.QUIT.create(window));
		MenuManager windowMenu = new MenuManager("&Window", IWorkbenchActionConstants.M_WINDOW);
		MenuManager views = new MenuManager("Show &View");
		views.add(ContributionItemFactory.VIEWS_SHORTLIST.create(window));
		windowMenu.add(views);
		windowMenu.add(ActionFactory.PREFERENCES.create(window));
		// Adding order sets the bar order, File before Window.
		menuBar.add(file);
		menuBar.add(windowMenu);
	}
}
