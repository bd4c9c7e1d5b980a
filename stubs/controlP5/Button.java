// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

import processing.core.PConstants;
import processing.core.PGraphics;

/** Calls the sketch's no-arg method of its name when a click is released over it. */
public class Button extends Controller<Button> {

	Button(ControlP5 cp5, String name) {
		super(cp5, name, 60, 20);
	}

	@Override
	Object argument() {
		return null;
	}

	@Override
	void release(float mx, float my) {
		if (inside(mx, my)) {
			broadcast();
		}
	}

	@Override
	void draw(PGraphics g) {
		boolean down = cp5.pressed == this && hovered();
		box(g, down ? colorActive : hovered() && !locked ? colorForeground : colorBackground);
		g.textAlign(PConstants.CENTER, PConstants.CENTER);
		caption.draw(g, x + width / 2f, y + height / 2f);
		lockShade(g);
	}
}
