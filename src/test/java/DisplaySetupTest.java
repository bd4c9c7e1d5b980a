/*
 * Drives the display setup controls and handlers of the sketch, then checks the current display
 * group, the project preferences, the control captions, an exported CSV and the copied clipboard
 * text. Each test takes the sketch from SketchHarness, calls SketchHarness.reset and performs its
 * UI steps inside SketchHarness.run. Within one lambda the steps build on each other, so later
 * assertions depend on the values left by earlier ones. Tests that change the export format, the
 * resolution preset list or UI colours save the old values first and put them back in a finally
 * block.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import controlP5.Bang;
import controlP5.ColorWheel;
import controlP5.Controller;
import controlP5.Knob;
import controlP5.Label;
import controlP5.ScrollableList;
import controlP5.Toggle;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.Test;
import processing.core.PConstants;

/** Jobs 11 (display setup), 12 (names and players) and 16 (colours). */
public class DisplaySetupTest {

  /**
   * Returns the string a control's caption label shows. It reads the declared text field of
   * controlP5's Label by reflection. Any reflective failure becomes an IllegalStateException, so
   * callers need not declare checked exceptions.
   */
  static String caption(Controller<?> control) {
    try {
      Field text = Label.class.getDeclaredField("text");
      text.setAccessible(true);
      return (String) text.get(control.getCaptionLabel());
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Job 11: preset, rotation, physical size and stage size applied; stage changes keep the physical size. */
  @Test
  public void display_setup_applies_resolution_rotation_physical_and_stage_size() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    SketchHarness.run(() -> {
      Display_Builder_4.DisplayGroup g = s.project.current_displaygroup;
      ScrollableList menu = s.ui_elements.controls.get(ScrollableList.class, "menu_resolution_presets");
      int id = s.project.resolutions_lookup.get("4K UHD");
      // The menu index differs from the preset id when the list order is inverted. With N presets
      // and inversion on, id k sits at index N - 1 - k, so this selects the row a user would click
      // for 4K UHD in either order.
      menu.setValue(s.project.pref_resolution_list_order_invert ? s.project.resolutions_list.size() - 1 - id : id);
      assertEquals("4K UHD", g.resolution.name);
      assertEquals(3840, (int) g.display_resolution.x);
      assertEquals(2160, (int) g.display_resolution.y);
      // The caption shows the preset as width x height, a dash, then the preset name.
      assertEquals("3840x2160 - 4K UHD", caption(menu));

      // Setting the knob's value directly acts like turning it to a quarter turn.
      s.ui_elements.controls.get(Knob.class, "knob_display_rotation").setValue(PConstants.HALF_PI);
      assertEquals(PConstants.HALF_PI, g.display_rotation, 0.0001f);
      // The bounds are inclusive pixel indices, so width is right - left + 1. After the quarter
      // turn, the horizontal extent equals the 2160 px height of the 4K display.
      int[] bounds = g.displays.get(0).display_bounds; // top, right, bottom, left
      assertEquals(2160, bounds[1] - bounds[3] + 1);

      // The comma is read as a decimal point, giving a width of 3.2 m. The height follows the 16:9
      // resolution: 3.2 x 2160 / 3840 = 1.8 m.
      s.textfield_display_width_physical("3,2"); // a comma decimal
      assertEquals(1.8f, g.display_dimensions_physical.y, 0.001f);
      // At 4 m wide the height becomes 4 x 9 / 16 = 2.25 m, and physical settings switch on.
      s.textfield_display_width_physical("4");
      assertTrue(s.project.physical_settings_active_get());
      assertEquals(2.25f, g.display_dimensions_physical.y, 0.001f);
      s.textfield_origin_offset_h_px("15cm"); // physical units are taken once a physical size is set
      // At 960 px per metre, 0.15 m x 960 = 144 px of horizontal offset.
      assertEquals(144, (int) g.parent_offset.x); // 3840 px over 4 m

      // A 1920 px stage width for a 3840 px resolution halves the stage scale, so the stage height
      // is 2160 x 0.5 = 1080.
      s.textfield_display_width_stage("1920");
      assertEquals(0.5f, g.stage_scale, 0.0001f);
      assertEquals(1080, (int) g.display_dimensions_stage.y);
      s.textfield_display_width_stage("2000");
      // Rounding snaps the 2000 px stage width to a multiple of the rounding preference. The
      // physical width must stay at 4 m through this and through the reset below.
      s.button_stagesize_round();
      assertEquals(0, (int) g.display_dimensions_stage.x % s.project.pref_dimension_rounding_multiple);
      assertEquals(4f, g.display_dimensions_physical.x, 0.001f);
      // Reset returns the stage to the resolution size, a scale of 1.
      s.button_stagesize_reset();
      assertEquals(1f, g.stage_scale, 0.0001f);
      assertEquals(4f, g.display_dimensions_physical.x, 0.001f);
    });
  }

  /** Job 11: a typed custom size, the mistakes the fields refuse, and "add preset". */
  @Test
  public void custom_resolution_exports_and_becomes_a_custom_preset() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    File folder = SketchHarness.temp_folder();
    // Saves the format and the preset count so the finally block can restore both.
    int format = s.project.pref_export_format_id;
    int presets = s.project.resolutions_list.size();
    try {
      SketchHarness.run(() -> {
        Display_Builder_4.DisplayGroup g = s.project.current_displaygroup;
        ScrollableList menu = s.ui_elements.controls.get(ScrollableList.class, "menu_resolution_presets");
        // Clicking the lock bang turns the aspect lock off, so the width and height edits below
        // each change only their own axis.
        s.ui_elements.controls.get(Bang.class, "bang_display_aspect_locked").setValue(1);
        assertFalse(g.display_aspect_ratio_locked);
        // A non-numeric width and an empty height are both refused, so the group keeps its HD1080
        // preset.
        s.textfield_display_width_resolution("abc");
        s.textfield_display_height_resolution("");
        assertEquals("HD1080", g.resolution.name);
        // The first preset (id 0) is found by its values too.
        s.textfield_display_width_resolution("56");
        // 56 x 112 matches preset id 0, so the group takes the LED1 preset even though it was
        // typed rather than picked.
        s.textfield_display_height_resolution("112");
        assertEquals("LED1", g.resolution.name);

        // 1000 x 112 matches no preset. The resolution becomes null while the typed height is
        // kept, and the menu caption reads Custom Resolution.
        s.textfield_display_width_resolution("1000");
        assertNull(g.resolution);
        assertEquals(112, (int) g.display_resolution.y);
        assertEquals("Custom Resolution", caption(menu));
        // Format 0 writes a .csv file, which the filter below counts.
        s.project.export_format_set(0);
        s.export_folder_selected(folder);
      });
      // Exactly one CSV must be written for the single tier, and it must describe the custom size.
      String[] files = folder.list((dir, name) -> name.endsWith(".csv"));
      assertEquals(1, files.length);
      String csv = new String(Files.readAllBytes(new File(folder, files[0]).toPath()));
      assertTrue(csv.contains("Display resolution Custom resolution: 1000 x 112px"), csv);

      SketchHarness.run(() -> {
        Display_Builder_4.DisplayGroup g = s.project.current_displaygroup;
        // Adding a preset appends one entry for the custom size. Its number counts the presets
        // beyond the initial ones, so the first added preset is Custom 1.
        s.button_resolution_preset_add();
        assertEquals(presets + 1, s.project.resolutions_list.size());
        String name = "Custom " + (presets - s.project.resolutions_preset_count_initial + 1);
        assertEquals(name, g.resolution.name);
        assertEquals("1000x112 - " + name,
            caption(s.ui_elements.controls.get(ScrollableList.class, "menu_resolution_presets")));
      });
    } finally {
      SketchHarness.run(() -> {
        s.project.pref_export_format_id = format;
        // Removes the appended presets from the end, dropping each one from the name lookup too.
        // The menu is then rebuilt so its rows match the list again.
        while (s.project.resolutions_list.size() > presets) {
          s.project.resolutions_lookup.remove(s.project.resolutions_list.remove(s.project.resolutions_list.size() - 1).name);
        }
        s.ui_elements.resolutions_menu_update();
      });
      SketchHarness.reset();
    }
  }

  /** Job 12: display names, player names and output numbers in the copied data. */
  @Test
  public void names_players_and_outputs_reach_the_copied_data() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    int format = s.project.pref_export_format_id;
    try {
      SketchHarness.run(() -> {
        // Names get the prefix Proj- plus the display number. Players use IP addresses 10.0.0.
        // plus a number starting at 101, with two outputs per player.
        s.textfield_display_basename("Proj-");
        s.textfield_display_baseip("10.0.0.");
        s.textfield_display_startip("101");
        s.textfield_multi_output("2");
        s.project.export_format_set(0);
        s.button_display_data_copy();
      });
      String data = SketchHarness.clipboard_text();
      assertTrue(data.contains("1, 1, \"Proj-1\", 1, 1, \"10.0.0.101\", 1,"), data);
      assertTrue(data.contains("2, 1, \"Proj-2\", 1, 2, \"10.0.0.101\", 2,"), data);
      assertTrue(data.contains("3, 1, \"Proj-3\", 1, 3, \"10.0.0.102\", 1,"), data);
    } finally {
      // Restores the export format changed for the copy.
      SketchHarness.run(() -> s.project.pref_export_format_id = format);
    }
  }

  /** Job 12: the start number holds without shared outputs; later groups follow on; mistakes. */
  @Test
  public void player_numbers_follow_the_start_number_across_groups() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    SketchHarness.run(() -> {
      Display_Builder_4.DisplayGroup g = s.project.current_displaygroup;
      // With outputs not shared, each display gets its own player number.
      s.ui_elements.controls.get(Toggle.class, "toggle_player_outputs_shared").setValue(false);
      assertFalse(g.player_outputs_sharing);
      // A start number of 11 gives the three displays players 11, 12 and 13, so the third display
      // is 13.
      s.textfield_display_startip("11");
      assertEquals(11, g.player_start_number);
      assertEquals(13, g.displays.get(2).display_player_number);

      // Two groups added with shared outputs, then one without: each starts on the next free player.
      s.button_display_group_add();
      // The first group uses players 11 to 13, so the new one-display group starts at 14 and the
      // next at 15.
      Display_Builder_4.DisplayGroup g1 = s.project.current_displaygroup;
      s.button_display_group_add();
      Display_Builder_4.DisplayGroup g2 = s.project.current_displaygroup;
      assertEquals(14, g1.displays.get(0).display_player_number);
      assertEquals(15, g2.displays.get(0).display_player_number);
      // Turning sharing off for the last group leaves its player number at 15.
      s.ui_elements.controls.get(Toggle.class, "toggle_player_outputs_shared").setValue(false);
      assertEquals(15, g2.displays.get(0).display_player_number);

      // Mistakes: an empty name is refused, a non-integer start number asks for the next free one.
      s.project.displaygroup_select(0);
      // After the empty base name is refused, the first display keeps the name Display_1.
      s.textfield_display_basename("");
      assertEquals("Display_1", g.displays.get(0).display_name);
      // The first group has no earlier group, so the next free start number is 1.
      s.textfield_display_startip("x");
      assertEquals(1, g.player_start_number);
      // A request for 9 outputs leaves the count at 6.
      s.textfield_multi_output("9");
      assertEquals(6, g.player_outputs_count);
    });
    SketchHarness.reset();
  }

  /** Job 16: the five swatches open the colour wheel; its colour reaches the target; colour modes. */
  @Test
  public void swatches_apply_the_picked_colour_and_colour_modes_apply() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    // Saves the four named UI colours so the finally block can restore them.
    String[] names = { "display_stroke", "grid_line_pixel", "surface_stroke", "grid_line_physical" };
    int[] saved = new int[names.length];
    for (int i = 0; i < names.length; i++) saved[i] = s.ui.colour_get_by_name(names[i]);
    try {
      SketchHarness.run(() -> {
        ColorWheel wheel = s.ui_elements.controls.get(ColorWheel.class, "colourwheel");
        String[] swatches = { "bang_swatch_display_outline", "bang_swatch_grid_pixel", "bang_swatch_surface",
            "bang_swatch_grid_physical", "bang_swatch_guide" };
        // A guide is added so the fifth swatch, the guide swatch, has a target.
        s.button_guide_line_add();
        for (int i = 0; i < swatches.length; i++) {
          s.ui_elements.controls.get(Bang.class, swatches[i]).setValue(1);
          assertTrue(wheel.isVisible(), swatches[i]);
          // Builds an opaque colour that is different for each swatch: red 40i + 10, green 0x80,
          // blue 200 - 30i. For example, i = 0 gives 0xff0a80c8.
          int picked = 0xff000000 | (40 * i + 10) << 16 | 0x80 << 8 | (200 - 30 * i);
          wheel.setRGB(picked);
          // The event values 100 and 2 stand for picking and release. After release the wheel must
          // be hidden again.
          s.ui.colourpicker_event(100); // the wheel's callback while picking
          s.ui.colourpicker_event(2); // and on release
          assertFalse(wheel.isVisible(), swatches[i]);
          // The first four swatches map by index to the colour names. The fifth colours the
          // current guide.
          if (i < 4) assertEquals(picked, s.ui.colour_get_by_name(names[i]), swatches[i]);
          if (i == 0) assertEquals(picked, s.project.current_displaygroup.displays.get(0).outline_colour);
          if (i == 4) assertEquals(picked, s.project.current_guide.colour_get());
        }

        Display_Builder_4.DisplayGroup g = s.project.current_displaygroup;
        ScrollableList modes = s.ui_elements.controls.get(ScrollableList.class, "menu_display_colour_options");
        // Mode 3 gives each of the three displays its own outline colour, so the set holds three
        // distinct values.
        modes.setValue(3); // By Display
        assertEquals(3, g.display_colour_mode);
        Set<Integer> colours = new HashSet<Integer>();
        for (Display_Builder_4.DisplayObject d : g.displays) colours.add(d.outline_colour);
        assertEquals(3, colours.size());
        // Mode 0 copies the group outline colour onto every display.
        modes.setValue(0); // Identical for All
        for (Display_Builder_4.DisplayObject d : g.displays) assertEquals(g.outline_colour, d.outline_colour);
        assertEquals(0, g.display_colour_mode);
      });
    } finally {
      SketchHarness.run(() -> {
        // Writes the saved colours back even when an assertion above failed.
        for (int i = 0; i < names.length; i++) s.ui.colours.set(names[i], saved[i]);
      });
      SketchHarness.reset();
    }
  }
}
