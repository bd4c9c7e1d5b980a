/*
 * Checks the stage view options, the mouse and key controls of the view, the homepage link and the
 * control tooltips on the one sketch that every test class shares. Each test begins after a
 * project reset with the scale, viewport and active tab saved. It ends by switching the touched
 * options back, restoring that view and resetting again. Some steps call the sketch's handlers or
 * set controls directly inside SketchHarness.run. Others post mouse and key events through
 * GuideTest helpers and wait a frame, so the sketch and the UI library handle them as real input.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import controlP5.Button;
import controlP5.RadioButton;
import controlP5.Slider;
import controlP5.Textfield;
import controlP5.Toggle;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import processing.core.PApplet;
import processing.core.PVector;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/** Job 15 (view), job 18 (web link) and job 19 (tooltips). */
public class ViewTest {

  Display_Builder_4 s;
  /**
   * Read in save_view and written back in restore_view, because the sketch instance outlives each
   * test.
   */
  float old_scale;
  PVector old_viewport;
  int old_tab;

  @BeforeEach
  public void save_view() throws Exception {
    s = SketchHarness.sketch();
    // The reset runs before the view is read, so the saved values are the ones after it.
    SketchHarness.reset();
    old_scale = s.ui.viewport_scale;
    old_viewport = s.ui.viewport.copy();
    old_tab = s.ui.active_tab_id;
  }

  @AfterEach
  public void restore_view() throws Exception {
    SketchHarness.run(() -> {
      // Puts back the options the tests change: physical width 0, auto scale off, guidelines and
      // pixel grid on.
      s.textfield_display_width_physical("0");
      s.ui_elements.controls.get(Toggle.class, "toggle_auto_scale").setValue(false);
      s.ui_elements.controls.get(Toggle.class, "toggle_view_guidelines").setValue(true);
      s.ui_elements.controls.get(Toggle.class, "toggle_view_ui_grid_pixel").setValue(true);
      select_tab(old_tab);
      s.ui.viewport_scale = old_scale;
      s.ui.viewport = old_viewport.copy();
      // Called after the scale is written directly rather than through the slider.
      s.ui_elements.update_scale_slider();
    });
    SketchHarness.reset();
  }

  void select_tab(int id) {
    // Changes the tab both in the sketch's own state and in ControlP5, where the tab is found by
    // the name in row id of tab_name_labels.
    s.ui.active_tab_id_set(id);
    s.ui_elements.controls.getTab(s.ui_elements.tab_name_labels[id][0]).bringToFront();
  }

  static float field(Object o, String name) throws Exception {
    // Walks from the object's class up through each superclass, so inherited fields such as a
    // Button's position and size are found; a name found nowhere throws NoSuchFieldException.
    for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return ((Number) f.get(o)).floatValue();
      } catch (NoSuchFieldException e) {
        // look in the superclass
      }
    }
    throw new NoSuchFieldException(name);
  }

  void click(int x, int y) throws Exception {
    // Press and release at one point, then a frame so the events are handled before the test goes
    // on.
    GuideTest.post_mouse(s, MouseEvent.PRESS, x, y);
    GuideTest.post_mouse(s, MouseEvent.RELEASE, x, y);
    GuideTest.frames(s, 1);
  }

  @Test
  public void view_options_change_the_stage_view() throws Exception {
    SketchHarness.run(() -> {
      // Zooming with the slider keeps the stage point at the viewport centre.
      PVector centre = s.screen_to_stage(s.ui.viewport_centre_get());
      s.ui_elements.controls.get(Slider.class, "slider_stage_scale").setValue(40);
      assertEquals(40, s.ui.viewport_scale, 0.001);
      PVector centre_after = s.screen_to_stage(s.ui.viewport_centre_get());
      assertEquals(centre.x, centre_after.x, 1);
      assertEquals(centre.y, centre_after.y, 1);
      s.ui_elements.controls.get(Toggle.class, "toggle_view_guidelines").setValue(false);
      assertFalse(s.project.pref_ui_view_guidelines);
      s.ui_elements.controls.get(Toggle.class, "toggle_view_ui_grid_pixel").setValue(false);
      assertFalse(s.project.pref_ui_toggle_show_layout_grid);
      s.textfield_grid_h_px("500");
      s.textfield_grid_v_px("250");
      assertEquals(500, s.project.pref_ui_grid_size_h);
      assertEquals(250, s.project.pref_ui_grid_size_v);
      // The physical grid needs a physical display size.
      s.textfield_display_width_physical("2");
      s.ui_elements.controls.get(Toggle.class, "toggle_view_ui_grid_physical").setValue(true);
      assertTrue(s.project.physical_grid.visibility_get());
      // The offset text 0.5 becomes the x of the grid's origins offset.
      s.textfield_physical_grid_offset_h("0.5");
      assertEquals(0.5f, s.project.physical_grid.origins_offset_get().x, 0.001);
      // Tab 5 is brought up for the click below, since ControlP5 only passes a press to a group of
      // the active tab.
      select_tab(5);
    });
    RadioButton radio = s.ui_elements.controls.get(RadioButton.class, "radio_physical_grid_alignment");
    // itemX and itemY are not public, so they are reached by reflection; the click lands 2 pixels
    // inside item 4.
    Method item_x = RadioButton.class.getDeclaredMethod("itemX", int.class);
    Method item_y = RadioButton.class.getDeclaredMethod("itemY", int.class);
    item_x.setAccessible(true);
    item_y.setAccessible(true);
    // Copied to keep the origin from before the click.
    PVector origin_top_left = s.project.physical_grid.origins_stage_get().copy();
    click(Math.round((float) item_x.invoke(radio, 4) + 2), Math.round((float) item_y.invoke(radio, 4) + 2));
    SketchHarness.run(() -> {
      assertEquals(4, s.project.physical_grid.alignment_id_get());
      assertTrue(s.project.physical_grid.origins_stage_get().y > origin_top_left.y);
    });
  }

  @Test
  public void mouse_and_keys_move_the_view() throws Exception {
    Thread.sleep(450);
    // The wheel zooms by one step.
    GuideTest.post_mouse(s, MouseEvent.MOVE, 640, 450);
    // The last argument, the count, is a wheel amount of 1, so the scale moves by one step either
    // way.
    s.postEvent(new MouseEvent(null, 0, MouseEvent.WHEEL, 0, 640, 450, 0, 1));
    GuideTest.frames(s, 1);
    assertEquals(1, Math.abs(s.ui.viewport_scale - old_scale), 0.001);
    // SPACE with a drag pans.
    PVector before = s.ui.viewport.copy();
    GuideTest.post_key(s, KeyEvent.PRESS, ' ', 32);
    GuideTest.post_mouse(s, MouseEvent.PRESS, 640, 450);
    // A drag from 640,450 to 670,470 must move the viewport by the same 30 and 20 pixels.
    GuideTest.post_mouse(s, MouseEvent.DRAG, 670, 470);
    GuideTest.post_mouse(s, MouseEvent.RELEASE, 670, 470);
    GuideTest.post_key(s, KeyEvent.RELEASE, ' ', 32);
    GuideTest.frames(s, 1);
    assertEquals(before.x + 30, s.ui.viewport.x, 0.5);
    assertEquals(before.y + 20, s.ui.viewport.y, 0.5);
    // A middle-button drag pans.
    Thread.sleep(450);
    // Processing reports the middle button as PApplet.CENTER.
    s.postEvent(new MouseEvent(null, 0, MouseEvent.PRESS, 0, 640, 450, PApplet.CENTER, 1));
    s.postEvent(new MouseEvent(null, 0, MouseEvent.DRAG, 0, 600, 440, PApplet.CENTER, 1));
    s.postEvent(new MouseEvent(null, 0, MouseEvent.RELEASE, 0, 600, 440, PApplet.CENTER, 1));
    GuideTest.frames(s, 1);
    // The drag from 640,450 to 600,440 adds -40 and -10 to the earlier +30 and +20, giving -10 and
    // +10 from before.
    assertEquals(before.x - 10, s.ui.viewport.x, 0.5);
    assertEquals(before.y + 10, s.ui.viewport.y, 0.5);
    // A double click re-centres the current group.
    click(640, 450);
    click(640, 450);
    SketchHarness.run(() -> {
      // Centred means the viewport equals the viewport centre minus the group's projection surface
      // centre on screen.
      PVector centred = PVector.sub(s.ui.viewport_centre_get(), s.project.current_displaygroup.projection_surface_centre_screen_get());
      assertEquals(centred.x, s.ui.viewport.x, 0.5);
      assertEquals(centred.y, s.ui.viewport.y, 0.5);
      // Tab 6 is the last of the seven, so the next TAB must wrap to 0.
      select_tab(6);
    });
    // TAB goes to the next tab, after the last back to the first.
    GuideTest.post_key(s, KeyEvent.RELEASE, '\t', 9);
    GuideTest.frames(s, 1);
    assertEquals(0, s.ui.active_tab_id);
    GuideTest.post_key(s, KeyEvent.RELEASE, '\t', 9);
    GuideTest.frames(s, 1);
    // The second TAB goes from tab 0 to tab 1.
    assertEquals("group_guides", s.ui.tab_get_active_name());
  }

  @Test
  public void link_button_opens_and_copies_the_web_url() throws Exception {
    SketchHarness.run(() -> {
      try {
        // Without a browser the call throws; its message must then name the URL, and the URL is
        // copied to the clipboard either way.
        s.button_link_homepage();
      } catch (RuntimeException no_browser) {
        assertTrue(no_browser.getMessage().contains(s.web_button_url));
      }
    });
    // Read after run has returned, so the copy made in the step is done.
    assertEquals(s.web_button_url, SketchHarness.clipboard_text());
  }

  @Test
  public void mouse_over_a_control_shows_its_tooltip() throws Exception {
    SketchHarness.run(() -> select_tab(0));
    Button button = s.ui_elements.controls.get(Button.class, "button_project_reset");
    // Centre of the reset button, from its position and size fields.
    int x = Math.round(field(button, "x") + field(button, "width") / 2);
    int y = Math.round(field(button, "y") + field(button, "height") / 2);
    // Moving away first makes the next move a fresh enter, ControlP5 action 6, which brings up the
    // tooltip.
    GuideTest.post_mouse(s, MouseEvent.MOVE, 640, 600);
    GuideTest.post_mouse(s, MouseEvent.MOVE, x, y);
    GuideTest.frames(s, 1);
    assertEquals(s.ui_elements.control_tooltips.get("button_project_reset"), s.ui.osd_message_text);
    assertEquals(255, s.ui.osd_message_opacity);
    GuideTest.post_mouse(s, MouseEvent.MOVE, 640, 600);
    GuideTest.frames(s, 1);
    // Moving back out sends the leave action, after which the opacity drops below 255 within one
    // frame.
    assertTrue(s.ui.osd_message_opacity < 255, "tooltip fades when the mouse leaves");
  }

  @Test
  public void view_rules_grid_fields_auto_scale_physical_grid() throws Exception {
    SketchHarness.run(() -> {
      // The horizontal grid field sets both sizes; a non-number is refused.
      s.textfield_grid_h_px("500");
      assertEquals(500, s.project.pref_ui_grid_size_h);
      assertEquals(500, s.project.pref_ui_grid_size_v);
      // The refused text leaves the size at 500 and puts 500 back into the field.
      s.textfield_grid_v_px("abc");
      assertEquals(500, s.project.pref_ui_grid_size_v);
      assertEquals("500", s.ui_elements.controls.get(Textfield.class, "textfield_grid_v_px").getText());
      // Auto scale fits the displays, zooming in as well as out.
      s.ui_elements.controls.get(Slider.class, "slider_stage_scale").setValue(3);
      s.ui_elements.controls.get(Toggle.class, "toggle_auto_scale").setValue(true);
      assertTrue(s.ui.viewport_scale > 10, "fitted scale " + s.ui.viewport_scale);
      s.ui_elements.controls.get(Toggle.class, "toggle_auto_scale").setValue(false);
      // The physical grid follows a slider zoom; a bad offset is refused.
      s.textfield_display_width_physical("2");
      s.ui_elements.controls.get(Toggle.class, "toggle_view_ui_grid_physical").setValue(true);
      s.ui_elements.controls.get(Slider.class, "slider_stage_scale").setValue(20);
      float cell = s.project.physical_grid.grid_cell_size_screen.x;
      s.ui_elements.controls.get(Slider.class, "slider_stage_scale").setValue(40);
      // Going from scale 20 to 40 doubles the physical grid's cell size on screen: a cell of c
      // pixels becomes 2c.
      assertEquals(2 * cell, s.project.physical_grid.grid_cell_size_screen.x, 0.01);
      s.textfield_physical_grid_offset_v("abc");
      // The offset keeps its reset value of 0 after the non-number.
      assertEquals(0, s.project.physical_grid.origins_offset_get().y, 0.001);
    });
  }
}
