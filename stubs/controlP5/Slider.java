// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PGraphics;

/**
 * A horizontal bar between min and max; dragging calls the sketch's method of its name with a
 * float. N tick marks divide the range into N - 1 steps.
 */
public class Slider extends Controller<Slider> {
	float min;
	float max;
	int tickMarks;
	boolean snap;

	Slider(ControlP5 cp5, String name, float min, float max, float value) {
		super(cp5, name, 100, 10);
		this.min = min;
		this.max = max;
		apply(value);
	}

	public Slider setNumberOfTickMarks(int count) {
		tickMarks = count;
		apply(value);
		return this;
	}

	public Slider snapToTickMarks(boolean snap) {
		this.snap = snap;
		apply(value);
		return this;
	}

	@Override
	void apply(float value) {
		value = PApplet.constrain(value, Math.min(min, max), Math.max(min, max));
		if (snap && tickMarks > 1 && max != min) {
			float step = (max - min) / (tickMarks - 1);
			value = min + Math.round((value - min) / step) * step;
		}
		this.value = value;
	}

	@Override
	void press(float mx, float my) {
		drag(mx, my);
	}

	@Override
	void drag(float mx, float my) {
		float before = value;
		apply(min + (mx - x) / Math.max(1, width) * (max - min));
		if (value != before) {
			broadcast();
		}
	}

	@Override
	void draw(PGraphics g) {
		box(g, colorBackground);
		float part = max == min ? 0 : (value - min) / (max - min);
		g.fill(hovered() && !locked ? colorActive : colorForeground);
		g.rect(x, y, width * part, height);
		if (tickMarks > 1) {
			g.stroke(0x80ffffff);
			for (int i = 0; i < tickMarks; i++) {
				float tx = x + (width - 1) * i / (float) (tickMarks - 1);
				g.line(tx, y + height, tx, y + height + 3);
			}
		}
		g.textAlign(PConstants.LEFT, PConstants.CENTER);
		ControlFont.apply(g, font);
		g.fill(0xffffffff);
		String text = value == Math.round(value) ? String.valueOf(Math.round(value)) : PApplet.nf(value, 0, 2);
		g.text(text, x + 4, y + height / 2f);
		caption.draw(g, x + width + 4, y + height / 2f);
		lockShade(g);
	}
}
