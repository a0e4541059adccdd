/*
 * Supplies the Facebook source's settings panel, which shows fixed guidance on confirming account
 * access instead of editable fields. It also holds the source's configuration between decode and
 * encode calls. synchroniseFromData stores a decoded FacebookConfig, or a new default one when
 * decoding yields null. synchroniseToData encodes whatever config is currently held.
 */
package com.selroria.sync.facebook.ui;

import com.selroria.sync.facebook.model.FacebookConfig;
import com.selroria.sync.ui.ISyncSourceConfigPanel;
import com.selroria.ui.common.IDataChangedListener;
import com.selroria.ui.common.util.UIUtil;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class FacebookConfigPanel implements ISyncSourceConfigPanel {

	public FacebookConfigPanel(String sourceId, String extSourceType, String extSourceTypeShortLabel) {}

	@Override
	public String getLabel() {
		return "Important:";
	}

	@Override
	public Composite createConfigPane(FormToolkit toolkit, Composite parent) {
		// Whitespace normalization is turned off so the text keeps its spacing as written, such as
		// the double space after the first sentence.
		FormText confirmFacebookAccessTxt = UIUtil.createText(parent);
		confirmFacebookAccessTxt.setWhitespaceNormalized(false);
		StringBuilder confirmFacebookAccessBuff = new StringBuilder();
		confirmFacebookAccessBuff.append("<form>");
		confirmFacebookAccessBuff.append("<p>");
		confirmFacebookAccessBuff.append("<span font=\"description\">");
		confirmFacebookAccessBuff.append("Once import runs, Facebook will ask you to periodically confirm that the Selroria running on your PC is allowed to access your Facebook account.  If this occurs:");
		confirmFacebookAccessBuff.append("</span>"); //$NON-NLS-1$
		confirmFacebookAccessBuff.append("</p>"); //$NON-NLS-1$
		confirmFacebookAccessBuff.append("<li><span font=\"description\">The Facebook web site will open in your web browser, and a confirmation window will pop up;</span></li>");
		confirmFacebookAccessBuff.append("<li><span font=\"description\">You will be asked to logon to your Facebook account so that Selroria, running on your PC, can retrieve your information; and</span></li>");
		confirmFacebookAccessBuff.append("<li><span font=\"description\">Then click the </span>");
		confirmFacebookAccessBuff.append(" <span font=\"descriptionBold\"> OK </span>");
		confirmFacebookAccessBuff.append(" <span font=\"description\">button in the confirmation window.</span></li>");
		confirmFacebookAccessBuff.append("<p>"); //$NON-NLS-1$
		confirmFacebookAccessBuff.append("</p>"); //$NON-NLS-1$
		confirmFacebookAccessBuff.append("</form>"); //$NON-NLS-1$
		// The two true flags make FormText parse the markup tags and turn URLs into links. The
		// form text control itself is returned as the pane.
		confirmFacebookAccessTxt.setText(confirmFacebookAccessBuff.toString(), true, true);
		return confirmFacebookAccessTxt;
	}

	/**
	 * Volatile so that a config stored by one thread is visible to a thread that later encodes it.
	 */
	private volatile FacebookConfig facebookConfig;

	@Override
	public void synchroniseFromData(String data) {
		FacebookConfig cfg = FacebookConfig.decode(data);
		// The default fallback keeps this path from ever storing null in the field.
		if (cfg == null) {
			cfg = new FacebookConfig();
		}
		this.facebookConfig = cfg;
	}

	@Override
	public String synchroniseToData() {
		return FacebookConfig.encode(facebookConfig);
	}

	@Override
	public void setFocus() {}

	@Override
	public void addDataChangedListener(IDataChangedListener listener) {}

}
