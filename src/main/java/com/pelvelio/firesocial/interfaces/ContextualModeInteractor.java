package com.pelvelio.firesocial.interfaces;

/**
 * Implemented by the screen that hosts selectable chat lists: a long press starts the selection
 * (contextual) mode, and the lists report how many rows are selected.
 */
public interface ContextualModeInteractor {
    void enableContextualMode();

    boolean isContextualMode();

    void updateSelectedCount(int count);
}
