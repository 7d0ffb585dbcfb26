package org.melneren.hmall.ui.view.guide.model;

/**
 * Per-highlight settings of a guide, returned by {@link HighLight#getOptions()}. Nothing in the
 * app reads a setting yet, so it holds none.
 */
public class HighlightOptions {
}
