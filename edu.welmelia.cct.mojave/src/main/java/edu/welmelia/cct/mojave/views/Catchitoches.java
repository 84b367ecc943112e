/*
 * A command prompt view for the Mojave project picked in the workbench selection. init registers a
 * selection listener and feeds it the current selection. When a selected resource resolves to an
 * MProject, refresh renames the part and builds a CatchitochesCommandTree for that project.
 * createPartControl lays a prompt row (icon label plus editable combo) above a canvas. Key
 * releases in the combo run the line through the tree on Enter and fill the combo's list with the
 * tree's completions. cct and currentProject are shared by the listeners, and cct stays null until
 * a project has been resolved.
 */
package edu.welmelia.cct.mojave.views;

import edu.welmelia.cct.mojave.MojavePlugin;
import edu.welmelia.cct.mojave.resource.MProject;
import edu.welmelia.cct.mojave.shell.CatchitochesCommandTree;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * A command interpreter for Mojave.
 * 
 *
 */
public class Catchitoches extends ViewPart {

    private Composite splitter;
    private Composite prompt;
    private org.eclipse.swt.widgets.Label promptImage;
    private Combo promptCombo;
    private Canvas execArea;
    /**
     * Created once for the canvas and freed by the canvas's dispose listener, so it lives exactly
     * as long as execArea.
     */
    private GC execAreaGC;
    private CatchitochesCommandTree cct;
    /**
     * Stays null until a selection resolves to an MProject; refresh dereferences it, so callers
     * must check it first.
     */
    private MProject currentProject = null;

    /**
     * Creates the necessary composites for the command interpreter.
     */
    public void createPartControl(Composite parent) {
        // One column, so the prompt holder stacks above the canvas; only execArea grabs vertical
        // space, so it takes the remaining height.
        splitter = new Composite(parent, SWT.NONE);

        splitter.setLayout(new GridLayout());

        Composite promptHolder = new Composite(splitter, SWT.NONE);
        GridData promptHolderData = new GridData(SWT.FILL, SWT.FILL, true, false);
        promptHolder.setLayout(new GridLayout());
        promptHolder.setLayoutData(promptHolderData);

        GridData promptData = new GridData(SWT.FILL, SWT.FILL, true, false);
        // Gives the prompt row a height of at least 26 pixels even when its contents ask for less.
        promptData.minimumHeight = 26;
        prompt = new Composite(promptHolder, SWT.BORDER);
        prompt.setLayoutData(promptData);

        GridData execAreaData = new GridData(SWT.FILL, SWT.FILL, true, true);
        execArea = new Canvas(splitter, SWT.NONE);
        execAreaGC = new GC(execArea);
        execArea.addDisposeListener(e -> execAreaGC.dispose());
        execArea.setLayoutData(execAreaData);

        // Two columns with every spacing and margin at zero, so the icon and the combo sit flush
        // inside the bordered prompt.
        GridLayout pl = new GridLayout(2, false);
        pl.horizontalSpacing = 0;
        pl.verticalSpacing = 0;
        pl.marginBottom = 0;
        pl.marginHeight = 0;
        pl.marginLeft = 0;
        pl.marginRight = 0;
        pl.marginTop = 0;
        pl.marginWidth = 0;
        prompt.setLayout(pl);

        GridData promptLabelData = new GridData(SWT.LEFT, SWT.FILL, false, true);
        promptImage = new org.eclipse.swt.widgets.Label(prompt, SWT.LEFT);
        // The image is looked up by key in the plugin's image registry, which owns it, so the view
        // does not dispose it.
        promptImage.setImage(MojavePlugin.getDefault().getImageRegistry().get("ICON_CATCHITOCHES"));
        promptImage.setLayoutData(promptLabelData);
        GridData comboData = new GridData(SWT.FILL, SWT.FILL, true, true);
        promptCombo = new Combo(prompt, SWT.DROP_DOWN);
        promptCombo.setLayoutData(comboData);
        promptCombo.addKeyListener(new EnterKeyListener());
        promptCombo.addModifyListener(new ModifyListener());

        // The label's area takes the combo's background color.
        promptImage.setBackground(promptCombo.getBackground()); 
    }

    private class EnterKeyListener extends KeyAdapter {

        public void keyReleased(KeyEvent e) {
            // Enter runs the command line; every key, Enter included, then refreshes the
            // completions. On release, so that the text already holds the key typed. Before a
            // project is chosen there is no command tree, and keys only edit the text.
            if (cct == null) {
                return;
            }
            if (e.character == '\r') {
                enterPressed();
            }

            textChanged();
        }
    }

    private class ModifyListener implements org.eclipse.swt.events.ModifyListener {

		@Override
		public void modifyText(ModifyEvent e) 
		{
		}
    	
    }
    private void completeMenuKeyPressed(char c) {
        if (Character.isLetterOrDigit(c)) {
        }
    }

    /**
     * Called only after the key listener has checked that cct is set; invoke's boolean result
     * picks which word is printed.
     */
    private void enterPressed() {
        if (cct.invoke(promptCombo.getText())) {
            System.out.println("OK");
        } else {
            System.out.println("NO");
        }
    }

    private void textChanged() {
        // The result is iterated and passed to setItems without a null check, so complete must
        // return an array, possibly empty.
        String[] completionsText = cct.complete(promptCombo.getText());
        for (String s : completionsText) {
            System.out.println("Compl: " + s);
        }

        // The typed text and caret are captured before the item list is replaced and put back after
        // it, so completing never changes what the user typed. The completions are the combo's
        // drop-down list (opening it on a key press would take the keys on GTK).
        String txt = promptCombo.getText();
        Point caret = promptCombo.getSelection();
        // Clears indexes 0 to count-1 inclusive; setItems then installs the new list.
        promptCombo.remove(0, promptCombo.getItemCount()-1);
        promptCombo.setItems(completionsText);
        promptCombo.setText(txt);
        // The Point holds the start and end of the selected range, so a plain caret comes back
        // where it was.
        promptCombo.setSelection(caret);
    }

    private class CompleteMenuKeyListener implements Listener {

        public void handleEvent(Event event) {
            System.out.println("CompleteMenu KeyPressed: " + event.character);
            if (Character.isLetterOrDigit(event.character)) {
                completeMenuKeyPressed(event.character);
            }
        }
    }

    /**
     * Passing the focus request to the prompt combo.
     */
    public void setFocus() {
        promptCombo.setFocus();
    }

    public void refresh() {
        // Requires currentProject to be non-null; a fresh tree is built on each call, so the
        // completions and commands follow the newly chosen project.
        setPartName("Catchitoches [" + currentProject.name() + "]");
        cct = new CatchitochesCommandTree(currentProject);
    }

    class SelectionListener implements ISelectionListener {

        public void selectionChanged(IWorkbenchPart part, ISelection selection) {
            System.out.println("Thorn CO Notified of Selection Change");
            System.out.println("S: " + selection);

            // Only a non-empty structured selection is examined, and only its first element.
            if (selection != null && !selection.isEmpty() && selection instanceof IStructuredSelection) {
                IStructuredSelection iss = (IStructuredSelection) selection;
                Object o = iss.getFirstElement();

                if (o instanceof IResource) {
                    IResource r = (IResource) o;
                    // The resource's own project is used, so selecting any file or folder inside a
                    // project chooses that project.
                    IProject p = r.getProject();
                    try {
                        MProject mp = MojavePlugin.getDefault().resolveMProject(p.getName());
                        // A null result or a CoreException keeps the previously chosen project;
                        // refresh runs once there is one.
                        if (mp != null) {
                            currentProject = mp;
                        }
                    } catch (CoreException ce) {
                        ce.printStackTrace();
                    }

                    if (currentProject != null) {
                        // This runs for every resource selection once a project is known, so
                        // reselecting the same project still rebuilds the tree.
                        refresh();
                    }

                }
            }
        }
    }

    private SelectionListener selectionListener;

    @Override
    public void init(IViewSite site) throws PartInitException {
        super.init(site);
        // After registering, the listener is called directly with the current selection, so a
        // project already selected when the view opens is picked up at once.
        selectionListener = new SelectionListener();
        site.getWorkbenchWindow().getSelectionService().addSelectionListener(selectionListener);
        selectionListener.selectionChanged(this,
                site.getWorkbenchWindow().getSelectionService().getSelection());
    }

    @Override
    public void dispose() {
        // The same instance kept in the field is removed, so the disposed view gets no further
        // selection events.
        getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(selectionListener);
        super.dispose();
    }
}
