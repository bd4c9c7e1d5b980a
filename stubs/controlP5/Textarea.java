// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

import java.util.ArrayList;
import java.util.List;

import processing.core.PConstants;
import processing.core.PGraphics;

/** Text wrapped to the area's width; the mouse wheel scrolls it. */
public class Textarea extends ControllerGroup<Textarea> {
	String text = "";
	ControlFont font;
	int lineHeight = 14;
	int scroll;
	int lineCount;

	Textarea(ControlP5 cp5, String name) {
		super(cp5, name, cp5.defaultTab(), 200, 100);
	}

	public Textarea setText(String text) {
		this.text = text == null ? "" : text;
		scroll = 0;
		return this;
	}

	public Textarea setFont(ControlFont font) {
		this.font = font;
		return this;
	}

	public Textarea setLineHeight(int lineHeight) {
		this.lineHeight = Math.max(1, lineHeight);
		return this;
	}

	int visibleLines() {
		return Math.max(1, height / lineHeight);
	}

	@Override
	void wheel(int count) {
		scroll = Math.max(0, Math.min(scroll + count, lineCount - visibleLines()));
	}

	@Override
	void draw(PGraphics g) {
		ControlFont.apply(g, font);
		List<String> lines = wrap(g, width - 8);
		lineCount = lines.size();
		scroll = Math.max(0, Math.min(scroll, lineCount - visibleLines()));
		g.textAlign(PConstants.LEFT, PConstants.TOP);
		g.fill(0xffffffff);
		int shown = Math.min(visibleLines(), lineCount - scroll);
		for (int i = 0; i < shown; i++) {
			g.text(lines.get(scroll + i), x + 4, y + i * lineHeight);
		}
		if (lineCount > visibleLines()) {
			float barHeight = height * visibleLines() / (float) lineCount;
			g.noStroke();
			g.fill(ControlP5.FOREGROUND);
			g.rect(x + width - 3, y + (height - barHeight) * scroll / (lineCount - visibleLines()), 3, barHeight);
		}
	}

	private List<String> wrap(PGraphics g, float maxWidth) {
		List<String> lines = new ArrayList<>();
		for (String paragraph : text.split("\n", -1)) {
			String line = "";
			for (String word : paragraph.split(" ")) {
				String longer = line.isEmpty() ? word : line + " " + word;
				if (!line.isEmpty() && g.textWidth(longer) > maxWidth) {
					lines.add(line);
					line = word;
				} else {
					line = longer;
				}
			}
			lines.add(line);
		}
		return lines;
	}
}
