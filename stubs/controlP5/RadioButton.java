// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

import java.util.ArrayList;
import java.util.List;

import processing.core.PConstants;
import processing.core.PGraphics;

/**
 * A grid of items of which one at most is active. A click activates an item and sends the
 * sketch's controlEvent as a group event with the item's value; activate and deactivateAll send
 * nothing. setSize sets the size of one item.
 */
public class RadioButton extends ControlGroup<RadioButton> {
	final List<String> names = new ArrayList<>();
	final List<Float> values = new ArrayList<>();
	int active = -1;
	int itemsPerRow = 1;
	int spacingColumn = 4;
	int spacingRow = 4;
	boolean labels = true;

	RadioButton(ControlP5 cp5, String name) {
		super(cp5, name, 10, 10);
	}

	public RadioButton addItem(String name, float value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public RadioButton activate(int index) {
		if (index >= 0 && index < names.size()) {
			active = index;
		}
		return this;
	}

	public RadioButton deactivateAll() {
		active = -1;
		return this;
	}

	public RadioButton hideLabels() {
		labels = false;
		return this;
	}

	public RadioButton setItemsPerRow(int count) {
		itemsPerRow = Math.max(1, count);
		return this;
	}

	public RadioButton setSpacingColumn(int spacing) {
		spacingColumn = spacing;
		return this;
	}

	public RadioButton setSpacingRow(int spacing) {
		spacingRow = spacing;
		return this;
	}

	float itemX(int index) {
		return x + (index % itemsPerRow) * (width + spacingColumn);
	}

	float itemY(int index) {
		return y + (index / itemsPerRow) * (height + spacingRow);
	}

	int itemAt(float mx, float my) {
		for (int i = 0; i < names.size(); i++) {
			if (mx >= itemX(i) && mx < itemX(i) + width && my >= itemY(i) && my < itemY(i) + height) {
				return i;
			}
		}
		return -1;
	}

	@Override
	boolean inside(float mx, float my) {
		return itemAt(mx, my) >= 0;
	}

	@Override
	void press(float mx, float my) {
		int index = itemAt(mx, my);
		if (index >= 0) {
			active = index;
			cp5.controlEvent(new ControlEvent(null, this, values.get(index)));
		}
	}

	@Override
	void draw(PGraphics g) {
		int hover = itemAt(cp5.mouseX, cp5.mouseY);
		g.textAlign(PConstants.LEFT, PConstants.CENTER);
		ControlFont.apply(g, caption.font);
		for (int i = 0; i < names.size(); i++) {
			g.noStroke();
			g.fill(i == active ? ControlP5.ACTIVE : i == hover ? ControlP5.FOREGROUND : ControlP5.BACKGROUND);
			g.rect(itemX(i), itemY(i), width, height);
			if (labels) {
				g.fill(0xffffffff);
				g.text(names.get(i), itemX(i) + width + 4, itemY(i) + height / 2f);
			}
		}
	}
}
