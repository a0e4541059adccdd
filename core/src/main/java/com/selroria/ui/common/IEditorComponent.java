package com.selroria.ui.common;

/**
 * A part of an editor that shows and changes data.
 */
public interface IEditorComponent {
}
