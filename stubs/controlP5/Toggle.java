// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

import processing.core.PGraphics;

/** An on/off box; a click flips it and calls the sketch's method of its name with a boolean. */
public class Toggle extends Controller<Toggle> {
	boolean state;

	Toggle(ControlP5 cp5, String name) {
		super(cp5, name, 20, 20);
	}

	public Toggle setValue(boolean state) {
		return setValue(state ? 1f : 0f);
	}

	public Toggle setState(boolean state) {
		return setValue(state ? 1f : 0f);
	}

	@Override
	void apply(float value) {
		state = value != 0;
		this.value = state ? 1 : 0;
	}

	@Override
	Object argument() {
		return state;
	}

	@Override
	void press(float mx, float my) {
		setValue(!state);
	}

	@Override
	void draw(PGraphics g) {
		box(g, state ? colorActive : colorBackground);
		if (hovered() && !locked) {
			outline(g, colorForeground);
		}
		captionBelow(g);
		lockShade(g);
	}
}
