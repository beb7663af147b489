/*
 * Tells a ButtonCallback which of the dialog's two buttons fired.
 */
package app.dialogs;

/**
 * The button of a StyledDialog that was pressed.
 */
public enum DialogButton {
    POSITIVE, NEGATIVE
}
