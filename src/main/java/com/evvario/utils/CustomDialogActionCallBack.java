/*
 * Receives which button of a notice dialog was pressed, true for the left one.
 */
package com.evvario.utils;

public interface CustomDialogActionCallBack {

    void userAction(boolean isLeft);
}
