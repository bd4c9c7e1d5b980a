// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

import processing.core.PGraphics;

/** Calls the sketch's no-arg method of its name as soon as it is pressed. */
public class Bang extends Controller<Bang> {

	Bang(ControlP5 cp5, String name) {
		super(cp5, name, 20, 20);
	}

	@Override
	Object argument() {
		return null;
	}

	@Override
	void press(float mx, float my) {
		broadcast();
	}

	@Override
	void draw(PGraphics g) {
		box(g, cp5.pressed == this ? colorActive : colorForeground);
		if (hovered() && !locked) {
			outline(g, 0xffffffff);
		}
		captionBelow(g);
		lockShade(g);
	}
}
