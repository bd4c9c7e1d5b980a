/*
 * Drives display groups, their layout, parent and origin alignment, and stage tiers through
 * controlP5 controls and the sketch's handler methods. It then checks the project model, the
 * summary text and the state the controls hold. Four helpers do the control work: enter types into
 * a textfield and fires it, menu picks a list item, radio_click passes a group ControlEvent to
 * controlEvent, and held reads a field from a control's class chain. Each test runs its steps in
 * one SketchHarness.run lambda, and later assertions rely on the state left by earlier steps.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import controlP5.Button;
import controlP5.ControlEvent;
import controlP5.Controller;
import controlP5.ControllerGroup;
import controlP5.RadioButton;
import controlP5.ScrollableList;
import controlP5.Textfield;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Jobs 9 (display groups), 10 (display layout) and 13 (stage tiers). */
public class GroupLayoutTest {

  /** A value the stand-in control holds (menu items, lock, active radio item). */
  static Object held(Object control, String name) {
    // Searches the control's class and then each superclass, since the field may be declared on a
    // controlP5 base class.
    try {
      Class<?> type = control.getClass();
      while (true) {
        try {
          Field field = type.getDeclaredField(name);
          field.setAccessible(true);
          return field.get(control);
        } catch (NoSuchFieldException e) {
          type = type.getSuperclass();
        }
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** A click on a radio item reaches the sketch as this group event. */
  static void radio_click(Display_Builder_4 s, String name, int item) {
    try {
      // The ControlEvent constructor is obtained by reflection and made accessible. The event gets
      // no controller, the radio group, and the item index as its value.
      Constructor<ControlEvent> event = ControlEvent.class.getDeclaredConstructor(Controller.class, ControllerGroup.class, float.class);
      event.setAccessible(true);
      s.controlEvent(event.newInstance(null, s.ui_elements.controls.get(RadioButton.class, name), (float) item));
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Sets the text, then sets a value, which sends the text to the handler.
   */
  static void enter(Display_Builder_4 s, String textfield, String text) {
    Textfield field = s.ui_elements.controls.get(Textfield.class, textfield);
    field.setText(text);
    field.setValue(0); // sends the text to the handler, as ENTER does
  }

  /**
   * Selecting a row by value acts like clicking that item.
   */
  static void menu(Display_Builder_4 s, String name, int item) {
    s.ui_elements.controls.get(ScrollableList.class, name).setValue(item);
  }

  static String summary(Display_Builder_4 s) {
    // Collapses runs of whitespace to one space, so contains checks ignore line breaks and
    // padding.
    return s.project.summary_text_get().replaceAll("\\s+", " ");
  }

  @Test
  public void display_groups_added_copied_selected_renamed_deleted() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    SketchHarness.run(() -> {
      Display_Builder_4.Project p = s.project;
      // A new group is added after the first, becomes current, and starts with a single display.
      s.ui_elements.controls.get(Button.class, "button_display_group_add").setValue(0);
      assertEquals(2, p.display_groups.size());
      assertEquals(1, p.current_displaygroup_id);
      assertEquals(1, p.current_displaygroup.displays.size());
      enter(s, "textfield_display_group_name", "Wall B");
      enter(s, "textfield_display_group_name", ""); // an empty name is ignored
      assertEquals("Wall B", p.current_displaygroup.name);
      // Widens Wall B to two displays before it is duplicated.
      p.current_displaygroup.display_count_set("h", 2);

      // The copy takes the next id and Wall B's display count and anchor. The totals become 3 + 2
      // + 2 = 7 displays.
      s.ui_elements.controls.get(Button.class, "button_display_group_duplicate").setValue(0);
      Display_Builder_4.DisplayGroup copy = p.current_displaygroup;
      assertEquals(2, copy.id);
      assertEquals(2, copy.displays.size());
      assertEquals(p.display_groups.get(1).anchor_point, copy.anchor_point);
      assertTrue(summary(s).contains("Groups: 3"), summary(s));
      assertTrue(summary(s).contains("Displays: 7"), summary(s));
      // Menu items are one-based numbers followed by the group name.
      assertEquals(List.of("1: Display Group 1", "2: Wall B", "3: Display Group 3"),
          held(s.ui_elements.controls.get(ScrollableList.class, "menu_displaygroups"), "items"));

      menu(s, "menu_displaygroups", 1);
      assertEquals("Wall B", p.current_displaygroup.name);
      // a click on the stage over the first group selects it
      int[] b = p.display_groups.get(0).projection_surface_bounds;
      // Converts the centre of the first group's bounds to screen pixels: the viewport offset plus
      // stage_to_screen. The release there selects that group.
      s.mouseX = Math.round(s.ui.viewport.x + s.stage_to_screen((b[1] + b[3]) / 2f));
      s.mouseY = Math.round(s.ui.viewport.y + s.stage_to_screen((b[0] + b[2]) / 2f));
      s.mouseReleased();
      assertEquals(0, p.current_displaygroup_id);

      menu(s, "menu_displaygroups", 1);
      s.button_stagetier_add();
      menu(s, "menu_stagetiers", 1); // Wall B on tier 2
      // Deleting Wall B renumbers the groups after it, so Display Group 3 becomes id 1. Tier 2
      // remains.
      s.ui_elements.controls.get(Button.class, "button_display_group_delete").setValue(0);
      assertEquals(2, p.stage_tiers.size()); // its tier stays
      assertEquals(2, p.display_groups.size());
      assertEquals(1, p.display_groups.get(1).id);
      assertEquals("Display Group 3", p.display_groups.get(1).name);
      assertTrue(summary(s).contains("Groups: 2"), summary(s));
      // The remaining 3 + 2 displays each have a player.
      assertTrue(summary(s).contains("Displays: 5"), summary(s));
      assertTrue(summary(s).contains("Players: 5"), summary(s));
      assertEquals(List.of("1: Display Group 1", "2: Display Group 3"),
          held(s.ui_elements.controls.get(ScrollableList.class, "menu_displaygroups"), "items"));

      // The first call removes Display Group 1. The second is refused with one group left, so
      // Display Group 3 and its two displays remain.
      s.button_display_group_delete();
      s.button_display_group_delete(); // the last group is never deleted
      assertEquals(1, p.display_groups.size());
      assertEquals("Display Group 3", p.current_displaygroup.name);
      assertTrue(summary(s).contains("Displays: 2"), summary(s));

      // Reset drops the duplicate too, back to one group of three displays and three players.
      s.button_display_group_duplicate();
      s.button_project_reset(); // the totals of removed groups go too
      assertEquals("Groups: 1 Players: 3 Displays: 3", summary(s).trim());
    });
  }

  @Test
  public void display_layout_counts_order_softedge_and_surface() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    SketchHarness.run(() -> {
      Display_Builder_4.DisplayGroup g = s.project.current_displaygroup;
      // b is read again after each step, so the assertions rely on the group updating this same
      // array in place.
      int[] b = g.projection_surface_bounds;
      enter(s, "textfield_display_count_h", "4");
      assertEquals(4, g.displays.size());
      // Four 1920 px displays with three 384 px overlaps: 7680 - 1152 = 6528.
      assertEquals(4 * 1920 - 3 * 384, b[1] - b[3] + 1);
      // Two rows of three gives six displays. The height is 2 x 1080 with no vertical overlap.
      s.ui_elements.controls.get(Button.class, "button_display_row_add").setValue(0);
      s.ui_elements.controls.get(Button.class, "button_display_col_subtract").setValue(0);
      assertEquals(6, g.displays.size());
      assertEquals(2160, b[2] - b[0] + 1);
      enter(s, "textfield_display_count_v", "0"); // below the minimum: one row
      assertEquals(1, g.display_rows);
      // Back to two rows of three.
      s.button_display_row_add();

      // With the order inverted, numbering runs down each column first.
      s.ui_elements.controls.get(Button.class, "button_invert_cols_rows_layout").setValue(0);
      assertTrue(g.display_invert_cols_rows);
      assertEquals(1, g.displays.get(1).display_row); // second display goes down first
      assertEquals(0, g.displays.get(1).display_col);

      // Three 1920 px displays with two 100 px overlaps give 5560.
      enter(s, "textfield_softedge_h_px", "100");
      assertEquals(3 * 1920 - 2 * 100, b[1] - b[3] + 1);
      // 10 % of 1920 is 192 px.
      enter(s, "textfield_softedge_h_pc", "10");
      assertEquals(192, (int) g.softedge_dimensions.x);
      // Two 1080 px rows overlapping by 80 px give 2080.
      enter(s, "textfield_softedge_v_px", "80");
      assertEquals(2 * 1080 - 80, b[2] - b[0] + 1);

      // Surface mode 1 lets the fit button size the group to an 8000 x 2000 target.
      s.ui_elements.controls.get(Button.class, "button_surface_mode").setValue(0);
      assertEquals(1, s.project.pref_projection_surface_mode);
      enter(s, "textfield_projection_surface_h_px", "8000");
      enter(s, "textfield_projection_surface_v_px", "2000");
      s.ui_elements.controls.get(Button.class, "button_surface_fit").setValue(0);
      int[] t = s.project.pref_target_surface_bounds;
      // The target bounds are compared without + 1, while the group bounds are inclusive. So the
      // fitted group matches the target's height, width and left edge.
      assertEquals(2000, t[2] - t[0]);
      assertEquals(2000, b[2] - b[0] + 1);
      assertEquals(t[1] - t[3], b[1] - b[3] + 1);
      assertEquals(t[3], b[3]); // the group is moved to its new offset
      assertEquals(4, g.display_cols);
      // 5000 wide: four displays, as three would overlap less than the 384 minimum
      enter(s, "textfield_projection_surface_h_px", "5000");
      s.button_surface_fit();
      assertEquals(4, g.display_cols);
      assertTrue(g.softedge_dimensions.x >= 384, "softedge " + g.softedge_dimensions.x);
      // 3240 wide: two displays with a 600 softedge meet the minimum, a third is not needed
      enter(s, "textfield_projection_surface_h_px", "3240");
      // 2 x 1920 - 600 = 3240, so two displays with a 600 px overlap fill it.
      s.button_surface_fit();
      assertEquals(2, g.display_cols);
      assertEquals(600, (int) g.softedge_dimensions.x);
      // Toggles the surface mode back to 0.
      s.button_surface_mode();
      assertEquals(0, s.project.pref_projection_surface_mode);

      // A 10 m physical surface width turns physical settings on and gives each display a width
      // above 3 m.
      enter(s, "textfield_group_surface_h_physical", "10");
      assertTrue(s.project.physical_settings_active);
      assertTrue(g.display_dimensions_physical.x > 3);
    });
  }

  @Test
  public void display_layout_origin_parent_alignment_and_offset() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    SketchHarness.run(() -> {
      Display_Builder_4.Project p = s.project;
      Display_Builder_4.DisplayGroup first = p.current_displaygroup;
      // Item 4 centres the first group on its anchor. The centre of an inclusive range is (right +
      // left + 1) / 2, which is 1000 here.
      radio_click(s, "radio_displaygroup_origin", 4); // first group centred on its anchor
      assertEquals(4, first.anchor_alignment_id);
      assertEquals(1000, Math.round((first.projection_surface_bounds[1] + first.projection_surface_bounds[3] + 1) / 2f));

      s.button_display_group_add();
      Display_Builder_4.DisplayGroup g = p.current_displaygroup;
      // Item 1 of the parent menu makes group 0 the parent.
      menu(s, "menu_displaygroup_parent", 1);
      assertEquals(0, g.parent_group_id);
      radio_click(s, "radio_displaygroup_alignment", 2); // parent's top right
      enter(s, "textfield_origin_offset_h_px", "0");
      enter(s, "textfield_origin_offset_v_px", "0");
      // With the top-right alignment and no offset, the anchor is one past the parent's right
      // bound at the parent's top. The child's left bound sits on that anchor.
      assertEquals(first.projection_surface_bounds[1] + 1, Math.round(g.anchor_point.x));
      assertEquals(first.projection_surface_bounds[0], Math.round(g.anchor_point.y));
      assertEquals(first.projection_surface_bounds[1] + 1, g.projection_surface_bounds[3]);
      // A 250 px offset moves the child's left bound 250 px further right.
      enter(s, "textfield_origin_offset_h_px", "250");
      assertEquals(first.projection_surface_bounds[1] + 251, g.projection_surface_bounds[3]);
      // Item 8 puts the child's right bound one pixel left of the anchor.
      radio_click(s, "radio_displaygroup_origin", 8); // its bottom right at the anchor
      assertEquals(Math.round(g.anchor_point.x) - 1, g.projection_surface_bounds[1]);

      // the child follows its parent, and the first group's own origin is shown again
      menu(s, "menu_displaygroups", 0);
      // The invert button is locked while the group has a single row and unlocks once a row is
      // added.
      assertEquals(4, held(s.ui_elements.controls.get(RadioButton.class, "radio_displaygroup_origin"), "active"));
      assertEquals(true, held(s.ui_elements.controls.get(Button.class, "button_invert_cols_rows_layout"), "locked"));
      s.button_display_row_add();
      assertEquals(false, held(s.ui_elements.controls.get(Button.class, "button_invert_cols_rows_layout"), "locked"));
      // A column added to the parent moves the child's anchor to the new right edge plus the 251
      // px offset.
      s.button_display_col_add();
      assertEquals(first.projection_surface_bounds[1] + 251, Math.round(g.anchor_point.x));
      menu(s, "menu_displaygroups", 1);
      assertEquals(true, held(s.ui_elements.controls.get(Button.class, "button_invert_cols_rows_layout"), "locked"));
      menu(s, "menu_displaygroups", 0);
      assertEquals(false, held(s.ui_elements.controls.get(Button.class, "button_invert_cols_rows_layout"), "locked"));

      // repeated best fit of the child on a surface narrower than one display keeps its offset
      menu(s, "menu_displaygroups", 1);
      // The child's surface of 1000 x 500 is narrower than one display, and fitting twice must
      // leave the same offset.
      s.button_surface_mode();
      enter(s, "textfield_projection_surface_h_px", "1000");
      enter(s, "textfield_projection_surface_v_px", "500");
      s.button_surface_fit();
      float offset = g.parent_offset.x;
      s.button_surface_fit();
      assertEquals(offset, g.parent_offset.x);
      s.button_surface_mode();

      // deleting a parent lets go of every child, not only every second one
      s.button_display_group_add();
      // A second child of group 0, and below two guides also parented to it, so group 0 has two
      // children of each kind.
      Display_Builder_4.DisplayGroup second_child = p.current_displaygroup;
      menu(s, "menu_displaygroup_parent", 1);
      assertEquals(2, first.child_displaygroup_ids.size());
      for (int i = 0; i < 2; i++) {
        s.button_guide_line_add();
        menu(s, "menu_guide_parent", 1);
      }
      assertEquals(2, first.child_guide_ids.size());
      menu(s, "menu_displaygroups", 0);
      // Deleting group 0 must clear the parent of both child groups and of both guides.
      s.button_display_group_delete();
      assertEquals(-1, g.parent_group_id);
      assertEquals(-1, second_child.parent_group_id);
      assertEquals(null, second_child.parent_displaygroup);
      for (Display_Builder_4.Guide guide : p.guides) assertEquals(-1, guide.parent_id);
    });
  }

  @Test
  public void stage_tiers_added_renamed_selected_deleted_and_preview() throws Exception {
    Display_Builder_4 s = SketchHarness.sketch();
    SketchHarness.reset();
    SketchHarness.run(() -> {
      Display_Builder_4.Project p = s.project;
      ScrollableList tiers = s.ui_elements.controls.get(ScrollableList.class, "menu_stagetiers");
      // Two additions give three tiers, and the new one is named Tier 3.
      s.ui_elements.controls.get(Button.class, "button_stagetier_add").setValue(0);
      s.button_stagetier_add();
      assertEquals(3, p.stage_tiers.size());
      assertEquals("Tier 3", p.stage_tiers.get(2).name);

      menu(s, "menu_stagetiers", 2); // moves the current group to tier 3
      assertEquals(2, p.current_stage_tier.id);
      assertEquals(2, p.current_displaygroup.stagetier_id);
      enter(s, "textfield_stagetier_name", "Upper");
      assertEquals("Upper", p.stage_tiers.get(2).name);
      assertEquals(List.of("Tier 1", "Tier 2", "Upper"), held(tiers, "items"));
      // The menu caption shows the current tier's name after Tier:.
      assertEquals("Tier: Upper", held(tiers.getCaptionLabel(), "text"));

      // a second group on tier 2; deleting tier 2 moves it to tier 1 and the tier 3 group to tier 2
      s.button_display_group_add();
      // Puts the second group on tier 2, the current tier when the delete button is pressed.
      menu(s, "menu_stagetiers", 1);
      assertEquals(1, p.display_groups.get(1).stagetier_id);
      s.ui_elements.controls.get(Button.class, "button_stagetier_delete").setValue(0);
      // Upper moves down to id 1 and keeps its group with it. The group from the deleted tier goes
      // to tier 1.
      assertEquals(2, p.stage_tiers.size());
      assertEquals("Upper", p.stage_tiers.get(1).name);
      assertEquals(1, p.stage_tiers.get(1).id);
      assertEquals(0, p.display_groups.get(1).stagetier_id);
      assertEquals(1, p.display_groups.get(0).stagetier_id);
      menu(s, "menu_stagetiers", 0);
      s.button_stagetier_delete(); // the first tier is never deleted
      assertEquals(2, p.stage_tiers.size());

      // preview of a group with a short preset name (VGA)
      menu(s, "menu_displaygroups", 0);
      // VGA is a preset with a short name.
      p.current_displaygroup.resolution_set_by_id(p.resolutions_lookup.get("VGA"));
      // The preview adds a tier and a group of type 1 with one display on that tier, parented to
      // the source group. The source group reserves its player output one.
      s.ui_elements.controls.get(Button.class, "button_preview_tier_add").setValue(0);
      assertEquals(3, p.stage_tiers.size());
      assertEquals("Preview - Group1", p.stage_tiers.get(2).name);
      Display_Builder_4.DisplayGroup preview = p.display_groups.get(2);
      assertEquals(1, preview.display_type);
      assertEquals(1, preview.displays.size());
      assertEquals(2, preview.stagetier_id);
      assertEquals(0, preview.parent_group_id);
      assertTrue(p.display_groups.get(0).player_output_one_reserved);
      assertEquals(3, ((List<?>) held(s.ui_elements.controls.get(ScrollableList.class, "menu_displaygroups"), "items")).size());
      assertEquals(3, ((List<?>) held(tiers, "items")).size());
      // the preview stays centred on its group when the group moves, also after an earlier
      // group is deleted
      menu(s, "menu_displaygroups", 1);
      // Deletes group 1, so the preview shifts to id 1 and keeps group 0 as its parent.
      s.button_display_group_delete();
      assertEquals(1, preview.id);
      assertEquals(0, preview.parent_group_id);
      // Comparing right + left sums checks that the centres match within one pixel without
      // halving.
      enter(s, "textfield_origin_offset_h_px", "0");
      int[] pb = p.display_groups.get(0).projection_surface_bounds;
      int[] vb = preview.projection_surface_bounds;
      assertEquals(pb[1] + pb[3], vb[1] + vb[3], 2);

      // a custom resolution
      p.current_displaygroup.resolution = null;
      // A source group with no preset still gives the preview a non-null resolution.
      s.button_preview_tier_add();
      assertEquals(3, p.display_groups.size());
      assertFalse(p.display_groups.get(2).resolution == null);
    });
  }
}
