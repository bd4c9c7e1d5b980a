// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

import java.util.ArrayList;
import java.util.List;

import processing.core.PConstants;
import processing.core.PGraphics;

/**
 * A bar showing the caption; a click on it opens the item list below it (height is the open
 * height including the bar; the mouse wheel scrolls the items). A click on an item selects it,
 * closes the list and calls the sketch's method of its name with the item's index. The selected
 * item shows on the bar, whether picked by mouse or set by the sketch.
 */
public class ScrollableList extends Controller<ScrollableList> {
	final List<String> items = new ArrayList<>();
	final List<Object> itemValues = new ArrayList<>();
	int barHeight = 20;
	int itemHeight = 16;
	int backgroundColor = 0xff202020;
	boolean open;
	int scroll;

	ScrollableList(ControlP5 cp5, String name) {
		super(cp5, name, 100, 100);
		value = -1;
	}

	public ScrollableList addItem(String name, Object value) {
		items.add(name);
		itemValues.add(value);
		return this;
	}

	public ScrollableList clear() {
		items.clear();
		itemValues.clear();
		scroll = 0;
		return this;
	}

	public ScrollableList setOpen(boolean open) {
		this.open = open;
		return this;
	}

	public ScrollableList setBarHeight(int height) {
		barHeight = height;
		return this;
	}

	public ScrollableList setItemHeight(int height) {
		itemHeight = Math.max(1, height);
		return this;
	}

	public ScrollableList setBackgroundColor(int color) {
		backgroundColor = color;
		return this;
	}

	@Override
	void apply(float value) {
		int index = (int) value;
		this.value = index;
		if (index >= 0 && index < items.size()) {
			setCaptionLabel(items.get(index));
		}
	}

	@Override
	Object argument() {
		return (int) value;
	}

	int rows() {
		return Math.min(items.size(), Math.max(1, (height - barHeight) / itemHeight));
	}

	/** The index of the item under the mouse, or -1. */
	int itemAt(float mx, float my) {
		if (!open || mx < x || mx >= x + width || my < y + barHeight) {
			return -1;
		}
		int row = (int) ((my - y - barHeight) / itemHeight);
		return row < rows() ? scroll + row : -1;
	}

	@Override
	boolean inside(float mx, float my) {
		float h = barHeight + (open ? rows() * itemHeight : 0);
		return mx >= x && mx < x + width && my >= y && my < y + h;
	}

	@Override
	boolean onTop() {
		return open;
	}

	@Override
	void press(float mx, float my) {
		if (my < y + barHeight) {
			open = !open;
			return;
		}
		int index = itemAt(mx, my);
		if (index >= 0) {
			open = false;
			setValue(index);
		}
	}

	@Override
	void wheel(int count) {
		if (open) {
			scroll = Math.max(0, Math.min(scroll + count, items.size() - rows()));
		}
	}

	@Override
	void draw(PGraphics g) {
		g.noStroke();
		g.fill(hovered() && !locked && cp5.mouseY < y + barHeight ? colorForeground : colorBackground);
		g.rect(x, y, width, barHeight);
		g.fill(0xffffffff);
		float ay = y + barHeight / 2f;
		if (open) {
			g.triangle(x + width - 12, ay + 2, x + width - 4, ay + 2, x + width - 8, ay - 3);
		} else {
			g.triangle(x + width - 12, ay - 2, x + width - 4, ay - 2, x + width - 8, ay + 3);
		}
		g.textAlign(PConstants.LEFT, PConstants.CENTER);
		caption.draw(g, x + 4, ay);
		if (locked) {
			g.noStroke();
			g.fill(0x90323232);
			g.rect(x, y, width, barHeight);
		}
		if (!open) {
			return;
		}
		scroll = Math.max(0, Math.min(scroll, items.size() - rows()));
		int hover = itemAt(cp5.mouseX, cp5.mouseY);
		g.fill(backgroundColor);
		g.rect(x, y + barHeight, width, rows() * itemHeight);
		ControlFont.apply(g, font);
		for (int row = 0; row < rows(); row++) {
			int index = scroll + row;
			float iy = y + barHeight + row * itemHeight;
			g.noStroke();
			g.fill(index == hover ? colorForeground : index == (int) value ? colorActive : colorBackground);
			g.rect(x, iy + 1, width, itemHeight - 1);
			g.fill(0xffffffff);
			g.text(items.get(index), x + 4, iy + itemHeight / 2f);
		}
		if (items.size() > rows()) {
			float area = rows() * itemHeight;
			float bar = area * rows() / items.size();
			g.fill(0xc0ffffff);
			g.rect(x + width - 3, y + barHeight + (area - bar) * scroll / (items.size() - rows()), 3, bar);
		}
	}
}
