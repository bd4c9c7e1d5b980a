import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import controlP5.Knob;
import controlP5.ScrollableList;
import controlP5.Slider;
import controlP5.Textfield;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import processing.core.PApplet;
import processing.core.PVector;
import processing.event.KeyEvent;
import processing.event.MouseEvent;

/** Job 14 (guides) and job 17 (transform keys on the Guides tab). */
public class GuideTest {

  static File red_png(int w, int h) throws Exception {
    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) image.setRGB(x, y, 0xff0000);
    File png = new File(SketchHarness.temp_folder(), "guide.png");
    ImageIO.write(image, "png", png);
    return png;
  }

  static int[] screen_of(Display_Builder_4 s, PVector stage) {
    return new int[] { Math.round(s.stage_to_screen(stage.x) + s.ui.viewport.x), Math.round(s.stage_to_screen(stage.y) + s.ui.viewport.y) };
  }

  @Test
  public void guides_are_added_changed_drawn_and_deleted() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    File png = red_png(200, 100);
    float[] screen = new float[2];
    SketchHarness.run(() -> {
      s.button_guide_line_add();
      s.button_guide_line_add();
      s.guide_image_file_check(png);
      assertEquals(3, s.project.guides.size());
      Display_Builder_4.Guide image = s.project.current_guide;
      assertTrue(image.is_image());
      assertEquals("Image size: 200x100px", image.get_text_info());
      // Place the image below the displays, between grid lines, fully opaque.
      PVector stage = s.screen_to_stage(new PVector(200, 640));
      s.textfield_guide_position_x(Integer.toString(Math.round(stage.x)));
      s.textfield_guide_position_y(Integer.toString(Math.round(stage.y)));
      assertEquals(Math.round(stage.x), Math.round(image.get_position().x));
      assertEquals(Math.round(stage.y), Math.round(image.get_position().y));
      s.ui_elements.controls.get(Slider.class, "slider_guide_opacity").setValue(100);
      s.ui_elements.controls.get(Slider.class, "slider_image_scale").setValue(150);
      s.ui_elements.controls.get(Knob.class, "knob_guide_rotation").setValue(PApplet.PI);
      assertEquals(100, image.opacity, 0.01);
      assertEquals(1.5f, image.scale, 0.001);
      assertEquals(PApplet.HALF_PI, image.rotation, 0.001);
      int[] p = screen_of(s, image.get_position());
      screen[0] = p[0];
      screen[1] = p[1];
    });
    frames(s, 1);
    SketchHarness.run(() -> {
      int drawn = s.get((int) screen[0], (int) screen[1]);
      assertTrue((drawn >> 16 & 0xff) > 200 && (drawn >> 8 & 0xff) < 60, "red guide image drawn: " + Integer.toHexString(drawn));
      // Second line guide: select it, place it on a clear column, and draw it at 100 then 50.
      s.ui_elements.controls.get(ScrollableList.class, "menu_guide_image").setValue(1);
      assertTrue(s.project.current_guide.is_line());
      s.textfield_guide_position_x(Integer.toString(Math.round(s.screen_to_stage(new PVector(840, 650)).x)));
      s.ui_elements.controls.get(Slider.class, "slider_guide_opacity").setValue(100);
      screen[0] = screen_of(s, s.project.current_guide.get_position())[0];
    });
    frames(s, 1);
    int full = green_across(s, (int) screen[0], 650);
    SketchHarness.run(() -> s.ui_elements.controls.get(Slider.class, "slider_guide_opacity").setValue(50));
    frames(s, 1);
    int half = green_across(s, (int) screen[0], 650);
    assertEquals(200, full, 12); // the guide colour's green, over black
    assertEquals(full / 2, half, 12);
    SketchHarness.run(() -> {
      // Lock it, colour it, then delete it.
      Display_Builder_4.Guide line = s.project.current_guide;
      s.bang_guide_locked();
      assertTrue(line.is_locked());
      s.bang_swatch_guide();
      assertTrue(s.ui.colourpicker_get_visibility());
      s.ui_elements.controls.get(controlP5.ColorWheel.class, "colourwheel").setRGB(0xff00ff00);
      s.ui.colourpicker_event(100);
      s.ui.colourpicker_event(2);
      assertEquals(0xff00ff00, line.colour_get());
      s.button_guide_delete();
      assertEquals(2, s.project.guides.size());
      assertFalse(s.project.guides.contains(line));
      assertEquals(0, s.project.current_guide.id);
    });
  }

  @Test
  public void guide_rules_file_type_parent_offset() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    File txt = new File(SketchHarness.temp_folder(), "guide.txt");
    Files.writeString(txt.toPath(), "not an image");
    File png = red_png(40, 20);
    SketchHarness.run(() -> {
      // A file of the wrong type is refused with an on-screen error.
      s.guide_image_file_check(txt);
      assertEquals(0, s.project.guides.size());
      assertEquals("Error: Cannot load file with extension: txt", s.ui.osd_message_text);
      // A missing image file gives a guide of no size that can be deleted; with none left, delete does nothing.
      s.guide_image_file_check(new File(txt.getParentFile(), "gone.png"));
      assertEquals("Image size: 0x0px", s.project.current_guide.get_text_info());
      s.button_guide_delete();
      s.button_guide_delete();
      assertEquals(0, s.project.guides.size());
      // Under a parent group the position fields are relative to the group's origin, and one
      // axis leaves the other alone.
      s.guide_image_file_check(png);
      Display_Builder_4.Guide guide = s.project.current_guide;
      s.textfield_guide_position_x("2500");
      s.textfield_guide_position_y("1500");
      ScrollableList parent_menu = s.ui_elements.controls.get(ScrollableList.class, "menu_guide_parent");
      parent_menu.setValue(1);
      assertEquals(0, guide.parent_id);
      s.button_guide_line_add(); // on the stage; the bar shows each selected guide's parent
      assertEquals("Stage", DisplaySetupTest.caption(parent_menu));
      s.ui_elements.controls.get(ScrollableList.class, "menu_guide_image").setValue(0);
      assertEquals("1: Display Group 1", DisplaySetupTest.caption(parent_menu));
      PVector parent = guide.parent_position.copy();
      assertTrue(parent.x != 0 || parent.y != 0);
      s.textfield_guide_position_x("100");
      assertEquals(parent.x + 100, guide.get_position().x, 0.01);
      assertEquals(1500, guide.get_position().y, 0.01);
      assertEquals("100", s.ui_elements.controls.get(Textfield.class, "textfield_guide_position_x").getText());
      assertEquals(Integer.toString(Math.round(1500 - parent.y)), s.ui_elements.controls.get(Textfield.class, "textfield_guide_position_y").getText());
      // A saved transform keeps its position when the parent group then moves the guide.
      Display_Builder_4.Transform saved = s.new Transform(0, 2, -1, guide.id);
      guide.transform_save(saved);
      s.textfield_origin_offset_h_px("1200");
      assertEquals(parent.x + 300, guide.get_position().x, 0.01);
      guide.transform_restore(saved);
      assertEquals(parent.x + 100, guide.get_position().x, 0.01);
    });
  }

  /** The green drawn over the columns around x on row y: a one pixel line's full green. */
  static int green_across(Display_Builder_4 s, int x, int y) throws Exception {
    int[] sum = new int[1];
    SketchHarness.run(() -> {
      for (int i = x - 2; i <= x + 2; i++) sum[0] += s.get(i, y) >> 8 & 0xff;
    });
    return sum[0];
  }

  /** Waits until n whole frames have been drawn (posted events are taken after each draw). */
  static void frames(Display_Builder_4 s, int n) throws Exception {
    int end = s.frameCount + n + 1;
    while (s.frameCount < end) Thread.sleep(5);
  }

  static void post_key(Display_Builder_4 s, int action, char key, int code) {
    s.postEvent(new KeyEvent(null, System.currentTimeMillis(), action, 0, key, code));
  }

  static void post_mouse(Display_Builder_4 s, int action, int x, int y) {
    s.postEvent(new MouseEvent(null, System.currentTimeMillis(), action, 0, x, y, PApplet.LEFT, 1));
  }

  /** Tool key (and axis key held), press at from, drag to to, then release (or ESC first). */
  static void transform(Display_Builder_4 s, char key, char axis, int[] from, int[] to, boolean cancel) throws Exception {
    Thread.sleep(450); // no double click with the last release
    post_mouse(s, MouseEvent.MOVE, from[0], from[1]);
    post_key(s, KeyEvent.PRESS, key, Character.toUpperCase(key));
    if (axis != 0) post_key(s, KeyEvent.PRESS, axis, Character.toUpperCase(axis));
    post_mouse(s, MouseEvent.PRESS, from[0], from[1]);
    post_mouse(s, MouseEvent.DRAG, to[0], to[1]);
    if (cancel) {
      post_key(s, KeyEvent.PRESS, (char) 27, 27);
      post_mouse(s, MouseEvent.DRAG, to[0] + 50, to[1] + 50); // moving on after ESC changes nothing
    }
    post_mouse(s, MouseEvent.RELEASE, to[0], to[1]);
    if (axis != 0) post_key(s, KeyEvent.RELEASE, axis, Character.toUpperCase(axis));
    frames(s, 1);
  }

  @Test
  public void transform_keys_move_rotate_scale_and_escape_restores() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    File png = red_png(40, 20);
    int[] at = new int[2];
    int old_tab = s.ui.active_tab_id;
    SketchHarness.run(() -> {
      s.ui.active_tab_id_set(1);
      s.ui_elements.controls.getTab("group_guides").bringToFront();
      s.guide_image_file_check(png);
      s.project.current_guide.position_set(s.screen_to_stage(new PVector(640, 450)));
      int[] p = screen_of(s, s.project.current_guide.get_position());
      at[0] = p[0];
      at[1] = p[1];
    });
    Display_Builder_4.Guide guide = s.project.current_guide;
    PVector start = guide.get_position().copy();
    // G moves by the drag.
    transform(s, 'g', (char) 0, new int[] { at[0] + 100, at[1] }, new int[] { at[0] + 120, at[1] + 10 }, false);
    SketchHarness.run(() -> {
      assertEquals(start.x + s.screen_to_stage(20), guide.get_position().x, 0.5);
      assertEquals(start.y + s.screen_to_stage(10), guide.get_position().y, 0.5);
      guide.position_set(start);
    });
    // R turns by the angle swept around the guide, S scales by the distance ratio.
    transform(s, 'r', (char) 0, new int[] { at[0] + 100, at[1] }, new int[] { at[0], at[1] + 100 }, false);
    assertEquals(PApplet.HALF_PI, guide.rotation, 0.02);
    transform(s, 's', (char) 0, new int[] { at[0] + 50, at[1] }, new int[] { at[0] + 100, at[1] }, false);
    assertEquals(2.0f, guide.scale, 0.05);
    // X holds the move to the x axis.
    transform(s, 'm', 'x', new int[] { at[0] + 100, at[1] }, new int[] { at[0] + 120, at[1] + 30 }, false);
    SketchHarness.run(() -> {
      assertEquals(start.y, guide.get_position().y, 0.5);
      assertEquals(start.x + s.screen_to_stage(20), guide.get_position().x, 0.5);
    });
    // ESC during a scale drag restores position, rotation and scale, and a further drag keeps them.
    PVector before = guide.get_position().copy();
    transform(s, 's', (char) 0, new int[] { at[0] + 150, at[1] }, new int[] { at[0] + 300, at[1] }, true);
    SketchHarness.run(() -> {
      assertEquals(before.x, guide.get_position().x, 0.01);
      assertEquals(PApplet.HALF_PI, guide.rotation, 0.02);
      assertEquals(2.0f, guide.scale, 0.05);
      s.ui.tool_mode_set(0);
      s.ui.active_tab_id_set(old_tab);
      s.ui_elements.controls.getTab(s.ui_elements.tab_name_labels[old_tab][0]).bringToFront();
    });
  }
}
