package com.selroria.ui.common;

/**
 * A change of the data an editor shows.
 */
public interface IDataChangedEvent {

	IEditorComponent getSource();

	/**
	 * AbstractEditorComponent's events ignore this; their getSource always gives the component.
	 */
	void setSource(IEditorComponent source);

	Object getCurrentValue();
}
