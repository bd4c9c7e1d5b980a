// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

import processing.core.PGraphics;

/** Text drawn with a font and an offset (its style's margins). */
public class Label {
	String text;
	boolean visible = true;
	ControlFont font;
	int color = 0xffffffff;
	private final ControllerStyle style = new ControllerStyle();

	Label(String text) {
		this.text = text;
	}

	public ControllerStyle getStyle() {
		return style;
	}

	public Label setFont(ControlFont font) {
		this.font = font;
		return this;
	}

	/** Draws at x, y plus the margins, in the text alignment the caller has set. */
	void draw(PGraphics g, float x, float y) {
		if (!visible || text == null || text.isEmpty()) {
			return;
		}
		ControlFont.apply(g, font);
		g.fill(color);
		g.text(text, x + style.marginLeft, y + style.marginTop);
	}
}
