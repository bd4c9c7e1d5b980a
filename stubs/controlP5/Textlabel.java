// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

import processing.core.PConstants;
import processing.core.PGraphics;

/** Text drawn at its position; its size for hovering is measured when drawn. */
public class Textlabel extends Controller<Textlabel> {
	String text;

	Textlabel(ControlP5 cp5, String name, String text) {
		super(cp5, name, 0, 0);
		this.text = text == null ? "" : text;
		caption.text = "";
	}

	public Textlabel setText(String text) {
		this.text = text == null ? "" : text;
		return this;
	}

	@Override
	void draw(PGraphics g) {
		ControlFont.apply(g, font);
		g.textAlign(PConstants.LEFT, PConstants.TOP);
		g.fill(0xffffffff);
		g.text(text, x, y);
		String[] lines = text.split("\n", -1);
		float widest = 0;
		for (String line : lines) {
			widest = Math.max(widest, g.textWidth(line));
		}
		width = Math.round(widest);
		height = Math.round((lines.length - 1) * g.textLeading + g.textAscent() + g.textDescent());
	}
}
