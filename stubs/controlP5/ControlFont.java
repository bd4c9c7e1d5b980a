// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

import processing.core.PFont;
import processing.core.PGraphics;

/** A PFont at a size; a null PFont means the sketch's current font at that size. */
public class ControlFont {
	static final ControlFont DEFAULT = new ControlFont(null, 12);

	final PFont font;
	final int size;

	public ControlFont(PFont font, int size) {
		this.font = font;
		this.size = Math.max(1, size);
	}

	static void apply(PGraphics g, ControlFont f) {
		if (f == null) {
			f = DEFAULT;
		}
		if (f.font != null) {
			g.textFont(f.font, f.size);
		} else {
			g.textSize(f.size);
		}
	}
}
