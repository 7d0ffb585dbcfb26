/*
 * Stand-in for FlycoDialog's OnBtnClickL (com.flyco.dialog), which no registry serves: own code
 * written from the app's calls. Told when a dialog button is tapped.
 */
package com.flyco.dialog.listener;

public interface OnBtnClickL {

    void onBtnClick();
}
