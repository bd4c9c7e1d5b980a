import java.io.File;

import processing.core.PApplet;
import processing.core.PVector;

/**
 * Main sketch holding the project, UI state and layout helpers; the public methods below receive
 * UI control events and draw overlays.
 */
public class Display_Builder_4 extends PApplet {

  Project project = new Project();
  UI ui = new UI();
  UiElements ui_elements = new UiElements();
  Boolean debug_mode = false;


 /* ====================  UI CONTROL EVENT HANDLERS  =======================
 * Various functions that are called from assorted UI controls
 */

/* UI Export Format menu. */
public void menu_export_format(int menu_id) {
  debug_output("UI Export Format menu, selected entry: " + menu_id);
  // The menu entry is used directly as an index into export_format_lookup, so menu entries and
  // lookup entries must stay in the same order.
  project.export_format_set(project.export_format_lookup[menu_id]);
}

/* UI Export Grid Unit menu. */
public void menu_export_grid_unit(int menu_id) {
  project.export_lineup_grid_unit_change(menu_id);
}


/* UI Guide Images menu. */
public void menu_guide_image(int menu_id) {
  project.guide_select(menu_id);
}


/* UI Guide parent menu. */
public void menu_guide_parent(int menu_id) {
  debug_output("UI menu_guide_parent, selected entry: " + menu_id);
  // Menu entries are offset by one from the parent index.
  menu_id = menu_id - 1;
  // Entry 0 reaches guide_parent_set as -1; entry 3 becomes parent index 2.
  project.guide_parent_set(menu_id);
}


/* UI Resolution menu. */
public void menu_resolution_presets(int menu_id) {
  debug_output("UI Resolution menu, selected entry: " + menu_id);
  
  if (project.pref_resolution_list_order_invert) {
    // With the inverted list order, the menu position is mirrored into a list index. With 5
    // resolutions, entry 0 becomes id 4 and entry 4 becomes id 0.
    menu_id = (project.resolutions_list.size()-1) - menu_id;
    debug_output("Inverted UI Resolution menu entry: " + menu_id);
  }

  project.current_displaygroup.resolution_set_by_id(menu_id);
}


/* UI StageTiers menu. */
public void menu_stagetiers(int menu_id) {
  debug_output("UI StageTier menu, selected entry: " + menu_id);
  project.stage_tier_select(menu_id);
}


/* Modify Guide Image opacity Slider. */
public void slider_guide_opacity(float slider_value) {
  project.current_guide.opacity_set(slider_value);
}


/* Modify Guide Image scale Slider. */
public void slider_image_scale(float slider_value) {
  project.current_guide.scale_set(slider_value);
}


/* Modify Stage scale Slider. */
public void slider_stage_scale(float slider_value) {
  ui.stage_scale_set(slider_value);
}


/* Set Base IP Address textfield. */
public void textfield_display_baseip(String ui_text) {
  project.current_displaygroup.display_baseip_set(ui_text);
}

/* Set Base Name text field. */
public void textfield_display_basename(String ui_text) {
  project.current_displaygroup.display_basename_set(ui_text);
}

/* Set Horizontal Display Count textfield. */
public void textfield_display_count_h(String ui_text) {
  // The parsed value is rounded to the nearest int, so 2.5 becomes 3 and 2.4 becomes 2.
  project.current_displaygroup.display_count_set("h", round(parse_math_string_expression(ui_text)));
}

/* Set Vertical Display Count textfield. */
public void textfield_display_count_v(String ui_text) {
  project.current_displaygroup.display_count_set("v", round(parse_math_string_expression(ui_text)));
}

/* Set Display Group Name textfield. */
public void textfield_display_group_name(String ui_text) {
  // Only update when a group is selected
  if (project.current_displaygroup!= null) {
    project.current_displaygroup.group_name_set(ui_text);
  }
}


/* Update group physical dimension Height textfield. */
public void textfield_display_height_physical(String ui_text) {
  // Height and width share one update method; the control name string tells the two apart.
  project.current_displaygroup.group_physical_dimensions_update("textfield_display_height_physical", ui_text);
}

/* Set Vertical Display Resolution textfield. */
public void textfield_display_height_resolution(String ui_text) {
  project.current_displaygroup.resolution_set_value("textfield_display_height_resolution", ui_text);
}

/* Update group stage scale (output pixel size) Height textfield. */
public void textfield_display_height_stage(String ui_text) {
  // Height and width share one stage scale method; the control name string tells the two apart.
  project.current_displaygroup.stage_scale_calculate("textfield_display_height_stage", ui_text);
}

/*Update group physical dimension Width textfield. */
public void textfield_display_width_physical(String ui_text) {
  project.current_displaygroup.group_physical_dimensions_update("textfield_display_width_physical", ui_text);
}

/* Set Horizontal Display Resolution textfield. */
public void textfield_display_width_resolution(String ui_text) {
  project.current_displaygroup.resolution_set_value("textfield_display_width_resolution", ui_text);
}

/* Set physical group output pixel size Width textfield. */
public void textfield_display_width_stage(String ui_text) {
  project.current_displaygroup.stage_scale_calculate("textfield_display_width_stage", ui_text);
}

/* Set Start IP Address textfield. */
public void textfield_display_startip(String ui_text) {
  // Text that is not an integer sets the start number to 0 rather than leaving it unchanged.
  int ui_text_as_integer = 0;
  if (is_integer(ui_text)) {
    ui_text_as_integer = Integer.parseInt(ui_text);
  }
  project.current_displaygroup.player_start_number_set(ui_text_as_integer);
}


/*
 * Pixel Grid textfield
 */
public void textfield_grid_h_px(String ui_text) {
  project.grid_dimensions_ui_update("x", ui_text);
}
public void textfield_grid_v_px(String ui_text) {
  project.grid_dimensions_ui_update("y", ui_text);
}


/* Physical Bounds, Live Projection Surface textfield. */
public void textfield_group_surface_h_physical(String ui_text) {
  // Both surface axes share one method; the control name string tells them apart.
  project.surface_dimensions_physical_ui_update("textfield_group_surface_h_physical", ui_text);
}


/* Physical Bounds, Live Projection Surface textfield. */
public void textfield_group_surface_v_physical(String ui_text) {
  project.surface_dimensions_physical_ui_update("textfield_group_surface_v_physical", ui_text);
}

/* Guide image overlay position X textfield. */
public void textfield_guide_position_x(String ui_text) {
  project.guide_position_update_from_ui("x", ui_text);
}

/* Guide image overlay position Y textfield. */
public void textfield_guide_position_y(String ui_text) {
  project.guide_position_update_from_ui("y", ui_text);
}


/* Export grid square size textfield. */
public void textfield_lineup_grid_size(String ui_text) {
  project.export_lineup_grid_cell_size_set(ui_text);
}

/* Export grid marker interval textfield. */
public void textfield_lineup_marker_interval(String ui_text) {
  project.export_grid_marker_interval_set(ui_text);
}


/* Export grid line width textfield. */
public void textfield_lineup_grid_line_width(String ui_text) {
  project.export_lineup_grid_line_width_set(ui_text);
}


/* Multi Outputs textfield. */
public void textfield_multi_output(String ui_text) {
  // The output count is rounded in the same way as the display counts.
  project.current_displaygroup.player_outputs_count_set(round(parse_math_string_expression(ui_text)));
}


/* Set Parent Displaygroup Offset textfield Value. */
public void textfield_origin_offset_h_px(String ui_text) {
  project.current_displaygroup.parent_offset_ui_input_parse("x", ui_text);
}


/*  Set Parent Displaygroup Offset textfield Value. */
public void textfield_origin_offset_v_px(String ui_text) {
  project.current_displaygroup.parent_offset_ui_input_parse("y", ui_text);
}


/* Physical Grid Offset textfield. */
public void textfield_physical_grid_offset_h(String ui_text) {
  project.physical_grid_offset_ui_input_parse("x", ui_text);
}


/* Physical Grid Offset textfield. */
public void textfield_physical_grid_offset_v(String ui_text) {
  project.physical_grid_offset_ui_input_parse("y", ui_text);
}


/* Project Name textfield. */
public void textfield_project_name(String ui_text) {
  project.name_set(ui_text);
}


/* Projection Surface Size (pixels) textfield. */
public void textfield_projection_surface_h_px(String ui_text) {
  // Both pixel axes share one method; the control name string tells them apart.
  project.target_surface_bounds_calculate("textfield_projection_surface_h_px", ui_text);
}


/* Projection Surface Size (pixels) textfield. */
public void textfield_projection_surface_v_px(String ui_text) {
  project.target_surface_bounds_calculate("textfield_projection_surface_v_px", ui_text);
}


/* Update Softedge group Horizontal Percentage Value. */
public void textfield_softedge_h_pc(String ui_text) {
  // The first key picks the axis and the second the unit: "pc", "physical" or "px".
  project.current_displaygroup.softedge_set_value_from_ui("x", "pc", ui_text);
}

/* Update Softedge group Horizontal Physical Value. */
public void textfield_softedge_h_physical(String ui_text) {
  project.current_displaygroup.softedge_set_value_from_ui("x", "physical", ui_text);
}
/* Update Softedge group Horizontal Pixel Value. */
public void textfield_softedge_h_px(String ui_text) {
  project.current_displaygroup.softedge_set_value_from_ui("x", "px", ui_text);
}

/* Update Softedge group Vertical Percentage Value. */
public void textfield_softedge_v_pc(String ui_text) {
  project.current_displaygroup.softedge_set_value_from_ui("y", "pc", ui_text);
}

/* Update Softedge group Vertical Physical Value. */
public void textfield_softedge_v_physical(String ui_text) {
  project.current_displaygroup.softedge_set_value_from_ui("y", "physical", ui_text);
}
/* Update Softedge group Vertical Pixel Value. */
public void textfield_softedge_v_px(String ui_text) {
  project.current_displaygroup.softedge_set_value_from_ui("y", "px", ui_text);
}


/*  Set StageTier Name textfield Value. */
public void textfield_stagetier_name(String ui_text) {
  // As with the group name, edits made while no stage tier is selected are ignored.
  if (project.current_stage_tier != null) {
    project.current_stage_tier.name_set(ui_text, true);
  }
}


/* Auto scale toggle. */
public void toggle_auto_scale(boolean toggle_status) {
  project.toggle_ui_auto_scale(toggle_status);
}

/* Show display info toggle. */
public void toggle_display_info(boolean toggle_status) {
  project.pref_ui_show_display_info = toggle_status;
}

/* Show display crop info toggle. */
public void toggle_display_info_crop(boolean toggle_status) {
  project.pref_ui_show_display_info_crop = toggle_status;
}

/* Display group 4:3 marks toggle. */
public void toggle_displaygroup_43_marks(boolean toggle_status) {
  project.current_displaygroup.group_show_43_marks_set(toggle_status);
}

/* Mouse coordinates overlay toggle. */
public void toggle_mouse_coords_overlay(boolean toggle_status) {
  project.pref_ui_show_mouse_coords_overlay = toggle_status;
}

/* Display spacing overlay toggle. */
public void toggle_overlay_display_spacing(boolean toggle_status) {
  project.pref_ui_show_overlay_display_spacing = toggle_status;
}

/* Parent links overlay toggle. */
public void toggle_overlay_parent_links(boolean toggle_status) {
  project.pref_ui_show_parent_links = toggle_status;
}

/* Shared player outputs toggle. */
public void toggle_player_outputs_shared(boolean toggle_status) {
  project.current_displaygroup.player_outputs_sharing_toggle(toggle_status);
}

/* UI scaling toggle. */
public void toggle_ui_scaling(boolean toggle_status) {
  project.toggle_ui_scaling(toggle_status);
}

/* Guide images visibility toggle. */
public void toggle_view_guideimages(boolean toggle_status) {
  project.pref_ui_view_guideimages = toggle_status;
}

/* Guide lines visibility toggle. */
public void toggle_view_guidelines(boolean toggle_status) {
  project.pref_ui_view_guidelines = toggle_status;
}

/* Pixel layout grid visibility toggle. */
public void toggle_view_ui_grid_pixel(boolean toggle_status) {
  project.pref_ui_toggle_show_layout_grid = toggle_status;
}

/* Physical grid visibility toggle. */
public void toggle_view_ui_grid_physical(boolean toggle_status) {
  project.toggle_physical_grid_visibility(toggle_status);
}

/* Export colour bars toggle. */
public void toggle_export_colourbars(boolean toggle_status) {
  project.pref_export_colourbars = toggle_status;
}

/* Export display data toggle. */
public void toggle_export_display_data(boolean toggle_status) {
  project.pref_export_display_data = toggle_status;
}

/* Export grid crosshatch toggle. */
public void toggle_export_grid_crosshatch_show(boolean toggle_status) {
  project.pref_export_grid_crosshatch_show = toggle_status;
}

/* Export grid alignment toggle. Markers are switched off along with alignment. */
public void toggle_export_grid_show_alignment(boolean toggle_status) {
  project.pref_export_grid_show_alignment = toggle_status;
  // Turning alignment off also clears markers; turning it back on leaves markers off until they
  // are toggled again.
  if (!project.pref_export_grid_show_alignment) {
    project.pref_export_grid_show_markers = false;
  }
}

/* Export grid display colours toggle. */
public void toggle_export_grid_use_display_colours(boolean toggle_status) {
  project.pref_export_grid_use_display_colours = toggle_status;
}

/* Export grid colour toggle. */
public void toggle_export_grid_use_grid_colour(boolean toggle_status) {
  project.pref_export_grid_use_grid_colour = toggle_status;
}

/* Export grid markers toggle. Markers are only allowed while alignment is shown. */
public void toggle_export_grid_show_markers(boolean toggle_status) {
  // The toggle value is stored first and then cleared if alignment is off, so markers can never
  // end up on while alignment is hidden.
  project.pref_export_grid_show_markers = toggle_status;
  if (!project.pref_export_grid_show_alignment) {
    project.pref_export_grid_show_markers = false;
  }
}

/* Export invert grid colour toggle. */
public void toggle_export_invert_grid_colour(boolean toggle_status) {
  project.pref_export_grid_invert_colour = toggle_status;
}

/* Export column and row numbers toggle. */
public void toggle_export_show_column_row_numbers(boolean toggle_status) {
  project.pref_export_show_column_row_numbers = toggle_status;
}

/* Export display coordinates toggle. */
public void toggle_export_show_display_coordinates(boolean toggle_status) {
  project.pref_export_show_display_coordinates = toggle_status;
}

/* Export display ID toggle. */
public void toggle_export_show_display_id(boolean toggle_status) {
  project.pref_export_show_display_id = toggle_status;
}

/* Export display group ID toggle. */
public void toggle_export_show_displaygroup_id(boolean toggle_status) {
  project.pref_export_show_displaygroup_id = toggle_status;
}

/* Export display group name toggle. */
public void toggle_export_show_displaygroup_name(boolean toggle_status) {
  project.pref_export_show_displaygroup_name = toggle_status;
}

/* Export softedge text toggle. */
public void toggle_export_show_softedge_text(boolean toggle_status) {
  project.pref_export_show_softedge_text = toggle_status;
}

/* Export pixel grid toggle. */
public void toggle_export_pixel_grid(boolean toggle_status) {
  project.pref_export_pixel_grid = toggle_status;
}

/* Export physical grid toggle. */
public void toggle_export_physical_grid(boolean toggle_status) {
  project.pref_export_physical_grid = toggle_status;
}

/* Export warping grid toggle. */
public void toggle_export_warping_grid(boolean toggle_status) {
  project.pref_export_warping_grid = toggle_status;
}

  /* ====================  UI CONTROL EVENT HANDLERS  ======================= */





  /* ====================  DISPLAY FUNCTIONS  ======================= */


public void draw_mouse_position() {

  // Nothing is drawn while the cursor is over the UI pane or a drag-to-pan is in progress.
  if (ui.mouse_within_ui_pane() || ui.drag_to_pan_active()) {
    return;
  }

  noFill();

  if (ui.transform_mode_selected) {
    stroke(ui.colour_get_by_name("ui_mouse_info"));
    int symbol_size = 40;

    // Draw measurements to cursor
    if (ui.tool_mode == 4) {
      stroke(ui.colour_get_by_name("display_stroke"), 128);
      line(0, mouseY, width, mouseY); // Horizontal line
      // The vertical guide stops one pixel above the pane so it does not cross into the UI.
      line(mouseX, 0, mouseX, ui_elements.get_ui_pane_origin() - 1); // Vertical line
      if (ui.transform_in_progress) {
        stroke(ui.colour_get_by_name("ui_mouse_info"));
        // CORNERS mode draws the box from the drag start to the current cursor, whichever way the
        // drag goes.
        rectMode(CORNERS);
        rect(ui.transform_source_position.x, ui.transform_source_position.y, mouseX, mouseY);
      }
    }
    else {
      // Draw line from measured position to origin
      if (ui.tool_mode != 1) {
        line(mouseX, mouseY, ui.transform_origin.x, ui.transform_origin.y);
      }
      // The translate, rotate and scale below stay inside this push and pop, so later drawing is
      // not affected.
      pushMatrix();
      translate(ui.transform_origin.x, ui.transform_origin.y);
      // CENTER mode keeps each helper icon centred on the transform origin.
      rectMode(CENTER);

      // Draw helper icon
      // Draw crosshairs for Move mode
      if (ui.tool_mode == 1) {
        // In Move mode the 40 px symbol is halved to 20, giving crosshair arms of 20 px on each
        // side.
        symbol_size = (int)(symbol_size * 0.5);
        line(symbol_size * -1, 0, symbol_size, 0);
        line(0, symbol_size * -1, 0, symbol_size);
      }

      // Draw rotation indicator for Rotate mode
      if (ui.tool_mode == 2) {
        rotate(ui.transform_angle);
        rect(0, 0, symbol_size, symbol_size);
      }
      // Draw scales for Resize mode
      if (ui.tool_mode == 3) {
        // The icon is scaled by the current transform scale, so it grows or shrinks with the
        // resize. The inner square stays at 60% of the outer one, 24 of 40 px.
        scale(ui.transform_scale.x, ui.transform_scale.y);
        rect(0, 0, symbol_size, symbol_size);
        rect(0, 0, symbol_size * 0.6f, symbol_size * 0.6f);
      }
      popMatrix();
    }
  }
}


public void draw_mouse_crosshairs() {
  // Draw crosshairs at the mouse position, offset by 2 pixels.
  if ((project.pref_ui_show_mouse_coords_overlay) && !is_mouse_within_ui_pane()) {
    noFill();
    stroke(ui.colour_get_by_name("display_stroke"));
    line(0, mouseY - 2, width, mouseY - 2); // Horizontal line
    // Both lines are offset 2 px from the cursor. The vertical line ends at height - (pane_height
    // - 1), at the top edge of the pane.
    line(mouseX - 2, 0, mouseX - 2, height - (ui_elements.pane_height-1)); // Vertical line
  }
}


/*
 * Draw the UI pane background, tab line, per-tab decorations and column dividers.
 */
public void draw_ui_pane() {

  // With the UI hidden, no pane, dividers or tab decorations are drawn, and the pane height is not
  // recalculated.
  if (!ui.active) {
    return;
  }

  int pane_origin = ui_elements.get_ui_pane_origin();
  PVector drawing_origin;
  fill(ui.colour_get_by_name("ui_pane_bg"));
  stroke(0);
  rectMode(CORNER);
  rect(0, pane_origin, width, ui_elements.pane_height);

  Boolean draw_ui_layout_grid = false;

  // UI Debugging: Draw the Control grid positions
  if (debug_mode && draw_ui_layout_grid) {
    stroke(180, 80, 20, 120);
    // Rows
    for (int i = 0; i < ui_elements.control_grid_row_positions.length; i++) {
      int row_pos = ui_elements.control_grid_row_positions[i];
      line( 0, row_pos, width, row_pos);
    }
    // Columns
    for (int i = 0; i < ui_elements.control_grid_column_positions.length; i++) {
      line(ui_elements.control_grid_column_positions[i], ui_elements.control_grid_origin[1], ui_elements.control_grid_column_positions[i], height);
    }
  }


  // Tab line
  stroke(0, 170, 255, 255);
  // The pane origin is moved down past the tab row here, so the tab 3 display icons below are
  // centred in the area under the tab line, not in the full pane.
  pane_origin += ui_elements.tab_dimensions.y + 1;
  line(0, (int)pane_origin, width, pane_origin);


  stroke(ui.colour_get_by_name("ui_label"), 100);
  strokeWeight(1.0f);
  int line_origin_y = 0;
  // The default height is reassigned on every frame, before calculate_ui_pane_height runs further
  // down.
  ui_elements.pane_height_default = 180; // Default pane height
  int pane_height_current = 0;  // To store temp value
  // Tabs 1, 2 and 4 add no extra drawing here; only the column dividers below apply to them.
  switch(ui.active_tab_id) {

    case 0:
      // Logo next to summary info
      draw_logo(16, ui_elements.control_grid_row_positions[0] + 15, 0.35f);

      // Short horizontal divider line
      stroke(ui.colour_get_by_name("ui_label"), 100);
      strokeWeight(1.0f);
      line_origin_y = ui_elements.control_grid_row_positions[2]  + ui_elements.get_scaled_size(15);
      line(ui_elements.get_grid_width(48), line_origin_y,
           ui_elements.get_grid_width(52), line_origin_y);

      break;

    case 1:


      break;

    case 2:


      break;

    case 3: // Tab 3

      // Draw aspect lock icon & Display icon, right hand side
      int line_origin_x = ui_elements.get_grid_width(18.5f);
      // The bracket size follows UI scaling. Each horizontal arm is two box sizes long, ending at
      // the same x where the lock line is drawn.
      int box_size = ui_elements.get_scaled_size(11);
      line_origin_y = (int)ui_elements.control_grid_row_positions[1] + box_size;
      int line_end_y = (int)ui_elements.control_grid_row_positions[2] + box_size;
      // Draw two horiz lines from identical positions in two rows
      line(line_origin_x - (box_size * 2), line_origin_y, line_origin_x, line_origin_y);
      // Draw a vertical line from the end points of rows 1 & 2 when aspect ratio locked
      if (project.current_displaygroup.display_aspect_ratio_locked) {
        line(line_origin_x, line_origin_y, line_origin_x, line_end_y);
      }
      line(line_origin_x - (box_size * 2), line_end_y, line_origin_x, line_end_y);

      // Display icon area
      pane_height_current = ui_elements.pane_height;
      // The icon area excludes the tab row. For example, a 180 px pane with a 30 px tab row leaves
      // 150 px, so the icons centre 75 px below the shifted origin.
      float drawing_height = pane_height_current - ui_elements.tab_dimensions.y;

      // Draw Displays
      float drawing_origin_x = ui_elements.get_grid_width(53);
      float drawing_origin_y = pane_origin + drawing_height * 0.5f;
      drawing_origin = new PVector(drawing_origin_x, drawing_origin_y);
      project.current_displaygroup.displays_icon_draw(drawing_origin, drawing_height);
      break;

    case 4:
      stroke(200, 200, 255, 15);


      break;
  }


  ui_elements.calculate_ui_pane_height();


  // Column dividers for the active tab.
  stroke(ui.colour_get_by_name("ui_pane_line"), 100);
  // divider_positions is indexed by the active tab id, so every tab id needs its own entry, even
  // an empty one. The lines start 42 px below the grid origin and stop at 95% of the pane height.
  for (int i = 0; i < ui_elements.divider_positions[ui.active_tab_id].length; i++) {
    line(ui_elements.divider_positions[ui.active_tab_id][i], ui_elements.control_grid_origin[1] + 42,
    ui_elements.divider_positions[ui.active_tab_id][i], ui_elements.pane_origin + (ui_elements.pane_height * 0.95f));
  }

}

/*
 * Draw the target surface outline and diagonals in viewport space.
 */
public void draw_target_surface() {

  // The target surface is only drawn in surface mode 1.
  if (project.pref_projection_surface_mode != 1) {
    return;
  }

  // The bounds come in top, right, bottom, left order, so x values are [3] and [1] and y values
  // are [0] and [2].
  int surface_bounds[] = project.surface_bounds_get("target");  // Top, right, bottom, left
  noFill();
  stroke(ui.colour_get_by_name("surface_stroke"));

  pushMatrix();
  translate(ui.viewport.x, ui.viewport.y);
  // The viewport scale is a percentage: 100 draws at 1.0 and 50 at 0.5.
  scale(ui.viewport_scale/100.0f);
  strokeWeight(2.0f);

  // Top line
  line(surface_bounds[3], surface_bounds[0], surface_bounds[1], surface_bounds[0]);
  // Bottom line
  line(surface_bounds[3], surface_bounds[2], surface_bounds[1], surface_bounds[2]);
  // Left line
  line(surface_bounds[3], surface_bounds[0], surface_bounds[3], surface_bounds[2]);
  // Right line
  line(surface_bounds[1], surface_bounds[0], surface_bounds[1], surface_bounds[2]);
  // Diagonals
  line(surface_bounds[3], surface_bounds[0], surface_bounds[1], surface_bounds[2]);
  line(surface_bounds[3], surface_bounds[2], surface_bounds[1], surface_bounds[0]);
  // popMatrix restores only the transform, not style, so the stroke weight is reset to 1 by hand.
  strokeWeight(1.0f);
  popMatrix();
}


/*
 * Draw the logotype
 */
public void draw_logo (int origin_x, int origin_y, float draw_scale) {

  // All logo parts derive from the 175 unit height: offset 113.75, element width 99.75, nudge
  // 1.925.
  int logo_height = 175;
  float horizontal_offset = logo_height * 0.65f, element_width = logo_height * 0.57f;
  float element_nudge = logo_height * 0.011f;

  pushMatrix();
  translate(origin_x, origin_y);
  // Multiplying by window_scale keeps the logo in step with UI scaling.
  scale(draw_scale * ui.window_scale);
  noFill();
  stroke(ui.colour_get_by_name("brand_logo"), 160);
  strokeWeight(6.0f);
  // PROJECT caps extend each line end by half the stroke weight, so the meeting lines form square
  // corners.
  strokeCap(PROJECT);

  rectMode(CORNER);

  rect(0.0f, 0.0f, element_width, logo_height);

  // Translations add up: each letter is placed relative to the previous one, not to the logo
  // origin.
  translate(horizontal_offset, 0.0f);
  line(element_nudge, 0, 0, logo_height);
  line(element_nudge, 0, logo_height * 0.085f, 0);
  line(0, logo_height, logo_height * 0.085f, logo_height);

  translate(element_width * 0.2f, 0.0f);

  // The arc runs from -PI/2 to PI/2, which draws the right half of a circle.
  arc(0.0f, logo_height * 0.5f, logo_height, logo_height, PI * -0.5f, PI * 0.5f, OPEN);

  translate(horizontal_offset, 0.0f);

  rect(0, 0, element_width, logo_height);

  translate(horizontal_offset, 0.0f);

  line(0, 0, 0, logo_height);
  line(0, 0, element_width / 2.0f, 0);
  line(0, logo_height, element_width / 2.0f, logo_height);

  translate(element_width * 0.54f, 0.0f);
  arc(0.0f, logo_height * 0.25f, logo_height * 0.5f, logo_height * 0.5f, PI * -0.5f, PI * 0.5f, OPEN);
  arc(0.0f, logo_height * 0.75f, logo_height * 0.5f, logo_height * 0.5f, PI * -0.5f, PI * 0.5f, OPEN);

  popMatrix();
}


/*
 * Draw a centre mark on the viewport
 *
 * @return void
 */
public void draw_viewport_centre_mark() {
  // The mark extends 10 px each side of the viewport centre.
  int mark_length = 20;
  pushMatrix();
  PVector viewport_centre = ui.viewport_centre_get();
  translate(viewport_centre.x, viewport_centre.y);
  stroke(45);
  line(0 - (mark_length / 2), 0, (mark_length / 2), 0); // Horizontal line
  line(0, 0 - (mark_length / 2), 0, (mark_length / 2)); // Vertical line
  popMatrix();
}


  /* ====================  DISPLAY FUNCTIONS  ======================= */



/*
 * Verify a given guide image file, see if it is appropriate for the app. If so, add it to the
 * project. If not, display an OSD error message with the file's extension.
 *
 * @param guide_image_filepath_input - File to verify
 */
public void guide_image_file_check(File guide_image_filepath_input) {


  // A null file is only logged, with no OSD message.
  if (guide_image_filepath_input != null) {
    String file_name = guide_image_filepath_input.getName();


    if (file_extension_check(file_name, "image")) {
      project.guideimage_add(guide_image_filepath_input);
    } else {

      // Bad file format. Tell the user.
      String file_extension = file_extension_get(file_name);
      debug_output("Error: Cannot load file with extension: " + file_extension);
      ui.osd_message_display("Error: Cannot load file with extension: " + file_extension, 2);
    }
  } else {
    debug_output("Error loading Guide image file.");
  }
}

} // End of class
