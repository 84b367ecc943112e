package edu.welmelia.cct.mojave.wizards;

import edu.welmelia.cct.mojave.MojavePlugin;
import static edu.welmelia.cct.mojave.ui.FormDataStatic.*;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class is the GUI for the first page of the New Mojave Project Dialog
 * Wizard.
 * <p>
 * The layout is built in the <tt>initialize()</tt> method.
 * <p>
 * This class is in charge of in particular, determining whether the
 * wizard can terminate, by checking that the project name field is not
 * empty.
 */
public class NewMojaveProjectPage1_Composite extends Composite
{
  private Label 
    introLabel = null;

  private Button 
    anonymousYesButton = null;
  private Button 
    anonymousNoButton = null;

  private Label 
    loginIdLabel = null,
    passwordLabel = null;

  private Text
    loginIdText = null,
    passwordText = null;

  private Label 
    anonymousLabel = null,
    versionLabel = null;

  private Button 
    stableButton = null;
  private Button 
    developmentButton = null;
  private Composite 
    versionGroup = null, 
    anonymousGroup = null;

  private Label 
    projectNameLabel = null;

  private Text 
    projectNameText = null;

  /** Reference to the enclosing page */
  private WizardPage page;

  /**
   * This constructor defines the necessary interface for the GUI to be created.
   * 
   * @param parent
   *          The parent composite.
   * @param style
   *          The SWT style for the widget.
   * @param page
   *          The enclosing parent page, so the composite can control whether
   *          the page can finish.
   */
  public NewMojaveProjectPage1_Composite(Composite parent, int style,
      WizardPage page)
  {
    super(parent, style);

    this.page = page;

    initialize();
  }

  /**
   * More convenient constructor, without style information.
   * 
   * @param parent
   *          The parent composite.
   * @param page
   *          The enclosing parent page.
   */
  public NewMojaveProjectPage1_Composite(Composite parent, WizardPage page)
  {
    this(parent, SWT.NO_RADIO_GROUP, page);
  }

  /**
   * Constructs and initializes the GUI for this composite.
   */
  private void initialize()
  {
    try
    {
      FormLayout l1 = new FormLayout();
      l1.marginWidth = 3;
      l1.marginHeight = 3;

      // Initialize this Composite
      {
        this.setSize(new Point(400, 280));
        this.setLayout(l1);
      }

      // Create GUI components
      {
        FormLayout l2 = new FormLayout();
        l2.marginWidth = 3;
        l2.marginHeight = 3;
        FormLayout l3 = new FormLayout();
        l3.marginWidth = 3;
        l3.marginHeight = 3;

        // Sibling creation order sets the default tab order, so keep it matching the visual
        // top-to-bottom order.
        introLabel = new Label(this, SWT.NONE);
        anonymousLabel = new Label(this, SWT.NONE);

        // Each radio pair has its own parent composite, so each pair is exclusive only within
        // itself. Choosing a version never clears the anonymous choice.
        anonymousGroup = new Composite(this, SWT.NONE);
        anonymousYesButton = new Button(anonymousGroup, SWT.RADIO);
        anonymousNoButton = new Button(anonymousGroup, SWT.RADIO);

        versionLabel = new Label(this, SWT.NONE);

        versionGroup = new Composite(this, SWT.NONE);
        stableButton = new Button(versionGroup, SWT.RADIO);
        developmentButton = new Button(versionGroup, SWT.RADIO);

        loginIdLabel = new Label(this, SWT.CENTER | SWT.VERTICAL);
        passwordLabel = new Label(this, SWT.CENTER | SWT.VERTICAL);

        loginIdText = new Text(this, SWT.BORDER);
        passwordText = new Text(this, SWT.BORDER);

        projectNameLabel = new Label(this, SWT.NONE);

        projectNameText = new Text(this, SWT.BORDER);

        introLabel.setText(MojavePlugin.getText("new-project-wizard-init-via-cvs"));
        anonymousLabel.setText(MojavePlugin.
            getText("new-project-wizard-anonymous-checkout-?"));
        anonymousGroup.setLayout(l2);
        anonymousYesButton.setText(MojavePlugin.getText("general-yes"));
        // Anonymous checkout and the stable version are preselected, so anonymous() and
        // stableVersion() return true until the user changes them.
        anonymousYesButton.setSelection(true);
        anonymousNoButton.setText(MojavePlugin.getText("general-no"));
        versionLabel.setText(MojavePlugin.
            getText("new-project-wizard-checkout-version-?"));
        versionGroup.setLayout(l3);
        stableButton.setText(MojavePlugin.getText("new-project-wizard-stable"));
        stableButton.setSelection(true);
        developmentButton.setText(MojavePlugin.
            getText("new-project-wizard-development"));
        loginIdLabel.setText(new StringBuilder("CVS").append(MojavePlugin.spacer()).append(MojavePlugin.getText("general-login-id")).toString());
        passwordLabel.setText(MojavePlugin.getText("general-password"));
        passwordText.setEchoChar('*');
        // The login fields start disabled to match the preselected anonymous option.
        passwordText.setEnabled(false);
        loginIdText.setEnabled(false);
        projectNameLabel.setText(MojavePlugin.
            getText("new-project-wizard-project-name-?"));
      }

      // Attach GUI components
      {
        introLabel.setLayoutData(fData(fAtt(0), fAtt(0)));

        anonymousLabel.setLayoutData(fData(fAtt(0), fAtt(introLabel, 12, SWT.BOTTOM)));
        anonymousGroup.setLayoutData(fData(fAtt(0), fAtt(anonymousLabel, 0, SWT.BOTTOM)));
        anonymousYesButton.setLayoutData(fData(fAtt(0), fAtt(0)));
        anonymousNoButton.setLayoutData(fData(fAtt(anonymousYesButton), fAtt(0)));

        versionLabel.setLayoutData(fData(fAtt(0), fAtt(anonymousGroup, 8, SWT.BOTTOM)));
        versionGroup.setLayoutData(fData(fAtt(0), fAtt(versionLabel, 0, SWT.BOTTOM)));
        stableButton.setLayoutData(fData(fAtt(0), fAtt(0)));
        developmentButton.setLayoutData(fData(fAtt(stableButton), fAtt(0)));
        // The bottom of loginIdLabel is pinned to the bottom of loginIdText, so the caption lines up
        // with its field. Its top offset of 11 versus the field's 8 leaves it sitting slightly lower.
        loginIdLabel.setLayoutData(fData(fAtt(0), fAtt(versionGroup, 11, SWT.BOTTOM),
            null, fAtt(
            loginIdText, 0, SWT.BOTTOM)));
        // The right side of passwordLabel is pinned to the right side of loginIdLabel, so both
        // captions end at the same x. Then loginIdText and passwordText, attached to their right
        // edges, start in one column.
        passwordLabel.setLayoutData(fData(fAtt(0), fAtt(loginIdLabel, 8, SWT.BOTTOM), fAtt(loginIdLabel,
            0,
            SWT.RIGHT), fAtt(passwordText, 0, SWT.BOTTOM)));
        loginIdText.setLayoutData(fData(fAtt(loginIdLabel), fAtt(versionGroup, 8, SWT.BOTTOM), fAtt(75),
            null));
        passwordText.setLayoutData(fData(fAtt(passwordLabel), fAtt(loginIdText), fAtt(75), null));
        projectNameLabel.setLayoutData(fData(fAtt(0), fAtt(passwordText, 8, SWT.BOTTOM)));
        projectNameText.setLayoutData(fData(fAtt(0), fAtt(projectNameLabel), fAtt(95), null));
      }
      
      /* Check to see that the text field has a non-empty value */
      projectNameText.addModifyListener(new ModifyListener() {

        public void modifyText(ModifyEvent arg0)
        {
          // An empty name disables Finish, and any character, even a space, enables it. The page
          // must be a NewMojaveProjectPage1 or the cast below throws. Calling updateButtons makes
          // the wizard redraw Finish at once.
          if(projectNameText.getText().equals(""))
            page.setPageComplete(false);
          else
            page.setPageComplete(true);
          
          ((NewMojaveProjectPage1)page).wizard.updateButtons();       
        }
        
      });
      
      /* Anonymous checkout: disable and clear the login fields */
      anonymousYesButton.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e)
        {
          passwordText.setEnabled(false);
          loginIdText.setEnabled(false);
          // The credentials are cleared so loginID() and password() return empty strings after the
          // user switches back to anonymous.
          loginIdText.setText("");
          passwordText.setText("");
        }
      });
      
      /* Non-anonymous checkout: enable the login fields */
      anonymousNoButton.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e)
        {
          // Re-enabling does not restore values typed earlier; they were cleared when anonymous
          // was chosen.
          loginIdText.setEnabled(true);
          passwordText.setEnabled(true);
        }
      });
    }
    catch (Exception e)
    {
      // Exceptions while building are only printed; the constructor still returns normally.
      e.printStackTrace();
    }
  }

  public boolean anonymous()
  {
    return anonymousYesButton.getSelection();
  }

  public boolean stableVersion()
  {
    return stableButton.getSelection();
  }

  public String loginID()
  {
    return loginIdText.getText();
  }

  String password()
  {
    return passwordText.getText();
  }

  public String projectName()
  {
    return projectNameText.getText();
  }
}
