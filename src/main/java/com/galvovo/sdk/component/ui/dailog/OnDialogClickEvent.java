package com.galvovo.sdk.component.ui.dailog;

/**
 * The two buttons of a ScreenUtil dialog. The dialog is already closed when either is called.
 */
public interface OnDialogClickEvent {

    void onConfirm();

    void onCancel();
}
