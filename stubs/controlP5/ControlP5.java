// Stand-in for the controlP5 library, written for this sketch from its own calls only.
package controlP5;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PGraphics;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/**
 * Holds the tabs, controllers and groups, draws them after the sketch's draw() (while auto-draw
 * is on) and acts on the sketch's mouse and key events. Values go to the sketch's public method
 * of the controller's name and to its controlEvent(ControlEvent), found by reflection.
 */
public class ControlP5 {
	static final int BACKGROUND = 0xff2b4a6b;
	static final int FOREGROUND = 0xff3f7fbf;
	static final int ACTIVE = 0xff66b2ff;

	final PApplet applet;
	PApplet target;
	int offsetX;
	int offsetY;
	int tabsX;
	int tabsY;
	final List<Tab> tabs = new ArrayList<>();
	final List<Controller<?>> controllers = new ArrayList<>();
	final List<ControllerGroup<?>> groups = new ArrayList<>();
	final List<CallbackListener> listeners = new ArrayList<>();
	final ControlWindow window = new ControlWindow(this);
	final Tooltip tooltip = new Tooltip();
	Tab activeTab;
	boolean autoDraw;
	float mouseX;
	float mouseY;
	Controller<?> pressed;
	Controller<?> hovered;
	Textfield focus;

	public ControlP5(PApplet applet) {
		this.applet = applet;
		this.target = applet;
		activeTab = addTab("default");
		applet.registerMethod("mouseEvent", this);
		applet.registerMethod("keyEvent", this);
		setAutoDraw(true);
	}

	// ---- creating and finding ----

	public Tab addTab(String name) {
		for (Tab tab : tabs) {
			if (tab.name.equals(name)) {
				return tab;
			}
		}
		Tab tab = new Tab(this, name);
		tabs.add(tab);
		return tab;
	}

	/** The tab of this name; it is created if there is none yet. */
	public Tab getTab(String name) {
		return addTab(name);
	}

	Tab defaultTab() {
		return tabs.get(0);
	}

	private <C extends Controller<?>> C add(C controller) {
		controllers.add(controller);
		return controller;
	}

	private <G extends ControllerGroup<?>> G add(G group) {
		groups.add(group);
		return group;
	}

	public Button addButton(String name) {
		return add(new Button(this, name));
	}

	public Bang addBang(String name) {
		return add(new Bang(this, name));
	}

	public Toggle addToggle(String name) {
		return add(new Toggle(this, name));
	}

	public Slider addSlider(String name, float min, float max, float value, int x, int y, int width, int height) {
		return add(new Slider(this, name, min, max, value)).setPosition(x, y).setSize(width, height);
	}

	public Knob addKnob(String name) {
		return add(new Knob(this, name, 0, 100, 0, 40));
	}

	public Knob addKnob(String name, float min, float max, float value, int x, int y, int diameter) {
		return add(new Knob(this, name, min, max, value, diameter)).setPosition(x, y);
	}

	public Textfield addTextfield(String name, int x, int y, int width, int height) {
		return add(new Textfield(this, name)).setPosition(x, y).setSize(width, height);
	}

	public Textlabel addTextlabel(String name, String text, int x, int y) {
		return add(new Textlabel(this, name, text)).setPosition(x, y);
	}

	public ScrollableList addScrollableList(String name, int x, int y, int width, int height) {
		return add(new ScrollableList(this, name)).setPosition(x, y).setSize(width, height);
	}

	public ColorWheel addColorWheel(String name, int x, int y, int size) {
		return add(new ColorWheel(this, name, size)).setPosition(x, y);
	}

	public RadioButton addRadioButton(String name) {
		return add(new RadioButton(this, name));
	}

	public Textarea addTextarea(String name) {
		return add(new Textarea(this, name));
	}

	/** The controller, group or tab of this name and class, or null. */
	public <C> C get(Class<C> type, String name) {
		for (Controller<?> controller : controllers) {
			if (controller.name.equals(name) && type.isInstance(controller)) {
				return type.cast(controller);
			}
		}
		for (ControllerGroup<?> group : groups) {
			if (group.name.equals(name) && type.isInstance(group)) {
				return type.cast(group);
			}
		}
		for (Tab tab : tabs) {
			if (tab.name.equals(name) && type.isInstance(tab)) {
				return type.cast(tab);
			}
		}
		return null;
	}

	// ---- settings ----

	public ControlP5 addCallback(CallbackListener listener) {
		listeners.add(listener);
		return this;
	}

	public ControlWindow getWindow() {
		return window;
	}

	public Tooltip getTooltip() {
		return tooltip;
	}

	/** On: draw() is registered with the sketch and runs after each of its draw() calls. */
	public void setAutoDraw(boolean on) {
		if (on != autoDraw) {
			if (on) {
				applet.registerMethod("draw", this);
			} else {
				applet.unregisterMethod("draw", this);
			}
			autoDraw = on;
		}
	}

	/** Draws into the given sketch's graphics, moved by x, y. */
	public ControlP5 setGraphics(PApplet target, int x, int y) {
		this.target = target;
		offsetX = x;
		offsetY = y;
		return this;
	}

	// ---- drawing ----

	private void layoutTabs() {
		float x = tabsX;
		for (Tab tab : tabs) {
			tab.x = x;
			tab.y = tabsY;
			x += tab.width + 1;
		}
	}

	boolean shown(Controller<?> controller) {
		return controller.visible && controller.tab == activeTab;
	}

	/** Draws the tab bar and the active tab's groups and controllers. */
	public void draw() {
		PGraphics g = target.g;
		g.pushStyle();
		g.pushMatrix();
		g.resetMatrix();
		g.translate(offsetX, offsetY);
		g.colorMode(PConstants.RGB, 255);
		g.rectMode(PConstants.CORNER);
		g.ellipseMode(PConstants.CENTER);
		g.imageMode(PConstants.CORNER);
		g.strokeWeight(1);
		layoutTabs();
		for (Tab tab : tabs) {
			tab.draw(g);
		}
		for (ControllerGroup<?> group : new ArrayList<>(groups)) {
			if (group.tab == activeTab) {
				group.draw(g);
			}
		}
		for (int pass = 0; pass < 2; pass++) {
			for (Controller<?> controller : new ArrayList<>(controllers)) {
				if (shown(controller) && controller.onTop() == (pass == 1)) {
					controller.draw(g);
				}
			}
		}
		g.popMatrix();
		g.popStyle();
	}

	// ---- input ----

	/** The topmost shown controller under the mouse: open lists first, then the latest added. */
	Controller<?> controllerAt(float mx, float my) {
		for (int pass = 0; pass < 2; pass++) {
			for (int i = controllers.size() - 1; i >= 0; i--) {
				Controller<?> controller = controllers.get(i);
				if (shown(controller) && controller.onTop() == (pass == 0) && controller.inside(mx, my)) {
					return controller;
				}
			}
		}
		return null;
	}

	ControllerGroup<?> groupAt(float mx, float my) {
		for (int i = groups.size() - 1; i >= 0; i--) {
			ControllerGroup<?> group = groups.get(i);
			if (group.tab == activeTab && group.inside(mx, my)) {
				return group;
			}
		}
		return null;
	}

	public void mouseEvent(MouseEvent event) {
		mouseX = event.getX() - offsetX;
		mouseY = event.getY() - offsetY;
		switch (event.getAction()) {
		case MouseEvent.PRESS:
			press(mouseX, mouseY);
			break;
		case MouseEvent.DRAG:
			hover(mouseX, mouseY);
			if (pressed != null) {
				pressed.drag(mouseX, mouseY);
			}
			break;
		case MouseEvent.RELEASE:
			if (pressed != null) {
				Controller<?> released = pressed;
				pressed = null;
				released.release(mouseX, mouseY);
			}
			break;
		case MouseEvent.MOVE:
			hover(mouseX, mouseY);
			break;
		case MouseEvent.WHEEL:
			Controller<?> controller = controllerAt(mouseX, mouseY);
			if (controller != null) {
				controller.wheel(event.getCount());
			} else {
				ControllerGroup<?> group = groupAt(mouseX, mouseY);
				if (group != null) {
					group.wheel(event.getCount());
				}
			}
			break;
		default:
			break;
		}
	}

	private void press(float mx, float my) {
		focus = null;
		layoutTabs();
		Tab tab = null;
		for (Tab each : tabs) {
			if (each.inside(mx, my)) {
				tab = each;
			}
		}
		Controller<?> controller = tab == null ? controllerAt(mx, my) : null;
		for (Controller<?> other : controllers) {
			if (other != controller && other instanceof ScrollableList) {
				((ScrollableList) other).open = false;
			}
		}
		if (tab != null) {
			tab.press(mx, my);
		} else if (controller != null) {
			if (!controller.locked) {
				pressed = controller;
				controller.press(mx, my);
			}
		} else {
			ControllerGroup<?> group = groupAt(mx, my);
			if (group != null) {
				group.press(mx, my);
			}
		}
	}

	/** Sends action 6 to the controller the mouse enters and 7 to the one it leaves. */
	private void hover(float mx, float my) {
		Controller<?> controller = controllerAt(mx, my);
		if (controller != hovered) {
			Controller<?> left = hovered;
			hovered = controller;
			if (left != null) {
				callback(left, 7);
			}
			if (controller != null) {
				callback(controller, 6);
			}
		}
	}

	public void keyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.PRESS && focus != null && shown(focus) && !focus.locked) {
			focus.type(event.getKey(), event.getKeyCode());
		}
	}

	// ---- reaching the sketch ----

	/** Calls the controller's own listeners and then those added to ControlP5. */
	void callback(Controller<?> controller, int action) {
		CallbackEvent event = new CallbackEvent(controller, action);
		List<CallbackListener> all = new ArrayList<>(controller.listeners);
		all.addAll(listeners);
		for (CallbackListener listener : all) {
			try {
				listener.controlEvent(event);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/** Calls the sketch's method of the controller's name with arg, then its controlEvent. */
	void send(Controller<?> controller, Object arg) {
		invoke(controller.name, arg);
		controlEvent(new ControlEvent(controller, null, controller.value));
	}

	void controlEvent(ControlEvent event) {
		invoke("controlEvent", event);
	}

	/**
	 * Calls the sketch's public method of this name that takes arg (converted to the parameter's
	 * type), or else its no-arg method of this name; nothing if there is neither.
	 */
	private void invoke(String name, Object arg) {
		Method noArg = null;
		for (Method method : applet.getClass().getMethods()) {
			if (!method.getName().equals(name)) {
				continue;
			}
			Class<?>[] params = method.getParameterTypes();
			if (params.length == 0) {
				noArg = method;
			} else if (params.length == 1 && arg != null) {
				Object converted = convert(arg, params[0]);
				if (converted != null) {
					call(method, converted);
					return;
				}
			}
		}
		if (noArg != null) {
			call(noArg);
		}
	}

	private static Object convert(Object arg, Class<?> type) {
		if (type.isInstance(arg) || (type == boolean.class && arg instanceof Boolean)) {
			return arg;
		}
		if (arg instanceof Number) {
			Number number = (Number) arg;
			if (type == float.class || type == Float.class) {
				return number.floatValue();
			}
			if (type == int.class || type == Integer.class) {
				return number.intValue();
			}
			if (type == double.class || type == Double.class) {
				return number.doubleValue();
			}
		}
		return null;
	}

	/** An exception from the sketch is printed and the sketch goes on. */
	private void call(Method method, Object... args) {
		try {
			if (!method.canAccess(applet)) {
				method.setAccessible(true);
			}
			method.invoke(applet, args);
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace();
		} catch (ReflectiveOperationException | RuntimeException e) {
			e.printStackTrace();
		}
	}
}
