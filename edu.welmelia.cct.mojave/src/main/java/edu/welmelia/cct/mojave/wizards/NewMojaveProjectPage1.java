/*
 * Wraps the first-page composite in a JFace wizard page and passes the user's checkout choices and
 * project name from its widgets to the owning wizard. The composite reports completion back
 * through setPageComplete once the project-name field is non-empty. The accessors delegate to that
 * composite, so they need createControl to have run first.
 */
package edu.welmelia.cct.mojave.wizards;

import edu.welmelia.cct.mojave.MojavePlugin;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

public class NewMojaveProjectPage1 extends WizardPage
  {
    private NewMojaveProjectPage1_Composite c;
    NewMojaveProject wizard;

    public NewMojaveProjectPage1(NewMojaveProject wizard)
      {
        super("new-mojave-project-page-1",
              "New Mojave Project",
              MojavePlugin.getDefault().getImageRegistry().
              getDescriptor("ICON_LARGE_MOJAVE_LOGO"));
        
        this.wizard = wizard;
        // Starts incomplete; the composite's project-name listener sets this to true when the name
        // field gets text, then asks the wizard to refresh its buttons.
        setPageComplete(false);
      }
    
    public void createControl(Composite parent)
      {
        c = new NewMojaveProjectPage1_Composite(parent, 0, this);
        setControl( c);
      }

    public String loginID()
      {
        return c.loginID();
      }
    String password()
      {
        return c.password();
      }
    
    public boolean stableVersion()
      {
        return c.stableVersion();
      }
    public boolean anonymous()
      {
        return c.anonymous();
      }
    public String projectName()
      {
        return c.projectName();
      }

    /**
     * Returning null here and false from canFlipToNextPage make this the last page, so Finish is
     * the only way forward.
     */
    public IWizardPage getNextPage()
      {
        return null;
      }

    public boolean canFlipToNextPage()
      {
        return false;
      }
    
    
    /**
     * Back goes to the wizard's method-selection page rather than to the page JFace recorded as
     * previous.
     */
    public IWizardPage getPreviousPage()
      {
        return wizard.selectPage;
      }
  }
