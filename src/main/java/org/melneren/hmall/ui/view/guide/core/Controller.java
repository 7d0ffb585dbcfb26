package org.melneren.hmall.ui.view.guide.core;

/**
 * The handle of one shown guide. The guide's listeners receive it when the guide appears, when its
 * tip layout is inflated and when it is removed. Nothing in the app shows a guide yet, so it
 * carries no operations.
 */
public class Controller {
}
