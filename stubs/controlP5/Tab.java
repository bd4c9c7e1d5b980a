// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

import processing.core.PConstants;
import processing.core.PGraphics;

/** A button in the tab bar; only the active tab's controllers are drawn and take input. */
public class Tab extends ControllerGroup<Tab> {
	boolean eventActive;

	Tab(ControlP5 cp5, String name) {
		super(cp5, name, null, 80, 16);
	}

	/** With true, a click on this tab sends the sketch's controlEvent with isTab() true. */
	public Tab activateEvent(boolean active) {
		eventActive = active;
		return this;
	}

	/** Makes this the active tab (no event is sent). */
	@Override
	public Tab bringToFront() {
		cp5.activeTab = this;
		return this;
	}

	@Override
	void press(float mx, float my) {
		cp5.activeTab = this;
		if (eventActive) {
			cp5.controlEvent(new ControlEvent(null, this, id));
		}
	}

	@Override
	void draw(PGraphics g) {
		g.noStroke();
		g.fill(cp5.activeTab == this ? ControlP5.FOREGROUND : ControlP5.BACKGROUND);
		g.rect(x, y, width, height);
		g.textAlign(PConstants.LEFT, PConstants.CENTER);
		caption.draw(g, x + 4, y + height / 2f);
	}
}
