/*
 * Base for editor parts that build their own control and move a value into and out of it.
 * Subclasses call notifyChanged after the user edits, and each data-changed listener held by the
 * inherited registry then gets an event carrying the new value.
 */
package com.selroria.ui.common.widget;

import com.selroria.common.util.AbstractEventListenerNotifier;
import com.selroria.common.util.AbstractEventListenerRegistry;
import com.selroria.ui.common.IDataChangedEvent;
import com.selroria.ui.common.IDataChangedListener;
import com.selroria.ui.common.IEditorComponent;

import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

/**
 * An editor component with its own control, telling its listeners when the user changes the value.
 */
public abstract class AbstractEditorComponent extends AbstractEventListenerRegistry<IDataChangedListener>
		implements IEditorComponent {

	public abstract void createEditControl(Composite parent);

	public abstract void setFocus();

	/**
	 * May throw ClassCastException when the data is not of the type the subclass shows.
	 */
	public abstract void synchronizeFromData(Object data) throws ClassCastException;

	public abstract Object synchronizeToData();

	public abstract void addKeyListener(KeyListener listener);

	/**
	 * Tells the listeners of the new value.
	 */
	protected void notifyChanged(final Object newValue) {
		// The event always names this component as its source, and setSource ignores its argument,
		// so a listener cannot redirect it.
		final IDataChangedEvent event = new IDataChangedEvent() {
			public IEditorComponent getSource() {
				return AbstractEditorComponent.this;
			}

			public void setSource(IEditorComponent source) {
			}

			public Object getCurrentValue() {
				return newValue;
			}
		};
		// Every listener the registry calls gets the same event object built above.
		notifyListeners(new AbstractEventListenerNotifier<IDataChangedListener>() {
			public void notify(IDataChangedListener listener) {
				listener.dataChanged(event);
			}
		});
	}
}
