import java.util.ArrayList;
import java.util.Locale;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PVector;
import processing.data.IntList;
import processing.data.StringList;
import processing.event.MouseEvent;

/**
 * Main sketch. It owns the project, UI and UI element state, which the inner classes read directly
 * through the enclosing instance.
 */
public class Display_Builder_4 extends PApplet {

  //----------------------------------------------------------------------------

  Locale app_locale;
  PApplet app = this;
  Project project = new Project();
  UI ui = new UI();
  UiElements ui_elements = new UiElements();
  String app_title = "Display Builder";
  String app_version = "4.2.1"; // Included in web_button_url
  String xml_version = "3.1";
  int copyright_year_end = 2023;

  //----------------------------------------------------------------------------

  String web_url = "https://app-maker.example";
  String web_api_path = "app";
  /**
   * Field initializers run top to bottom, so app_title and app_version must stay declared above
   * this line.
   */
  String web_button_url = new StringBuilder(web_url).append("/").append(web_api_path).append("/").append(sanitize_network_string(app_title)).append("/?version=").append(app_version).toString();

  //----------------------------------------------------------------------------

  Boolean debug_mode = false;
  int font_display_id_size;
  PFont font_display_id;
  PFont font_display_ui;

  //----------------------------------------------------------------------------

  public void settings () {

    // In Processing, pixelDensity() and size() belong in settings(). Density 1 keeps one sketch
    // pixel per screen pixel on high-density monitors.
    pixelDensity(1);
    size(1280, 720, JAVA2D);
    smooth();
  }

  //----------------------------------------------------------------------------

  public void setup() {

    if (surface != null) {
      surface.setTitle(new StringBuilder(app_title).append(" ").append(app_version).toString());
      // Resizing is offered only when UI scaling is on. This matches draw(), which checks the
      // window size only under the same preference.
      surface.setResizable(project.pref_ui_scaling);
    }

    println(new StringBuilder("Welcome to ").append(app_title).append(" ").append(app_version).toString());
    println(new StringBuilder("System: ").append(System.getProperty("os.name")).append(" version: ").append(System.getProperty("os.version")).append(" arch: ").append(System.getProperty("os.arch")).toString());

    // With US as the JVM default locale, default-locale number formatting uses a dot decimal
    // separator whatever the host settings are.
    Locale.setDefault(Locale.US);
    app_locale = Locale.getDefault();
    println(new StringBuilder("Using Locale: ").append(app_locale.getDisplayName()).append(" ").append(app_locale.toLanguageTag()).toString());
    println(new StringBuilder("Monitor resolution: ").append(displayWidth).append("x").append(displayHeight).append(", displayDensity: ").append(displayDensity()).append(", pixelDensity: ").append(pixelDensity).toString());

    // Both fonts are created once in setup rather than on every frame.
    font_display_id_size = 224;
    font_display_id = createFont("Verdana", font_display_id_size, true);
    font_display_ui = createFont("Verdana", 12, true);

    frameRate(60);

    check_memory();

    // Populate list of display sizes & create default display groups
    setup_resolutions_list();
    build_export_format_list();
    // DisplayGroup's constructor reads project.resolutions_list, UI colours and
    // viewport_physical_scale. The resolution list is therefore filled before the project defaults
    // load.
    project.load_defaults();
    ui_elements.init();
    setup_ui_elements(); // Populate all UI element properties
    project.displaygroup_current_update();
    ui.window_size_check();
    ui.pan_surface_to_viewport_centre();
    // One frame is drawn here as setup ends, and draw() redraws from then on.
    redraw_screen();
  }

  //----------------------------------------------------------------------------

  public void draw() {

    if (project.pref_ui_scaling) {
      ui.window_size_check(); // Check if window needs updating
    }

    // A pending project load takes the whole frame, and the screen is not redrawn in that frame.
    if (project.process_project_file) {
      debug_output("Project load file triggered in draw loop.");
      load_project_file();
    }
    else {
      redraw_screen();
    }
  }

  //----------------------------------------------------------------------------

  public void redraw_screen () {

    // Nothing is drawn until the UI is both active and ready, not even the background, so the
    // previous frame stays on screen.
    if (ui.active && ui.ready) {
      // Layers are drawn back to front: image guides, grid, target surface, displays, line guides,
      // then the UI pane and overlays on top.
      background(ui.colour_get_by_name("viewport_bg")); // Draw surface to window
      project.guides_draw("image");
      draw_grid(); // Draw grid before projection surface

      draw_target_surface();

      project.displays_draw_all();
      project.guides_draw("line");

      draw_ui_pane();

      draw_mouse_position();
      draw_scrollbars();
      draw_position_data_overlay(); // Float label showing mouse coords
      osd_message_overlay_draw(); // Messages drawn last so appear on top
      draw_throbber();
    }
  }

  //----------------------------------------------------------------------------

  public void keyPressed () {

    ui.keyboard_event(keyCode, true);

    // Processing closes the sketch on ESC, and clearing key stops that. keyboard_event above has
    // already received the ESC keyCode.
    if (key == ESC) {
      // Prevent ESC exiting app
      key = 0;
    }
  }

  //----------------------------------------------------------------------------

  public void keyReleased() {

    if (key == (char) 26) { // CTRL+Z
      debug_output("Keyboard UNDO.");
    }

    // TAB key used to select next UI entry
    if (keyCode == 9) {
      // Tab moves the selection before keyboard_event sees the key release.
      ui.tab_select_next();
    }

    ui.keyboard_event(keyCode, false);
  }

  //----------------------------------------------------------------------------

  public void mouseWheel (MouseEvent event){

    float scroll_amount = event.getCount();
    ui.mouse_wheel(scroll_amount);
  }

  //----------------------------------------------------------------------------

  public void mouseMoved () {

    ui.mouse_moved();
  }

  //----------------------------------------------------------------------------

  public void mousePressed () {

    ui.mouse_pressed();
  }

  //----------------------------------------------------------------------------

  public void mouseDragged () {

    ui.mouse_dragged();
  }

  //----------------------------------------------------------------------------

  public void mouseReleased () {

    ui.mouse_released();
  }

  //********************************************************************
  // Classes
  //********************************************************************

  //****************************************

  class DisplayResolution {

    int id;
    String name;
    PVector pixel_count;
    int grid_cols;
    int grid_rows;
    float aspect_ratio;

    /**
     * The id is registered under the name in the constructor, so every resolution is findable by
     * name in project.resolutions_lookup as soon as it is built.
     */
    DisplayResolution (String rname, int rwidth, int rheight, int rcols, int rrows) {

      id = get_resolution_uid();
      name = rname;
      pixel_count = new PVector(rwidth, rheight);
      grid_cols = rcols;
      grid_rows = rrows;
      aspect_ratio = calculate_aspect_ratio(rwidth, rheight);

      // Add id to lookup dictionary
      project.resolutions_lookup.set(name, id);
    }
  } // end class DisplayResolution

  //****************************************

  public class DisplayGroup {
    // Group of Displays sharing layout, resolution and naming settings

    int id;
    String name;
    Boolean group_active;
    IntList child_displaygroup_ids; // DisplayGroups that depend on this DisplayGroup for positioning
    IntList child_guide_ids; // Guides that depend on this DisplayGroup for positioning
    DisplayResolution resolution;

    int display_type;

    PVector anchor_point; // position of anchor point of group
    int anchor_alignment_id;

    int stagetier_id;

    Boolean projection_position_front;
    PVector projection_origin;

    DisplayGroup parent_displaygroup;
    int parent_group_id;
    int parent_alignment_id;
    PVector parent_offset;
    PVector softedge_dimensions;

    int[] projection_surface_bounds = new int[4]; // Top, right, bottom, left

    float physical_scale;
    float stage_scale;

    String player_name_prefix;
    int player_count;
    int player_start_number = 1;
    int player_outputs_count;
    int player_outputs_start_number = 1;
    Boolean player_output_one_reserved = false; // If set, output numbering skips the first output
    Boolean player_outputs_sharing;
    int player_outputs_shared_count; // 0 means outputs are not shared

    String display_basename;
    int display_cols;
    int display_rows;
    int display_resolution_id;
    Boolean display_invert_cols_rows = false; // For horizontal & vertical layout order toggle
    int outline_colour;
    int display_colour_mode; // 0 uniform, 1 per player, 2 per row/col, 3 per display, 4 fixed palette
    float display_rotation; // Radians
    PVector display_resolution;
    Boolean display_aspect_ratio_locked = true;
    Float display_aspect_ratio;
    PVector display_dimensions_stage;
    PVector display_dimensions_physical;
    float display_pixel_density = 0.0F;
    Boolean display_show_43_marks;

    // Collection of Display's
    ArrayList <DisplayObject> displays = new ArrayList<DisplayObject>();

    /**
     * Needs project.resolutions_list to hold default_resolution_id, and the UI colours to be
     * available. physical_scale is a copy of the viewport value at construction and does not
     * follow later viewport changes.
     */
    DisplayGroup () {

      displays = new ArrayList<DisplayObject>();

      display_type = 0;

      group_active = true;
      display_basename = "Display_";
      player_name_prefix = "Player_";
      display_cols = 1;
      display_rows = 1;
      display_invert_cols_rows = false;
      player_start_number = 1;
      player_outputs_count = 1;
      player_outputs_sharing = true;

      this.display_rotation = 0;

      this.stagetier_id = 0;
      this.projection_position_front = true;
      this.projection_origin = new PVector(0, 0);

      this.parent_group_id = -1;
      parent_alignment_id = 0;
      anchor_alignment_id = 0;
      anchor_point = new PVector(0, 0);
      parent_offset = new PVector(0, 0);
      softedge_dimensions = new PVector(0, 0);

      this.outline_colour = ui.colour_get_by_name("display_stroke");
      this.display_colour_mode = 0; // All Displays same colour as outline
      this.physical_scale = project.viewport_physical_scale;
      this.stage_scale = 1;

      this.resolution = project.resolutions_list.get(project.default_resolution_id);
      this.display_resolution = project.resolution_dimensions_get(project.default_resolution_id);
      this.display_aspect_ratio = resolution.aspect_ratio;

      this.display_show_43_marks = false;

      this.display_dimensions_stage = new PVector(0, 0);
      this.display_dimensions_physical = new PVector(0, 0);

      // Arrays
      child_displaygroup_ids = new IntList();
      child_guide_ids = new IntList();

      display_physical_dimensions_calculate();
    }

    //*****************************************************************

      public void anchor_point_calculate () {
      /**
       * Moves the anchor point to the parent's alignment point plus offset
       *
       */

      PVector delta = new PVector(0, 0);
      PVector parent_alignment_point = new PVector(0, 0);

      if (this.parent_displaygroup != null) {
        parent_alignment_point = this.parent_displaygroup.alignment_point_calculate(this.parent_alignment_id);
      }
      // add also mutates in place. Without a parent, the target is parent_offset measured from (0,
      // 0).
      parent_alignment_point.add(this.parent_offset);

      // PVector.sub changes parent_alignment_point in place and returns it, so delta is that same
      // object: the move still needed. An anchor at (100, 50) with target (130, 40) gives delta
      // (30, -10).
      delta = parent_alignment_point.sub(anchor_point);
      // Moving by a delta instead of assigning the target sends the change through
      // anchor_point_add_offset, which also refreshes child groups and guides.
      anchor_point_add_offset(delta);
    }

    //*****************************************************************

    public void anchor_point_add_offset (PVector delta) {

      anchor_point.add(delta);
      debug_output("DisplayGroup " + this.id + " anchor_point updated to: " + this.anchor_point.x + "," + this.anchor_point.y);
      // Children are refreshed only after this group's anchor has moved, so they read the new
      // position.
      child_displaygroups_update(); // Update any children that have positions dependent on this one too
      child_guides_update();
    }

    //*****************************************************************

      public void child_displaygroup_id_add (int group_id) {
      /**
       * Store added child DisplayGroups id for updating if dependent on this group's position
       *
       * @param group_id  integer id of related DisplayGroup
       */

      if (!child_displaygroup_ids.hasValue(group_id)) {
        // Duplicates are skipped, so each child is updated once per parent move and a removal has
        // at most one match.
        child_displaygroup_ids.append(group_id);
      }
    }

    //*****************************************************************

    public void child_displaygroup_id_remove (int group_id) {
      /**
       * Remove removed child DisplayGroups id
       *
       * @param group_id  integer id of child related DisplayGroup
       */

      if (child_displaygroup_ids.hasValue(group_id)) {
        // Because add never stores duplicates, at most one index matches. The loop keeps the last
        // match.
        int index = -1;
        for (int i=0; i<child_displaygroup_ids.size(); i++) {
          if (child_displaygroup_ids.get(i) == group_id) {
            index = i;
          }
        }
        if (index >= 0) {
          child_displaygroup_ids.remove(index);
        }
      }
    }

    //*****************************************************************

    public void child_displaygroups_update () {
      /**
       * Update related child DisplayGroups if this parent group is updated
       *
       */

      for (int i = 0; i < child_displaygroup_ids.size(); ++i) {
        project.displaygroup_update_by_id(child_displaygroup_ids.get(i));
      }

    }

    //*****************************************************************

    public void child_guide_id_add (int guide_id) {
      /**
       * Store added child Guides id for updating if dependent on this group's position
       *
       * @param guide_id  integer id of related Guide
       */

      if (!child_guide_ids.hasValue(guide_id)) {
        child_guide_ids.append(guide_id);
      }
    }

    //*****************************************************************

    public void child_guide_id_remove (int guide_id) {
      /**
       * Remove removed child Guide id
       *
       * @param guide_id  integer id of child related Guide
       */

      if (child_guide_ids.hasValue(guide_id)) {
        int index = -1;
        for (int i=0; i<child_guide_ids.size(); i++) {
          if (child_guide_ids.get(i) == guide_id) {
            index = i;
          }
        }
        if (index >= 0) {
          child_guide_ids.remove(index);
          debug_output("Removed Child " + guide_id + " from Parent " + this.id);
        }
      }
    }

    //*****************************************************************

    public void child_guide_id_update (int guide_id_old, int guide_id_new) {
      /**
       * Replace a stored child Guide id with a new one
       *
       * @param guide_id_old  integer id of stored Guide
       * @param guide_id_new  integer id replacing it
       */

      if (child_guide_ids.hasValue(guide_id_old)) { // Check for valid Guide
        int index = -1;
        for (int i=0; i<child_guide_ids.size(); i++) {
          if (child_guide_ids.get(i) == guide_id_old) {
            index = i;
          }
        }
        if (index >= 0) {
          // Replaced in place, so the guide keeps its position in the update order.
          child_guide_ids.set(index, guide_id_new);
        }
      }
    }

    //*****************************************************************

    public void child_guides_update () {
      /**
       * Update any related child guides if the parent DisplayGroup anchor point is updated
       *
       */

      for (int i = 0; i < child_guide_ids.size(); ++i) {
        // Guides receive the surface's top-left corner: the left bound (index 3) as x and the top
        // bound (index 0) as y.
        PVector group_surface_top_left = new PVector(projection_surface_bounds[3], projection_surface_bounds[0]);
        project.guide_update_parent_position(child_guide_ids.get(i), group_surface_top_left);
      }
    }

    //*****************************************************************

    public int colour_get () {
      /**
      * Get DisplayGroup set colour
      *
      */

      return this.outline_colour;
    }

    //*****************************************************************

      public void colour_palette_calculate () {
      /**
       * Set colour for all Displays based on selected grouping option and number of groups
       *
       */

      colorMode(HSB, 360, 100, 100, 100);

      // colorMode above switches the sketch-wide colour mode to HSB, with hue 0–360 and
      // saturation, brightness and alpha 0–100. Every color(), hue(), saturation() and
      // brightness() call below uses those ranges until RGB is restored.
      int colours_requested = display_count_get();
      int colour_mapping_max = 1;
      int[] colour_list;

      if (this.display_colour_mode == 4) { // Fixed palette of semi-transparent colours
        // Alpha 50 out of the 0–100 range set by colorMode, so each fixed colour is drawn half
        // transparent.
        int collage_alpha = 50;
        colour_list = new int[8];

        colour_list[0] = color(195, 90, 47, collage_alpha);
        colour_list[1] = color(170, 55, 85, collage_alpha);
        colour_list[2] = color(50, 35, 95, collage_alpha);
        colour_list[3] = color(10, 55, 95, collage_alpha);
        colour_list[4] = color(340, 80, 80, collage_alpha);

        colour_list[5] = color(0, 0, 20, collage_alpha);
        colour_list[6] = color(0, 0, 50, collage_alpha);
        colour_list[7] = color(0, 0, 80, collage_alpha);

        if (this.display_invert_cols_rows) {
          // The fixed palette has 8 entries, so a group with more than 8 columns (rows when
          // inverted) wraps around through the modulo below.
          colour_mapping_max = min(this.display_rows, colour_list.length);
        }
        else {
          colour_mapping_max = min(this.display_cols, colour_list.length);
        }
      }
      else { // All other colour modes

        // Determine colour count required for colour set / palette
        switch(display_colour_mode) {

          case 0: // Uniform
            colour_mapping_max = 1;
            break;

          case 1: // One colour per player
            // parseFloat avoids integer division, so a partly filled last player still gets its
            // own colour. 10 displays with 4 outputs each give ceil(2.5) = 3 colours.
            colour_mapping_max = ceil(PApplet.parseFloat(colours_requested) / this.player_outputs_count);
            break;

          case 2: // Row / Col stripes
            if (!this.display_invert_cols_rows) {
              colour_mapping_max = this.display_rows;
            }
            else {
              colour_mapping_max = this.display_cols;
            }
            break;

          case 3: // By display
            colour_mapping_max = colours_requested;
            break;
        }

        colour_list = new int[colour_mapping_max];
        // Slot 0 is always the group's own outline colour. The shifted hues below start from the
        // UI "display_stroke" colour instead. This write needs a palette with at least one entry.
        colour_list[0] = this.outline_colour;

        // Generate colours by shifting hue from the default stroke colour
        float hue_origin = hue(ui.colour_get_by_name("display_stroke"));
        float sat = saturation(ui.colour_get_by_name("display_stroke"));
        float bri = brightness(ui.colour_get_by_name("display_stroke"));
        float hue_shift;
        float hue_new;

        // With many colours, alternate around the hue circle so neighbours stay distinguishable
        if (colour_mapping_max > 8 && display_colour_mode > 1) {
          // Only modes 2 and 3 reach this, since mode 4 takes the other branch and mode 1 is
          // excluded. A step near half a turn puts neighbouring colours on opposite sides of the
          // hue circle. Here 360 / n is integer division, floored at 20. Example n = 12: 360/12 =
          // 30, so the shift is 150 and hues run origin, +150, +300, +90, +240, and so on.
          hue_shift = 180 - max(20, 360 / colour_mapping_max);
        }
        else {
          // For up to 8 colours, and for any count in mode 1, hues are spread evenly. 4 colours
          // give a 90-degree step, and more than 18 colours fall back to the 20-degree floor.
          hue_shift = max(20, 360 / colour_mapping_max);
        }

        for (int p = 1; p < colour_mapping_max; p++) {
          // The modulo keeps the hue inside the 0–360 range set by colorMode. Origin 300 with p =
          // 2 and a 90 step gives 480 % 360 = 120.
          hue_new = (hue_origin + (p * hue_shift)) % 360;
          colour_list[p] = color(hue_new, sat, bri);
        }
      }

      int colour_id = 0;
      // The colour mode is global sketch state, so it is set back to RGB 0–255 here. Otherwise
      // later drawing would be read as HSB. Palette entries built above stay valid because color()
      // returns packed ARGB ints.
      colorMode(RGB, 255);
      debug_output("Update colours for " + colours_requested + " Displays - mode:" + display_colour_mode + ", colours: " + colour_mapping_max);

      for (DisplayObject display : displays) {

        switch (display_colour_mode) {

          case 1: // Next colour at the first Display of each player
            // colour_id carries over between iterations and steps up at each multiple of
            // player_outputs_count. This relies on displays being listed in display_id order
            // starting at 0. With 3 outputs, ids 0–2 use colour 0 and ids 3–5 use colour 1.
            if (display.display_id > 0 && display.display_id % this.player_outputs_count == 0) {
              ++colour_id;
            }
            break;

          case 2:  // Row / Col stripes
            if (this.display_invert_cols_rows) {
              colour_id = display.display_col;
            }
            else {
              colour_id = display.display_row;
            }
            break;

          case 4:
            if (this.display_invert_cols_rows) {
              // The column, or the row when not inverted, is subtracted before the modulo. Id 7 in
              // column 2 with 5 colours gives (7 - 2) % 5 = 0.
              colour_id = (display.display_id - display.display_col) % colour_mapping_max;
            }
            else {
              colour_id = (display.display_id - display.display_row) % colour_mapping_max;
            }
            break;

          case 3:
            colour_id = display.display_id;
            break;

          default: // Uniform colour
            colour_id = 0;
            break;
        }

        // Select colour from palette
        colour_id = min(colour_id, colour_list.length - 1);
        colour_id = max(colour_id, 0); // Use first colour if invalid
        display.set_outline_colour(colour_list[colour_id]);
      }
    }

    //*****************************************************************

    public void colour_set (int new_colour) {
      /**
      * Set colour for DisplayGroup
      *
      */

      this.outline_colour = new_colour;
      // Recomputed so palette slot 0, and every display using it, picks up the new colour.
      colour_palette_calculate();
    }

    //*****************************************************************

      public void colour_setting_update (int menu_id) {
      /**
       * Updates colour for all Displays based on selected grouping option and number of groups
       *
       */

      if (menu_id != this.display_colour_mode) {
        // The palette is rebuilt only when the mode actually changes.
        this.display_colour_mode = menu_id;
        colour_palette_calculate();
      }
    }

    //*****************************************************************

    public void debug_info () {

      String output = "Info for DisplayGroup id:" + this.id + ", '" + this.name + "' \n";
      output += "- Displays: " + this.displays.size() + ", in Cols: " + this.display_cols + ", Rows: " + this.display_rows + ", Invert Cols/Rows: " + this.display_invert_cols_rows + "\n";
      output += "- Resolution id: " + this.display_resolution_id + ", display_width: " + this.display_resolution.x + ", display_height: " + this.display_resolution.y + "\n";
      output += "- display_rotation: " + this.display_rotation + ", display_width_physical: " + this.display_dimensions_physical.x + ", display_height_physical: " + this.display_dimensions_physical.y + "\n";
      output += "- stage_scale: " + this.stage_scale + ", physical_scale: " + this.physical_scale + "\n";
      output += "- Origin: " + this.anchor_point.x + "," + this.anchor_point.y + ", Origin id: " + this.parent_group_id + ", origin_offset: " + this.parent_offset.x + "," + this.parent_offset.y + "\n";
      output += "- softedge_dimensions: " + softedge_dimensions.x + "," + softedge_dimensions.y + "\n";
      output += "- projection_surface_bounds: T:" + this.projection_surface_bounds[0] + ",R:" + this.projection_surface_bounds[1];
      output += ",B:" + this.projection_surface_bounds[2] + ",L:" + this.projection_surface_bounds[3] + " \n";
      debug_output(output);
    }

    //*****************************************************************

    public DisplayObject display_add () {
      /**
       * Create an empty DisplayObject within this DisplayGroup
       *
       */

      DisplayObject new_display = new DisplayObject();
      new_display.set_parent_displaygroup(this.id);

      // display_id is the display's index in displays at insertion, starting at 0. The new display
      // becomes the next column of row 1, centred at half the resolution, with a 1-based player
      // number.
      new_display.display_id = this.displays.size();
      new_display.display_row = 1;
      new_display.display_col = new_display.display_id;
      new_display.display_centre.x = this.display_resolution.x / 2;
      new_display.display_centre.y = this.display_resolution.y / 2;
      new_display.rotation = 0;
      new_display.display_player_number = new_display.display_id + 1;

      this.displays.add(new_display);
      debug_output("DisplayGroup " + this.id + " (active: " + this.group_active + ") added new display with Id: " + new_display.display_id);
      // Inactive groups skip the player count recalculation.
      if (this.group_active) {
        player_count_update();
      }
      return new_display;
    }

    //*****************************************************************

    public float display_aspect_ratio_get () {
      /**
       * Calculate aspect ratio of the Display resolution
       *
       */

      return this.display_resolution.x / this.display_resolution.y;
    }

    //*****************************************************************

    public void display_aspect_ratio_lock_toggle () {

      this.display_aspect_ratio_locked = !this.display_aspect_ratio_locked;
    }

    //*****************************************************************

      public void display_baseip_set (String ui_input) {
      /**
       * Set DisplayGroup player name prefix.
       *
       */

      if (!ui_input.equals("")) {
        // Empty input is ignored and the previous prefix is kept.
        this.player_name_prefix = ui_input;
        displays_update_strings();
        ui_elements.update_display_settings();
      }
    }

    //*****************************************************************

      public void display_basename_set (String ui_input) {
      /**
       * Set DisplayGroup base-name display name.
       *
       */

      if (!ui_input.equals("")) {
        // Empty input is ignored and the previous basename is kept.
        this.display_basename = ui_input;
        displays_update_strings();
        ui_elements.update_display_settings();
      }
    }

    //*****************************************************************

    public int[] display_centre_offsets_get () {

      int[] display_centre_offset = new int[2];

      PVector display_footprint = display_footprint_get();
      // The footprint minus the softedge overlap, rounded. A 1920 x 1080 footprint with a
      // 200-pixel horizontal overlap gives 1720, 1080.
      display_centre_offset[0] = round(display_footprint.x - softedge_dimensions.x);
      display_centre_offset[1] = round(display_footprint.y - softedge_dimensions.y);

      return display_centre_offset;
    }

    //*****************************************************************

    public int display_count_get () {

      return(this.displays.size());
    }

    //*****************************************************************

      public void display_count_set (String dimension, int ui_value) {
      /**
       * Set DisplayGroup column or row count.
       *
       * @param dimension  String identifier of the dimension, e.g - h = horizontal
       * @param ui_value   Int of the changed value.
       */

      int old_value = 1;

      // Cap count to the project's maximum array size
      int new_value = constrain(round(ui_value), 1, project.max_array_size);
      debug_output("DisplayGroup " + this.id + " set_display_count " + dimension + ": " + new_value);

      if (dimension.equals("h")) {
        old_value = this.display_cols;
        this.display_cols = new_value;
      }

      if (dimension.equals("v")) {
        old_value = this.display_rows;
        this.display_rows = new_value;
      }

      if (old_value != new_value) { // Only update if value has changed
        ui_elements.update_display_counts();
        displays_update();
      }
    }

    //*****************************************************************

      public void display_count_increment (String dimension, int ui_value) {
      /**
       * Change DisplayGroup column or row count by the given amount.
       *
       * @param dimension  String identifier of the dimension, e.g - h = horizontal
       * @param ui_value   Int of the change.
       */

      int new_value = 0;

      if (dimension.equals("h")) {
        new_value = this.display_cols + ui_value;
      }

      if (dimension.equals("v")) {
        new_value = this.display_rows + ui_value;
      }

      // Make sure new value is sane before updating
      if (new_value > 0 && new_value < project.max_array_size) {
        // This bound is stricter than display_count_set's, so incrementing stops one below
        // project.max_array_size. An unknown dimension leaves new_value at 0, which is rejected.
        display_count_set(dimension, new_value);
      }
    }

    //*****************************************************************

      public StringList display_data_get (int export_format_id, Boolean flag_initial_displaygroup_in_export) {
      /**
       * Generate Displays data for all Displays in DisplayGroup for export.
       *
       */

      StringList group_displays_data = new StringList();
      for (DisplayObject display : this.displays) {
        // Rows follow the order of displays, and the export flag is passed unchanged to every
        // display.
        group_displays_data.append(display.generate_data(export_format_id, flag_initial_displaygroup_in_export));
      }

      return group_displays_data;
    }

    //*****************************************************************

      public PVector display_footprint_get () {
      /**
       * Calculate Display footprint taking into account rotation
       *
       */

      PVector display_footprint = new PVector(0, 0);

      stage_dimensions_display_calculate();

      // Wrap a full turn back to 0
      if (this.display_rotation >= TWO_PI) {
        this.display_rotation = 0;
      }

      if (this.rotation_is_landscape()) {
        display_footprint.x = this.display_dimensions_stage.x;
        display_footprint.y = this.display_dimensions_stage.y;
      }
      else {
        // Any non-landscape rotation swaps width and height, so 1920 x 1080 becomes a 1080 x 1920
        // footprint.
        display_footprint.x = this.display_dimensions_stage.y;
        display_footprint.y = this.display_dimensions_stage.x;
      }

      return display_footprint;
    }

    //*****************************************************************

    public void display_layout_order_invert () {
      /**
       * Updates layout order in UI and Displays using invert value
       *
       */

      if (display_invert_cols_rows) {
        display_invert_cols_rows = false;
      }
      else {
        display_invert_cols_rows = true;
      }
      ui_elements.update_display_layout_order();
      displays_update();
    }

    //*****************************************************************

      public String display_name_get (int display_id) {
      /**
       * Generates name for DisplayObject based on id
       *
       */

      return new StringBuilder(String.valueOf(display_basename)).append(get_number_from_id(display_id)).toString();
    }

    //*****************************************************************

      public int[] display_player_output_numbers_get (int display_id) {
      /**
       * Calculate player and output numbers for Display based on player group and output settings
       *
       */

      int player_number = this.player_start_number;
      int output_number = this.player_outputs_start_number;

      if (this.player_outputs_count == 1) {
        // With one output per player, each display gets its own player and the same output number.
        // Id 4 with start 1 is player 5.
        player_number = this.player_start_number + display_id;
        output_number = this.player_outputs_start_number;
      }
      else { // If outputs per player larger than 1

        if (this.player_outputs_shared_count == 0) { // If player outputs are independent

          // Integer division already truncates, so floor leaves the result unchanged. Id 5 with 4
          // outputs per player gives player start+1 and output index 5 % 4 = 1.
          player_number = this.player_start_number + floor(display_id / this.player_outputs_count);
          output_number = get_number_from_id((display_id % this.player_outputs_count));

          if (this.player_output_one_reserved) {
            // A reserved first output shifts every output number of this player up by one.
            ++ output_number;
          }

        }
        else { // If player outputs are shared

          int display_offset = this.player_outputs_count - this.player_outputs_shared_count;

          if (display_id < this.player_outputs_shared_count) {
            player_number = this.player_start_number;
            // Displays inside the shared block all belong to the start player, with outputs
            // counted up from player_outputs_start_number. Ids 0 and 1 give outputs 1 and 2 when
            // it is 1.
            output_number = display_id + this.player_outputs_start_number;
          }
          else {
            // Shared mode: the first player owns only the shared displays, and every later player
            // owns player_outputs_count. With 4 outputs and 2 shared, display_offset is 2. Ids 0–1
            // go to the start player, ids 2–5 go to start+1 ((2+2)/4 up to (5+2)/4 = 1), and id 6
            // goes to start+2.
            player_number = this.player_start_number + floor((display_id + display_offset) / this.player_outputs_count);
            // The output index restarts at 0 for the first display after the shared block. Id 2
            // with 2 shared and 4 outputs gives (2 - 2) % 4 = 0.
            output_number = get_number_from_id((display_id - this.player_outputs_shared_count) % this.player_outputs_count);
          }
        }
      }

      int[] player_output_numbers = {player_number, output_number};

      return player_output_numbers;
    }

    //*****************************************************************

  } // end Display Group class
}
