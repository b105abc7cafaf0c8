package com.pelvelio.firesocial.interfaces;

/**
 * Told when a user/group selection dialog closes: onUserGroupSelectDialogDismiss when it is
 * dismissed, selectionDismissed when the selection is done.
 */
public interface UserGroupSelectionDismissListener {
    void onUserGroupSelectDialogDismiss();

    void selectionDismissed();
}
