/*
 * Builds a read-only note panel telling the user to authorise the application in Skype. The
 * constructor ignores its arguments and the panel keeps no state, so the data methods do nothing:
 * synchroniseFromData discards its input and synchroniseToData returns null. createConfigPane
 * builds a composite holding a FormText description with a scaled image label stacked below it by
 * FormLayout.
 */
package com.selroria.sync.skype.ui;

import com.selroria.sync.skype.Activator;
import com.selroria.sync.ui.ISyncSourceConfigPanel;
import com.selroria.ui.common.IDataChangedListener;
import com.selroria.ui.common.util.ImageUtil;
import com.selroria.ui.common.util.UIUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Shows a note telling users to authorise Selroria in Skype
 * 
 */
public class SkypeConfigPanel implements ISyncSourceConfigPanel {

    /**
     * Constructor
     * @param configuration
     * @param id
     * @param moduleId
     */
    public SkypeConfigPanel(String id, String configuration, String moduleId) {	}

    /* (non-Javadoc)
     * @see com.selroria.sync.ui.ISyncSourceConfigPanel#getLabel()
     */
    @Override
    public String getLabel() {
	// Fixed caption, since the panel has no per-instance settings to vary it.
	return "Note";
    }
    
    /* (non-Javadoc)
     * @see com.selroria.sync.ui.ISyncSourceConfigPanel#createConfigPane()
     */
    @Override
    public Composite createConfigPane(final FormToolkit toolkit, Composite parent) {
	Composite owner = toolkit.createComposite(parent, SWT.NONE);
	owner.setLayout(new FormLayout());
	
	FormText txtDescription = UIUtil.createText(owner);
	// Keeps the markup's whitespace as written instead of collapsing it.
	txtDescription.setWhitespaceNormalized(false);
	
	// The text is FormText XML, so the root must be form and each paragraph a p element; the span
	// font key names a font looked up on the FormText control.
	StringBuilder sb = new StringBuilder();
	sb.append("<form>");
	sb.append("<p>");
	sb.append("<span font=\"description\">");
	sb.append("When importing for the first time, Skype will ask you to authorise Selroria for access.");
	sb.append("</span>");
	sb.append("</p>");
	sb.append("<p>");
	sb.append("<span font=\"description\">");
	sb.append("Please respond to the popup windows and/or skype events that are displayed.");
	sb.append("</span>");
	sb.append("</p>");
	sb.append("</form>");
	// The two true flags make FormText parse the tags and turn URLs into links; without tag
	// parsing the markup would show as literal text.
	txtDescription.setText(sb.toString(), true, true);
	
        Label lbl = toolkit.createLabel(owner, "", SWT.NONE);
        // The scaled image is freed by the dispose listener below, so rebuilding the pane does not
        // leak its OS image handle.
        final Image scaledImage = ImageUtil.getScaledImage(ImageUtil.getImage("icons/skypes.png", Activator.getImageDescriptor("icons/skypes.png")), 500);
        lbl.setImage(scaledImage);
        lbl.addDisposeListener(new DisposeListener() {
	        @Override
	        public void widgetDisposed(DisposeEvent e) {
	            // The null check covers scaling that yields no image, and the isDisposed check
	            // avoids disposing it twice.
	            if (scaledImage != null && !scaledImage.isDisposed()) {
	        	scaledImage.dispose();
	            }
	        }
	    });
        
        FormData fd = new FormData();
        fd.top = new FormAttachment(0, 0);
        fd.left = new FormAttachment(0, 0);
        // Stopping the text 10 pixels short of the owner's right edge gives it a width to wrap
        // within.
        fd.right = new FormAttachment(100, -10);
        txtDescription.setLayoutData(fd);

	fd = new FormData();
        // Placed 10 pixels below the description; with no right attachment the label keeps the
        // image's natural width.
        fd.top = new FormAttachment(txtDescription, 10);
        fd.left = new FormAttachment(0, 0);
        lbl.setLayoutData(fd);
	
	return owner;
    }

    /* (non-Javadoc)
     * @see com.selroria.sync.ui.ISyncSourceConfigPanel#synchroniseFromData(java.lang.String)
     */
    @Override
    public void synchroniseFromData(String data) {
    }

    /* (non-Javadoc)
     * @see com.selroria.sync.ui.ISyncSourceConfigPanel#synchroniseToData()
     */
    @Override
    public String synchroniseToData() {
	// There is no configuration to save, so no data string is produced.
	return null;
    }
    
    /* (non-Javadoc)
     * @see com.selroria.sync.ui.ISyncSourceConfigPanel#addDataChangedListener(com.selroria.ui.common.IDataChangedListener)
     */
    @Override
    public void addDataChangedListener(IDataChangedListener listener) {}

    /**
     * Set the initial focus on this panel
     */
    @Override
    public void setFocus() {}
}
