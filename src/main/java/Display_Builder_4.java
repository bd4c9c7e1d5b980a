import controlP5.Bang;
import controlP5.Button;
import controlP5.CallbackEvent;
import controlP5.CallbackListener;
import controlP5.ColorWheel;
import controlP5.ControlEvent;
import controlP5.ControlFont;
import controlP5.ControlGroup;
import controlP5.ControlP5;
import controlP5.Controller;
import controlP5.Knob;
import controlP5.RadioButton;
import controlP5.ScrollableList;
import controlP5.Slider;
import controlP5.Textarea;
import controlP5.Textfield;
import controlP5.Textlabel;
import controlP5.Toggle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.core.PVector;
import processing.data.FloatList;
import processing.data.IntDict;
import processing.data.IntList;
import processing.data.StringDict;
import processing.data.StringList;
import processing.data.XML;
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
  String web_button_url = web_url + "/" + web_api_path + "/" + sanitize_network_string(app_title) + "/?version=" + app_version;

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
      surface.setTitle(app_title + " " + app_version);
      // Resizing is offered only when UI scaling is on. This matches draw(), which checks the
      // window size only under the same preference.
      surface.setResizable(project.pref_ui_scaling);
    }

    println("Welcome to " + app_title + " " + app_version);
    println("System: " + System.getProperty("os.name") + " version: " + System.getProperty("os.version") + " arch: " + System.getProperty("os.arch"));

    // With US as the JVM default locale, default-locale number formatting uses a dot decimal
    // separator whatever the host settings are.
    Locale.setDefault(Locale.US);
    app_locale = Locale.getDefault();
    println("Using Locale: " + app_locale.getDisplayName() + " " + app_locale.toLanguageTag());
    println("Monitor resolution: " + displayWidth + "x" + displayHeight + ", displayDensity: " + displayDensity() + ", pixelDensity: " + pixelDensity);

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
    if (keyCode == TAB) {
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
     * The id comes from get_resolution_uid(), and the constructor also registers name -> id in
     * project.resolutions_lookup, so merely creating a resolution makes it findable by name.
     */
    DisplayResolution(String rname, int rwidth, int rheight, int rcols, int rrows) {
      this.id = get_resolution_uid();
      this.name = rname;
      this.pixel_count = new PVector(rwidth, rheight);
      this.grid_cols = rcols;
      this.grid_rows = rrows;
      // Derived from the raw pixel sizes, not from the grid columns and rows.
      this.aspect_ratio = calculate_aspect_ratio(rwidth, rheight);
      project.resolutions_lookup.set(this.name, this.id);
    }
  } // end class DisplayResolution

  //****************************************

  public class DisplayGroup {

    int          id                       = 0;
    String name;
    Boolean group_active;
    IntList child_displaygroup_ids; // DisplayGroups that depend on this DisplayGroup for positioning
    IntList child_guide_ids; // Guides that depend on this DisplayGroup for positioning
    DisplayResolution resolution;

    int          display_type             = 0;

    PVector anchor_point; // position of anchor point of group
    int anchor_alignment_id;

    int          stagetier_id             = 0;

    Boolean projection_position_front;
    PVector projection_origin;

    DisplayGroup parent_displaygroup;
    int parent_group_id;
    int          parent_alignment_id      = 0;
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

    int          display_resolution_id    = 0;
    Boolean display_invert_cols_rows = false; // For horizontal & vertical layout order toggle
    int outline_colour;
    int display_colour_mode; // 0 uniform, 1 per player, 2 per row/col, 3 per display, 4 fixed palette
  float display_rotation = 0;               // rotation of the Displays in this group, in radians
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
      this.display_resolution_id = resolution.id;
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
            colour_mapping_max = ceil(parseFloat(colours_requested) / this.player_outputs_count);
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
      int new_value = constrain(ui_value, 1, project.max_array_size);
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

      return display_basename + get_number_from_id(display_id);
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

          // Integer division truncates. Id 5 with 4 outputs per player gives player start+1 and
          // output index 5 % 4 = 1.
          player_number = this.player_start_number + display_id / this.player_outputs_count;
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
            player_number = this.player_start_number + (display_id + display_offset) / this.player_outputs_count;
            // The output index restarts at 0 for the first display after the shared block. Id 2
            // with 2 shared and 4 outputs gives (2 - 2) % 4 = 0.
            output_number = get_number_from_id((display_id - this.player_outputs_shared_count) % this.player_outputs_count);
          }
        }
      }

      int[] player_output_numbers = {player_number, output_number};

      return player_output_numbers;
    }

        // Take the group's anchor point, and then calculate the display origins, based
        // on the anchor alignment, number of rows/cols, and softedge values.
        // Returns an array of 2 arrays - one with columns' X origins, one with rows' Y origins.
        public int[][] display_stage_origins_calculate() {
            // Origins step by footprint minus softedge, so neighbouring displays overlap by the
            // softedge. For example, a 1920 footprint with a 200 softedge gives a 1720 step.
            PVector display_footprint = display_footprint_get();
            PVector display_spacing = PVector.sub(display_footprint, softedge_dimensions);
            PVector display_layout_alignment = alignment_id_as_vector(anchor_alignment_id);
            PVector display_layout_origin = new PVector(0,0);
            display_layout_origin.x = anchor_point.x + (display_footprint.x * 0.5f * display_layout_alignment.x);
            display_layout_origin.y = anchor_point.y + (display_footprint.y * 0.5f * display_layout_alignment.y);

            // A negative alignment moves the origin back by the spread of the remaining columns,
            // so the last display ends up against the anchor instead of the first.
            if(display_layout_alignment.x < 0) {
                display_layout_origin.x -= display_spacing.x * (display_cols - 1);
            }
            if(display_layout_alignment.y < 0) {
                display_layout_origin.y -= display_spacing.y * (display_rows - 1);
            }
            // A zero alignment centres the layout on the anchor and replaces the value set above.
            // For example, 3 columns at a 1720 step with anchor x 0 give origins -1720, 0 and
            // 1720.
            if(display_layout_alignment.x == 0) {
                display_layout_origin.x = display_spacing.x * (display_cols - 1);
                display_layout_origin.x *= -0.5f;
                display_layout_origin.x += anchor_point.x;
            }
            if(display_layout_alignment.y == 0) {
                display_layout_origin.y = display_spacing.y * (display_rows - 1);
                display_layout_origin.y *= -0.5f;
                display_layout_origin.y += anchor_point.y;
            }

            int[] col_origins = new int[display_cols];
            for(int c=0; c< display_cols; c++) {
                // Each origin is rounded on its own, so fractional spacing does not build up
                // rounding drift across columns.
                col_origins[c] = round(display_layout_origin.x + (c*display_spacing.x));
            }

            int[] row_origins = new int[display_rows];
            for(int r=0; r< display_rows; r++) {
                row_origins[r] = round(display_layout_origin.y + (r*display_spacing.y));
            }

            int[][] col_row_origins = {col_origins, row_origins};
            return col_row_origins;
        }

        // Delete all Displays in this group, and remove them from the ArrayList of DisplayObjects.
        public void displays_delete_all() {
            debug_output("Deleting all Displays in DisplayGroup " + id);
            for(DisplayObject display : displays) {
                // Each display is cleaned up before the list is cleared, so no display is dropped
                // without cleanup.
                display.cleanup();

            }
            displays.clear();
        }

        // Go through the Display ArrayList and draw the rectangles, if we're rendering the UI.
        public void displays_draw_all() {
            if(displays.size() > 0 && ui.active && group_active) {
                for(DisplayObject display : displays) {
                    display.draw_rect();
                }
            } else {
                return;
            }
        }

        // Rough attempt at a de-facto best fit algo.
        public void displays_fit_to_surface() {
            // Best fit only runs in projection surface mode 1; in any other mode the layout is
            // left as it is.
            if(project.pref_projection_surface_mode == project.MODE_USERSET) {
                debug_output("Attempting to calculate best fit for Displays.");
                PVector surface_dimensions = project.surface_dimensions_get("target");
                PVector display_footprint = display_footprint_get();

                // The minimum overlap is the larger of 100 px and the default fraction of the
                // footprint width. When physical settings are active, it is replaced by
                // physical_to_pixels(0.8f).
                int softedge_px_min = max(100, round(display_footprint.x * project.default_softedge_fraction));
                if(project.physical_settings_active_get()) {
                    softedge_px_min = round(physical_to_pixels(0.8f));
                }

                if(surface_dimensions.x > display_footprint.x) {
                    // The full minimum softedge is taken off, as vertically.
                    int fit_display_width = round(display_footprint.x - softedge_px_min);
                    // For example, a 1920 footprint with a 200 softedge gives a fit width of 1720.
                    // A 5000 wide surface then needs ceil((5000 - 200) / 1720) = ceil(2.79) = 3 displays.
                    int fit_display_count_h = ceil((surface_dimensions.x - softedge_px_min) / fit_display_width);
                    int softedge_count_h = fit_display_count_h -1;
                    int total_display_width = round(display_footprint.x * fit_display_count_h);

                    int fit_softedge_h;
                    // With a single display there are no gaps, so this check avoids dividing by
                    // zero.
                    if(softedge_count_h > 0) {
                        // The overhang is spread over the gaps between displays. For example, 5760
                        // total minus 5000 surface, divided by 2 gaps, gives a softedge of 380.
                        // The division is an integer division, so any remainder is dropped.
                        fit_softedge_h = round(total_display_width - surface_dimensions.x) / softedge_count_h;
                    } else {
                        fit_softedge_h = 0;
                    }
                    debug_output("Width: Display (-softedge): " + fit_display_width + ", surface: " + surface_dimensions.x + ", Displays needed: " + fit_display_count_h);
                    debug_output("Best fit softedge: " + fit_softedge_h);
                    display_cols = fit_display_count_h;
                    softedge_dimensions.x = fit_softedge_h;

                    // Set the horizontal offset to align the surface left.
                    int[] surface_bounds = project.surface_bounds_get("target");
                    // Index 3 of the bounds is read as the left edge, so the group starts at the
                    // surface's left side.
                    parent_offset.x = surface_bounds[3];
                } else {
                    display_cols = 1;
                    softedge_dimensions.x = 0;
                }

                if(surface_dimensions.y > display_footprint.y) {
                    int fit_display_height = round(display_footprint.y - softedge_px_min);
                    int fit_display_count_v = ceil(surface_dimensions.y / fit_display_height);
                    int softedge_count_v = fit_display_count_v -1;
                    int total_display_height = round(display_footprint.y * fit_display_count_v);

                    int fit_softedge_v;
                    if(softedge_count_v > 0) {
                        fit_softedge_v = round(total_display_height - surface_dimensions.y) / softedge_count_v;
                    } else {
                        fit_softedge_v = 0;
                    }
                    debug_output("Height - Display (-softedge): " + fit_display_height + ", surface: " + surface_dimensions.y + ", Displays needed: " + fit_display_count_v);
                    debug_output("Best fit softedge: " + fit_softedge_v);
                    display_rows = fit_display_count_v;
                    softedge_dimensions.y = fit_softedge_v;
                } else {
                    display_rows = 1;
                    softedge_dimensions.y = 0;
                }

                if(parent_displaygroup != null && surface_dimensions.x > display_footprint.x) {
                    int[] parent_bounds = parent_displaygroup.projection_surface_bounds_get();
                    // For a child group, the parent's left edge is subtracted from the offset set
                    // above, so the offset is relative to the parent.
                    parent_offset.x -= parent_bounds[3];
                }
                anchor_point_calculate(); // move the group to its new offset

                // Controls are refreshed before the current group is updated, so the UI shows the
                // new column, row and softedge values.
                ui_elements.update_all_controls();
                project.displaygroup_current_update();
            }
        }

        // Draw rectangular outline "icon" of basic Display parameters, relative to a provided origin.
        public void displays_icon_draw(PVector drawing_origin, Float drawing_height) {
            // The icon is scaled so the display's height fills 70% of the drawing height. For
            // example, a height of 100 with 1080 rows gives a scale of about 0.065.
            Float icon_scale = (drawing_height * 0.7f) / display_resolution.y;

            pushStyle();
            pushMatrix();
            translate(drawing_origin.x, drawing_origin.y); // Translate the widget itself to the specified origin
            // The scale and rotation are kept in this inner matrix. Popping it leaves only the
            // translation, so the diagonal label is drawn at normal text size.
            pushMatrix(); // Translate 0,0 to the centre for rotation, plus shrink the Display rectangle

            scale(icon_scale);

            rectMode(CENTER);
            fill(40, 40, 40);
            stroke(ui.colour_get_by_name("display_stroke"));
            // Dividing by the scale keeps the outline at about 1 px on screen after scaling.
            strokeWeight(1f / icon_scale * 1);
            rect(0, 0, display_resolution.x, display_resolution.y);

            ellipseMode(CENTER);
            noFill();
            Float ellipse_diameter = min(display_resolution.x, display_resolution.y);
            ellipse(0, 0, ellipse_diameter, ellipse_diameter);
            line((display_resolution.x * -0.5f), (display_resolution.y * 0.5f), (display_resolution.x * 0.5f), (display_resolution.y * -0.5f)); // Draw diagonal

            // Only the 'top' arrow is drawn after this rotation, so it alone shows the display
            // rotation.
            rotate(display_rotation * -1);
            float crosshair_size = display_resolution.y * 0.1f;
            // Display 'top' indicator
            line( 0, crosshair_size * -4, 0, 0);
            line( crosshair_size * -1, crosshair_size * -2, 0, crosshair_size * -4 );
            line( crosshair_size * 1, crosshair_size * -2, 0, crosshair_size * -4 );
            popMatrix();

            if(project.physical_settings_active_get()) {
                // Rotating by minus atan(h/w) lines the label up with the diagonal, which runs
                // from bottom-left to top-right.
                float diagonal_angle = atan(display_resolution.y / display_resolution.x);
                rotate(diagonal_angle * -1);
                float display_diagonal = sqrt((display_dimensions_physical.x * display_dimensions_physical.x) + (display_dimensions_physical.y * display_dimensions_physical.y));
                fill(255);
                textFont(font_display_id, ui_elements.get_scaled_size(14));
                textAlign(CENTER, TOP);
                text(get_formatted_float_string(display_diagonal) + "m ", 0,0);
            }
            popMatrix();
            popStyle();
        }

        // Set each existing Display's parent group and recalculate its bounds, then clear the list.
        public void displays_init_all() {
            debug_output("Init-ing all Displays in DisplayGroup " + id);
            for(DisplayObject display : displays) {
                // The parent group id is set before the bounds are calculated.
                display.set_parent_displaygroup(this.id);
                display.calculate_bounds();
            }
            displays.clear();
        }

        // Generate the bits of MPCDI named "region"
        public XML displays_mpcdi_xml_generate(XML xml_mpcdi_buffer) {
            PVector surface_dimensions = project.surface_dimensions_get("project");
            // MPCDI sizes are fractions of the project surface. For example, 1920 out of 5760
            // gives 0.3333.
            PVector display_dimensions_mpcdi = new PVector(display_resolution.x / surface_dimensions.x, display_resolution.y / surface_dimensions.y);
            int[] surface_bounds_project = project.surface_bounds_get("project");
            PVector display_position_mpcdi = new PVector(0, 0);

            String region_id = "";

            for(DisplayObject display : displays) {
                XML xml_mpcdi_display = xml_mpcdi_buffer.addChild("region");

                region_id = display.display_name;
                if(project.display_groups.size() > 1) {
                    region_id = name + " - " + display.display_name;
                }
                xml_mpcdi_display.setString("id", region_id); // Display Name, prefixed by the group name when there are several groups

                // Sizes and positions are written as nf() strings rather than with setFloat.
                xml_mpcdi_display.setInt("xResolution", round(display_resolution.x));
                xml_mpcdi_display.setInt("yResolution",  round(display_resolution.y));
                xml_mpcdi_display.setString("xsize",  nf(display_dimensions_mpcdi.x));
                xml_mpcdi_display.setString("ysize",  nf(display_dimensions_mpcdi.y));

                // Calculate the display's position relative to the surface, as a fraction of its size.
                display_position_mpcdi.x = (display.display_bounds[3] - surface_bounds_project[3]) / surface_dimensions.x;
                // x is measured from the surface's index-3 edge and y from its index-2 edge, with
                // y taken in the opposite direction. Both are divided by the surface size.
                display_position_mpcdi.y = (surface_bounds_project[2] - display.display_bounds[2]) / surface_dimensions.y;
                xml_mpcdi_display.setString("x", nf(display_position_mpcdi.x));
                xml_mpcdi_display.setString("y",  nf(display_position_mpcdi.y));
            }

            return xml_mpcdi_buffer;
        }

        // Update any Display strings (e.g. name).
        public void displays_update_strings() {
            int[] player_output_numbers = new int[2];
            for(DisplayObject display : displays) {
                display.set_parent_displaygroup(this.id);
                display.set_name(display_name_get(display.display_id));
                // The returned array holds the player number at index 0 and the output number at
                // index 1.
                player_output_numbers = display_player_output_numbers_get(display.display_id);
                display.set_player_number(player_output_numbers[0]);
                display.set_output_number(player_output_numbers[1]);
            }
        }

        // Generate/remove Display objects corresponding to Displays in the current DisplayGroup.
        // Calculates Display positions and display_bounds relative to the stage origin. Ensures
        // each Display knows its row/col.
        public void displays_update() {
            // Only active groups update their displays; inactive groups keep their list unchanged.
            if(group_active) {
                debug_output("Updating displays in DisplayGroup: " + id + " - " + name);
                int display_count = 0;
                int display_count_existing = 0;
                int[] max_bounds = new int[2];

                display_count = display_cols * display_rows;
                display_count_existing = displays.size();

                // If the number of displays in this layout's increased or reduced...
                if(display_count > display_count_existing) {
                    // Add Displays until the required number exists
                    for (int i = display_count_existing + 1; i <= display_count; i++) {
                        // This relies on display_add appending one display per call, so the list
                        // ends up exactly cols times rows long.
                        display_add();
                    }
                    // Update their internal IP addresses accordingly.
                    max_ip_start_address_calculate();

                } else if(display_count < display_count_existing) {
                    // Iterate backwards from the existing number, to delete excess display objects until the number of displays is correct.
                    for(int i = display_count_existing; i > display_count; i--) {
                        int listid = i - 1;
                        debug_output("Removing display Id:" + listid);

                        DisplayObject current_display = displays.get(listid);
                        current_display.cleanup();
                        displays.remove(listid);
                    }
                }

                // Only update display count if we've actually changed number of displays.
                if (display_count != display_count_existing) {
                    project.displaygroup_display_count_set(id, display_count);
                    player_count_update();
                    debug_output("Updated display counts - Total:" + display_count + ", Cols:" + display_cols + ", Rows:" + display_rows);
                }

                displays_update_strings();

                // The "invert layout" button follows the current group (a child group updates too).
                ui_elements.update_display_layout_order();

                int[][] col_row_origins = display_stage_origins_calculate();
                int[] col_origins = col_row_origins[0];
                int[] row_origins = col_row_origins[1];
                // max_bounds starts from the surface bounds at indices 1 and 2, so the auto scale
                // always covers at least the surface.
                projection_surface_bounds_calculate();
                max_bounds[0] = projection_surface_bounds[1];
                max_bounds[1] = projection_surface_bounds[2];
                int display_number = 0;
                int display_origin_x = 0;
                int display_origin_y = 0;

                // Calculate the origin of each Display's top-left, then draw said Display
                if(display_invert_cols_rows == false) {
                    for (int r = 0; r < display_rows; r++) {
                        for (int c = 0; c < display_cols; c++) {
                            DisplayObject current_display = displays.get(display_number);
                            current_display.set_rowcol(r, c);
                            display_origin_x = col_origins[c];
                            display_origin_y = row_origins[r];
                            current_display.set_stage_origin(display_origin_x, display_origin_y);
                            // Track the furthest display bounds for the UI auto scale.
                            max_bounds[0] = max(max_bounds[0], current_display.display_bounds[1]);
                            max_bounds[1] = max(max_bounds[1], current_display.display_bounds[2]);
                            current_display.rotation = display_rotation;
                            if(ui.active) {
                                current_display.draw_rect();
                            }
                            display_number++;
                        }
                    }
                } else {
                    for (int c = 0; c < display_cols; c++) {
                        for (int r = 0; r < display_rows; r++) {
                            DisplayObject current_display = displays.get(display_number);
                            current_display.set_rowcol(r, c);
                            display_origin_x = col_origins[c];
                            display_origin_y = row_origins[r];
                            current_display.set_stage_origin(display_origin_x, display_origin_y);
                            max_bounds[0] = max(max_bounds[0], current_display.display_bounds[1]);
                            max_bounds[1] = max(max_bounds[1], current_display.display_bounds[2]);
                            current_display.rotation = display_rotation;
                            if(ui.active) {
                                current_display.draw_rect();
                            }
                            display_number++;
                        }
                    }
                }

                // Child groups and guides are updated after this group's displays have their final
                // positions. The auto scale, colour palette and redraw come last.
                child_displaygroups_update();
                child_guides_update();
                calculate_ui_auto_scale(max_bounds[0], max_bounds[1]);
                colour_palette_calculate();
                redraw_screen();
            }
        }

		/**
		 * Renders this group's alignment grid. For "pixel" grids a new offscreen image replaces
		 * the passed one and is saved as a PNG, and the result carries true, the image scale and
		 * the saved path. For "physical" grids it draws into the caller's image, which the caller
		 * must already have opened with beginDraw, and it returns null.
		 */
		public MixedInputResult grid_image_render(PGraphics grid_image, String grid_type) {

			PVector displaygroup_dimensions = projection_surface_dimensions_get();
			float image_scale = get_max_image_scale(displaygroup_dimensions.x, displaygroup_dimensions.y);

			// A scale of 0 or less from get_max_image_scale means the surface cannot be rendered,
			// so no image is produced.
			if (image_scale > 0){

				int[] project_projection_bounds = project.surface_bounds_get("project");

				int grid_surface_width = round(displaygroup_dimensions.x * image_scale);
				int grid_surface_height = round(displaygroup_dimensions.y * image_scale);
				float grid_surface_width_physical = 0f;
				float grid_surface_height_physical = 0f;

				float grid_cell_pixels = 50; // Dimensions of a grid cell
				float grid_cell_marker_interval = 1000f; // Number of grid cells to next grid marker
				String credits_text_markers = ", Marker interval: ";
				switch (project.pref_export_grid_cell_unit) {
					case 1:
						// Pixel grid units
						grid_cell_pixels = project.pref_export_grid_cell_size;
						// Converts the pixel marker spacing to cells: a 500 px interval with 50 px
						// cells gives a marker every 10 cells.
						grid_cell_marker_interval = project.pref_export_grid_marker_interval / grid_cell_pixels;
						credits_text_markers += project.pref_export_grid_marker_interval+" pixels";
						break;
					case 2:						
						// Physical units
						grid_cell_pixels = displaygroup_dimensions.x / project.pref_export_grid_cell_size;
						grid_cell_marker_interval = project.pref_export_grid_marker_interval;
						credits_text_markers += round(grid_cell_marker_interval)+" cells";
						break;
				}	
				// Enlarge grid cell size where the image scale is less than 1 (aka scaled down)
				if (image_scale < 1){
					// Multiplying by 1/scale here and by image_scale later leaves cells the same
					// size on the image at any scale: a 50 px cell at scale 0.5 becomes 100
					// project pixels and still draws 50 px wide.
					grid_cell_pixels = grid_cell_pixels * (1/image_scale);
				}
				float circle_width = min(50f, grid_cell_pixels * image_scale);

				PVector display_origin_offset = new PVector(0,0); // Offset used to draw display outlines
				
				// Set orgin offset to position displays correctly accordingly depending on the grid type (pixel alignment vs physical alignment)
				if (grid_type.equals("pixel")){
					// Shifts outlines so the group's left (index 3) and top (index 0) bounds land
					// on the image's top-left corner.
					display_origin_offset.x = projection_surface_bounds[3] * -1;
					display_origin_offset.y = projection_surface_bounds[0] * -1;
				}
				// When rendering physical alignment grids update the space required for image dimensions and set the origin to the project grid origin
				if (grid_type.equals("physical")){
					// Bounds are inclusive, hence the +1: left 0 and right 1919 give 1920 px
					// before scaling.
					grid_surface_width = round((project_projection_bounds[1] - project_projection_bounds[3] + 1) * image_scale);
					grid_surface_height = round((project_projection_bounds[2] - project_projection_bounds[0] + 1) * image_scale);
					// Pixel size divided by pixels per physical unit; the credits report this
					// figure in metres.
					grid_surface_width_physical = grid_surface_width / project.viewport_physical_scale;
					grid_surface_height_physical = grid_surface_height / project.viewport_physical_scale;
					// Physical grids override the unit choice above with one cell per physical
					// unit and a marker every 5 cells.
					grid_cell_pixels = project.viewport_physical_scale; // Set to 1 physical unit
					grid_cell_marker_interval = 5;					
					// Physical grids shift by the whole project's bounds instead, so every group
					// shares one origin.
					display_origin_offset.x = 0 - project_projection_bounds[3];
					display_origin_offset.y = 0 - project_projection_bounds[0];
				}

				debug_output( "DisplayGroup "+id+" Rendering "+grid_type+" alignment grid at scale: "+image_scale+", "+grid_surface_width+"x"+grid_surface_height );
				PVector surface_centre = new PVector( parseFloat(grid_surface_width)/2, parseFloat(grid_surface_height)/2 );
				int color_bg = project.grid_colour_get("bg");
				int color_fg = project.grid_colour_get("fg");
				int color_mid = project.grid_colour_get("mid");

				float display_shortest_dimension = min(grid_surface_width, grid_surface_height);
				// The credits base size follows the shorter side and is never below 16.
				int text_size = max(16, round(display_shortest_dimension/48f)); // base definition text size for credits

				// Only pixel grids own their image; physical grids draw into the image passed in.
				if (grid_type.equals("pixel")) {
					//create offscreen render to draw grid and save to image
					grid_image = createGraphics(grid_surface_width, grid_surface_height);
					if (!project.pref_image_export_antialiasing) {
						grid_image.noSmooth();
					}
					grid_image.beginDraw();
				}

				String image_filename = project.pref_project_name+"-group-"+get_number_from_id(id);
				// Set filename, including the image scale when the image is scaled down
				image_filename+="-"+grid_type+"-grid-"+round(displaygroup_dimensions.x)+"x"+round(displaygroup_dimensions.y);
				if (image_scale < 1) {
					// A scaled-down image records its scale in the name, so 0.5 gives "-50pc".
					image_filename+="-"+round(100 * image_scale)+"pc";
				}
				image_filename+=".png";
				
				// Line width is given in project pixels, so it shrinks with the image.
				grid_image.strokeWeight( project.pref_export_grid_line_width * image_scale );

				// Render background image (for pixel grids)
				if (grid_type.equals("pixel")){
					grid_image.rectMode(CORNER);
					grid_image.fill(color_bg);
					grid_image.stroke(color_fg);
					grid_image.rect(0, 0, grid_surface_width, grid_surface_height);
				}

				grid_image.noFill();

				// Render alignment grid
				
				PVector grid_origin = new PVector(0,0); // Position of the grid origin
				PVector grid_origin_marker = new PVector(0,0); // Position of grid_origin marker taking into account actual grid installation origin for physical grids

				if ( project.pref_export_grid_show_alignment || project.pref_export_physical_grid ) {
					float xpos = 0f;
					float ypos = 0f;
					float grid_cell_width = grid_cell_pixels * image_scale;
					float grid_cell_height = grid_cell_pixels * image_scale;
					int grid_cols = ceil((grid_surface_width / grid_cell_width));
					int grid_rows = ceil((grid_surface_height / grid_cell_height));
					int col_count_offset = 0;
					int row_count_offset = 0;
					int[] grid_cell_count_centre = new int[2];

					grid_cell_count_centre[0] = ceil(parseFloat(grid_surface_width/2) / grid_cell_width);
					grid_cell_count_centre[1] = ceil(parseFloat(grid_surface_height/2) / grid_cell_height);
					
					int grid_start_index = 1;
					
					if (grid_type.equals("pixel")){
						// Render Origin circle(s)
						grid_image.ellipseMode(CENTER);
						grid_image.stroke(color_fg);
						// The marker is still (0,0) here, so the origin circles are centred on the
						// image's top-left corner; it is moved later, for the display outlines
						// only.
						grid_image.ellipse(grid_origin_marker.x, grid_origin_marker.y, circle_width*2, circle_width*2);
						grid_image.ellipse(grid_origin_marker.x, grid_origin_marker.y, circle_width*4, circle_width*4);
					}
					
					// Render abstract DisplayBuilder logo
					if (grid_type.equals("pixel")){
						grid_image.pushMatrix();
						// Logo coordinates below are in unscaled project pixels, which is why the
						// text loop compares against grid_surface_height divided by image_scale.
						grid_image.scale(image_scale);
						String[] text_lines = {"Display","Builder"};
						grid_image.textAlign(CENTER, CENTER);
						grid_image.fill(color_mid);

						// Only the column half of this test checks the softedge text preference;
						// more than one row with a vertical overlap selects the large logo on its
						// own.
						if ( (project.pref_export_show_softedge_text && display_cols > 1 && softedge_dimensions.x > 0) || (display_rows > 1 && softedge_dimensions.y > 0) ){
							// Paint large abstract logo using set text position and softedge_dimensions spacing
							
							PVector display_footprint = display_footprint_get();
							// Work on a copy so zeroing an unused axis leaves the group's own
							// overlap untouched; a single column or row has no overlap to space
							// text around.
							PVector softedge_dimensions_copy = softedge_dimensions.copy();
							if (display_cols == 1){ softedge_dimensions_copy.x = 0f; }
							if (display_rows == 1){ softedge_dimensions_copy.y = 0f; }
		
							// Step between adjacent displays is the footprint minus the overlap: a
							// 1920 px footprint with a 200 px overlap repeats every 1720 px.
							PVector softedge_interval = new PVector(display_footprint.x - softedge_dimensions_copy.x, display_footprint.y - softedge_dimensions_copy.y);
														
							int dash_length = 10;
							int text_row = 0;
							int text_size_col = max(100,round( softedge_dimensions_copy.x*0.33f  ));
							int text_size_row = 100;
							
							if ( display_cols > 1 && softedge_dimensions_copy.x > 0 ) {
								text_size_row = max(100, round( softedge_dimensions_copy.y*0.5f ) );
							} else {
								// no softedge_dimensions in the x column, use entire display width to determine text_size spanning between row centrelines
								text_size_row = max(100, round( (softedge_interval.x - softedge_dimensions_copy.x) * 0.15f ) ); 
							}
							
							// work out text origin point so first column of of text starts just before the last left-hand column
							PVector text_repeat_count = new PVector(2, parseFloat(grid_surface_height/text_size_col)/image_scale);
							PVector text_origin_offset = new PVector(0, text_size_col * 0.2f);
							// The first column text sits at the centre of the first overlap,
							// footprint width minus half the overlap (1920 - 100 = 1820); each
							// later column adds one softedge interval.
							PVector text_origin_column = new PVector(display_footprint.x - (softedge_dimensions.x/2), ((grid_surface_height/2)/image_scale) - ( ( floor(text_repeat_count.y/2f) * parseFloat(text_size_col) ) + text_origin_offset.y ) );
							PVector text_spacing = new PVector( (softedge_interval.x - softedge_dimensions_copy.x) / 4, text_size_col );
							float text_row_origin_x = display_footprint.x/2f;
		
							// Render text and dashed centreline of each display column
							for ( int col = 0; col < display_cols; col++ ){
								// render vertical column text and break
								if ( softedge_dimensions.x > 0 && col > 0){
											
									grid_image.textSize(text_size_col);
									xpos = text_origin_column.x + (softedge_interval.x * (col-1));
									ypos = text_origin_column.y;
										
									// draw dashed centreline
									for ( float dash_origin = 0; dash_origin < (grid_surface_height/image_scale) ; dash_origin+=(dash_length*2) ) {
										grid_image.line( xpos, dash_origin, xpos, (dash_origin+dash_length) );
									}
													
									while (ypos < (grid_surface_height/image_scale)) {
										// text_row keeps counting across columns, so the two words
										// keep alternating down and across the overlaps.
										grid_image.text(text_lines[text_row%2], xpos, ypos);
										ypos += text_spacing.y;
										text_row++;
									}
								}
								
								// Render horizontal row text and break
								if ( softedge_dimensions.y > 0 ){
									
									grid_image.textSize(text_size_row);
									text_row_origin_x = (display_footprint.x/2f) + (softedge_interval.x * col);
		
									for ( int row = 1; row < display_rows; row++){
										ypos = (softedge_dimensions_copy.y/2f) + (softedge_interval.y * row);
										grid_image.text(text_lines[0], text_row_origin_x - text_spacing.x, ypos - (text_size_row*0.2f));
										grid_image.text(text_lines[1], text_row_origin_x + text_spacing.x, ypos - (text_size_row*0.2f));
					
										// draw dashed centreline
										for ( float dash_origin = 0; dash_origin < (grid_surface_width/image_scale) ; dash_origin+=(dash_length*2) ) {
											grid_image.line( dash_origin, ypos, (dash_origin+dash_length), ypos );
										}
									}
								}
							}
						
						} else { 
							// Apply a simple logo (only where there is no softedge / adjacent displays), all in one piece
							
							pushStyle();
							// Overwrites text_size for the single large logo; later sections set
							// it again before using it.
							text_size = round(display_shortest_dimension/6f/image_scale);
							grid_image.textSize(text_size);
							grid_image.text(text_lines[0], grid_surface_width * 0.25f / image_scale, surface_centre.y / image_scale );
							grid_image.text(text_lines[1], grid_surface_width * 0.75f / image_scale, surface_centre.y / image_scale );
							popStyle();
						
						}
						grid_image.popMatrix();

					}

					// Grid lines and markers are drawn only for pixel grids with a non-zero cell
					// unit.
					if (grid_type.equals("pixel") && project.pref_export_grid_cell_unit != 0) {

						text_size = max(18, grid_surface_height/40);
						float box_size = text_size*1.5f;
						// Keeps the marker box at least its own size from the top edge so it is
						// not clipped.
						float box_position = max(box_size, grid_cell_height * 0.5f);

						if (grid_type.equals("physical")) {
							text_size = max(18, round(25f));
							box_size = text_size*1.6f;
							box_position = max(box_size, grid_cell_height * 0.5f);
						}

						grid_image.noFill();
						
						if (project.pref_export_grid_use_grid_colour) {
							grid_image.stroke(ui.colour_get_by_name("grid_line_pixel")); // Set grid line colour
						} else {
							grid_image.stroke(color_fg); // Set grid line colour
						}
						
						int marker_text = 0; // Number to display in marker box
						// Cross-hatching uses half the grid line width and is never thinner than 1
						// px.
						int crosshatch_linewidth = round(max(1, project.pref_export_grid_line_width * image_scale * 0.5f));
						
						// Loops start at 1; the line at 0 coincides with the border drawn after
						// the grid.
						for (int col = grid_start_index; col < grid_cols; col++) {
							
							xpos = grid_origin.x + (col * grid_cell_width);
							
							// draw diagonal cross-hatching on alternate columns
							if ( project.pref_export_grid_crosshatch_show && ( col == 0 || col % 2 == 0 ) ) {

								grid_image.pushStyle();
								grid_image.strokeWeight(crosshatch_linewidth);
								grid_image.stroke(255f, 0f, 0f, 200f);
								grid_image.line( xpos, 0, xpos + grid_surface_height, grid_surface_height );
								grid_image.stroke(0f, 0f, 255f, 200f);
								grid_image.line( xpos, 0, xpos - grid_surface_height, grid_surface_height );
								grid_image.popStyle();

							}

							grid_image.line(xpos, 0, xpos, grid_surface_height);

							// Set column/row text markers if activated
							if (project.pref_export_grid_marker_interval != 0) {
								float grid_num = round(col/grid_cell_marker_interval);


								if (
									project.pref_export_grid_show_markers 
									&& 
									( ( col-col_count_offset ) % grid_cell_marker_interval == 0 ) ) {
									grid_image.line(xpos, 0, xpos, grid_surface_height);

									grid_image.pushMatrix();
									grid_image.translate(xpos, box_position);

									// Paint marker box with triangle on points, relative to grid_cell_size and number of units
									grid_image.pushStyle();
									grid_image.noStroke();
									grid_image.fill(color_fg);
									grid_image.beginShape();
									grid_image.vertex(0, box_size * -0.9f);
									grid_image.vertex(box_size * 0.5f, 0);
									grid_image.vertex(0, box_size * 0.9f);
									grid_image.vertex(box_size * -0.5f, 0);
									grid_image.endShape();
									grid_image.popStyle();

									grid_image.popMatrix();

									grid_image.textSize(text_size);
									grid_image.textAlign(CENTER);
									grid_image.fill(color_bg);

									if (grid_type.equals("physical")) {
										marker_text = abs(col-col_count_offset);
									} else if (project.pref_export_grid_cell_unit == 1) {
										// When project units are Pixels, round marker numbers based on the specified grid interval (ie, display "300"px rather than "300.23")
										marker_text = round(grid_num);
									} else {
										// Otherwise just mark up the row/col values of the grid position,
										marker_text = col;
									}

									// Dropping the baseline by text_size/2.5 roughly centres the
									// digits on the marker box.
									grid_image.text(nf(marker_text,1,0), xpos, box_position + text_size/2.5f);
									
								}
							}
						} // End marker column rendering

						// Row markers sit an eighth of a display width in from the left edge,
						// scaled to the image.
						box_position = (display_resolution.x/8) * image_scale;

						if (grid_type.equals("physical")) {
							box_position = grid_origin.x + (grid_cell_width * 0.75f);
						}

						for (int row = grid_start_index; row < grid_rows; row++) {
							// Offset row lines by half a line width
							ypos = grid_origin.y + (row * grid_cell_height) + (project.pref_export_grid_line_width * 0.5f);
							grid_image.line(0, ypos, grid_surface_width, ypos);

							// Set column/row text markers if activated
							if (project.pref_export_grid_marker_interval != 0) {
								float grid_num = round(row/grid_cell_marker_interval);

								if (
									project.pref_export_grid_show_markers 
									&& 
									( ( row-row_count_offset ) % grid_cell_marker_interval == 0 ) ) {

									grid_image.line(0, ypos, grid_surface_width, ypos);

									grid_image.pushMatrix();
									grid_image.translate(box_position, ypos);

									// Paint marker box with triangle on points, relative to grid_cell_size and number of units
									grid_image.pushStyle();
									grid_image.noStroke();
									grid_image.fill(color_fg);
									grid_image.beginShape();
									grid_image.vertex(0, box_size * -0.5f);
									grid_image.vertex(box_size * 0.9f, 0);
									grid_image.vertex(0, box_size * 0.5f);
									grid_image.vertex(box_size * -0.9f, 0);
									grid_image.endShape();
									grid_image.popStyle();

									grid_image.popMatrix();

									grid_image.textSize(text_size);
									grid_image.textAlign(CENTER);
									grid_image.fill(color_bg);

									if (grid_type.equals("physical")){
										marker_text = abs(row-row_count_offset);
									} else if (project.pref_export_grid_cell_unit == 1) {
										// When project units are Pixels, round marker numbers based on the specified grid interval (ie, display "300"px rather than "300.23")
										marker_text = round(grid_num);
									} else {
										// Otherwise just mark up the row/col values of the grid position,
										marker_text = row;
									}

									grid_image.text(nf(marker_text,1,0), box_position, ypos + text_size/2.5f);
									
								}
							}
						} // End marker row rendering

					} // End grid markers
				} // End squares grid render

				// create grid box
				grid_image.noFill();
				grid_image.stroke(color_fg);
				grid_image.rectMode(CORNER);
				// The -1 keeps the right and bottom edges of the border inside the image.
				grid_image.rect(0, 0, grid_surface_width-1, grid_surface_height-1);

				// Add crosshairs to centre of image
				int cross_size = round(display_shortest_dimension/43f);
				grid_image.line(surface_centre.x - cross_size, surface_centre.y - cross_size, surface_centre.x + cross_size, surface_centre.y + cross_size);
				grid_image.line(surface_centre.x - cross_size, surface_centre.y + cross_size, surface_centre.x + cross_size, surface_centre.y - cross_size);
				cross_size *= 2;
				grid_image.ellipseMode(CENTER);
				grid_image.ellipse(surface_centre.x, surface_centre.y, cross_size, cross_size);

				// Set grid_origin position where applicable
				if (grid_type.equals("pixel")){
					// Pixel outlines are offset by the project surface's left and top bounds.
					int[] project_surface_bounds = project.projection_surface_bounds_get();
					grid_origin_marker.x += project_surface_bounds[3];
					grid_origin_marker.y += project_surface_bounds[0];
				} else {
					// A copy, so outline rendering cannot move the stage origin.
					grid_origin_marker = project.physical_grid.stage_origin.copy();
				}

				// Render displays
				for (DisplayObject display : displays) {
					display.render_grid_outline(grid_image, grid_type, image_scale, display_origin_offset, grid_origin_marker);
				}

				// Render guidelines for the group with id 0
				if ( id == 0 ){
					PVector guide_position = new PVector(0,0);
					// Guide positions are in project coordinates; subtracting the image's left
					// and top bounds (as for the display outlines) gives image coordinates.
					PVector drawing_offset = PVector.mult(display_origin_offset, -1);
					
					for (Guide guide : project.guides){
						if(guide.type == guide.GUIDE_LINE){
							guide_position = PVector.sub(guide.get_position(), drawing_offset).mult(image_scale);
							println( "Drawing Guideline "+guide.id+" at "+guide_position.x+","+guide_position.y );
							grid_image.pushStyle();
							// Opacity is a percentage turned into 0–255 alpha, so 40 gives 102.
							grid_image.stroke(guide.colour_get(), guide.opacity*2.55f);

							// Orientation 0 draws a vertical line at the guide's x; any other
							// value draws a horizontal line at its y.
							if ( guide.orientation_get() == 0 ){
								grid_image.line(guide_position.x, 0, guide_position.x, grid_surface_height);
							} else {
								grid_image.line(0, guide_position.y, grid_surface_width, guide_position.y);
							}

							grid_image.popStyle();
						}
					}
				}

				// Show DisplayGroup name
				if ( project.pref_export_show_displaygroup_name) {
					grid_image.pushStyle();
					// Name size follows display height, so 1080 px gives 189.
					text_size = round(display_resolution.y * 0.175f * image_scale);
					float ypos = grid_surface_height - (display_resolution.y * 0.25f * image_scale);
					grid_image.textSize(text_size);
					grid_image.textAlign(CENTER, CENTER);
					// The shadow is drawn first, 2 px down and right, so the coloured name sits on
					// top of it.
					grid_image.fill(0); // Backdrop shadow
					grid_image.text(name, surface_centre.x + 2, ypos + 2);
					if (project.pref_export_grid_use_display_colours) {
						grid_image.fill(outline_colour);
					} else {
						grid_image.fill(color_fg);
					}
					grid_image.text(name, surface_centre.x, ypos);
					grid_image.popStyle();
				}

				// Add text rendered to the top left corner of grid
				if (grid_type.equals("pixel") || id == 1) {

					// Credits start half a cell in from the corner; physical grids use a full
					// unit.
					float credits_origin_x = grid_cell_pixels/2f;
					float credits_origin_y = credits_origin_x;

					text_size = max(10, round(display_shortest_dimension / 45f)); 
					grid_image.textSize(text_size);
					grid_image.textAlign(LEFT, TOP);
					grid_image.fill(ui.colour_get_by_name("sampleuser"));

					StringList credits_text_list = new StringList();
					String credits_text = "Alignment grid generated by "+app_title+" (app v"+app_version+")";

					credits_text_list.append(credits_text);

					credits_text = "Projection surface dimensions: "+grid_surface_width+"x"+grid_surface_height+" pixels";
					
					if (grid_type.equals("physical")){
						credits_text += ", "+ nf( grid_surface_width_physical, 1,2 ) +"x"+ nf( grid_surface_height_physical, 1,2 ) +" metres";
						credits_origin_x = grid_cell_pixels;
						credits_origin_y = credits_origin_x;
					}

					credits_text_list.append(credits_text);

					if (project.pref_export_grid_show_alignment) {
						
						credits_text = "Grid cell dimensions: "+nf( (grid_cell_pixels*image_scale), 0, 1)+" pixels";
						
						if ( project.pref_export_grid_marker_interval != 0 ) {
							credits_text += credits_text_markers;
						}
						credits_text_list.append(credits_text);
					}

					int credits_text_char_count = 0;

					for (int i = 0; i < credits_text_list.size(); i++) {
						String credits_text_list_line = credits_text_list.get(i);
						credits_text_char_count = max(credits_text_char_count, credits_text_list_line.length());
					}

					// The backdrop allows 1.5 text heights per line and about 0.55 of the text
					// size per character of the longest line: 60 characters at size 20 over 3
					// lines gives 660 by 90 px.
					float credits_text_lines = (credits_text_list.size() * 1.5f);

					// Convert stringlist to string for display using text function
					credits_text = convert_stringlist_to_string(credits_text_list);
					// Add a contrasting backdrop behind text

					grid_image.fill(0f, 0f, 0f, 150f);
					grid_image.noStroke();
					grid_image.rectMode(CORNER);
					grid_image.rect(
						credits_origin_x, 
						credits_origin_y, 
						round(credits_text_char_count * (text_size * 0.55f)), 
						round(credits_text_lines * text_size)
					);

					grid_image.fill(255); // Set text fill colour to white
					grid_image.text(credits_text, credits_origin_x, credits_origin_y);

				}

				if (grid_type.equals("pixel")) {

					grid_image.endDraw();
		
					// Only the file name is sanitized, not the export folder.
					String image_filepath = project.pref_export_filepath + sanitize_file_name(image_filename);
		
					// A failed save falls through to the null return.
					if ( grid_image.save( image_filepath ) ) {
						return new MixedInputResult(true, image_scale, image_filepath);
					}

				}
			} else {
				debug_output("Error: Projection surface exceeds available memory - no image created.");
			}

			// Null means nothing was saved: a scale of zero or less, a physical grid, or a failed
			// save.
			return null;
			
		}

  // Sets group's alignment point to a new value. Used from UI
  public void anchor_alignment_id_set(float ui_value){
    int new_value = round(ui_value);
    
    // The slider value is rounded; negative values and the current id are ignored, so displays are
    // rebuilt only on a real change.
    if ( new_value != this.anchor_alignment_id && new_value >= 0 ) {
      this.anchor_alignment_id = new_value;
      debug_output("DisplayGroup set origin_alignment_id to: " + this.anchor_alignment_id);
      displays_update();
    }
  }

  // Returns the anchor point object for the display group
  public PVector anchor_get() {
    return anchor_point;
  }

  // Sets display group active status
  public void group_active_set(Boolean status) {
    this.group_active = status;
    debug_output("DisplayGroup " + id + " set active " + this.group_active);
  }

  // Sets group defaults
  public void group_defaults_set() {
    debug_output("Setting defaults for DisplayGroup " + id);

    // Set player_start_number - get next free number
    player_start_number = project.player_id_get_next(id);

    // Set display physical size to equal scaled stage size
    if (id > 0 && project.physical_settings_active_get()) {
      // Physical size is the pixel resolution divided by the project scale, e.g. 1920 px at scale
      // 1000 gives 1.92. Group 0 and projects without physical settings get zero, which later
      // hides the physical lines in the group report.
      display_dimensions_physical.x = display_resolution.x / project.viewport_physical_scale;
      display_dimensions_physical.y = display_resolution.y / project.viewport_physical_scale;
      physical_scale = project.viewport_physical_scale;
    } else {
      display_dimensions_physical.x = 0;
      display_dimensions_physical.y = 0;
      physical_scale = 0;
    }

    // Set default softedge width
    if (display_resolution.x > 0) {
      // Only the horizontal softedge gets a default, as a fraction of display width: 1920 px at
      // 0.1 gives 192 px. A zero width leaves the old value.
      this.softedge_dimensions.x = round(display_resolution.x * project.default_softedge_fraction);
    }

    this.stagetier_id = 0;

    // Create display object
    display_add();

    displays_update();
  }

  // Remove DisplayGroup and DisplayObject assets and references. Clear allocated memory
  public void group_cleanup() {
    // Marked inactive first, before any links are removed.
    this.group_active = false;

    // Disassociate child display groups
    if (this.child_displaygroup_ids.size() > 0) {
      // Child ids are used as indexes into project.display_groups.
      int child_displaygroup_id = 0;

      // Each child's parent_id_set(-1) removes it from this list, so the list is walked from
      // the end.
      for (int i = child_displaygroup_ids.size() - 1; i >= 0; i--) {
        child_displaygroup_id = child_displaygroup_ids.get(i);
        DisplayGroup child_displaygroup = project.display_groups.get(child_displaygroup_id);
        child_displaygroup.parent_id_set(-1);
      }
      child_displaygroup_ids.clear();
    }

    // Disassociate from parent display group
    if (this.parent_displaygroup != null) {
      this.parent_displaygroup.child_displaygroup_id_remove(this.id);

      // Release parent's reserved player output
      if (this.display_type == 1) {
        // A display_type 1 group holds its parent's first player output; detaching frees it for
        // the parent.
        this.parent_displaygroup.player_output_one_reserved = false;
      }

      this.parent_displaygroup = null;
    }

    // Disassociate guides
    if (this.child_guide_ids.size() > 0) {
      for (int i = child_guide_ids.size() - 1; i >= 0; i--) {
        Guide child_guide = project.guides.get(child_guide_ids.get(i));
        child_guide.parent_id_set(-1);
      }
      child_guide_ids.clear();
    }

    // Delete display objects
    displays_delete_all();

    // Release display resolution
    this.resolution = null;
  }

  // Copy properties of another DisplayGroup to this display group
  public void group_copy(int source_displaygroup_id) {
    if (project.displaygroup_id_is_valid(source_displaygroup_id)) {
      debug_output("Copying properties from DisplayGroup " + source_displaygroup_id + " to " + this.id);
      DisplayGroup source_displaygroup = project.displaygroup_get_by_id(source_displaygroup_id);

      this.stagetier_id = source_displaygroup.stagetier_id;

      // Copy parent_id rather than parent_displaygroup
      this.parent_group_id = source_displaygroup.parent_group_id;
      // Vectors are copied so the two groups never share a PVector and moving one cannot move the
      // other.
      this.anchor_point = source_displaygroup.anchor_point.copy();
      this.anchor_alignment_id = source_displaygroup.anchor_alignment_id;
      this.parent_offset = source_displaygroup.parent_offset.copy();
      this.softedge_dimensions = source_displaygroup.softedge_dimensions.copy();

      for (int i = 0; i < 4; i++) {
        this.projection_surface_bounds[i] = source_displaygroup.projection_surface_bounds[i];
      }

      this.display_type = source_displaygroup.display_type;
      this.display_cols = source_displaygroup.display_cols;
      this.display_rows = source_displaygroup.display_rows;
      this.display_resolution_id = source_displaygroup.display_resolution_id;

      // Rebuilds the resolution object from the copied id instead of sharing the source's object.
      resolution_object_set_by_id(display_resolution_id);

      this.display_invert_cols_rows = source_displaygroup.display_invert_cols_rows;
      this.display_basename = source_displaygroup.display_basename;
      this.player_name_prefix = source_displaygroup.player_name_prefix;
      this.player_start_number = source_displaygroup.player_start_number; 
      this.player_outputs_count = source_displaygroup.player_outputs_count;
      this.player_outputs_sharing = source_displaygroup.player_outputs_sharing;
      this.display_rotation = source_displaygroup.display_rotation;

      this.display_resolution = source_displaygroup.display_resolution.copy();
      this.display_aspect_ratio = source_displaygroup.display_aspect_ratio;
      this.display_aspect_ratio_locked = source_displaygroup.display_aspect_ratio_locked;
      this.stage_scale = source_displaygroup.stage_scale;


      this.display_dimensions_physical = source_displaygroup.display_dimensions_physical.copy();
      this.display_pixel_density = source_displaygroup.display_pixel_density;

      // One display is added per grid cell, e.g. 3 columns by 2 rows adds 6.
      int group_display_count = this.display_cols * this.display_rows;

      for ( int i = 0; i < group_display_count; i++ ) {
        this.display_add();
      }

      // The alignment id is copied before the parent link is made from the id, so the new group
      // gets its own parent reference.
      this.parent_alignment_id = source_displaygroup.parent_alignment_id;
      parent_displaygroup_set(source_displaygroup.parent_group_id);

      // Update UI
      ui_elements.update_project_summary();

      displays_update();
    } else {
      debug_output("Could not copy properties from DisplayGroup " + source_displaygroup_id);
    }
  }

  // Update DisplayGroup's id
  public void group_id_update(int new_id) {
    // The parent (renumbered first) is told before id changes, because it still holds the old id.
    if (parent_displaygroup != null) {
      parent_displaygroup.child_displaygroup_id_remove(this.id);
      parent_displaygroup.child_displaygroup_id_add(new_id);
      parent_group_id = parent_displaygroup.id;
    }
    this.id = new_id;
    displays_update_strings();
  }

  // Set DisplayGroup name
  public void group_name_set(String new_name) {
    // An empty name is ignored and the old name kept.
    if (!new_name.equals("")) {
      this.name = new_name;
      // Ids start at 0, so the message shows the group number as id + 1.
      ui.osd_message_display("Display Group " + (this.id + 1) + " name changed to: " + this.name, ui.MESSAGE_SUCCESS);
      ui_elements.displaygroup_menu_update();
    }
  }

  // Show 4:3 aspect ratio lines
  public void group_show_43_marks_set(boolean ui_toggle_status) {
    this.display_show_43_marks = ui_toggle_status;
  }

  // Draw bounding box showing extents of projection surface 
  public void group_surface_draw() {
    pushMatrix();
    translate(ui.viewport.x, ui.viewport.y);
    // viewport_scale is a percentage: 50 draws at half size.
    scale(ui.viewport_scale / 100.0f);
    pushStyle();

    noFill();
    stroke(outline_colour);
    strokeWeight(2);
    // CORNERS makes rect() take two opposite corners rather than a corner plus a size.
    rectMode(CORNERS);
    // Projection surface outline
    rect(projection_surface_bounds[3], projection_surface_bounds[0], projection_surface_bounds[1], projection_surface_bounds[2]);
    // Draw diagonal lines to identify this as bounding box
    line(projection_surface_bounds[3], projection_surface_bounds[0], projection_surface_bounds[1], projection_surface_bounds[2]);
    line(projection_surface_bounds[3], projection_surface_bounds[2], projection_surface_bounds[1], projection_surface_bounds[0]);


    // Draw link to parent display group
    if( project.pref_ui_show_parent_links && parent_displaygroup != null && ( parent_offset.x != 0 || parent_offset.y != 0 )  ){
      // Float so i / dot_count is a fraction; the <= loop draws 41 dots, including both ends of
      // the link.
      float dot_count = 40;
      for(int i= 0; i <= dot_count; i++){
        float x = lerp(anchor_point.x, anchor_point.x - parent_offset.x, i / dot_count);
        float y = lerp(anchor_point.y, anchor_point.y - parent_offset.y, i / dot_count);

        ellipse(x, y, 3, 3);
      }
    }


    // Draw anchor point
    translate(anchor_point.x, anchor_point.y);

    int box_size = 50;
    // Switched to CENTER so the anchor box is centred on the translated anchor point.
    rectMode(CENTER);

    rect(0, 0, box_size, box_size);

    // Half the box size, negated (50 becomes -25), so the alignment vector's direction is reversed
    // when the dot is moved from the box centre.
    box_size = (int)(box_size * -0.5f);

    translate(box_size * alignment_id_as_vector(anchor_alignment_id).x, box_size * alignment_id_as_vector(anchor_alignment_id).y);

    fill(outline_colour);

    ellipse(0, 0, 10, 10);
    
    popStyle();
    popMatrix();
  }

  // Returns StringList object including info about this display group
  public StringList group_data_text_get(String comment_prefix) {
    StringList group_data = new StringList();
    String text_line = "";
    
    group_data.append(comment_prefix + "Display Group No." + get_number_from_id(this.id) + ": '" + this.name + "'");

    // stagetier_id is used as an index into project.stage_tiers.
    StageTier group_stagetier = project.stage_tiers.get(this.stagetier_id);
    group_data.append(comment_prefix + "Stage Tier No." + get_number_from_id(group_stagetier.id) + ": '" + group_stagetier.name + "'");

    group_data.append(comment_prefix + "Contains " + this.displays.size() + " Displays in " + this.display_cols + " Columns " + this.display_rows + " Rows");

    group_data.append(comment_prefix + "Display resolution " + (this.resolution != null ? this.resolution.name : "Custom resolution") + ": " + floor(this.display_resolution.x) + " x " + floor(this.display_resolution.y) + "px");

    if (this.display_resolution.x != this.display_dimensions_stage.x || this.display_resolution.y != this.display_dimensions_stage.y) {
      group_data.append(comment_prefix + "Display stage size: " + floor(this.display_dimensions_stage.x) + " x " + floor(this.display_dimensions_stage.y) + "px");
    }

    if (this.display_rotation != 0) {
      group_data.append(comment_prefix + "Display rotation: " + degrees(this.display_rotation));
    }
    
    if(this.display_dimensions_physical.x > 0){
      text_line = "Display physical size: " + physical_dimension_get_as_string(this.display_dimensions_physical.x);
      text_line += " x " + physical_dimension_get_as_string(this.display_dimensions_physical.y);
      text_line += " - Pixel Density: " + nf(display_pixel_density,1,2) + "mm/px";
      group_data.append(comment_prefix + text_line);
    }

    String softedge_percentage_text = nf(softedge_values_get("horizontal", "percentage"),2,2);
    group_data.append(comment_prefix + "Softedge/Overlap: " + softedge_dimensions.x + "px " + softedge_percentage_text + "% (Horizontal)");

    // Vertical softedge and offset are reported only for groups with more than one row.
    if(this.display_rows > 1){
      softedge_percentage_text = nf(softedge_values_get("vertical", "percentage"),2,2);
      group_data.append(comment_prefix + "Softedge/Overlap: " + softedge_dimensions.y + "px " + softedge_percentage_text + "% (Vertical)");
    }

    int[] display_centre_offset = display_centre_offsets_get();

    group_data.append(comment_prefix + "Display offset: " + display_centre_offset[0] + "px " + nf(pixels_to_physical(display_centre_offset[0]),0,2) + "m (Horizontal)");
    
    if(this.display_rows > 1){
      group_data.append(comment_prefix + "Display offset: " + display_centre_offset[1] + "px " + nf(pixels_to_physical(display_centre_offset[1]),0,2) + "m (Vertical)");
    }

    PVector group_surface_dimensions = projection_surface_dimensions_get();
    
    text_line = "Display Group Dimensions: " + floor(group_surface_dimensions.x) + " x " + floor(group_surface_dimensions.y) + "px";

    if(this.display_dimensions_physical.x > 0){
      PVector group_surface_area_physical = projection_surface_dimensions_physical_get();
      text_line += " - " + physical_dimension_get_as_string(group_surface_area_physical.x);
      text_line += " x " + physical_dimension_get_as_string(group_surface_area_physical.y) + "m";
    }

    group_data.append(comment_prefix + text_line);

    String bounds_data = comment_prefix + "Display Group bounds (pixels)";
    bounds_data += " Top: " + projection_surface_bounds[0];
    bounds_data += " Right: " + projection_surface_bounds[1];
    bounds_data += " Bottom: " + projection_surface_bounds[2];
    bounds_data += " Left: " + projection_surface_bounds[3];
    group_data.append(bounds_data);
    
    PVector group_centre_coords = group_centre_coords_get();
    text_line = comment_prefix + "Group Centre: " + nf(group_centre_coords.x,1,1) + " x " + nf(group_centre_coords.y,1,1)+  "px";

    if(this.display_dimensions_physical.x > 0){
      text_line += " - " + pixels_to_physical(group_centre_coords.x) + " x " + pixels_to_physical(group_centre_coords.y) + "m";
    }    
    group_data.append(text_line);

    group_data.append( comment_prefix );

    return group_data;
  }

  // Returns coordinates of the centre of the display group's projection surface
  public PVector group_centre_coords_get() {
    PVector group_centre_coords = new PVector(0,0);
    PVector group_surface_dimensions = projection_surface_dimensions_get();

    // Centre is the left/top bound plus half the surface size: left 100, width 1920 gives x =
    // 1060.
    group_centre_coords.x = projection_surface_bounds[3] + (group_surface_dimensions.x / 2);
    group_centre_coords.y = projection_surface_bounds[0] + (group_surface_dimensions.y / 2);

    return group_centre_coords;
  }

  // Make sure player start number isn't going to extend to X.X.1.000 starting address
  public void max_ip_start_address_calculate() {
    // parseFloat forces float division so ceil rounds up the player count: 24 displays over 4
    // outputs needs 6 players, so the start can be at most 250 and the last player lands on 255.
    int max_ip = 256 - ceil(parseFloat(this.display_count_get()) / this.player_outputs_count);
    int new_ip = min(this.player_start_number, max_ip);

    // Displays and settings UI are refreshed only when the start number was actually clamped.
    if (new_ip != this.player_start_number) {
      this.player_start_number = new_ip;
      displays_update_strings();
      ui_elements.update_display_settings();
    }
  }

  // Checks if mouse over displaygroup, performs action depending on mode
  public Boolean mouse_within_displaygroup(int mouse_pos_x, int mouse_pos_y, String action) {
    Boolean mouse_within_displaygroup = false;
    // Mouse position is made relative to the viewport and converted to stage pixels before
    // comparing with the bounds, which include both edges.
    int stage_x = round(screen_to_stage(round(mouse_pos_x - ui.viewport.x)));
    int stage_y = round(screen_to_stage(round(mouse_pos_y - ui.viewport.y)));
    
    // Mouse within horizontal bounds
    if (stage_x >= this.projection_surface_bounds[3] && stage_x <= this.projection_surface_bounds[1]) {
      // Mouse within vertical bounds
      if (stage_y >= this.projection_surface_bounds[0] && stage_y <= this.projection_surface_bounds[2]) {
        mouse_within_displaygroup = true;
      }
    }

    // Actions other than "hover" only report whether the point is inside.
    if(action.equals("hover")){
      for(DisplayObject display : this.displays){
        if(mouse_within_displaygroup){
          display.mouse_within_display_check(mouse_pos_x, mouse_pos_y);
        }else{
          // Moving off the group hides every display's info, so no tooltip is left showing.
          display.show_display_info = false;
        }
      }
    }

    return mouse_within_displaygroup;
  }

  // Returns the 'attachment point' coordinates for the DisplayGroup
  public PVector alignment_point_calculate(int align_point_id) {
    // Out-of-range align_point_id falls back to the group's anchor alignment
    if ( align_point_id < 0 || align_point_id > 8 ) {
      align_point_id = this.anchor_alignment_id;
    }

    // Starts from the anchor so that, if anchor_alignment_id is itself outside 0..8, no case
    // matches and the anchor point is returned unchanged.
    PVector alignment_point = this.anchor_point.copy();
    PVector group_surface_half_dimensions = PVector.mult(this.projection_surface_dimensions_get(), 0.5f);

    switch (align_point_id) {
    case 0:      
      // Top-Left
      alignment_point.x = projection_surface_bounds[3];
      alignment_point.y = projection_surface_bounds[0];
      break;
    case 1:    
      // Top-Centre
      alignment_point.x = projection_surface_bounds[3] + group_surface_half_dimensions.x;
      alignment_point.y = projection_surface_bounds[0];
      break;      
    case 2:
      // Top-Right
      alignment_point.x = projection_surface_bounds[1]+1;
      alignment_point.y = projection_surface_bounds[0];
      break; 
    case 3:
      // Middle-Left
      alignment_point.x = projection_surface_bounds[3];
      alignment_point.y = projection_surface_bounds[0] + group_surface_half_dimensions.y;
      break; 
    case 4:
      // Middle-Centre
      alignment_point.x = projection_surface_bounds[3] + group_surface_half_dimensions.x;
      alignment_point.y = projection_surface_bounds[0] + group_surface_half_dimensions.y;
      break;
    case 5:
      // Middle-Right
      alignment_point.x = projection_surface_bounds[1]+1;
      alignment_point.y = projection_surface_bounds[0] + group_surface_half_dimensions.y;
      break;
    case 6:
      // Bottom-Left
      alignment_point.x = projection_surface_bounds[3];
      alignment_point.y = projection_surface_bounds[2]+1;
      break; 
    case 7:
      // Bottom-Centre
      alignment_point.x = projection_surface_bounds[3] + group_surface_half_dimensions.x;
      alignment_point.y = projection_surface_bounds[2]+1;
      break;
    case 8:
      // Bottom-Right
      alignment_point.x = projection_surface_bounds[1]+1;
      alignment_point.y = projection_surface_bounds[2]+1;
      break;
    }
    
    return alignment_point;
  }

  // Manually set parent_offset
  public void parent_offset_set( String input_dimension, int pixel_value ) {
    // Kept to work out how far the offset moved.
    PVector offset_current = this.parent_offset.copy();

    if (input_dimension.equals("x")) {
      this.parent_offset.x = pixel_value;
    }

    // A dimension other than "x" or "y" changes nothing and gives a zero delta.
    if (input_dimension.equals("y")) {
      this.parent_offset.y = pixel_value;
    }

    PVector offset_delta = PVector.sub(this.parent_offset, offset_current);

    // The anchor is shifted by the change alone, so the group moves by exactly as much as the
    // offset.
    this.anchor_point_add_offset(offset_delta);
    ui_elements.parent_offset_controls_update();
    displays_update();
  }

  // Parses user input value from UI and converts to number before passing to parent_offset_set()
  public void parent_offset_ui_input_parse( String input_dimension, String ui_text ) {
    int pixel_value = 0;
    
    // Only parse physical units when physical settings are active
    if(project.physical_settings_active_get()){
      MixedInputResult mixed_input_parse_result = parse_mixed_input(ui_text);
      
      // Text that doesn't parse as number plus unit is evaluated as a plain pixel expression.
      if(mixed_input_parse_result != null){
        pixel_value = convert_unit_size_to_pixels(mixed_input_parse_result.value, mixed_input_parse_result.text);
      }else{
        pixel_value = round(parse_math_string_expression(ui_text));
      }
    }else{
      pixel_value = round(parse_math_string_expression(ui_text));
    }

    parent_offset_set(input_dimension, pixel_value);
  }

    public void parent_alignment_id_set(float ui_value) {
      //Set the alignment and calculate the location of the parent's Anchor Point

      int new_value = round(ui_value);
      // Negative or unchanged alignments are ignored, so recalculation only runs on a real change.
      if (new_value != parent_alignment_id && new_value >= 0) {
        parent_alignment_id = new_value;

        debug_output ("DisplayGroup set parent_alignment_id to: " + parent_alignment_id);

        anchor_point_calculate();
        displays_update();
      }
    }

    public void parent_id_set(int new_value) {
      //Set the ID of the Parent Display that the anchor point will reference
      //Increments Counter for this new Parent's list of Dependent Displays
      //Decrements counter of previous parent's list

      debug_output ("DisplayGroup set_parent_id to: " + new_value);

      // Setting the same parent again, or the group itself, is ignored.
      if (new_value != parent_group_id && new_value != id) {                     // Parent shouldn't be reset, or itself
        parent_displaygroup_set(new_value);

        // Holding SHIFT while changing the parent also zeroes the parent offset.
        if (keyPressed && keyCode == SHIFT) {                                     // Reset the alignment toggles
          parent_offset.x = 0;
          parent_offset.y = 0;
          ui_elements.parent_offset_controls_update();
        }
      }
    }

    public void parent_displaygroup_set(int new_parent_id) {
      //Set the parent reference for this group

      int previous_parent_id = parent_group_id;
      parent_group_id = new_parent_id;

      debug_output( "DisplayGroup " + id + " set_parent_displaygroup from " + previous_parent_id +  " to: " + parent_group_id);

      // A negative id detaches the group and removes it from its parent's child list.
      if (parent_group_id < 0) {                                //unanchor this group from the Projector Surface
        if (parent_displaygroup != null) {

          parent_displaygroup.child_displaygroup_id_remove(id);      // Remove this group as a listening child from the parent group

          parent_displaygroup = null;
        }
      } else if (parent_group_id < project.display_groups.size()) {          // Update the reference to the parent group
        if (parent_displaygroup != null) {
          parent_displaygroup.child_displaygroup_id_remove(id);      // Remove this group from the previous parent's child list
        }
        // Groups are looked up by list position, so a group's id must equal its index in
        // display_groups.
        parent_displaygroup = project.display_groups.get(parent_group_id);
        parent_displaygroup.child_displaygroup_id_add(id);
      }

      // Changing the parent moves the anchor, so the current on-stage position is kept while the
      // UI is running.
      if (ui.active) {
        stage_position_maintain_current();
      }

      displays_update();
    }

    public void display_physical_dimensions_calculate() {
      //Calculate the dimensions of each Display in this group
      //Display Dimensions = display resolution / physical_scale
      //The Project Viewport's (group 0) physical_scale includes its stage_scale, so its stage size is used

      float stage_factor = (id == 0) ? stage_scale : 1;
      display_dimensions_physical.x = display_resolution.x * stage_factor / physical_scale;
      display_dimensions_physical.y = display_resolution.y * stage_factor / physical_scale;

      pixel_density_calculate();
    }

    public void display_physical_dimensions_calculate_from_surface(String input_name, String ui_input) {
      //Update the surface controls from a given textfield and calculate the equivalent size of Displays in this group
      //Take the size of surface and use parameters of the calling controller to return equivalent Display dimensions

      debug_output ("DisplayGroup " + this.id + " Calculating Display dimensions to fit dimension: " + ui_input);

      float input_size_physical = parse_math_string_expression(ui_input);
      if (input_size_physical > 0) {                    // Return a surface size in real world units to allocate to this Display Group
        PVector target_dimensions = project.surface_dimensions_get("target");
        // A zero target dimension falls back to this group's own pixel bounds.
        if (target_dimensions.x == 0 || target_dimensions.y == 0) {   // No surface dimensions set by user, so take from Display Group's surface bounds
          target_dimensions.x = this.projection_surface_bounds[1] - this.projection_surface_bounds[3];
          target_dimensions.y = this.projection_surface_bounds[2] - this.projection_surface_bounds[0];
        }

        int     display_count = 1;
        int     total_size_pixel = 0;
        float   total_size_physical = 0;
        float   surface_physical_scale = 0;
        float   display_physical_size = 0;
        String  physical_dimension_name = "";

        if (input_name.equals("textfield_group_surface_h_physical")) {
          //User is updating the dimensions of the Surface that this Display Group will use

          surface_physical_scale = target_dimensions.x / input_size_physical;
          display_count = this.display_cols;
          // Each of the (cols - 1) seams repeats a softedge overlap. For example, 3000 px + 200 px
          // x 2 seams = 3400 px, which is 11.333 units at 300 px/unit, or 3.778 units per display
          // in 3 columns.
          total_size_pixel = round(target_dimensions.x) + round(this.softedge_dimensions.x * (display_count - 1));    // Add softedge overlaps
          // Only an exact rotation of 0 or PI counts as unrotated. Then display width lies along
          // the surface width. Any other rotation maps the surface width to display height.
          if (this.display_rotation == 0 || this.display_rotation == PI) {
            physical_dimension_name = "textfield_display_width_physical";
          } else { 
            physical_dimension_name = "textfield_display_height_physical";
          }
        } else { //textfield_group_surface_v_physical

          surface_physical_scale = target_dimensions.y / input_size_physical;    // Use the user inputted physical height dimension to calculate physical scale required for this Group
          display_count = this.display_rows;
          total_size_pixel = round(target_dimensions.y) + round(this.softedge_dimensions.y * (display_count - 1));     // Add softedge overlaps
          if (this.display_rotation == 0 || this.display_rotation == PI) {
            physical_dimension_name = "textfield_display_height_physical";
          } else { 
            physical_dimension_name = "textfield_display_width_physical";
          }
        }

        total_size_physical = total_size_pixel / surface_physical_scale;
        display_physical_size = total_size_physical / display_count;
        // The size goes through the display-dimension handler as a 3-decimal string, so it is
        // re-parsed and capped like user input.
        group_physical_dimensions_update(physical_dimension_name, nf(display_physical_size, 1, 3));
      }
    }

    public float display_physical_dimensions_constrain_to_maximum( float dimension_value, String dimension_name) {

      // Group 0 and an unset viewport scale are not capped. The cap is resolution x
      // max_stage_size_scale / viewport scale, floored. For example, 1920 x 4 / 100 gives 76
      // units.
      if (id > 0 && project.viewport_physical_scale > 0) {
        if (dimension_name.equals("width")) {
          dimension_value = min(dimension_value, floor(display_resolution.x * project.max_stage_size_scale / project.viewport_physical_scale));
      }
        if (dimension_name.equals("height")) {
          dimension_value = min(dimension_value, floor(display_resolution.y * project.max_stage_size_scale / project.viewport_physical_scale));    
      }
      }

      return  dimension_value;
    }

    public void group_physical_dimensions_update(String input_name, String input_value) {
      //Called when the user updates the physical dimension
      //Calculates the required Physical Scale to allow a resolution to fit into the physical dimension
      //Calculates the dimensions of the Display based on physical resolution and physical scale

      debug_output ("update_display_physical_dimensions from: " + input_name + " = " + input_value);

      // Negative or unparsable-to-negative input becomes 0, which takes the zeroing branch below.
      float user_input = max(0, parse_math_string_expression(input_value));


      // A "rotation" update leaves the physical size alone but still runs the scale and UI
      // recalculation below.
      if (!input_name.equals("rotation")) {
        if (user_input > 0) {
          if (input_name.equals("textfield_display_width_physical")) {
            user_input = display_physical_dimensions_constrain_to_maximum(user_input, "width");
            display_dimensions_physical.x = user_input;
            // display_aspect_ratio is width / height. For example, 4 units wide at 1.778 gives
            // 2.25 units high.
            display_dimensions_physical.y = user_input / display_aspect_ratio;
          }
          if (input_name.equals("textfield_display_height_physical")) {
            user_input = display_physical_dimensions_constrain_to_maximum(user_input, "height");
            display_dimensions_physical.y = user_input;
            display_dimensions_physical.x = user_input * display_aspect_ratio;
          }
          // An empty name means the aspect ratio changed in code: height is kept and width is
          // rederived.
          if (input_name.equals("")) {    // Adjusting aspect ratio programatically - for now only height is adjusted..
            if (display_dimensions_physical.y > 0) {
              display_dimensions_physical.x = display_dimensions_physical.y * display_aspect_ratio;
            }
          }
        } else {                                        // User has zeroed the field
          display_dimensions_physical.x = 0;
          display_dimensions_physical.y = 0;
          // Zeroing a group's size also clears the viewport physical scale.
          project.viewport_physical_scale_set(0.0f);
        }

        debug_output( "User set physical display size to: "
          + nf(display_dimensions_physical.x, 1, 4) + ", "
          + nf(display_dimensions_physical.y, 1, 4)
          );
      }

      if (display_dimensions_physical.y > 0) {
        ui_elements.physical_controls_lock(false);
      }

      group_physical_scale_calculate("physical");
      ui_elements.update_surface_physical_dimensions();
      ui_elements.update_softedge_controls();
      ui_elements.update_display_dimensions();

      ui_elements.update_surface_dimensions();
    }

    public void group_physical_scale_calculate(String update_source_name) {
      //Attempts to calculate the Physical Dimensions of the Display Group based on known physical scale and Display Resolution
      //For display groups > 0, sets the new Display Physical Dimensions based on the required resolution

      debug_output ("DisplayGroup "+ id + " calculate_display_physical_scale from: " + update_source_name);

      // A positive physical height marks that a physical size has been set. Every scale path here
      // divides by it.
      if (display_dimensions_physical.y > 0) {                          // Display group has at least one display physical dimension value already set

        if (id == 0) {                                       // Display is the Project Viewport
          println( "display_resolution.y " + display_resolution.y + ", stage_scale " + stage_scale);

          // The viewport's scale includes its stage scale. For example, 1080 px / 2 units x 0.5 =
          // 270 px/unit.
          physical_scale = (display_resolution.y / display_dimensions_physical.y) * stage_scale;
        } else {
          if (update_source_name.equals("physical")) {
            physical_scale = display_resolution.y / display_dimensions_physical.y;
            // The stage scale is the viewport scale over this group's scale, capped. For example,
            // a viewport at 100 px/unit and a group at 50 px/unit gives a stage scale of 2.
            stage_scale_set(min(project.viewport_physical_scale / physical_scale, project.max_stage_size_scale), false);
          }
          if (update_source_name.equals("resolution")) {
            // A resolution change adopts the viewport scale at stage scale 1, so the physical size
            // follows from resolution.
            physical_scale = project.viewport_physical_scale;
            stage_scale_set(1.0f, false);
          }
          if (update_source_name.equals("stage")) {                     // from Anchoring or via zoomed in surface previews
            // A stage scale set by a preview or anchoring is converted back into a group physical
            // scale.
            physical_scale = project.viewport_physical_scale / stage_scale;
          }
        }

        display_physical_dimensions_calculate();
        projection_surface_bounds_calculate();
        displays_update();
      } else {                                                    // Display is from a new Group and so has no defined physical size and scale
        // Take the physical scale of the Viewport if physical settings are active then using the stage_scale, calculate physical dimension
        if (update_source_name.equals("stage") && project.physical_settings_active_get()) {    // Group is anchored to preceding zoomed preview - so take physical scale from that 
          physical_scale = project.viewport_physical_scale / stage_scale;
          display_physical_dimensions_calculate();
        } else {
          // A physical scale of 0 marks a group with no physical size to inherit.
          physical_scale = 0;                                      // Not anchored!
        }
      }

      // Only group 0 publishes its scale as the project's viewport scale, which the other groups
      // derive from.
      if (id == 0) {
        project.viewport_physical_scale_set(physical_scale);
      }
      ui_elements.update_display_dimensions();             // Required to correctly render parent offset, which is reliant on stage scale
    }

    public void pixel_density_calculate() {
      //Calculate pixel density of display

      if (display_dimensions_physical.x > 0) {
        // This is physical width per 1000 pixels. For example, 4 units over 1920 px gives 2.083.
        // It is left unchanged while the width is 0.
        display_pixel_density = (display_dimensions_physical.x * 1000) / display_resolution.x;
      }
    }

    public int player_count_get() {

      return player_count;
    }

    public void player_count_update() {
      //Set the Player Count for this Displaygroup based on the number of outputs per projector and input videos (Projectors)

      player_count = ceil((float) display_count_get() / (float) player_outputs_count);
      project.player_count_set_group(id, player_count);          // First set the Player count of this grop based on outputs
      // Shared outputs are allocated across groups by the project. Otherwise this group starts at
      // the next free player.
      if (player_outputs_sharing) {                              // Then queue the Player addresses of each new player needed
        project.displaygroup_outputs_allocate(id);
      } else if (id > 0) {                                        // Otherwise set the start player number for this group; group 0 keeps its own
        player_start_number = project.player_id_get_next(id);
      }

      if (group_active) {                                      // If group is active then allocate colours for each assigned displays (projectors)
        colour_palette_calculate();
      }
    }

    public void player_start_number_set(int int_value) {
      //Set the beginning player ID for this DisplayGroup

      debug_output ("player_start_number_set to: " + int_value);

      // A value of 0 or less asks the project for the next free player number.
      if (int_value > 0) {                                            // Only apply when a user has set the value
        player_start_number = int_value;
      } else {                                                        // First run, request the next available start player (channel?)
        player_start_number = project.player_id_get_next(id);
      }

      player_count_update();
      max_ip_start_address_calculate();
      displays_update_strings();
      ui_elements.update_display_settings();

      debug_output ("Display start IP set to: " + player_start_number + " for DisplayGroup: " + id);
    }

    public void player_outputs_count_set(int ui_input) {

      // Outputs per player are kept within 1..6, which also keeps the player count division
      // nonzero.
      int ui_input_constrained = constrain(ui_input, 1, 6);

      if (ui_input_constrained != player_outputs_count) {
        player_outputs_count = ui_input_constrained;
        debug_output ("Group " + id + " Multi-output setting updated to: " + player_outputs_count);
        player_count_update();    // Re-allocate players and colour paletters as the number of surfaces per player has changed
        max_ip_start_address_calculate();
        displays_update_strings();
        colour_palette_calculate();
      }
      ui_elements.update_display_settings();
    }

    public int player_outputs_get_free_count() {
      //Utility to reveal how many free displays are left from free player outputs in the Group

      int available_output_count = 0;
      if (player_outputs_sharing) {
        // Free outputs are the outputs of all players minus the displays using them. For example,
        // 3 players x 3 outputs - 7 displays = 2 free. Without sharing this always returns 0.
        available_output_count = abs(player_outputs_count * player_count) - display_count_get();
      }

      return available_output_count;
    }

    public void player_outputs_sharing_toggle(Boolean new_toggle_status) {
      //Flag whether the Player Outputs are free to be assigned between multiple Groups

      player_outputs_sharing = new_toggle_status;
      player_count_update();       // Recalculate usage of player outputs
      project.displaygroup_outputs_allocate(id);  // Update the available projector array
      displays_update_strings();

      debug_output( "DisplayGroup " + this.id + " Player output sharing: " + player_outputs_sharing );
      ui_elements.update_display_settings();
    }

    public void player_outputs_start_number_set(int new_start_number) {
      //Set the beginning of the Projector's output that the Displays in this group will link to

      if (new_start_number > 0 && new_start_number <= this.player_outputs_count) {
        player_outputs_start_number = new_start_number;
        debug_output( "DisplayGroup " + this.id + " player_outputs_start_number_set: " + player_outputs_start_number);

        displays_update_strings();
      }
    }

    public PVector position_get() {

      return anchor_point;
    }

    public void preview_display_scale_to_parent() {
      //Scale a preview of this group's Display Configuration to fit into the dimensions of the DisplayGroup's
      //Render preview here at the same as size and position as it will be in the render - to avoid having to scale it back down for render

      if (parent_displaygroup != null) {

        PVector surface_dimensions = parent_displaygroup.projection_surface_dimensions_get();

        PVector scale_dimensions = new PVector(1.0f, 1.0f);

        if (rotation_is_landscape()) {  // Landscape

          scale_dimensions.x = surface_dimensions.x / this.display_resolution.x;

          scale_dimensions.y = surface_dimensions.y / this.display_resolution.y;
        } else {                                            // Portrait

          scale_dimensions.x = surface_dimensions.x / this.display_resolution.y;

          scale_dimensions.y = surface_dimensions.y / this.display_resolution.x;
        }

        // The larger axis scale makes the preview cover the parent surface in both directions.
        float stage_scale_temp = max(scale_dimensions.x, scale_dimensions.y);
        stage_scale_temp = min(stage_scale_temp, project.max_stage_size_scale);      // Must limit the max scal of a group because the viewport scale is unknown during load - therefore it can't be anticipated the max scale based on group size vs viewport scale (as happens with user updates)
        stage_scale_set(stage_scale_temp, false);                                    // true: forces scale value to round to integer
        group_physical_scale_calculate("stage");
        projection_surface_bounds_calculate();
        displays_update();

        debug_output ("Preview DisplayGroup ID " + this.id + " stage_scale: " + stage_scale);

        ui_elements.update_display_dimensions();
      }
    }

    public PVector projection_surface_dimensions_get() {
      //Returns surface width and height, in pixels for this group

      PVector surface_dimensions = new PVector(0.0f, 0.0f);

      // The +1 turns the inclusive bounds back into a pixel count, e.g. 539 - (-540) + 1 = 1080.
      // abs keeps the size positive if the bounds are reversed.
      surface_dimensions.x = abs((projection_surface_bounds[1] - projection_surface_bounds[3])) + 1;
      surface_dimensions.y = abs((projection_surface_bounds[2] - projection_surface_bounds[0])) + 1;

      debug_output("DisplayGroup " + this.id + " surface_dimensions pixels: " + round(surface_dimensions.x)+","+round(surface_dimensions.y));

      return surface_dimensions;
    }

    public PVector projection_surface_dimensions_physical_get() {
      //Returns surface width and height, in physical units for this group
      //Requires Physical Scale and Stage Scale

      PVector surface_dimensions_pixels = projection_surface_dimensions_get();
      PVector surface_dimensions_physical = new PVector(0.0f, 0.0f);

      // Dividing by stage_scale removes preview scaling before converting pixels to units. Both
      // scales must be nonzero.
      surface_dimensions_physical.x = surface_dimensions_pixels.x * (1/this.stage_scale) / this.physical_scale;        //Resolution: x pixels / Physical Scale: y pixels x 1/Stage Scale
      surface_dimensions_physical.y = surface_dimensions_pixels.y * (1/this.stage_scale) / this.physical_scale;

      debug_output("DisplayGroup " + this.id + " surface_dimensions physical: " + surface_dimensions_physical.x+","+surface_dimensions_physical.y + " stage_scale: " + this.stage_scale + " physical_scale: " + this.physical_scale);

      return surface_dimensions_physical;
    }

    public void projection_surface_bounds_calculate() {
      // Calculates the extremities of the bounding box that encompasses all surfaces in this group
      // Used for calculating the offset from parent to anchor point, taking surface origin (0/0) as centre.
      // Requires:
      // number of rows and columns of displays
      // display resolution, in pixels
      // group softedge dimensions, in pixels
      // group alignment

      if (display_rows <= 0 || display_cols <= 0) {  // When during deleting a DisplayGroup, the bounds will still update, where new group has no displays
        for (int b = 0; b < 4; b ++) {
          projection_surface_bounds[b] = 0;
        }
    } else {
        PVector display_footprint = display_footprint_get();      // vector of physical pixels allocated to a single display

        int[][] col_row_origins = display_stage_origins_calculate();

        //Grab the column and row coordinates

        int[] col_origins = col_row_origins[0];   // Extract the col origins returned from 2d array
        int[] row_origins = col_row_origins[1];   // Extract the row origins returned from 2d array


        // Extract the surface bounds from the display_origins
        projection_surface_bounds[0] = row_origins[0] - round(display_footprint.y / 2);              // Top
        // Bottom and right are inclusive pixel indices, hence the -1. For example, one row at
        // origin 0 with a 1080 px footprint gives top -540 and bottom 539, which is 1080 rows.
        projection_surface_bounds[2] = row_origins[display_rows - 1 ] + round(display_footprint.y / 2) - 1;         // Bottom
        projection_surface_bounds[3] = col_origins[0] - round(display_footprint.x / 2);              // Left
        projection_surface_bounds[1] = col_origins[display_cols - 1] + round(display_footprint.x / 2) - 1;         // Right

        ui_elements.update_surface_dimensions();
        project.projection_surface_bounds_update();
      }
    }

    public int[] projection_surface_bounds_get() {
      //Returns surface bounding box dimensions in stage coordinates


      String debug = "Getting display bounds for group " + id + " - " + name;
      debug += ": " + (projection_surface_bounds[1] - projection_surface_bounds[3]);
      debug += "," + (projection_surface_bounds [2] - projection_surface_bounds[0]);
      debug += " - Top:" + projection_surface_bounds[0];
      debug += ", Right:" + projection_surface_bounds[1];
      debug += ", Bottom:" + projection_surface_bounds[2];
      debug += ", Left:" + projection_surface_bounds[3];

        return projection_surface_bounds;
      }

      public PVector projection_surface_centre_screen_get() {
        //Returns a vector of DisplayGroup surface centre position, in screen coords

        int[] surface_bounds = this.projection_surface_bounds_get();
        // Integer division truncates the half-width. For example, left -960 and right 959 gives
        // 959 + (-960) = -1.
        float surface_centre_x = stage_to_screen(((surface_bounds[1] - surface_bounds[3]) / 2) + surface_bounds[3]);
        float surface_centre_y = stage_to_screen(((surface_bounds[2] - surface_bounds[0]) / 2) + surface_bounds[0]);

        return new PVector(round(surface_centre_x), round(surface_centre_y));
      }

      /**
       * The return holds the file path when the file exists afterwards. The result is null when
       * physical settings are off or the file was not found.
       */
      public MixedInputResult projection_surface_obj_data_get() {
  // Generate the .obj file with date stamped filename and store in user defined export path

    StringList surface_data = new StringList();                           // String of all object data to write out

    if (project.physical_settings_active) {
      
      surface_data.append("# Surface Object: " + project.pref_project_name);
      surface_data.append("# " + get_app_signature());
      surface_data.append("o "+ sanitize_network_string(this.name));      // Using name / id in the object name allows separate objects to be imported individually

      PVector corner_bl = new PVector(0.0f, 0.0f, 0.0f);

      PVector corner_tr = new PVector(0.0f, 0.0f, 0.0f);

      //Vertices
      corner_tr.y = pixels_to_physical(this.projection_surface_bounds[0] * -1);      // Flip Y to match OpenGL axis and directx convention used in 3D apps
      // The +1 moves from the last inclusive pixel to its outer edge, so the exported quad covers
      // the full width of the surface.
      corner_tr.x = pixels_to_physical(this.projection_surface_bounds[1] + 1);

      // Like the right edge, the bottom gets +1 for its outer edge, and it is then negated because
      // stage Y grows downward.
      corner_bl.y = pixels_to_physical((this.projection_surface_bounds[2] + 1) * -1);  // Flip Y to match OpenGL axis and directx convention used in 3D apps, Need to add 1 to border dimensions
      corner_bl.x = pixels_to_physical(this.projection_surface_bounds[3]);

      // Write the vertices to the .obj file
      surface_data.append("v "+ corner_bl.x + " " + corner_bl.y + " " + corner_bl.z);      // Bottom Left
      surface_data.append("v "+ corner_tr.x + " " + corner_bl.y + " " + corner_bl.z);      // Bottom Right
      surface_data.append("v "+ corner_bl.x + " " + corner_tr.y + " " + corner_tr.z);      // Top Left
      surface_data.append("v "+ corner_tr.x + " " + corner_tr.y + " " + corner_tr.z);      // Top Right

      // Write texture UV coordinates
      surface_data.append("vt 1.000000 0.000000");
      surface_data.append("vt 0.000000 1.000000");
      surface_data.append("vt 0.000000 0.000000");
      surface_data.append("vt 1.000000 1.000000");

      // Write the normal
      surface_data.append("vn "+ "0.0000 -0.0000 1.0000");

      // Write commands for smoothing toggle
      surface_data.append("s "+ "off "); 
      // Write the faces (relative to the order that vertices were written, starting from 1, not 0!
      // Each face passes a vector of values - by repeating the vertex Index, you can format the vertices from the defined  array of vertices
      // Format: vertex Index, tex Index, Normal index

      surface_data.append("f "+ "2/1/1 3/2/1 1/3/1");
      surface_data.append("f "+ "2/1/1 4/4/1 3/2/1");

      // Write the string list to file directory
      String obj_file_name = project.pref_project_name + " " + sanitize_file_name(this.name) + " " + get_current_date_string() + ".obj";
      // All whitespace in the file name becomes hyphens.
      obj_file_name = obj_file_name.replaceAll("\\s", "-");
      String obj_file_path = project.pref_export_filepath + obj_file_name;

      saveStrings(obj_file_path, surface_data.array());

      // Double check the file was written:
      File obj_file_check = new File(obj_file_path);
      if (obj_file_check.exists()) { 
        ui.osd_message_display("Data successfully exported to: " + obj_file_name, ui.MESSAGE_SUCCESS);

        return new MixedInputResult(true, 1.0f, obj_file_path);
    }
  }
    return null;
  }

    public void resolution_set_value(String input_name, String input_value) {

      debug_output("display_resolution_set_value from: " + input_name + " = " + input_value);
      float user_input = parseFloat(input_value);

      // Empty, unparseable or negative input leaves the resolution unchanged, but the lookup,
      // recalculations and UI refresh below still run.
      if (input_value.equals("") || Float.isNaN(user_input) || user_input < 0) {
        user_input = 0;
      } else {

        if (input_name.equals("textfield_display_width_resolution")) {

          // We directly modify the X value
          display_resolution.x = user_input;

          // Then handle the Y value
          if (display_aspect_ratio_locked == true) {
            // With the ratio locked, the ratio is width / height. Example: 1920 / 1.7778 gives a
            // height of 1080.
            display_resolution.y = round(display_resolution.x /  display_aspect_ratio);
          } else {
            // Unlocked, the ratio follows the new pair, so later locked edits keep this shape.
            display_aspect_ratio = calculate_aspect_ratio(round(display_resolution.x), round(display_resolution.y));
          }
        }

        if (input_name.equals("textfield_display_height_resolution")) {

          // We directly modify the Y value
          display_resolution.y = user_input;

          // Then handle the X value
          if (display_aspect_ratio_locked == true) {
            display_resolution.x = round(display_resolution.y * display_aspect_ratio);
          } else {
            display_aspect_ratio = calculate_aspect_ratio(round(display_resolution.x), round(display_resolution.y));
          }
        }

        softedge_value_sanity_check();
      }

      debug_output("Display resolution set to: " + display_resolution.x + ", " + display_resolution.y + ", " + aspect_ratio_as_string(display_aspect_ratio));

      resolution_object_set_by_id(project.resolution_lookup_by_values(display_resolution));

      group_physical_scale_calculate("resolution");
      stage_dimensions_display_calculate();
      displays_update();

      ui_elements.resolutions_menu_label_update();
      ui_elements.update_surface_physical_dimensions();
      ui_elements.update_softedge_controls();
      ui_elements.update_display_dimensions();
      ui_elements.update_surface_dimensions();
    }

    public void resolution_object_set_by_id(int resolution_id) {
      // A negative id clears the link to the project list, marking the resolution as custom.
      // An id past the end of the list leaves the current link unchanged.
      if (resolution_id >= 0) {

        if (resolution_id < project.resolutions_list.size()) {
          resolution            = project.resolutions_list.get(resolution_id);
          // The stored id comes from the Resolution itself, not from the list index.
          display_resolution_id = resolution.id;
        }
      } else {
        display_resolution_id = -1;
        resolution            = null;
      }
    }

    public void resolution_set_by_id(int rid) {

      // Selecting the current id again does nothing, so it will not restore preset values over
      // custom ones.
      if (rid != display_resolution_id) {

        if (rid < project.resolutions_list.size()) {

          // Make sure the resolution_id has an enabled Resolution
          if (project.resolution_id_is_valid(rid)) {

            // Set the new resolution: Note this will replace any custom resx and resy values set by the display
            resolution         = project.resolutions_list.get(rid);
            display_resolution_id = rid;

            // This overwrites any custom width and height with the preset's pixel count.
            display_resolution.x         = resolution.pixel_count.x;
            display_resolution.y         = resolution.pixel_count.y;
            display_aspect_ratio = calculate_aspect_ratio( round(display_resolution.x), round(display_resolution.y));

            softedge_value_sanity_check();

            // With a physical height, the scale is derived from physical size. Without one, the
            // stage uses a 1:1 scale of the pixel resolution.
            if (display_dimensions_physical.y > 0) {
              group_physical_scale_calculate("resolution");

            } else {
              stage_scale = 1.0f;
              stage_dimensions_display_calculate();
              displays_update();
              ui_elements.update_softedge_controls();
              ui_elements.update_display_dimensions();
            }

            debug_output("DisplayGroup " + id + ": New display resolution set: " + display_resolution_id + ", " + round(display_resolution.x) + "x" + round(display_resolution.y));

          } else {
            debug_output("Error: Could not retrieve Resolution data - no changes made!");
          }
        } else {
          debug_output("Error: New display resolution outside Array bounds - no changes made!");
        }
      } else {
        debug_output("New display resolution matches current settings - no changes made!");
      }
    }

    public Boolean rotation_is_landscape() {
      // Check if display rotation is zero or 180 degrees so we can test for portrait or landscape
      if (display_rotation == 0 || display_rotation == PI) {
        return true;
      } else {
        return false;
      }
    }

    public float rotation_radians_get() {
      return display_rotation;
    }

    public void rotation_set_radians(float radians_value) {

      display_rotation = radians_value;

      ui_elements.update_display_dimensions();
      ui_elements.update_softedge_controls();

      // Type 1 groups are rescaled to their parent instead of running the normal display refresh.
      if (display_type == 1) {
        preview_display_scale_to_parent();
      } else {
        displays_update();
      }
    }

    public void softedge_set_value_from_ui(String input_dimension, String input_type, String ui_stringvalue) {

      float ui_stringvalue_parsed = parse_math_string_expression(ui_stringvalue);

      debug_output("set_softedge_value_from_input: " + input_dimension + ", " + input_type + ", " + ui_stringvalue + ", " + ui_stringvalue_parsed);

      PVector display_footprint = display_footprint_get();
      int     display_dimension = 0;

      if (input_dimension.equals("x")) {
        display_dimension = round(display_footprint.x);

        // The x and y branches share unit rules. Pixels are rounded, percentages are taken of the
        // footprint side, and physical values are multiplied by viewport_physical_scale only while
        // physical settings are active. Any other unit leaves the value as it was, but the
        // controls and displays still refresh.
        if (input_type.equals("px")) {
            softedge_dimensions.x = round(ui_stringvalue_parsed);
        }
        if (input_type.equals("pc")) {
            softedge_dimensions.x = softedge_to_pixels(ui_stringvalue_parsed, display_dimension);
        }
        if (input_type.equals("physical") && project.physical_settings_active_get()) {
            softedge_dimensions.x = round(ui_stringvalue_parsed * project.viewport_physical_scale);
        }
        debug_output("Softedge Horizontal pixel value updated to: " + softedge_dimensions.x + "px");
      }

      if (input_dimension.equals("y")) {
        display_dimension = round(display_footprint.y);

        if (input_type.equals("px")) {
            softedge_dimensions.y = round(ui_stringvalue_parsed);
        }
        if (input_type.equals("pc")) {
            softedge_dimensions.y = softedge_to_pixels(ui_stringvalue_parsed, display_dimension);
        }
        if (input_type.equals("physical") && project.physical_settings_active_get()) {
            softedge_dimensions.y = round(ui_stringvalue_parsed * project.viewport_physical_scale);
        }
        debug_output("Softedge Vertical pixel value updated to: " + softedge_dimensions.y + "px");
      }

      ui_elements.update_softedge_controls();
      displays_update();
    }

    /**
     * This uses different names from the setter: "horizontal"/"vertical" and
     * "pixel"/"percentage"/"physical". An unmatched name, or physical units while physical
     * settings are off, returns 0.
     */
    public float softedge_values_get(String dimension, String units) {

      PVector display_footprint = display_footprint_get();

      float softedge_value = 0;

      if (dimension.equals("horizontal")) {
        if (units.equals("pixel")) {
          softedge_value = softedge_dimensions.x;
        }
        if (units.equals("percentage")) {
          softedge_value = softedge_to_percent(round(softedge_dimensions.x), round(display_footprint.x));
        }
        if (units.equals("physical") && project.physical_settings_active_get()) {
          softedge_value = softedge_dimensions.x / project.viewport_physical_scale;
        }
      }

      if (dimension.equals("vertical")) {
        if (units.equals("pixel")) {
          softedge_value = softedge_dimensions.y;
        }
        if (units.equals("percentage")) {
          softedge_value = softedge_to_percent(round(softedge_dimensions.y), round(display_footprint.y));
        }
        if (units.equals("physical") && project.physical_settings_active_get()) {
          softedge_value = softedge_dimensions.y / project.viewport_physical_scale;
        }
      }

      return softedge_value;
    }

    public void softedge_value_sanity_check() {

      // Make sure that the horizontal Softedge value doesn't exceed the display width
      float softedge_default_value = 20;
      // Only the horizontal soft edge is checked. A value wider than the display resets to 20% of
      // the footprint width, or 0 for widths under 640. This goes through the UI setter, so
      // displays are redrawn.
      if (softedge_dimensions.x > display_resolution.x) {
        if (display_resolution.x < 640) softedge_default_value = 0;

        softedge_set_value_from_ui("x", "pc", nf(softedge_default_value, 1, 2));
      }
    }

    public void stagetier_id_set(int tier_id) {
      stagetier_id = tier_id;
    }

    public float stage_dimensions_constrain_to_maximum(float dimension_value, String dimension_name) {

      if (dimension_name.equals("width")) {
        // Example: with a max scale of 2, a 1920-wide display caps the stage width at 3840.
        dimension_value = min(dimension_value, floor(display_resolution.x * project.max_stage_size_scale));
      }

      if (dimension_name.equals("height")) {
        dimension_value = min(dimension_value, floor(display_resolution.y * project.max_stage_size_scale));
      }

      return dimension_value;
    }

    public void stage_dimensions_display_calculate() {
      display_dimensions_stage.x = round(display_resolution.x * stage_scale);
      display_dimensions_stage.y = round(display_resolution.y * stage_scale);
    }

    public void stage_position_maintain_current() {

      PVector parent_coords = new PVector(0.0f, 0.0f);

      if (parent_displaygroup != null) {
        // The copy is needed because PVector.sub changes its receiver, and this keeps the parent's
        // alignment point intact.
        parent_coords = parent_displaygroup.alignment_point_calculate(parent_alignment_id).copy();
      }

      // This gives anchor minus parent point. Example: parent (100,50) and anchor (160,80) give an
      // offset of (60,30).
      parent_offset = (parent_coords.sub(anchor_point));
      // Offset of the anchor point relative to the parent alignment point
      parent_offset.mult(-1);

      child_guides_update();
      child_displaygroups_update();
      ui_elements.parent_offset_controls_update();
    }

    /**
     * Scale 1.0 is returned untouched. Otherwise the stage height is stepped to a multiple of
     * pref_dimension_rounding_multiple, the width is rebuilt from the aspect ratio, and the loop
     * stops once the width is within 0.25 of a multiple. Example: multiple 8, ratio 16/9, height
     * 500 becomes 504 and width 896, which is accepted.
     */
    public float stage_scale_adjust_dimensions(float stage_scale_temp) {

      if (stage_scale_temp != 1.0f) {

        // First, check if the width of the passed stage_scale value results in displays
        // dimensions that are exact multiples of the intended_multiple value.
        // Incremental adjusting is performed until the result is within specified limits
        // or the loop counter limit is exhausted.

        boolean         dimensions_rounded_to_multiple = false;
        float           stage_scale_new                = stage_scale_temp;
        float           rounding_accuracy              = 0.25f;
        int             dimension_max_y                = floor(display_resolution.y * project.max_stage_size_scale);
        int             loop_iterations_count          = 0;
        PVector display_dimensions_temp = new PVector(0, 0);

        display_dimensions_temp.x = display_resolution.x * stage_scale_temp;
        display_dimensions_temp.y = display_resolution.y * stage_scale_temp;

        dimensions_rounded_to_multiple = (display_dimensions_temp.x % project.pref_dimension_rounding_multiple <= rounding_accuracy);

        while ((dimensions_rounded_to_multiple == false) && (loop_iterations_count < 50)) {
          loop_iterations_count++;

          // Within one multiple of the maximum stage height, the height is snapped down instead,
          // so rounding cannot push it past the cap.
          if (display_dimensions_temp.y > dimension_max_y - project.pref_dimension_rounding_multiple) {
            display_dimensions_temp.y -= display_dimensions_temp.y % project.pref_dimension_rounding_multiple;
          } else {
            // A height already on a multiple still moves up one full step, because the remainder
            // is zero.
            display_dimensions_temp.y += project.pref_dimension_rounding_multiple - (display_dimensions_temp.y % project.pref_dimension_rounding_multiple);
          }

          display_dimensions_temp.x = display_dimensions_temp.y * display_aspect_ratio;

          dimensions_rounded_to_multiple = (display_dimensions_temp.x % project.pref_dimension_rounding_multiple <= rounding_accuracy);
        }

        // The loop is capped at 50 passes. The last attempt is used whether or not it met the
        // accuracy. Example: 896 / 1920 gives a scale of about 0.4667.
        stage_scale_new = round(display_dimensions_temp.x) / display_resolution.x;

        debug_output("stage_scale adjusted to multiple of: " + project.pref_dimension_rounding_multiple +
                     " from: " + stage_scale_temp + ", stage_scale_new: " + stage_scale_new);

        return stage_scale_new;

      } else {
        return stage_scale_temp;
      }
    }

    public void stage_scale_calculate(String input_name, String input_value) {

      float user_input        = parse_math_string_expression(input_value);
      float stage_scale_temp = 1.0f;

      // Zero or a negative value resets the scale to 1. A field name that matches neither branch
      // also leaves it at 1.
      if (user_input <= 0) {
        stage_scale_temp = 1.0f;
      } else {

        if (input_name.equals("textfield_display_width_stage")) {
          user_input = stage_dimensions_constrain_to_maximum(user_input, "width");
          stage_scale_temp = user_input / display_resolution.x;
        }

        if (input_name.equals("textfield_display_height_stage")) {
          user_input = stage_dimensions_constrain_to_maximum(user_input, "height");
          stage_scale_temp = user_input / display_resolution.y;
        }
      }

      // Rounding to a dimension multiple is applied only when the project preference asks for it.
      stage_scale_set(stage_scale_temp, project.pref_dimension_rounding_automatic);
    }

    public void stage_scale_set(float stage_scale_new, Boolean force_rounding) {

      println("stage_scale " + stage_scale + " - stage_scale_set: " + stage_scale_new +
              ", force_rounding: " + force_rounding);
      if (force_rounding == true) {
        stage_scale = stage_scale_adjust_dimensions(stage_scale_new);

      } else {
        stage_scale = stage_scale_new;
      }

      // The stage scale must be stored before the physical scale, surface bounds and displays are
      // recomputed from it.
      group_physical_scale_calculate("stage");
      projection_surface_bounds_calculate();
      displays_update();
      ui_elements.update_display_dimensions();
    }
  } // end class DisplayGroup

	/**
	 * Status, number and text from one operation; grid_image_render fills them with true, the
	 * image scale and the saved path.
	 */
	class MixedInputResult {
		Boolean status;
		float value;
		String text;
		MixedInputResult(Boolean new_status, float new_value, String new_text){
			this.status = new_status;
			this.value = new_value;
			this.text = new_text;
		}
	} // end class MixedInputResult

  /**
   * A single screen placed on the stage. Its size always comes from its parent group's footprint.
   */
  public class DisplayObject {

    int   display_id;
    int   display_row;
    int   display_col;
        int[] display_bounds = new int[4];
    PVector display_centre;
    PVector display_footprint;

    String  display_name;

    int     display_player_number;
    int     display_output_number;
    int     display_stereoscopy;

		Boolean show_display_info = false;

    float   display_id_text_size;

    int     outline_colour;
    float   rotation;
    int     parent_displaygroup_id;
    DisplayGroup parent_displaygroup;

    DisplayObject() {

      display_id             = 0;
      display_row            = 1;
      display_col            = 1;
      display_bounds         = new int[4];
      display_centre         = new PVector(0.0f, 0.0f);
      display_footprint      = new PVector(0.0f, 0.0f);
      display_name           = "Display";
      // display_id is still 0 here, so every new display starts with player number 1.
      display_player_number  = display_id + 1;
      display_output_number  = 1;
      display_stereoscopy    = 0;
      show_display_info      = false;
      outline_colour         = ui.colour_get_by_name("display_stroke");
      parent_displaygroup_id = 0;
      rotation               = 0.0f;
      display_id_text_size   = 36.0f;
    }

    public void calculate_bounds() {

      // The group's footprint must be set first, and this fails after cleanup() clears the parent.
      // Right and bottom are inclusive. Example: centre x 960 and width 1920 give left 0 and right
      // 1919.
      display_footprint = parent_displaygroup.display_footprint_get();

      // Top
      display_bounds[0] = round(display_centre.y - (display_footprint.y / 2.0f));

      // Right
      display_bounds[1] = round(display_centre.x + ((display_footprint.x / 2.0f) - 1));

      // Bottom
      display_bounds[2] = round(display_centre.y + ((display_footprint.y / 2.0f) - 1));

      // Left
      display_bounds[3] = round(display_centre.x - (display_footprint.x / 2.0f));

      display_id_text_size_calculate();
    }

    public void cleanup() {
      // Stop listening to mouse events
      app.unregisterMethod("mouseEvent", this);
      parent_displaygroup=null;
    }

    public void debug_display_info() {

      String output = "Display: " + display_id;
      output += ", IP:" + display_player_number;
      output += ", output_id:" +  display_output_number;
      output += ", row:" + display_row;
      output += ", col:" + display_col;
      output += ", width:" + parent_displaygroup.display_resolution.x;
      output += ", height:" + parent_displaygroup.display_resolution.y;
      output += ", centre_x:" + display_centre.x;
      output += ", centre_y:" + display_centre.y;
      output += ", color: " + get_color_rgb_values_string(outline_colour);
      output += " T: " + display_bounds[0];
      output += " R: " + display_bounds[1];
      output += " B: " + display_bounds[2];
      output += " L: " + display_bounds[3];

      debug_output(output);
    }

    public void display_id_text_size_calculate() {

      // The text is 35% of the shorter footprint side, never below 36. Example: 1920x1080 gives
      // 378, and 80x60 gives 36.
      display_id_text_size = min(display_footprint.x, display_footprint.y) * 0.35f;
      display_id_text_size = max(36.0f, display_id_text_size);
    }

        /**
         * Renders this display for one export format. Formats 0 and 5 give a single CSV line, and
         * formats 1 to 3 give several block lines. Any other id, 4 included, returns an empty
         * list. The flag is only read by formats 1 to 3, and a null there throws when it is
         * unboxed for the comparison.
         */
        public StringList generate_data(int export_format_id, Boolean flag_initial_displaygroup_in_export) {
            // parent_displaygroup_id must index an existing group. This lookup runs for every
            // format id, and every format that writes output dereferences the result.
            DisplayGroup parent_displaygroup = project.display_groups.get(parent_displaygroup_id);

            StringList display_data = new StringList(); //return data
            StringList csv_column = new StringList(); //temporary store

            //TODO: should we just do the colour calculations here?
            switch (export_format_id) {
                case 0: {
                    csv_column.clear();
                    // Ids, row and column are written 1-based, so display_id 0 appears as "1". The
                    // output number is written unchanged.
                    csv_column.append(str(display_id + 1)); //display id
                    csv_column.append(str(parent_displaygroup_id + 1)); //displaygroup id
                    csv_column.append("\"" + display_name + "\""); //display name
                    csv_column.append(str(display_row + 1)); //display row
                    csv_column.append(str(display_col + 1)); //display column
                    // Prefix and number are joined with no separator, so prefix "P" with number 3
                    // gives "P3".
                    csv_column.append("\"" + parent_displaygroup.player_name_prefix + display_player_number + "\""); //player name
                    csv_column.append(str(display_output_number)); //output
                    // floor drops the fraction, so a resolution of 1919.6 is written as 1919.
                    csv_column.append(str(floor(parent_displaygroup.display_resolution.x))); //display resolution x
                    csv_column.append(str(floor(parent_displaygroup.display_resolution.y))); //display resolution y
                    csv_column.append(str(floor(parent_displaygroup.display_dimensions_stage.x))); //display logical size x
                    csv_column.append(str(floor(parent_displaygroup.display_dimensions_stage.y))); //display logical size y
                    // rotation is held in radians, so PI/2 is written as 90.0.
                    csv_column.append(str(degrees(rotation))); //rotation
                    csv_column.append(str(display_bounds[3])); //origin x
                    csv_column.append(str(display_bounds[0])); //origin y
                    csv_column.append(str(floor(display_centre.x))); //centre position x
                    csv_column.append(str(floor(display_centre.y))); //centre position y
                    csv_column.append(str(display_bounds[1])); //width
                    csv_column.append(str(display_bounds[2])); //height
                    // Each crop is the difference between matching entries of the two bounds
                    // arrays, subtracted in the order shown per edge. For example, surface [3] = 0
                    // and display [3] = 100 give a crop left of 100.
                    csv_column.append(str(display_bounds[3] - parent_displaygroup.projection_surface_bounds[3])); //crop left
                    csv_column.append(str(parent_displaygroup.projection_surface_bounds[1] - display_bounds[1])); //crop right
                    csv_column.append(str(display_bounds[0] - parent_displaygroup.projection_surface_bounds[0])); //crop top
                    csv_column.append(str(parent_displaygroup.projection_surface_bounds[2] - display_bounds[2])); //crop bottom
                    // Name and player fields are wrapped in double quotes and the numbers are not.
                    // Fields are separated by comma plus space.
                    display_data.append(join(csv_column.array(), ", "));

                    break;
                }
                case 1: {

                    // Only the header line is skipped. The fields and the closing "}," are still
                    // written, so in that case these lines continue a block opened outside this
                    // method.
                    if ((flag_initial_displaygroup_in_export == false) || (display_id != 0)) {display_data.append("      DisplayDevice {");} //exception: if first display in first displaygroup, don't add the DisplayDevice header
                    display_data.append("        \"" + display_name + "\",");
                    display_data.append("        { " + floor(display_centre.x) + ", " + floor(display_centre.y) + " },");
                    display_data.append("        \"" + parent_displaygroup.player_name_prefix + display_player_number + "\",");
                    display_data.append("        false,");
                    display_data.append("        { " + get_color_rgb_values_string(outline_colour) + " },");
                    display_data.append("        { " + floor(parent_displaygroup.display_resolution.x) + ", " + floor(parent_displaygroup.display_resolution.y) + " },");
                    display_data.append("        { " + floor(parent_displaygroup.display_dimensions_stage.x) + ", " + floor(parent_displaygroup.display_dimensions_stage.y) + " },");

                    //use test for fullscreen stage_scaling to determine if virtual space is used or not
                    if (parent_displaygroup.stage_scale == 1) {
                        display_data.append("        true,");
                    } else {
                        display_data.append("        false,");
                    }

                    display_data.append("        " + get_angle_as_fraction(rotation) + ",");
                    display_data.append("        {"); //Begin SoftEdge
                    display_data.append("          },");
                    display_data.append("        {"); //Begin: Distortion
                    display_data.append("          0,");
                    display_data.append("          false,");
                    display_data.append("          {"); //Begin: HorizontalRow
                    display_data.append("            },");
                    display_data.append("          {"); //Begin: DirectMesh
                    display_data.append("            {"); //Begin: vertices array
                    display_data.append("              },");
                    display_data.append("            {"); //Begin: Triangles vector
                    display_data.append("              }");
                    display_data.append("            }"); //Close: DirectMesh
                    display_data.append("          },"); //Close: Distortion
                    // This line has no trailing comma because WhitePoint is the last field in
                    // format 1. Format 2 adds a comma here because stereoscopy follows.
                    display_data.append("        { 1, 1, 1, 1 }"); //Begin: WhitePoint
                    display_data.append("        },");
                }
                    break;
                case 2: {

                    if ((flag_initial_displaygroup_in_export == false) || (display_id != 0)) {display_data.append("      DisplayDevice {");} //exception: if first display in first displaygroup, don't add the DisplayDevice header
                    display_data.append("        \"" + display_name + "\",");
                    display_data.append("        { " + floor(display_centre.x) + ", " + floor(display_centre.y) + " },");
                    display_data.append("        \"" + parent_displaygroup.player_name_prefix + display_player_number + "\",");
                    display_data.append("        false,");
                    display_data.append("        { " + get_color_rgb_values_string(outline_colour) + " },");
                    display_data.append("        { " + floor(parent_displaygroup.display_resolution.x) + ", " + floor(parent_displaygroup.display_resolution.y) + " },");
                    display_data.append("        { " + floor(parent_displaygroup.display_dimensions_stage.x) + ", " + floor(parent_displaygroup.display_dimensions_stage.y) + " },");
                    //use test for fullscreen stage_scaling to determine if virtual space is used or not
                    if (parent_displaygroup.stage_scale == 1) {
                        display_data.append("        true,");
                    } else {
                        display_data.append("        false,");
                    }
                    display_data.append("        " + get_angle_as_fraction(rotation) + ",");
                    display_data.append("        {"); //Begin SoftEdge
                    display_data.append("          },");
                    // Format 2 is format 1 plus this output number and the stereoscopy value after
                    // WhitePoint. Keep the two in step when editing shared fields.
                    display_data.append("        " + display_output_number + ",");
                    display_data.append("        {"); //Begin: Distortion
                    display_data.append("          0,");
                    display_data.append("          false,");
                    display_data.append("          {"); //Begin: HorizontalRow
                    display_data.append("            },");
                    display_data.append("          {"); //Begin: DirectMesh
                    display_data.append("            {"); //Begin: vertices array
                    display_data.append("              },");
                    display_data.append("            {"); //Begin: Triangles vector
                    display_data.append("              }");
                    display_data.append("            }"); //Close: DirectMesh
                    display_data.append("          },"); //Close: Distortion
                    display_data.append("        { 1, 1, 1, 1 },"); //Begin: WhitePoint
                    display_data.append("        " + display_stereoscopy); //Stereoscopy as int
                    display_data.append("        },");
                }
                    break;
                case 3: {

                    if ((flag_initial_displaygroup_in_export == false) || (display_id != 0)) {display_data.append("      DisplayDevice {");} //exception: if first display in first displaygroup, don't add the DisplayDevice header
                    // In format 3 the // labels are part of the emitted text. Resolution and stage
                    // dimensions come after mIsSynchMaster rather than after the colour.
                    display_data.append("        \"" + display_name + "\", // mName");
                    display_data.append("        { " + floor(display_centre.x) + ", " + floor(display_centre.y) + " }, // mLoc: Centre x,y");
                    display_data.append("        \"" + parent_displaygroup.player_name_prefix + display_player_number + "\", // mAddress");
                    display_data.append("        false, // mPrimary");
                    display_data.append("        true, // mEnabled");
                    display_data.append("        { " + get_color_rgb_values_string(outline_colour) + " }, // mColor r g b a");
                    display_data.append("        " + get_angle_as_fraction(rotation) + ", // mAngle");
                    display_data.append("        0, // mDisplayMode");
                    display_data.append("        { // mDistortion");//Begin: Distortion
                    display_data.append("          0, // mMode");
                    display_data.append("          false, // mSmoothCorners");
                    display_data.append("          { // mHorizontalRows");//Begin: HorizontalRow
                    display_data.append("          },");
                    display_data.append("          { // mDirectMesh");//Begin: DirectMesh
                    display_data.append("            { // mVertices");//Begin: vertices array
                    display_data.append("            },");
                    display_data.append("            { // mTriangles");//Begin: Triangles vector
                    display_data.append("            }");
                    display_data.append("          }");//Close: DirectMesh
                    display_data.append("        },");//Close: Distortion
                    display_data.append("        { 0, 0, 0, 0, 0, false, -1 }, // mDialogState");
                    display_data.append("        { // mMasks");
                    display_data.append("        },");
                    display_data.append("        false, // mIsSynchMaster");
                    display_data.append("        { " + floor(parent_displaygroup.display_resolution.x) + ", " + floor(parent_displaygroup.display_resolution.y) + " }, // mDim x y");
                    display_data.append("        { " + floor(parent_displaygroup.display_dimensions_stage.x) + ", " + floor(parent_displaygroup.display_dimensions_stage.y) + " }, // mStageDim x y");
                    //use test for fullscreen stage_scaling to determine if virtual space is used or not
                    if (parent_displaygroup.stage_scale == 1){
                        display_data.append("        true, // mFixedScale");
                    } else {
                        display_data.append("        false, // mFixedScale");
                    }
                    display_data.append("        { // mSoftEdges");
                    display_data.append("        },");
                    display_data.append("        true, // mUseDefaultSoftEdges");
                    display_data.append("        " + display_output_number + ", // mOutput");
                    display_data.append("        { 1, 1, 1, 1 }, // mWhitePoint r g b a");
                    display_data.append("        " + display_stereoscopy + " // mStereo");
                    display_data.append("      },");
                }
                break;
                // No case 4 exists, so format id 4 produces an empty list.
                case 5: {
                    csv_column.clear();
                    //physical size of display once mapped to the projection surface, centred on the centre of the projection surface
                    float projector_location_x = pixels_to_physical(display_centre.x);
                    // The sign flip makes screen-down positive pixels negative physically, so a
                    // point mapped to 1.5 becomes -1.5.
                    float projector_location_y = pixels_to_physical(display_centre.y) * -1; //y pixels increase from top down, but this is flipped for physical dimensions
                    //simplification. may need refinement.
                    float projector_location_z = -10;
                    //precision of string rounding (dp)
                    int lens_position_precision = 4;
                    // Fields in this format are joined with a plain comma and are not quoted, so a
                    // comma inside the group or display name adds an extra column.
                    csv_column.append(parent_displaygroup.name+"-"+display_name); //name
                    csv_column.append("1"); // display number
                    csv_column.append(str(floor(parent_displaygroup.display_resolution.x))); //projector xres
                    csv_column.append(str(floor(parent_displaygroup.display_resolution.y))); //projector yres
                    // Brightness, contrast and colour temperature are fixed values, the same for
                    // every display.
                    csv_column.append("20000"); //projector brightness (ANSI Lumens)
                    csv_column.append("100"); //projector contrast
                    csv_column.append("20000"); //projector color (Kelvin)
                    //lens_offset_x calculation
                    csv_column.append(nf(abs(projector_location_z) / parent_displaygroup.display_dimensions_physical.x, 1, lens_position_precision));
                    //lens_offset_y
                    csv_column.append("0");
                    //projector_rotation
                    csv_column.append("0");
                    //projector position (x,z,y)
                    csv_column.append(nf(projector_location_x, 1, lens_position_precision));
                    // Position is written in x, z, y order. nf with 1 and 4 gives at least one
                    // integer digit and exactly four decimals, so -10 becomes "-10.0000". The
                    // throw distance below uses str and becomes "-10.0".
                    csv_column.append(nf(projector_location_z, 1, lens_position_precision));
                    csv_column.append(nf(projector_location_y, 1, lens_position_precision));
                    //time
                    csv_column.append("0");
                    //duration
                    csv_column.append("0");
                    //rotation (degrees, z axis) //TODO: made some unfounded assumptions on this, may be running CCW
                    csv_column.append(str(degrees(rotation)));
                    //t_x (translation, x) //same as projector position x
                    csv_column.append(nf(projector_location_x, 1, lens_position_precision));
                    //t_y (translation, y)
                    csv_column.append("0");
                    //t_z (translation, z) //same as projector position y
                    csv_column.append(nf(projector_location_y, 1, lens_position_precision));
                    //throw distance (projector distance from surface normal)
                    csv_column.append(str(projector_location_z));
                    //width
                    csv_column.append(str(floor(parent_displaygroup.display_dimensions_physical.x)));
                    //height
                    csv_column.append(str(floor(parent_displaygroup.display_dimensions_physical.y)));
                    //brightness (0 - 100, unclear exactly which scale SPM uses)
                    csv_column.append("100");
                    //DPI (ficticious projector)
                    csv_column.append(str(parent_displaygroup.display_pixel_density));
                    //distance unit
                    csv_column.append("m");
                    //illuminance unit
                    csv_column.append("lux");
                    //unique id
                    csv_column.append(uuid_string_get());

                    // This is one CSV line per display with no header row.
                    display_data.append(join(csv_column.array(), ","));
                }
                break;
            }
            // The list is empty when no case matched export_format_id.
            return display_data;
        }

    /**
     * Draws this display's outline, cross and labels into grid_image. Every draw call falls
     * between the pushMatrix/popMatrix pair, so the caller's transform is left as it was.
     */
    public void render_grid_outline
      (PGraphics grid_image, 
      String grid_type,
      float image_scale, 
      PVector origin_offset, 
      PVector grid_origin_marker) {
      
      int    display_size_h = display_bounds[1] - display_bounds[3],
        display_size_v = display_bounds[2] - display_bounds[0];
      // The circle's diameter is the shorter side. For a 1920x1080 display that gives a circle of
      // 1080, a cross mark of 54, and an ID label lifted 243 above the centre.
      float  circle_width = min(display_size_h, display_size_v),
        cross_size = circle_width * 0.05f;
      
      // For example, a group vertical resolution of 1080 gives a text size of 309.
      int    text_size = round(parent_displaygroup.display_resolution.y / 3.5f);
      PVector  text_position = new PVector(display_centre.x, display_centre.y - (cross_size * 4.5f));
      int      text_shadow_offset = 2;
  
      int    image_shortest_dimension = min(grid_image.width, grid_image.height),
        color_fg = color(255, 255, 255, 255);
  
      grid_image.noFill();
      grid_image.stroke(color_fg);
      if (project.pref_export_grid_use_display_colours) {
        grid_image.stroke(outline_colour);
      }
      else {
        grid_image.stroke(color_fg);
      }
      grid_image.pushMatrix();
      // Translating before scaling maps a stage point p to (origin_offset + p) * image_scale.
      grid_image.translate(origin_offset.x * image_scale, origin_offset.y * image_scale);
      grid_image.scale(image_scale);
  
      grid_image.ellipseMode(CENTER);
      grid_image.ellipse(display_centre.x, display_centre.y, circle_width, circle_width);
  
      grid_image.rectMode(CORNER);
      // In colour mode 4 the rectangle is filled with outline_colour, which is why the ID text
      // further down falls back to color_fg in that mode.
      if (parent_displaygroup.display_colour_mode == 4) grid_image.fill(outline_colour);
      grid_image.rect(display_bounds[3], display_bounds[0], 
        display_size_h, display_size_v);
      grid_image.noFill();
      grid_image.line(display_bounds[3],display_bounds[0],display_bounds[1],display_bounds[2]);
      grid_image.line(display_bounds[3],display_bounds[2],display_bounds[1],display_bounds[0]);
      grid_image.line(display_bounds[3],display_centre.y,display_bounds[1],display_centre.y);
      grid_image.line(display_centre.x,display_bounds[0],display_centre.x,display_bounds[2]);
      grid_image.ellipseMode(CENTER);
      grid_image.ellipse(display_centre.x, display_centre.y, cross_size, cross_size);
  
      grid_image.textSize(text_size);
      grid_image.textAlign(CENTER, CENTER);
  
      // The black copy is drawn 2 px down-right first, so it shows as a shadow behind the coloured
      // text.
      grid_image.fill(0);
      StringList display_id_text_elements = new StringList();
      // The group number only tells groups apart when there is more than one group.
      if (project.pref_export_show_displaygroup_id
        && project.display_groups.size() > 1) {
        display_id_text_elements.append(
          nf(get_number_from_id(parent_displaygroup_id), 0, 0));
      }
      if (project.pref_export_show_display_id) {
        display_id_text_elements.append(
          nf(get_number_from_id(display_id), 0, 0));
      }
      // With both ID prefs off this joins to an empty label.
      String display_id_text = join(display_id_text_elements.array(), "-");
      grid_image.text(display_id_text, text_position.x + text_shadow_offset, 
        text_position.y + text_shadow_offset);
      if (project.pref_export_grid_use_display_colours
        && parent_displaygroup.display_colour_mode != 4) {
        grid_image.fill(outline_colour);
      }
      else {
        grid_image.fill(color_fg);
      }
      grid_image.text(display_id_text, text_position.x, text_position.y);
      if (project.pref_export_show_display_coordinates 
        || project.pref_export_show_column_row_numbers) {
        stage_to_surface(display_centre);
        parent_displaygroup.display_footprint_get();
        String display_coordinates_text = "";
        // The division is an integer division. For example, 1000 / 45 gives 22, and the result never
        // goes below 12.
        text_size = max(12, image_shortest_dimension / 45);
        grid_image.textSize(text_size);
        grid_image.textAlign(CENTER, CENTER);
        if (project.pref_export_show_column_row_numbers) {
          display_coordinates_text = "[";
          if ( !parent_displaygroup.display_invert_cols_rows) {
            display_coordinates_text += "c" + get_number_from_id(display_col) 
              + ",r" + get_number_from_id(display_row);
          }
          else {
            display_coordinates_text += "r" + get_number_from_id(display_row) 
              + ",c" + get_number_from_id(display_col);
          }
          display_coordinates_text += "]";
        }
        if (project.pref_export_show_display_coordinates) {
          if (project.pref_export_show_column_row_numbers) {
            display_coordinates_text += " ";
          }
          // Centre coordinates are only written on pixel grids. Physical grids get the distance
          // labels below instead.
          if (grid_type.equals("pixel")) {
            display_coordinates_text +=
              "(" + str(round(display_centre.x)) + ", " + str(round(display_centre.y)) + ")";
          }
        }
        text_position.x = display_centre.x;
        text_position.y = display_centre.y + (text_size * 3);
        text_shadow_offset = 1;
        render_grid_text(grid_image, display_coordinates_text, text_position, text_size);
        if (grid_type.equals("physical")) {
          Float  text_position_offset = physical_to_pixels(0.5f)
            * alignment_id_as_vector(project.physical_grid.alignment_id).copy().y; 
          // The top/bottom distance labels are drawn only when the row number equals the group's
          // display_rows.
          if (get_number_from_id(display_row) == parent_displaygroup.display_rows) {
            text_shadow_offset = 1;
            text_position.y = display_centre.y;
            text_position.y += grid_origin_marker.y - display_centre.y - Integer.signum(
            round(display_centre.y - grid_origin_marker.y)) * physical_to_pixels(0.5f);
            // The label reads arrow, signed distance from the origin marker with 2 decimals (for
            // example "+1.50m"), then arrow, one per line.
            display_coordinates_text =
              ui.arrow_symbol_strings[0] + "\n" + 
              nfp(pixels_to_physical(display_bounds[3] - grid_origin_marker.x), 0, 2) + "m\n" + 
              ui.arrow_symbol_strings[2];

            text_position.x = display_bounds[3];
            int project_surface_bounds[] = project.projection_surface_bounds_get();
            // Keeps the label's y inside the projection surface's top (index 0) and bottom (index
            // 2) before the offset is added.
            text_position.y = min(grid_origin_marker.y, project_surface_bounds[2]);
            text_position.y = max(text_position.y, project_surface_bounds[0]);
            text_position.y += text_position_offset;
   
            // The label sits on the left bound, so in column 0 it is left-aligned to keep it from
            // being cut off at the image edge.
            if (display_col == 0) {
              grid_image.textAlign(LEFT, CENTER);
            }
            else {
              grid_image.textAlign(CENTER, CENTER);
            }
            render_grid_text(grid_image, display_coordinates_text, text_position, text_size);
            display_coordinates_text =
              ui.arrow_symbol_strings[0] + "\n" + 
              nfp(pixels_to_physical(display_bounds[1] - grid_origin_marker.x), 0, 2) + "m\n" + 
              ui.arrow_symbol_strings[2];
            text_position.x = display_bounds[1];
            if (get_number_from_id(display_col) == parent_displaygroup.display_cols) {
              grid_image.textAlign(RIGHT, CENTER);
            }
            else {
              grid_image.textAlign(CENTER, CENTER);
            }
            render_grid_text(grid_image, display_coordinates_text, text_position, text_size);
            display_coordinates_text =
              ui.arrow_symbol_strings[0] + "\n" + 
              nfp(pixels_to_physical(display_centre.x - grid_origin_marker.x), 0, 2) + "m\n" + 
              ui.arrow_symbol_strings[2];
            text_position.x = display_centre.x;
            grid_image.textAlign(CENTER, CENTER);
            render_grid_text(grid_image, display_coordinates_text, text_position, text_size);
            // Not done for the display whose column number equals display_cols.
            if (get_number_from_id(display_col) < parent_displaygroup.display_cols) {
              // softedge dashed line
              Float softedge_centre = display_bounds[1] - (parent_displaygroup.softedge_dimensions.x / 2.0f);
              int dash_length = 10;
              float 
                dash_origin = display_bounds[0], 
                dash_target = display_bounds[2];
              pushStyle();
              grid_image.stroke(color(255, 255, 255, 180));
              // Draws 10-unit dashes with 10-unit gaps. The last dash can run up to 10 past
              // dash_target.
              for (; dash_origin < dash_target; dash_origin += dash_length * 2) {
                grid_image.line(softedge_centre, dash_origin, softedge_centre, dash_origin + dash_length);
              }
              popStyle();
              display_coordinates_text =
                ui.arrow_symbol_strings[0] + "\n" + 
                nfp(pixels_to_physical(softedge_centre - grid_origin_marker.x), 0, 2) + "m\n" + 
                ui.arrow_symbol_strings[2];
              text_position.x = softedge_centre;
              grid_image.textAlign(CENTER, CENTER);
              render_grid_text(grid_image, display_coordinates_text, text_position, text_size);
            }
          }
          // Vertical distance labels are drawn only for displays in column 0 or in the column
          // whose number equals display_cols. They are inset by one physical unit from the outer
          // edge.
          if (display_col == 0 || get_number_from_id(display_col) == parent_displaygroup.display_cols) {
            text_shadow_offset = 1;
            if (display_col == 0) {
              text_position.x = display_bounds[3] + physical_to_pixels(1.0f);
            }
            else {
              text_position.x = display_bounds[1] - physical_to_pixels(1.0f);
            }
            display_coordinates_text = 
              ui.arrow_symbol_strings[3] 
              + " " + nfp(pixels_to_physical(display_bounds[0] - grid_origin_marker.y), 0, 2)
              + "m -" 
              + ui.arrow_symbol_strings[1];
            text_position.y = display_bounds[0];
            // In row 0 the label hangs below the top bound rather than being centred on it.
            if (display_row == 0) {
              grid_image.textAlign(CENTER, TOP);
            }
            else {
              grid_image.textAlign(CENTER, CENTER);
            }
            render_grid_text(grid_image, display_coordinates_text, text_position, text_size);
            display_coordinates_text = 
              ui.arrow_symbol_strings[3] 
              + " " + nfp(pixels_to_physical(display_bounds[2] - grid_origin_marker.y), 0, 2)
              + "m -" 
              + ui.arrow_symbol_strings[1];
            text_position.y = display_bounds[2];
            if (get_number_from_id(display_row) == parent_displaygroup.display_rows) {
              grid_image.textAlign(CENTER, BOTTOM);
            }
            else {
              grid_image.textAlign(CENTER, CENTER);
            }
            render_grid_text(grid_image, display_coordinates_text, text_position, text_size);
            display_coordinates_text = 
              ui.arrow_symbol_strings[3] 
              + " " + nfp(pixels_to_physical(display_centre.y - grid_origin_marker.y), 0, 2)
              + "m -" 
              + ui.arrow_symbol_strings[1];
            text_position.y = display_centre.y;
            grid_image.textAlign(CENTER, CENTER);
            render_grid_text(grid_image, display_coordinates_text, text_position, text_size);
            if (get_number_from_id(display_row) < parent_displaygroup.display_rows) {
              // softedge dashed line
              Float softedge_centre = display_bounds[2] - (parent_displaygroup.softedge_dimensions.y / 2.0f);
              int dash_length = 10;
              float 
                dash_origin = 0 - origin_offset.x, 
                dash_target = (grid_image.width / image_scale) - origin_offset.x;
              pushStyle();
              grid_image.stroke(color(255, 255, 255, 180));
              for (; dash_origin < dash_target; dash_origin += dash_length * 2) {
                grid_image.line(dash_origin, softedge_centre, dash_origin + dash_length, softedge_centre);
              }
              popStyle();
              display_coordinates_text =
                "- " + nfp(pixels_to_physical(softedge_centre - grid_origin_marker.y), 0, 2) + "m -";
              text_position.y = softedge_centre;
              grid_image.textAlign(CENTER, CENTER);
              render_grid_text(grid_image, display_coordinates_text, text_position, text_size);
            }
          }
        }
      }
      // Matches the pushMatrix above; any early return must still pop.
      grid_image.popMatrix();
  
    }

    /**
     * Draws text with a 1 px shadow in the opposite colour, raised by a quarter of the text size
     * (6 px at size 24). The 1.4x leading spaces out the multi-line arrow labels.
     */
    public void render_grid_text(PGraphics grid_image, String text_string, PVector text_position, int text_size) {
      int text_shadow_offset = 1;
      int txt_colours[] = {255, 0};
      if (project.pref_export_grid_invert_colour) {
        txt_colours[0] = 0;
        txt_colours[1] = 255;
      }
      grid_image.textSize(text_size);
      grid_image.textLeading(text_size * 1.4f);
      grid_image.fill(txt_colours[1]);
      grid_image.text(text_string, text_position.x + text_shadow_offset, 
        text_position.y - (text_size * 0.25f) + text_shadow_offset);
      grid_image.fill(txt_colours[0]);
      grid_image.text(text_string, text_position.x, text_position.y - (text_size * 0.25f));
    }

    public void set_name(String new_name) {
      display_name = new_name;
    }
    public void set_player_number(int player_number) {
      display_player_number = player_number;
    }
    public void set_output_number(int output_number) {
      display_output_number = output_number;
    }
    public void set_parent_displaygroup(int group_id) {
      // Group ids at or beyond the group count leave the parent unchanged.
      if (group_id < project.display_groups.size()) {
        parent_displaygroup_id = group_id;
        parent_displaygroup = project.display_groups.get(parent_displaygroup_id);
      }
    }
    public void set_rowcol(int new_row, int new_col) {
      display_row = new_row;
      display_col = new_col;
    }
    /**
     * display_centre must already exist, and the bounds are recomputed from the new centre.
     */
    public void set_stage_origin(int new_x, int new_y) {
      display_centre.x = new_x;
      display_centre.y = new_y;
      calculate_bounds();
    }
    public void set_strings() {
      // Needs parent_displaygroup to be set first. Index 0 of the returned array is the player
      // number and index 1 is the output number.
      display_name = parent_displaygroup.display_name_get(display_id);
      int player_output_numbers[] = 
        parent_displaygroup.display_player_output_numbers_get(display_id);
      display_player_number = player_output_numbers[0];
      display_output_number = player_output_numbers[1];
    }

    public void set_outline_colour(int new_colour) {
      outline_colour = new_colour;
    }

		public void draw_rect() {
				// Draw itself on the screen, using draw values from its parent DisplayGroup.

				if (ui.active) {

						int orig_x = round(stage_to_screen(display_centre.x));
						int orig_y = round(stage_to_screen(display_centre.y));

						int fill_colour = ui.colour_get_by_name("display_fill");

						// 4 = NO_FILL
						// We handle this later

						if (parent_displaygroup_id != project.current_displaygroup_id) {
								// If this isn't the currently active group
								fill_colour = (ui.colour_get_by_name("display_fill") & 0xFFFFFF) | (0x42 << 24);
						}

						fill(fill_colour);
						stroke(outline_colour);

						if (parent_displaygroup.display_colour_mode == 4) {
							// No Fill
							fill(outline_colour);
							// NO_FILL swaps the roles: the outline colour fills and the fill
							// colour strokes. In an inactive group that stroke carries the 0x42
							// alpha.
							stroke(fill_colour);
						}

						float base_font_size = 24 * ui.window_scale
							* calculate_reciprocal_scale(); // normalised to fit viewport


						pushMatrix();

					  	translate(ui.viewport.x + orig_x, ui.viewport.y + orig_y);
					  	// Treats viewport_scale as a percentage, so that footprint and bound
					  	// values can be drawn in stage units.
					  	scale(ui.viewport_scale / 100);

						rectMode(CENTER);

						rect(0, 0, display_footprint.x, display_footprint.y);

						// Draw 4:3 marks if the displaygroup has the bit set, and it is wider than 4:3

						pushMatrix();
							// The rectangle above is drawn before this rotation, so its outline
							// stays unrotated. Only the 4:3 marks and the ID number turn with the
							// display.
							rotate(rotation);

						if (parent_displaygroup != null) {

						// The threshold sits just above 4/3 (1.333), so groups that are exactly
						// 4:3 get no marks.
						if (parent_displaygroup.display_aspect_ratio_get() > 1.34f)  {
							if (parent_displaygroup.display_show_43_marks) {
								float display_shortest_dimension = min(display_footprint.x, display_footprint.y);
								// For a 1920 x 1080 footprint, the shortest side is 1080, the 4:3
								// width is 1440 and the offset is 720. The marks sit at x = ±720,
								// each 216 long, running in from the top edge (-540) and the
								// bottom edge (+540).
								float display_width_43_centre_offset = ( display_shortest_dimension * ((float)(4)/3) ) / 2;
								float line_length = display_shortest_dimension * 0.20f;
								float line_origin = display_shortest_dimension / 2 * -1;
								line(display_width_43_centre_offset * -1, line_origin, display_width_43_centre_offset * -1, line_origin + line_length);
								line(display_width_43_centre_offset, line_origin, display_width_43_centre_offset, line_origin + line_length);

								line_origin *= -1;
								line(display_width_43_centre_offset * -1, line_origin, display_width_43_centre_offset * -1, line_origin - line_length);
								line(display_width_43_centre_offset, line_origin, display_width_43_centre_offset, line_origin - line_length);


							}
						}

					}

						// Display the ID, if enabled

						textFont(font_display_id, display_id_text_size);
						textAlign(CENTER,CENTER);


						// A negative id draws no number.
						if (display_id >= 0) {

							int display_number = get_number_from_id(display_id);

							// With this preference set, the output number replaces the number
							// derived from the id.
							if (project.pref_ui_view_display_output_ids) {
								display_number = display_output_number;
							}
							text(str(display_number), 0, display_id_text_size * -0.1f);
						}

						// This ends the rotation, so the whole info overlay below is drawn
						// unrotated, as the crosshair note requires.
						popMatrix();

						// Draw overlay if enabled
						if (project.pref_ui_show_display_info && show_display_info) {

							 // The position of the crosshair is not like other objects or overlays
							 // the intention is to make it easier to capture the position of the cursor,
							 // and it is thus unrotated.

							int mark_length = round(display_footprint.y * 0.1f);

					 			// The crosshair corners sit on the footprint corners. Each arm is
					 			// 10% of the footprint height, e.g. 108 for a height of 1080.
					 			int bounds_x_inner = round(display_footprint.x / 2);
					 			int bounds_x_outer = bounds_x_inner + mark_length;

					 			int bounds_y_inner = round(display_footprint.y / 2);
					 			int bounds_y_outer = bounds_y_inner + mark_length;

							 	stroke(255, 255, 255, 200);

					 			// Crosshair at top left, UL
					 			line( 0 - bounds_x_inner, 0 - bounds_y_inner, 0 - bounds_x_inner, 0 - bounds_y_outer);
					 			line( 0 - bounds_x_inner, 0 - bounds_y_inner,(0 - bounds_x_outer), 0 - bounds_y_inner);

					 			// Crosshair at top right, UR
					 			line( 0 + bounds_x_inner, 0 - bounds_y_inner, 0 + bounds_x_inner, 0 - bounds_y_outer);
					 			line( 0 + bounds_x_inner, 0 - bounds_y_inner, 0 + bounds_x_outer, 0 - bounds_y_inner);

					 			// Crosshair at bottom left, BL
					 			line( 0 - bounds_x_inner, 0 + bounds_y_inner, 0 - bounds_x_inner, 0 + bounds_y_outer);
					 			line( 0 - bounds_x_inner, 0 + bounds_y_inner,(0 - bounds_x_outer), 0 + bounds_y_inner);

					 			// Crosshair at bottom right, BR
					 			line( 0 + bounds_x_inner, 0 + bounds_y_inner, 0 + bounds_x_inner, 0 + bounds_y_outer);
					 			line( 0 + bounds_x_inner, 0 + bounds_y_inner, 0 + bounds_x_outer, 0 + bounds_y_inner);

								int text_offset = 0;

								textFont(font_display_id, base_font_size * 0.6f);

								fill(ui.colour_get_by_name("info_text"));

						 		// ----------------------------------------------------------


							 	{

							 		// Vertical offset of the bounds labels from the display edges

							 		text_offset = 15;

							 	}


							 	{

							 		// Display bounds
							 		{

									 	int label_x = round(display_footprint.x / 2);
									 	int label_y = round(display_footprint.y / 2) + text_offset;


									 	// Left marker
									 	textAlign(CENTER, BASELINE);
									 	// Left x and top y, drawn just above the upper left
									 	// corner.
									 	text(coordinates_get_as_string(
										 	display_bounds[3], display_bounds[0]), 0 - label_x, 0 - label_y);

									 	// Right marker

									 	textAlign(CENTER, TOP);
									 	// Right x and bottom y, drawn just below the lower right
									 	// corner.
									 	text(coordinates_get_as_string(
										 	display_bounds[1], display_bounds[2]), label_x, label_y);


							 		}

							 		// Display cropping (distance from crop to bound)

							 		if (project.pref_ui_show_display_info_crop) {
									 	textAlign(CENTER, CENTER);
									 	// Each crop figure is positive when the display edge lies
									 	// inside the projection surface and negative when it
									 	// reaches past it. Y grows downward, so the top and bottom
									 	// use opposite subtraction orders.
									 	text("(" + (display_bounds[0] - parent_displaygroup.projection_surface_bounds[0]) + ")",
									 	0, bounds_y_inner * -1);

									 	text("(" + (display_bounds[3] - parent_displaygroup.projection_surface_bounds[3]) + ")",
									 	bounds_x_inner * -1, 0);

							 			// Bottom

									 	text("(" + (parent_displaygroup.projection_surface_bounds[2] - display_bounds[2]) + ")",
									 	0, bounds_y_inner);

									 	// Right
									 	text("(" + (parent_displaygroup.projection_surface_bounds[1] - display_bounds[1]) + ")",
									 	bounds_x_inner, 0);

							 }

							 		// Spacing to the neighbouring displays (footprint minus soft edge)

							 		if (project.pref_ui_show_overlay_display_spacing) {

							 			PVector display_spacing = new PVector(0, 0);

							 			// Only displays with a neighbour to the right show this.
							 			// The distance is the footprint minus the soft edge
							 			// overlap, e.g. 1920 - 240 = 1680px.
							 			if (parent_displaygroup.display_cols > 1 && display_col < parent_displaygroup.display_cols - 1) {
							 				display_spacing.x = display_footprint.x - parent_displaygroup.softedge_dimensions.x;
							 				String display_spacing_text = display_spacing.x + "px";

							 				if (project.physical_settings_active_get()) {
							 					// The physical length is computed from the rounded
							 					// pixel spacing.
							 					display_spacing_text += ", " + physical_dimension_get_as_string(pixels_to_physical(round(display_spacing.x))) + "m";
							 				}

							 				line(0, 0 - (mark_length / 2), 0, mark_length / 2);
							 				line(0, 0, display_spacing.x, 0);
							 				line(display_spacing.x, 0 - (mark_length / 2), display_spacing.x, mark_length / 2);

							 				textAlign(CENTER, CENTER);
							 				text(ui.arrow_symbol_strings[3] + " " + display_spacing_text + " " + ui.arrow_symbol_strings[1],
							 				display_spacing.x / 2, base_font_size * -1);
							 			}

							 			// Same rule downward: the last row has no neighbour below
							 			// it.
							 			if (parent_displaygroup.display_rows > 1 && display_row < parent_displaygroup.display_rows - 1) {
							 				display_spacing.y = display_footprint.y - parent_displaygroup.softedge_dimensions.y;
							 				String display_spacing_text = display_spacing.y + "px";

							 				if (project.physical_settings_active_get()) {
							 					display_spacing_text += ", " + physical_dimension_get_as_string(pixels_to_physical(round(display_spacing.y))) + "m";
							 				}

							 				line(0 - (mark_length / 2), 0, mark_length / 2, 0);
							 				line(0, 0, 0, display_spacing.y);
							 				line(0 - (mark_length / 2), display_spacing.y, mark_length / 2, display_spacing.y);

							 				textAlign(CENTER, CENTER);
							 				text("| " + display_spacing_text + " |", 0, display_spacing.y / 2);
							 			}
							 		}

							 		// Quadrant lines through the middle

							 		line( 0 - (mark_length / 2), 0, mark_length / 2, 0);
							 		line( 0, 0 - (mark_length / 2), 0, mark_length / 2);

							 		// Central display coordinates

							 		textAlign(CENTER,CENTER);
  							 		// Raised by one base font size so it does not sit on the
  							 		// quadrant mark at the centre.
  							 		text(coordinates_get_as_string(display_centre), 0, 0 - base_font_size);


    						 		// Draw the display group ID, display name, player and output

 									String display_name_text = "[" + get_number_from_id(parent_displaygroup_id) +"] "; // ID


									display_name_text += display_name;


    								// These empty lines keep the name and the player/output lines
    								// apart in the vertically centred block.
    								display_name_text += "\n\n";

				    				display_name_text += "\n"+ parent_displaygroup.player_name_prefix + display_player_number;
				    				display_name_text += "\nOutput " + display_output_number;


							 		textAlign(CENTER,CENTER);
    						 		textFont(font_display_id, base_font_size * 0.75f);


    						 		fill(outline_colour);
										if (parent_displaygroup.display_colour_mode == 4) {
											fill(color(255,255,255,180)); // special case for NO_FILL
										}
    						 		text(display_name_text, 0, 0);

								} // End Show render overlay

						 } //  END IF SHOW_DISPLAY_INFO

						popMatrix();

 				}
		} // End draw_rect

		/**
		 * Returns the live array, not a copy, so writes by the caller change this display.
		 */
		public int [] get_display_bounds() {
				// Returns the display bounds
				return display_bounds;
		}

		public void mouse_within_display_check(int mouse_x, int mouse_y) {
				// Sets the display's internal 'show_display_info' boolean, which determines whether or not
				// the overlay is shown, depending on whether the mouse coordinates are within the display
				// and outside the UI pane

				int stage_x = round(screen_to_stage(round(mouse_x - ui.viewport.x)));
				// The viewport origin is removed before the screen-to-stage conversion.
				int stage_y = round(screen_to_stage(round(mouse_y - ui.viewport.y)));

				// Y; 0 = UL, positive is DOWN
				// X; 0 = UL, positive is RIGHT

				if ( (stage_x >= display_bounds[3] && stage_x <= display_bounds[1] )
						&& (stage_y >= display_bounds[0] && stage_y <= display_bounds[2] ) )  {

								// display_bounds = ({top_y, right_x, bottom_y, left_x})


								if (!ui.mouse_within_ui_pane())  {
									// The bounds test is inclusive on every edge. The overlay
									// stays hidden while the mouse is over the UI pane, even
									// inside the display.
									show_display_info = true;
								}
								else {
									show_display_info = false;
								}
				} // end if-else
				else {
					show_display_info = false;
				}
		}

public void show_display_info_overlay() {

	// No redraw while the colour picker is visible.
	if (ui.colourpicker_get_visibility() == false) {
		redraw_screen();
	}

}
  } // end class DisplayObject

	/**
	 * export_type 0 renders the reference images and writes one data file per StageTier to
	 * pref_export_filepath. export_type 1 copies only the current StageTier's data to the
	 * clipboard. Any other value skips both output branches and renders no images.
	 */
	public void export_display_data(int export_type) { /*
    Exports preference/project variable pref_export_format_id display data as a text file.
    Replaces whitespace in the filename with a '-'.
    */

		ArrayList<MixedInputResult> image_file_list = new ArrayList<MixedInputResult>();
		String comment_prefix = "// ";
		String export_date = get_current_date_string();
		String export_filename_separator = "-";

		check_memory();

		ui.osd_message_display("Exporting data...", ui.MESSAGE_INFO);

		// Reference images are rendered only for disk exports, never for clipboard exports.
		if (export_type == project.EXPORT_FILES) { // Only export reference files (grids, colourbars, etc.) to disk.

			if (project.pref_export_pixel_grid == true) {
				for (DisplayGroup group : project.display_groups) {
					MixedInputResult image_file_status = group.grid_image_render(project.grid_image, "pixel");
					if (image_file_status != null) {
						image_file_list.add(image_file_status);
						ui.osd_message_display("Pixel grid successfully exported for Display Group " + get_number_from_id(group.id) + ".", ui.MESSAGE_SUCCESS);
					}
					// The OBJ surface file is only produced for format 5 when physical settings
					// are active, and only if the pixel grid export is also enabled.
					if (project.pref_export_format_id == project.FORMAT_CSV_D3 && project.physical_settings_active == true) {
						image_file_status = group.projection_surface_obj_data_get();				
						if (image_file_status != null) {
							image_file_list.add(image_file_status);
							ui.osd_message_display("OBJ file successfully exported for Display Group " + get_number_from_id(group.id) + ".", ui.MESSAGE_SUCCESS);				
						}
					}		
				}
			}
			if (project.pref_export_physical_grid == true) {
				MixedInputResult image_file_status = project.physical_grid_render();
				if (image_file_status != null) {
					image_file_list.add(image_file_status);
					ui.osd_message_display("Physical grid successfully exported.", ui.MESSAGE_SUCCESS);
				}
			}
			if (project.pref_export_warping_grid == true) {
				MixedInputResult image_file_status = create_display_reference_grid(0);			
				if (image_file_status != null) { image_file_list.add(image_file_status); }
			}
			if (project.pref_export_colourbars == true) {
				MixedInputResult image_file_status = create_display_reference_bars("colour709");
				if (image_file_status != null) { image_file_list.add(image_file_status); }
				image_file_status = create_display_reference_bars("greyscale");
				if (image_file_status != null) { image_file_list.add(image_file_status); }				
			}
		}

		for (MixedInputResult image_file_list_item : image_file_list) {
			debug_output("image_file_list: " + image_file_list_item.status + ", " + image_file_list_item.value + ", " + image_file_list_item.text);
		}

		if (project.pref_export_display_data == true) {

			// pref_export_format_id must be a valid index into export_format_list, or get()
			// throws.
			debug_output("Preparing Export type " + export_type + " in format: '" + project.export_format_list.get(project.pref_export_format_id) + "'.");

			StringList export_output = new StringList();
			StringList export_output_prefix = new StringList();
			StringList export_output_displays = new StringList();
			StringList export_output_suffix = new StringList();
			StringList export_output_comments = new StringList();

			for (StageTier tier : project.stage_tiers) {

				int export_tier_id = tier.id;

				// Formats 6 and 7 never assign a prefix or suffix, and csv formats never assign a
				// suffix. Clearing here keeps the previous tier's lines out of these lists.
				export_output.clear();
				export_output_prefix.clear();
				export_output_displays.clear();
				export_output_suffix.clear();
				export_output_comments.clear();

				// Spaces become '-' on save. For example, project "Main Stage" on tier 2 in csv
				// gives "Main Stage <date> tier2 .csv", saved as "Main-Stage-<date>-tier2-.csv".
				String export_filename_temp = project.pref_project_name + " " + export_date + " ";

				// Clipboard export keeps only the current StageTier, so at most one copy happens.
				if (export_type == project.EXPORT_CLIPBOARD && export_tier_id != project.current_stage_tier.id) {
					debug_output("Export ignoring StageTier " + export_tier_id + " for clipboard export.");
					continue;
				}

				// This must be set before the header comment lines below are built. Setting it
				// inside the switch would be too late for those lines. comment_prefix is declared
				// outside the tier loop, so a change here carries over to later tiers.
				if (project.pref_export_format_id == project.FORMAT_CSV || project.pref_export_format_id == project.FORMAT_CSV_D3) {
					comment_prefix = "# ";
				}

				export_output_comments.append(comment_prefix);
				export_output_comments.append(comment_prefix + "Project: " + project.pref_project_name);
				export_output_comments.append(comment_prefix);

				if (project.stage_tiers.size() > 1) {
					export_filename_temp += "tier" + get_number_from_id(tier.id) + " ";
					export_output_comments.append(comment_prefix + "StageTier " + get_number_from_id(tier.id) + ": " + tier.name);
					export_output_comments.append(comment_prefix);
				}

				switch(project.pref_export_format_id) {

					case 0:
						export_filename_temp += ".csv";
						comment_prefix = "# ";

						export_output_prefix = generate_csv_prefix();
						export_output_displays = project.project_display_data_get(export_tier_id);
						break;

					case 1:
						export_filename_temp += "wo4.txt";
						export_output_prefix = generate_wo4_output_prefix();
						export_output_displays = project.project_display_data_get(export_tier_id);
						export_output_suffix = generate_wo4_output_suffix();
						break;

					case 2:
						export_filename_temp += "wo5.txt";
						export_output_prefix = generate_wo5_output_prefix();
						export_output_displays = project.project_display_data_get(export_tier_id);
						export_output_suffix = generate_wo5_output_suffix();
						break;

					case 3:
						export_filename_temp += "wo6.txt";
						export_output_prefix = generate_wo6_output_prefix();
						export_output_displays = project.project_display_data_get(export_tier_id);
						export_output_suffix = generate_wo6_output_suffix();
						break;

					case 4:
						// MPCDI writes its own files and fills no display lines, so the tier ends here.
						if (export_type == project.EXPORT_FILES) {
							mpcdi_file_export();
						} else {
							ui.osd_message_display("Cannot copy MPCDI data to clipboard.", ui.MESSAGE_ERROR);
						}
						continue;

					case 5:
						if (project.physical_settings_active == true) {
							export_filename_temp += "d3.csv";
							comment_prefix = "# ";
							export_output_prefix = generate_csv_prefix_d3();
							export_output_displays = project.project_display_data_get(export_tier_id);
						} else {
							export_output_displays.clear();
							ui.osd_message_display("Physical dimensions are required for D3 projector exports.", ui.MESSAGE_ERROR);
							continue; // the tier ends with this message
						}
						break;

					case 6:
						// Kinetic custom Render Surface configuration file.
						export_filename_temp += "RenderSurfaces.csv";
						comment_prefix = "# ";
						export_output_displays = generate_kinetic_rendersurface_csv(export_tier_id);
						break;

					case 7:
						export_filename_temp += "PSD script.jsx";
						comment_prefix = "// ";
						// This export uses the current display group, whatever tier is being
						// iterated.
						export_output_displays = generate_kinetic_psd_jsx_script(project.current_displaygroup);
						break;
					}

				// An empty display list means the format produced nothing for this tier, and
				// nothing is written.
				if (export_output_displays.size() > 0) {

					if (project.pref_export_format_id != project.FORMAT_KINETIC_RS) {
						export_output_comments.append(project.displaygroup_data_text_get(export_tier_id, comment_prefix));
						export_output_comments.append(get_project_data_comments(comment_prefix));
					
					} else { // Kinetic Render Surfaces file has a custom minimal comments section.					
						export_output_comments.clear();
						export_output_comments.append(comment_prefix + "Project: " + project.pref_project_name);
						export_output_comments.append(comment_prefix + get_app_signature());
					}

					// Comments go last, after prefix, display rows and suffix.
					export_output.append(export_output_prefix);
					export_output.append(export_output_displays);
					export_output.append(export_output_suffix);		
					export_output.append(export_output_comments);
					
					if (export_type == project.EXPORT_FILES) { // Export data as file on disk.
						// \s matches every whitespace character, including any inside the project
						// name and the date string.
						String export_filename = export_filename_temp.replaceAll("\\s", export_filename_separator);		
						// pref_export_filepath must already end with a separator.
						// export_folder_selected appends "/" for this reason.
						saveStrings(project.pref_export_filepath + export_filename, export_output.array());
						ui.osd_message_display("Data successfully exported to: " + export_filename, ui.MESSAGE_SUCCESS);
					}

					if (export_type == project.EXPORT_CLIPBOARD) { // Export data to clipboard.
						copy_to_clipboard(convert_stringlist_to_string(export_output));
						ui.osd_message_display("Data successfully copied to system clipboard for StageTier " + get_number_from_id(tier.id), ui.MESSAGE_SUCCESS);
					}

				} else {
					ui.osd_message_display("Export failed!", ui.MESSAGE_ERROR);
					debug_output("Export failed for StageTier x in type: " + project.pref_export_format_id + " format: " + export_type);
				}

			}

		}

		image_file_list.clear();
	}

	public StringList get_project_data_comments(String comment_prefix) {

		StringList comment_lines = new StringList();
		String comment_string;

		// Display total screen projection area in pixels.
		PVector projection_surface_dimensions = project.surface_dimensions_get("project");
		int[] projection_surface_bounds = project.surface_bounds_get("project");
		comment_string = comment_prefix + "Project Total Projection Surface: " + projection_surface_dimensions.x + " x " + projection_surface_dimensions.y + "px";
		comment_lines.append(comment_string);

		// Display total centre point.
		float surface_centre_x = (projection_surface_bounds[3] + (projection_surface_dimensions.x / 2f));
		float surface_centre_y = (projection_surface_bounds[0] + (projection_surface_dimensions.y / 2f));		
		// Unlike the line above, the prefix is added when appending.
		comment_string = "Project Projection Surface Centre: " + surface_centre_x + " x " + surface_centre_y + "px (exact)";
		comment_string += " - " + round(surface_centre_x) + " x " + round(surface_centre_y) + "px (rounded)";		
		comment_lines.append(comment_prefix + comment_string);

		comment_lines.append(comment_prefix);
		comment_lines.append(comment_prefix + get_app_signature());

    	return(comment_lines);

    }

    /**
     * Returns the largest scale 1/i (i from 1 to 5) at which export_width fits the memory-derived
     * max_width. Returns 0 if even 1/5 does not fit. export_height must round to at least 1, or
     * the integer division throws.
     */
    public float get_max_image_scale(float export_width, float export_height) {

		float image_scale = 0f;
		// max_width is the check_memory() value divided by 16, then divided by the rounded height.
		int available_memory = floor(check_memory()/4);
		int max_bytes = available_memory/4;
		int max_width = max_bytes/round(export_height);

		// Later (smaller) i overwrite earlier results, so the biggest fitting scale wins. For
		// width 8000 and max_width 3000, 1/3 is returned: 8000/3 = 2666 fits, while 8000/2 = 4000
		// does not.
		for (int i = 5; i > 0; i--) {
			if (export_width/i < max_width) {
				image_scale = 1f / i;
			}
		}

		debug_output("Memory: " + available_memory + ". Maximum image buffer is: " + max_width + ", " + export_height + ", export scale: " + image_scale);

		return(image_scale);

	}

	public StringList generate_csv_prefix() {

		StringList output = new StringList();

		StringList csv_headers = new StringList();
		
		csv_headers.append("Display Number");
		csv_headers.append("Display Group");
		csv_headers.append("Name");
		csv_headers.append("Row");
		csv_headers.append("Column");
		csv_headers.append("I.P. Address");
		csv_headers.append("Output");
		csv_headers.append("Display Width");
		csv_headers.append("Display Height");
		csv_headers.append("Stage Width");
		csv_headers.append("Stage Height");
		csv_headers.append("Rotation");
		csv_headers.append("Left X");
		csv_headers.append("Top Y");
		csv_headers.append("Centre X");
		csv_headers.append("Centre Y");
		csv_headers.append("Right X");
		csv_headers.append("Bottom Y");
		csv_headers.append("Crop Left");
		csv_headers.append("Crop Right");
		csv_headers.append("Crop Top");
		csv_headers.append("Crop Bottom");

		// Generic CSV headers are separated by comma plus space. The D3 headers below use a bare
		// comma.
		String headers_output = join(csv_headers.array(), ", ");
		
		output.append(headers_output);
		
		return(output);
		
	}

	public StringList generate_csv_prefix_d3() {

		StringList output = new StringList();

		StringList csv_headers = new StringList();
		
		csv_headers.append("Projector_Name");
		csv_headers.append("Projector_Qte(Stack)");
		csv_headers.append("Projector_Native-Rez-X");
		csv_headers.append("Projector_Native-Rez-Y");
		csv_headers.append("Projector_Lumens(lux)");
		csv_headers.append("Projector_Brightness(%)");
		csv_headers.append("Projector_Total_Lumens(lux)");
		csv_headers.append("Projector_Trow-Ratio");
		csv_headers.append("Lens_Shift-H(%)");
		csv_headers.append("Lens_Shift-V(%)");

		csv_headers.append("Lens_X");
		csv_headers.append("Lens_Y");
		csv_headers.append("Lens_Z");

		csv_headers.append("Pitch(deg)");
		csv_headers.append("Yaw(deg)");
		csv_headers.append("Roll(deg)");

		csv_headers.append("Target_X");
		csv_headers.append("Target_Y");
		csv_headers.append("Target_Z");
		csv_headers.append("Target_Distance");
		csv_headers.append("Target_Width");
		csv_headers.append("Target_Height");

		csv_headers.append("Target_Illuminance");
		csv_headers.append("Target_DPI");

		csv_headers.append("Unit_Dim");
		csv_headers.append("Unit_Illuminance");
		csv_headers.append("Projector_UUID");

		// Header fields are separated by commas without spaces.
		String headers_output = join(csv_headers.array(), ",");   
		
		output.append(headers_output);
		
		return(output);
		
	}

	public void export_folder_selected(File selection) { // Callback for the export folder selection dialogue window.

		// A null selection means the dialogue was cancelled, and nothing is exported.
		if (selection == null) {
			debug_output("Export window was closed or the user hit cancel.");
		} else {
			project.pref_export_filepath = selection.getAbsolutePath() + "/";
			debug_output("User selected " + project.pref_export_filepath);			
			export_display_data(project.EXPORT_FILES);			
		}

	}

	/**
	 * Writes mpcdi.xml into the export folder, then zips it into "<project name>.mpcdi" beside it.
	 * The XML file remains on disk.
	 */
	public void mpcdi_file_export() {

		XML xml_mpcdi = new XML("MPCDI"); 
		xml_mpcdi.setString("profile", "2d");
		xml_mpcdi.setInt("level", 1);
		xml_mpcdi.setString("date", get_current_date_string());
		xml_mpcdi.setString("version", "1.0");
		XML xml_mpcdi_display = xml_mpcdi.addChild("display");	

		XML xml_mpcdi_buffer = xml_mpcdi_display.addChild("buffer");	
		xml_mpcdi_buffer.setString("id", "Area");

		PVector surface_dimensions = project.surface_dimensions_get("project");
		xml_mpcdi_buffer.setInt("xResolution", round(surface_dimensions.x));
		xml_mpcdi_buffer.setInt("yResolution", round(surface_dimensions.y));

		for (DisplayGroup group : project.display_groups) {
			group.displays_mpcdi_xml_generate(xml_mpcdi_buffer);
		}

		XML xml_mpcdi_extensionset = xml_mpcdi.addChild("extensionSet");
		XML xml_mpcdi_extension = xml_mpcdi_extensionset.addChild("extension");
		xml_mpcdi_extension.setString("name", "Generator");
		xml_mpcdi_extension.setString("hasExternalFiles", "false");
		XML xml_mpcdi_generated = xml_mpcdi_extension.addChild("generatedBy");
		xml_mpcdi_generated.setContent(get_app_signature());

		String mpcdi_xml_filename = "mpcdi.xml"; // Fixed filename of the XML stored inside the MPCDI Zip file.
		String mpcdi_xml_filepath = project.pref_export_filepath + mpcdi_xml_filename;

		ui.osd_message_display("Saving mpcdi XML file to: " + mpcdi_xml_filepath, ui.MESSAGE_INFO);
		saveXML(xml_mpcdi, mpcdi_xml_filepath);

		// Create Zip file protocol.

		String mpcdi_zip_filename = (project.pref_project_name) + ".mpcdi";
		String mpcdi_zip_filepath = project.pref_export_filepath + mpcdi_zip_filename;

		byte[] file_read_buffer = new byte[1024];

		File file_source = new File(mpcdi_xml_filepath); // Compress source file.
		File file_destination = new File(mpcdi_zip_filepath);

		// The streams close at the end of the block, also when a read or write throws. Closing the
		// zip stream finishes the entry.
		try (FileInputStream file_stream_input = new FileInputStream(file_source);
			FileOutputStream file_stream_output = new FileOutputStream(file_destination);
			ZipOutputStream zip_stream_output = new ZipOutputStream(file_stream_output)) {

			// The entry is named after the source file, so inside the archive it is always
			// "mpcdi.xml".
			ZipEntry zip_entry = new ZipEntry(file_source.getName());
			zip_stream_output.putNextEntry(zip_entry);

			int stream_length;

			// read() returns -1 at end of stream, which ends the loop.
			while ((stream_length = file_stream_input.read(file_read_buffer)) > 0) {
				zip_stream_output.write(file_read_buffer, 0, stream_length);
			}

			ui.osd_message_display("MPCDI file successfully exported.", ui.MESSAGE_SUCCESS);

		} catch(Exception e) {
			ui.osd_message_display("Error while attempting to create MPCDI Zip file.", ui.MESSAGE_ERROR);
		}

	}

	/**
	 * Builds one row per display group in the given tier: name, left X, top Y, width, height and
	 * outline colour. Groups on other tiers are skipped.
	 */
	public StringList generate_kinetic_rendersurface_csv(int export_stage_tier_id) {

		StringList output = new StringList();

		StringList csv_column = new StringList();
		PVector group_surface_dimensions = new PVector();
		String csv_safe_name = "";
		
		for (DisplayGroup group : project.display_groups) {		
			if (export_stage_tier_id == group.stagetier_id) {	
				// Generate one RenderSurface entry in the CSV for each Display Group.
				group_surface_dimensions = group.projection_surface_dimensions_get();
				csv_safe_name = sanitize_string_csv(group.name);
				csv_column.clear();
				// nf pads to two digits. For example, group number 3 named "Left Wall" gives "RS03
				// Left Wall".
				csv_column.append("RS" + nf(get_number_from_id(group.id), 2) + " " + csv_safe_name);
				csv_column.append(str(group.projection_surface_bounds[3]));
				csv_column.append(str(group.projection_surface_bounds[0]));
				csv_column.append(str(round(group_surface_dimensions.x)));
				csv_column.append(str(round(group_surface_dimensions.y)));
				// hex(c, 6) keeps the last six hex digits, dropping the alpha byte. 0xFFFF0000
				// becomes "#FF0000".
				csv_column.append("#" + hex(group.outline_colour, 6)); // Set hexadecimal colour to correct number of digits.
				output.append(join(csv_column.array(), ","));
			}

		}

		return(output);

	}

  // JSX  
  public StringList generate_kinetic_psd_jsx_script(DisplayGroup group) { 
    println("generate_export_psd_jsx_script for DisplayGroup "+group.name);
    StringList output = new StringList();   // Data to be written to file.
    StringList document_parameters = new StringList();   // Holds new document parameters 
    PVector display_position_top_left = new PVector(0, 0);
    PVector display_position_bottom_right = new PVector(0, 0);
    // Every coordinate written below has this point subtracted, so the document's 0,0 is the top
    // left of the group's enclosing rectangle.
    PVector group_origin_coordinates = group.alignment_point_calculate(0); // Origin coordinates of enclosing rectangle for the DisplayGroup.
    println("group_origin_coordinates: "+group_origin_coordinates.x+", "+group_origin_coordinates.y);
    PVector group_surface_dimensions = group.projection_surface_dimensions_get();         // Get dimensions of the group_projection_surface.
    int[] default_color_rgba = {0, 0, 0, 255};
    // This starts as the default and is replaced for each display. Only entries 0 to 2 reach the
    // fill, so the alpha value is never written.
    int[] display_color_rgba = default_color_rgba;
        
    // The document width and height are rounded to whole pixels. The centre guides further down
    // use the unrounded values.
    document_parameters.append( String.valueOf( round( group_surface_dimensions.x )) ) ; // width
    document_parameters.append( String.valueOf( round( group_surface_dimensions.y )) ) ; // height
    document_parameters.append("96") ; // resolution
    document_parameters.append("\""+ sanitize_string_js(sanitize_string_csv(group.name)) +"\"") ; // name
    document_parameters.append("NewDocumentMode.RGB") ; // mode
    document_parameters.append("DocumentFill.WHITE") ; // initial fill
    document_parameters.append("1") ; // bit depth 
    document_parameters.append("BitsPerChannelType.EIGHT") ; // number of colour channels / bit per channel

    // documents.add takes its arguments by position, so the order of the appends above is the
    // order of its parameters. Reordering them changes what each value means.
    String document_parameters_output = join(document_parameters.array(), ", ");
   
    output.append("/* Photoshop script to create Display Outputs in PSD file. */");
    // Suppresses dialogs so the script runs without stopping for input.
    output.append("displayDialogs = DialogModes.NO; // Suppress Dialogue boxes.");
    
    output.append("var original_ruler_unit = preferences.rulerUnits; // Store current units.");
    // Must come before the document is created. Otherwise the width, height and guide positions
    // are read in the user's current ruler unit instead of pixels.
    output.append("preferences.rulerUnits = Units.PIXELS; // Set units to Pixels.");

    output.append("// Create new document.");
    output.append("var my_document = app.documents.add("+ document_parameters_output +")");
    
    output.append("// Add document metadata.");
    output.append("doc_info_ref = my_document.info;");
    output.append("doc_info_ref.title = \"" + sanitize_string_js(project.pref_project_name) +"\";" ); 
    output.append("doc_info_ref.author = \""+ get_app_signature() +"\";" ); 
    output.append("doc_info_ref.ownerUrl = \""+ web_url +"\";" ); 

    output.append("// Create layer groups 'OUTPUT' & 'MAP'.");
    output.append("var layer_sets = new Array(); // Create array for the layer sets.");
    output.append("layer_sets[0] = my_document.layerSets.add();");
    output.append("layer_sets[0].name = \"OUTPUT\";");
    output.append("layer_sets[1] = my_document.layerSets.add();");
    output.append("layer_sets[1].name = \"MAP\";");
    
    output.append("// Create an array to hold the layers.");
    output.append("var output_layers = new Array();");
    output.append("var i = 0; // Init index.");
    output.append("var display_area = new Array();");
    // A single colour object is reused for every display. Each display sets all three channels
    // before its fill, so no colour carries over from the previous display.
    output.append("var fillColor = new SolidColor();");
    
    output.append("// Create one layer per display.");  

    int display_number = 0;
    for( DisplayObject display: group.displays ) {

      // Uses top left of display bounds as the coordinate origin for position co-ordinates.
      display_position_top_left.y = display.display_bounds[0] - group_origin_coordinates.y;
      // The code reads display_bounds as [0] top, [1] right, [2] bottom, [3] left. Adding 1 to
      // right and bottom makes the selection cover the last pixel. For example, left 100 and right
      // 199 with origin x 100 give x from 0 to 100, a width of 100.
      display_position_bottom_right.x = display.display_bounds[1] - group_origin_coordinates.x + 1;
      display_position_bottom_right.y = display.display_bounds[2] - group_origin_coordinates.y + 1;
      display_position_top_left.x = display.display_bounds[3] - group_origin_coordinates.x;
      // This number becomes the script's array index, the layer name and the comment label. Two
      // displays with the same number overwrite the same array slot, although each still gets its
      // own layer.
      display_number = get_number_from_id(display.display_id);
      
      // The fill reads indices 0 to 2, so this must return at least three values.
      display_color_rgba = get_color_rgb_values( display.outline_colour );

      // nf pads the number to two digits for the comment only. The index and the layer name use
      // the unpadded number.
      output.append("// Display output "+ nf(display_number, 2) +":"); 
      // The fill further down goes to the active layer. It relies on the newly added layer
      // becoming active.
      output.append("  output_layers["+ display_number +"] = layer_sets[0].artLayers.add()");
      output.append("  output_layers["+ display_number +"].name = \"OUTPUT \"+ " + display_number + " // Set Output name.");
      output.append("  // Create area shape using bounds of each Display."); 
      output.append("  display_area = [");
      output.append("    ["+ display_position_top_left.x +","    + display_position_top_left.y     +"],");
      output.append("    ["+ display_position_bottom_right.x +","+ display_position_top_left.y     +"],"); 
      output.append("    ["+ display_position_bottom_right.x +","+ display_position_bottom_right.y +"],"); 
      output.append("    ["+ display_position_top_left.x +","+ display_position_bottom_right.y     +"]"); 
      output.append("  ] ");
      output.append("  my_document.selection.select(display_area); // Set selection area.");
      output.append("  // Fill layer with solid colour.");
      output.append("  fillColor.rgb.red   = "+ display_color_rgba[0] +";"); 
      output.append("  fillColor.rgb.green = "+ display_color_rgba[1] +";"); 
      output.append("  fillColor.rgb.blue  = "+ display_color_rgba[2] +";"); 
      output.append("  app.activeDocument.selection.fill(fillColor, ColorBlendMode.NORMAL, 100, false);");
      output.append("  // Add Guides at Display bounds. ");
      output.append("  my_document.guides.add(Direction.HORIZONTAL,"+ display_position_top_left.y +");");
      output.append("  my_document.guides.add(Direction.VERTICAL,"  + display_position_bottom_right.x +");");
      output.append("  my_document.guides.add(Direction.HORIZONTAL,"+ display_position_bottom_right.y +");");
      output.append("  my_document.guides.add(Direction.VERTICAL,"  + display_position_top_left.x +");");

    } // End for.
  
    // Clears the last display's selection, which would otherwise stay in the saved document.
    output.append("app.activeDocument.selection.deselect(); // Unset selection.");
   
    output.append("// Add guides at document centre.");
    // Halving the unrounded surface size can give half-pixel guides. For example, a width of 1921
    // puts the vertical guide at 960.5.
    output.append("my_document.guides.add(Direction.HORIZONTAL,"+ group_surface_dimensions.y / 2 +");");
    output.append("my_document.guides.add(Direction.VERTICAL,"  + group_surface_dimensions.x / 2 +");");
  
    output.append("// Add User custom guides.");
    // Iterate over array of Guide objects and get GuideLine objects (guide type GUIDE_LINE). 
    for( Guide guide: project.guides ) {
      // Only GUIDE_LINE guides are GuideLine objects. The cast on the next line depends on this check.
      if( guide.type == guide.GUIDE_LINE ) {
        // Looks the guide up again by its id. This relies on get(guide.id) returning this same
        // guide; a different object of another type would fail the cast.
        GuideLine user_guide_line = (GuideLine) project.guides.get(guide.id);          
        // Any orientation other than 0 is written as a horizontal guide.
        if( user_guide_line.orientation == 0 ){ // 'Vertical' in PS is vertical oriented line that moves horizontally.
          output.append("my_document.guides.add(Direction.VERTICAL,"+ 
            ( user_guide_line.get_relative_position().x - group_origin_coordinates.x ) +");");
        }
        else { // 'Horizontal' in PS is horizontal oriented line that moves vertically.
          // User guide positions are shifted by the group origin, just like the display bounds, so
          // they line up with the layers.
          output.append("my_document.guides.add(Direction.HORIZONTAL,"+ 
            ( user_guide_line.get_relative_position().y - group_origin_coordinates.y ) +");");
        }
      }
    }
    
    output.append("// Hide default Background layer.");
    // The background layer is made active and unlocked before it is hidden. Each of these lines
    // acts on the active layer.
    output.append("my_document.activeLayer = my_document.backgroundLayer;"); // Set active layer to BG.
    output.append("my_document.activeLayer.allLocked = false;");              // Unlock the layer.
    output.append("my_document.activeLayer.visible = false;");               // Hide the layer.
    
    // The name is sanitized before ".psd" is appended, so the extension is never altered. The date
    // in the name separates exports made on different dates.
    String psd_filename = sanitize_file_name( group.name + " Outputs "+
      get_current_date_string() ) + ".psd";
    
    output.append("// Save file.");
    // Create a file object to store file and its location.
    output.append("psd_file = new File(\""+ sanitize_string_js(project.pref_export_filepath + psd_filename) +"\"); // File save location.");
    // Set saving options.
    output.append("psd_file_options = new PhotoshopSaveOptions();");
    output.append("psd_file_options.alphaChannels = false;");
    output.append("psd_file_options.annotations = false;");
    output.append("psd_file_options.embedColorProfile = false;");
    output.append("psd_file_options.layers = true;");
    output.append("psd_file_options.spotColors = false;");
    // Save the file. 
    output.append("my_document.saveAs(psd_file, psd_file_options, true, Extension.LOWERCASE);");
    
    // Left commented out, so the document stays open in Photoshop after saving.
    output.append("//my_document.close()");
    output.append("my_document = null; // Release references.");
    output.append("app.beep(); // Done!");
        
    // Runs last so the user's ruler unit setting is back in place once the script ends.
    output.append("app.preferences.rulerUnits = original_ruler_unit; // Restore original ruler unit setting.");
    
    return output;
    
  }

  /*
    Watchmaker WO4 output devices format.
  */
  public StringList generate_wo4_output_prefix() {
    
    StringList output = new StringList();   // Data to be written to file.
   
    output.append("UTF8 DATATON_DFC_DATA_590925_620721_AUC069 {");
    output.append("  \"Structure and File Format (C) Copyright Dataton AB\" 2011 1");
    output.append("  \"WATCHMAKER\" 4 0 0 0");
    output.append("  ObjTransferable ObjTransferable struct extends {");
    output.append("    TextTransferable struct extends {");
    output.append("      Transferable struct {");
    output.append("        }");
    output.append("      } {");
    output.append("      }");
    output.append("    } {");
    output.append("    mObjData list object true,");
    output.append("    mClassName string");
    output.append("    } {");
    output.append("    {");
    output.append("      DisplayDevice struct extends {");
    output.append("        StageItem struct {");
    output.append("          mName string,");
    output.append("          mLoc IPoint struct extends {");
    output.append("            iPDBase struct {"); 
    output.append("              x int,");
    output.append("              y int");
    output.append("              }");
    output.append("            } {");
    output.append("            },");
    output.append("          mAddress string,");
    output.append("          mPrimary bool");
    output.append("          }");
    output.append("        } {");
    output.append("        mColor IColor struct {");
    output.append("          r int,");
    output.append("          g int,");
    output.append("          b int,");
    output.append("          a int");
    output.append("          },");
    output.append("        mDim IDimension struct extends {");
    output.append("          iPDBase");
    output.append("          } {");
    output.append("          },");
    output.append("        mStageDim IDimension,");
    output.append("        mFixedScale bool,");
    output.append("        mAngle float,");
    output.append("        mSoftEdges list SoftedgeSpec struct {");
    output.append("          mIntersection Quad struct {");
    output.append("            MVertices array 4 Point struct extends {");
    output.append("              vtCSBase struct {");
    output.append("                x float,");
    output.append("                y float");
    output.append("                }");
    output.append("              } {");
    output.append("              }");
    output.append("            },");
    output.append("          mTweenPoints TweenPointTrack struct extends {");
    output.append("            TweenTrack struct extends {");
    output.append("              TweenParam struct {");
    output.append("                }");
    output.append("              } {");
    output.append("              mExpanded bool,");
    output.append("              mHeight int");
    output.append("              }");
    output.append("            } {");
    output.append("            mPoints list TweenPoint struct extends {");
    output.append("              TweenParam");
    output.append("              } {");
    output.append("              mTimePos float");
    output.append("              } true,");
    output.append("            mExpr reference TweenExpression struct {");
    output.append("              mExpr Expression struct {");
    output.append("                mItems list ExprItem struct {");
    output.append("                  } true");
    output.append("                }");
    output.append("              } false");
    output.append("            }");
    output.append("          } false,");
    output.append("        mDistortion WarpSpec struct {");
    output.append("          mMode WarpMode enum {");
    output.append("            kWP_Rectangular 0,");
    output.append("            kWP_Perspective 1,");
    output.append("            kWP_Horizontal 2,");
    output.append("            kWP_Vertical 3,");
    output.append("            kWP_Spherical 4");
    output.append("            },");
    output.append("          mSmoothCorners bool,");
    output.append("          mHorizontalRows list WarpRow struct {");
    output.append("            mOriginalY float,");
    output.append("            mWarpPoints list WarpingPoint struct {");
    output.append("              mOriginalX float,");
    output.append("              mAnchor BezierPoint struct extends {");
    output.append("                Point");
    output.append("                } {");
    output.append("                mControl1 Point,");
    output.append("                mControl2 Point");
    output.append("                },");
    output.append("              mVerticalControl array 2 Point,");
    output.append("              mDistribution array 4 float");
    output.append("              } false");
    output.append("            } false,");
    output.append("          mDirectMesh DirectMesh struct {");
    output.append("            mVertices list DirectMeshPoint struct {");
    output.append("              mDestScreenCoord Point,");
    output.append("              mUVCoord Point,");
    output.append("              mColor IColor");
    output.append("              } false,");
    output.append("            mTriangles list DirectMeshTriangle struct {");
    output.append("              mPointIndices array 3 int");
    output.append("              } false");
    output.append("            }");
    output.append("          },");
    output.append("        mWhitePoint FColor struct {");
    output.append("          r float,");
    output.append("          g float,");
    output.append("          b float,");
    output.append("          a float");
    output.append("          }");
    // Opens the block where output records are inserted. The braces left open here are closed by
    // the suffix.
    output.append("        } {");
    // Insert Output text >
    
    return output;
    
  }

  /**
   * Closes the braces left open by generate_wo4_output_prefix and ends with an empty line. Its
   * brace count must match the prefix.
   */
  public StringList generate_wo4_output_suffix() {
    
    StringList output = new StringList();
    
    output.append("      },");
    output.append("    \"StageItem\"");
    output.append("    }");
    output.append("  }");
    output.append("");
    
    return output;
    
  }

  /*
    Watchmaker WO5 output devices format.
  */
  public StringList generate_wo5_output_prefix() {
    
    StringList output = new StringList();   // Data to be written to file.
        
    output.append("UTF8 DATATON_DFC_DATA_590925_620721_AUC069 {");
    output.append("  \"Structure and File Format (C) Copyright Dataton AB\" 2012 1");
    output.append("  \"WATCHMAKER\" 5 0 0 0");
    output.append("  ObjTransferable ObjTransferable struct extends {");
    output.append("    TextTransferable struct extends {");
    output.append("      Transferable struct {");
    output.append("        }");
    output.append("      } {");
    output.append("      }");
    output.append("    } {");
    output.append("    mObjData list object true,");
    output.append("    mClassName string");
    output.append("    } {");
    output.append("    {");
    output.append("      DisplayDevice struct extends {");
    output.append("        StageItem struct {");
    output.append("          mName string,");
    output.append("          mLoc IPoint struct extends {");
    output.append("            iPDBase struct {"); 
    output.append("              x int,");
    output.append("              y int");
    output.append("              }");
    output.append("            } {");
    output.append("            },");
    output.append("          mAddress string,");
    output.append("          mPrimary bool");
    output.append("          }");
    output.append("        } {");
    output.append("        mColor IColor struct {");
    output.append("          r int,");
    output.append("          g int,");
    output.append("          b int,");
    output.append("          a int");
    output.append("          },");
    output.append("        mDim IDimension struct extends {");
    output.append("          iPDBase");
    output.append("          } {");
    output.append("          },");
    output.append("        mStageDim IDimension,");
    output.append("        mFixedScale bool,");
    output.append("        mAngle float,");  
    output.append("        mSoftEdges list SoftedgeSpec struct {");
    output.append("          mIntersection Quad struct {");
    output.append("            MVertices array 4 Point struct extends {");
    output.append("              vtCSBase struct {");
    output.append("                x float,");  
    output.append("                y float");
    output.append("                }");
    output.append("              } {");
    output.append("              }");
    output.append("            },");
    output.append("          mTweenPoints TweenPointTrack struct extends {");
    output.append("            TweenTrack struct extends {");
    output.append("              TweenParam struct {");
    output.append("                }");
    output.append("              } {");
    output.append("              mExpanded bool,");
    output.append("              mHeight int");
    output.append("              }");
    output.append("            } {");
    output.append("            mPoints list TweenPoint struct extends {");
    output.append("              TweenParam");
    output.append("              } {");
    output.append("              mTimePos float");
    output.append("              } true,");
    output.append("            mExpr reference TweenExpression struct {");
    output.append("              mExpr Expression struct {");
    output.append("                mItems list ExprItem struct {");
    output.append("                  } true");
    // Ends with a comma here, unlike WO4, because mExprY and mExprZ follow.
    output.append("                },");
    output.append("              mExprY Expression,");
    output.append("              mExprZ Expression");
    output.append("              } false");
    output.append("            }");
    output.append("          } false,");
    output.append("        mOutput int,"); // New in WO5.
    output.append("        mDistortion WarpSpec struct {");
    output.append("          mMode WarpMode enum {");
    output.append("            kWP_Rectangular 0,");
    output.append("            kWP_Perspective 1,");
    output.append("            kWP_Horizontal 2,");
    output.append("            kWP_Vertical 3,");
    output.append("            kWP_Spherical 4");
    output.append("            },");
    output.append("          mSmoothCorners bool,");
    output.append("          mHorizontalRows list WarpRow struct {");
    output.append("            mOriginalY float,");
    output.append("            mWarpPoints list WarpingPoint struct {");
    output.append("              mOriginalX float,");  
    output.append("              mAnchor BezierPoint struct extends {");
    output.append("                Point");
    output.append("                } {");
    output.append("                mControl1 Point,");
    output.append("                mControl2 Point");
    output.append("                },");
    output.append("              mVerticalControl array 2 Point,");
    output.append("              mDistribution array 4 float");
    output.append("              } false");
    output.append("            } false,");
    output.append("          mDirectMesh DirectMesh struct {");
    output.append("            mVertices list DirectMeshPoint struct {");
    output.append("              mDestScreenCoord Point,");
    output.append("              mUVCoord Point,");
    output.append("              mColor IColor");
    output.append("              } false,");
    output.append("            mTriangles list DirectMeshTriangle struct {");
    output.append("              mPointIndices array 3 int");
    output.append("              } false");
    output.append("            }");
    output.append("          },");
    output.append("        mWhitePoint FColor struct {");
    output.append("          r float,");
    output.append("          g float,");
    output.append("          b float,");
    output.append("          a float");
    // Ends with a comma here, unlike WO4, because mStereo follows.
    output.append("          },");
    output.append("        mStereo Stereoscopy enum {"); // New in WO5.
    output.append("          kDS_None 0,");
    output.append("          kDS_Left 1,");
    output.append("          kDS_Right 2");
    output.append("          }");   
    output.append("        } {");
    // Insert Output text >
    
    return output;
    
  }

  /**
   * Matches the WO4 suffix and closes the braces left open by generate_wo5_output_prefix.
   */
  public StringList generate_wo5_output_suffix() {
    
    StringList output = new StringList();
    
    output.append("      },");
    output.append("    \"StageItem\"");
    output.append("    }");
    output.append("  }");
    output.append("");
    
    return output;
    
  }

  /*
    Watchmaker WO6 output devices format.
    Same outer framing as WO5, with the v6 header. The DisplayDevice declaration lists exactly the
    fields DisplayObject.generate_data case 3 writes, in the order it writes them, because the
    values are read by position. Field types are taken from generate_wo6_project_data. Types that
    the v6 show document declares earlier in its schema (IColor, WinState, TweenPointTrack,
    IDimension) are declared here with their body at their first use.
  */
  public StringList generate_wo6_output_prefix() {
    
    StringList output = new StringList();   // Data to be written to file.
        
    output.append("UTF8 DATATON_DFC_DATA_590925_620721_AUC069 {");
    output.append("  \"Structure and File Format (C) Copyright Dataton AB\" 2017 1");
    output.append("  \"WATCHMAKER\" 6 3 1 0");
    output.append("  ObjTransferable ObjTransferable struct extends {");
    output.append("    TextTransferable struct extends {");
    output.append("      Transferable struct {");
    output.append("        }");
    output.append("      } {");
    output.append("      }");
    output.append("    } {");
    output.append("    mObjData list object true,");
    output.append("    mClassName string");
    output.append("    } {");
    output.append("    {");
    // Three levels as in the v6 document: StageItem, then DisplayDeviceBase, then DisplayDevice's
    // own fields. mDialogState sits between mDistortion and mMasks because case 3 writes it there.
    output.append("      DisplayDevice struct extends {");
    output.append("        DisplayDeviceBase struct extends {");
    output.append("          StageItem struct {");
    output.append("            mName string,");
    output.append("            mLoc IPoint struct extends {");
    output.append("              iPDBase struct {");
    output.append("                x int,");
    output.append("                y int");
    output.append("                }");
    output.append("              } {");
    output.append("              },");
    output.append("            mAddress string,");
    output.append("            mPrimary bool,");
    output.append("            mEnabled bool");
    output.append("            }");
    output.append("          } {");
    output.append("          mColor IColor struct {");
    output.append("            r int,");
    output.append("            g int,");
    output.append("            b int,");
    output.append("            a int");
    output.append("            },");
    output.append("          mAngle float,");
    output.append("          mDisplayMode DisplayMode enum {");
    output.append("            kDM_Normal 0,");
    output.append("            kDM_Muted 1,");
    output.append("            kDM_White 2,");
    output.append("            kDM_White_Masked 3,");
    output.append("            kDM_Pattern 4");
    output.append("            },");
    output.append("          mDistortion WarpSpec struct {");
    output.append("            mMode WarpMode enum {");
    output.append("              kWP_Rectangular 0,");
    output.append("              kWP_Perspective 1,");
    output.append("              kWP_Horizontal 2,");
    output.append("              kWP_Vertical 3,");
    output.append("              kWP_Spherical 4,");
    output.append("              kWP_FromFile 5");
    output.append("              },");
    output.append("            mSmoothCorners bool,");
    output.append("            mHorizontalRows list WarpRow struct {");
    output.append("              mOriginalY float,");
    output.append("              mWarpPoints list WarpingPoint struct {");
    output.append("                mOriginalX float,");
    output.append("                mAnchor BezierPoint struct extends {");
    output.append("                  Point struct extends {");
    output.append("                    vtCSBase struct {");
    output.append("                      x float,");
    output.append("                      y float");
    output.append("                      }");
    output.append("                    } {");
    output.append("                    }");
    output.append("                  } {");
    output.append("                  mControl1 Point,");
    output.append("                  mControl2 Point");
    output.append("                  },");
    output.append("                mVerticalControl array 2 Point,");
    output.append("                mDistribution array 4 float");
    output.append("                } false");
    output.append("              } false,");
    output.append("            mDirectMesh DirectMesh struct {");
    output.append("              mVertices list DirectMeshPoint struct {");
    output.append("                mDestScreenCoord Point,");
    output.append("                mUVCoord Point,");
    output.append("                mColor IColor");
    output.append("                } false,");
    output.append("              mTriangles list DirectMeshTriangle struct {");
    output.append("                mPointIndices array 3 int");
    output.append("                } false");
    output.append("              }");
    output.append("            },");
    // Case 3 writes seven values here (the six WinState fields and mLastTab), so mNotebook, which
    // the v6 document declares after mLastTab, is left out.
    output.append("          mDialogState ModelessDialogState struct extends {");
    output.append("            WinState struct {");
    output.append("              mState State enum {");
    output.append("                kWS_NotShown 0,");
    output.append("                kWS_Iconized 1,");
    output.append("                kWS_Normal 2,");
    output.append("                kWS_ZoomedFull 3");
    output.append("                },");
    output.append("              mLeft int,");
    output.append("              mTop int,");
    output.append("              mWidth int,");
    output.append("              mHeight int,");
    output.append("              mActive bool");
    output.append("              }");
    output.append("            } {");
    output.append("            mLastTab int");
    output.append("            },");
    output.append("          mMasks list DisplayMaskSpec struct extends {");
    output.append("            DisplayMaskSpecBase struct {");
    output.append("              mIsEnabled bool");
    output.append("              }");
    output.append("            } {");
    output.append("            mEdges list DMEdge struct {");
    output.append("              mInner DMPoint struct {");
    output.append("                mPos Point");
    output.append("                },");
    output.append("              mOuter DMPoint,");
    output.append("              mCollapsed bool");
    output.append("              } false,");
    output.append("            mBlendCurve TweenPointTrack struct extends {");
    output.append("              TweenTrack struct extends {");
    output.append("                TweenParam struct {");
    output.append("                  }");
    output.append("                } {");
    output.append("                mExpanded bool,");
    output.append("                mHeight int");
    output.append("                }");
    output.append("              } {");
    output.append("              mPoints list TweenPoint struct extends {");
    output.append("                TweenParam");
    output.append("                } {");
    output.append("                mTimePos float");
    output.append("                } true,");
    output.append("              mExpr reference TweenExpression struct {");
    output.append("                mExpr Expression struct {");
    output.append("                  mItems list ExprItem struct {");
    output.append("                    } true");
    output.append("                  },");
    output.append("                mExprY Expression,");
    output.append("                mExprZ Expression");
    output.append("                } false");
    output.append("              }");
    output.append("            } false,");
    output.append("          mIsSynchMaster bool");
    output.append("          }");
    output.append("        } {");
    output.append("        mDim IDimension struct extends {");
    output.append("          iPDBase");
    output.append("          } {");
    output.append("          },");
    output.append("        mStageDim IDimension,");
    output.append("        mFixedScale bool,");
    output.append("        mSoftEdges list SoftedgeSpec struct {");
    output.append("          mIntersection Quad struct {");
    output.append("            MVertices array 4 Point");
    output.append("            },");
    output.append("          mTweenPoints TweenPointTrack");
    output.append("          } false,");
    output.append("        mUseDefaultSoftEdges bool,");
    output.append("        mOutput int,");
    output.append("        mWhitePoint FColor struct {");
    output.append("          r float,");
    output.append("          g float,");
    output.append("          b float,");
    output.append("          a float");
    output.append("          },");
    output.append("        mStereo Stereoscopy enum {");
    output.append("          kDS_None 0,");
    output.append("          kDS_Left 1,");
    output.append("          kDS_Right 2");
    output.append("          }");
    // Opens the block of the first display. Its values follow with no DisplayDevice line, and the
    // braces left open here are closed by the suffix.
    output.append("        } {");
    // Insert Output text >
    
    return output;
    
  }

  /**
   * Matches the WO5 suffix and closes the braces left open by generate_wo6_output_prefix.
   */
  public StringList generate_wo6_output_suffix() {
    
    StringList output = new StringList();
    
    output.append("      },");
    output.append("    \"StageItem\"");
    output.append("    }");
    output.append("  }");
    output.append("");
    
    return output;
    
  }

  // Builds a long text listing of project data for the show file format.
  public StringList generate_wo6_project_data() {
    // Returns a new list with one text line per element and no line breaks inside elements, so the
    // caller decides how to join and write them. The text has two halves: a schema that declares
    // every struct, enum and field, then the values, given purely by position. Any field added to,
    // removed from or reordered in the schema must get the same change in every value block
    // further down, or the values shift onto the wrong fields. The "// name" text after many
    // values is inside the Java strings, so it is written into the output as well.
    StringList o = new StringList();
    // Opens the outermost block. The final "}" appended just before the return closes it, so every
    // brace opened in between must also be closed in between.
    o.append("UTF8 DATATON_DFC_DATA_590925_620721_AUC069 {");
    o.append("  \"Structure and File Format (C) Copyright Dataton AB\" 2017 1");
    o.append("  \"WATCHMAKER\" 6 3 1 0");
    // Pattern used throughout the schema: "X struct extends { Base } { own fields }". The first
    // brace block names the base types and the second lists the fields X adds. In the value half,
    // base fields always come before the added ones.
    o.append("  WATCHOUT_Show WATCHOUT_Show struct extends {");
    o.append("    SingleDocument struct {");
    o.append("      mWinStateList list NamedWinState struct extends {");
    o.append("        WinState struct {");
    o.append("          mState State enum {");
    o.append("            kWS_NotShown 0,");
    o.append("            kWS_Iconized 1,");
    o.append("            kWS_Normal 2,");
    o.append("            kWS_ZoomedFull 3");
    o.append("          },");
    o.append("          mLeft int,");
    o.append("          mTop int,");
    o.append("          mWidth int,");
    o.append("          mHeight int,");
    o.append("          mActive bool");
    o.append("        }");
    // Fields NamedWinState adds after its WinState base. Each value row therefore ends with mName
    // after the six WinState values.
    o.append("      } {");
    o.append("        mName string");
    o.append("      } true");
    o.append("    }");
    o.append("  } {");
    o.append("    mTextStyles list TextStyle struct {");
    o.append("      mName string,");
    o.append("      mBold bool,");
    o.append("      mItalic bool,");
    // IColor is given its full body only here. Later fields such as mBackgroundColor and
    // DisplayDevice's mColor name it without a body, so this definition must stay ahead of them.
    // The same holds for WinState, MediaWinState, IPoint, TweenPointTrack and the other types
    // reused by name below.
    o.append("      mTextColor IColor struct {");
    o.append("        r int,");
    o.append("        g int,");
    o.append("        b int,");
    o.append("        a int");
    o.append("      },");
    o.append("      mFontName string,");
    o.append("      mFontSize int,");
    o.append("      mAlign int,");
    o.append("      mIndent int,");
    o.append("      mIndentSub int,");
    o.append("      mLineSpace int,");
    o.append("      mParaSpace int,");
    o.append("      mScaleBy int,");
    o.append("      mEffects TextEffects struct {");
    o.append("        mLightAngle float,");
    o.append("        mUseGlobalAngle bool,");
    o.append("        mDropShadow TextEffects::DropShadow struct {");
    o.append("          mActive bool,");
    o.append("          mDistance int,");
    o.append("          mOpacity float,");
    o.append("          mBlur int");
    o.append("        },");
    o.append("        mEmboss TextEffects::Emboss struct {");
    o.append("          mActive bool,");
    o.append("          mWidth int,");
    o.append("          mStrength int");
    o.append("        }");
    o.append("      }");
    o.append("    } false,");
    o.append("    mMediaList MediaList struct {");
    o.append("      mItemList MediaItemList struct {");
    o.append("        mItems list MediaListItem struct {");
    o.append("        } true");
    o.append("      },");
    o.append("      MWinState MediaWinState struct extends {");
    o.append("        WinState");
    o.append("      } {");
    // Fixed array of 8 ints. Every MediaWinState value below therefore carries exactly eight
    // column widths.
    o.append("        MColWidth array 8 int");
    o.append("      },");
    o.append("      mTallRows bool");
    o.append("    },");
    o.append("    mStage Stage struct {");
    o.append("      mTiers StageList struct {");
    o.append("        mItemList StageItemList struct {");
    o.append("          mItems list StageListItem struct {");
    o.append("          } true");
    o.append("        }");
    o.append("      },");
    // A "reference" field does not hold the object itself. Its value is a "#n" tag pointing at an
    // object tagged elsewhere, here "#2" for the StageTier.
    o.append("      mCurrTier reference StageTier struct extends {");
    o.append("        StageListItem");
    o.append("      } {");
    o.append("        mItems StageItemList,");
    o.append("        mName string,");
    o.append("        mTierNum int,");
    o.append("        mTierMask int");
    o.append("      } false,");
    o.append("      mLayers list StageLayer struct {");
    o.append("        mItems list StageItem struct extends {");
    o.append("          StageListItem");
    o.append("        } {");
    o.append("          mName string,");
    o.append("          mLoc IPoint struct extends {");
    o.append("            iPDBase struct {");
    o.append("              x int,");
    o.append("              y int");
    o.append("            }");
    o.append("          } {");
    o.append("          },");
    o.append("          mAddress string,");
    o.append("          mPrimary bool,");
    o.append("          mEnabled bool,");
    o.append("          mDialogState ModelessDialogState struct extends {");
    o.append("            WinState");
    o.append("          } {");
    o.append("            mLastTab int,");
    o.append("            mNotebook string");
    o.append("          }");
    o.append("        } true,");
    o.append("        mName string,");
    o.append("        mVisible bool,");
    o.append("        mLevelNum int,");
    o.append("        mLevelMask int");
    o.append("      } false,");
    // Filled with "#0" below, while mLayers stays empty.
    o.append("      mCurrLayer reference StageLayer false,");
    o.append("      mScale float,");
    o.append("      mLiveUpdate bool,");
    o.append("      mBackgroundColor IColor,");
    o.append("      mStaticItemsVisible bool,");
    o.append("      mWireframeMode bool,");
    o.append("      mPerspective bool,");
    o.append("      mFrameDimmedImages bool,");
    o.append("      mSBLayersVisible bool,");
    o.append("      mClickSelectsFrontmost bool,");
    o.append("      mCondPreview CondPreview enum {");
    o.append("        kCPV_Enabled 0,");
    o.append("        kCPV_None 1,");
    o.append("        kCPV_All 2");
    o.append("      },");
    o.append("      mPreviewMode PreviewMode enum {");
    o.append("        kPM_Wireframe 0,");
    o.append("        kPM_Thumbnails 1,");
    o.append("        kPM_VideoThumbnails 2,");
    o.append("        kPM_BestQuality 3,");
    o.append("        kPM_Masked 4");
    o.append("      },");
    o.append("      mPreviewAudio bool,");
    o.append("      mPreviewTiers PreviewTiers enum {");
    o.append("        kPL_All 0,");
    o.append("        kPL_Current 1,");
    o.append("        kPL_Some 2");
    o.append("      },");
    o.append("      mSpecPreviewTiers int,");
    o.append("      MWinState StageWinState struct extends {");
    o.append("        WinState");
    o.append("      } {");
    o.append("        XScroll int,");
    o.append("        YScroll int,");
    o.append("        DoViewStageList bool,");
    o.append("        StageListWidth int");
    o.append("      }");
    o.append("    },");
    o.append("    mPrefs Preferences struct {");
    o.append("      mBaseAddr string,");
    o.append("      mFramerateChoice FramerateStandard enum {");
    // Enum labels are written in angle brackets. The value half stores the number, so
    // mFramerateChoice 8 means <60Hz>.
    o.append("        <23.98Hz> 0,");
    o.append("        <24Hz> 1,");
    o.append("        <25Hz> 2,");
    o.append("        <29.97Hz> 3,");
    o.append("        <30Hz> 4,");
    o.append("        <48Hz> 5,");
    o.append("        <50Hz> 6,");
    o.append("        <59.94Hz> 7,");
    o.append("        <60Hz> 8");
    o.append("      },");
    o.append("      mIsCustomFramerate bool,");
    o.append("      mFrameRate float,");
    o.append("      mSoftedge TweenPointTrack struct extends {");
    o.append("        TweenTrack struct extends {");
    o.append("          TweenParam struct {");
    o.append("          }");
    o.append("        } {");
    o.append("          mExpanded bool,");
    o.append("          mHeight int");
    o.append("        }");
    o.append("      } {");
    o.append("        mPoints list TweenPoint struct extends {");
    o.append("          TweenParam");
    o.append("        } {");
    o.append("          mTimePos float");
    o.append("        } true,");
    o.append("        mExpr reference TweenExpression struct {");
    o.append("          mExpr Expression struct {");
    o.append("            mItems list ExprItem struct {");
    o.append("            } true");
    o.append("          },");
    o.append("          mExprY Expression,");
    o.append("          mExprZ Expression");
    o.append("        } false");
    o.append("      },");
    o.append("      mSoftedgeLayer int,");
    o.append("      mSBEnterRate time,");
    o.append("      mSBExitRate time,");
    o.append("      mEnabledConditions int,");
    o.append("      mComms CommsPrefs struct {");
    o.append("        mTCPOpen bool,");
    o.append("        mUDPOpen bool,");
    o.append("        mTCEnabled bool,");
    o.append("        mTCFormat TimeFormat enum {");
    o.append("          TF_Normal 0,");
    o.append("          TF_FILM 1,");
    o.append("          TF_EBU 2,");
    o.append("          TF_SMPTEnd 3,");
    o.append("          TF_SMPTEd 4,");
    o.append("          TF_SMPTE30 5,");
    o.append("          TF_PAL 6,");
    o.append("          TF_NTSC 7,");
    o.append("          TF_NTSC24 8");
    o.append("        },");
    o.append("        mTCOffset time,");
    o.append("        mDMXUnivRcv int,");
    o.append("        mDMXUnivSend int,");
    o.append("        mMSCEnabled bool,");
    o.append("        mMSCDevID int,");
    o.append("        mMSCQListMode MSCQListMode enum {");
    o.append("          kMQ_Ignore 0,");
    o.append("          kMQ_AllToMain 1,");
    o.append("          kMQ_MapToAux 2");
    o.append("        }");
    o.append("      },");
    o.append("      mControlPort string,");
    o.append("      mStillDuration time,");
    o.append("      mCenterAnchor bool,");
    o.append("      mAutoOnline bool,");
    o.append("      mAutoSaveEnabled bool,");
    o.append("      mAutoSaveInterval float,");
    o.append("      mAutoFileRefresh bool,");
    o.append("      mWASAPISharedMode WASAPIShareMode enum {");
    o.append("        kShared 0,");
    o.append("        kExclusive 1");
    o.append("      },");
    o.append("      mAudioOutputLimit int,");
    o.append("      mDisplayImportScaleFactor float,");
    o.append("      mDisplayImportOffset IPoint,");
    o.append("      mGlob3D Glob3D struct {");
    o.append("        mVanishing IPoint,");
    o.append("        mFocalLength int,");
    o.append("        mStereoEyeDist int");
    o.append("      },");
    o.append("      mTextLightAngle float,");
    o.append("      mDynImgSvrAddr string,");
    o.append("      mTrackingSvrAddr string,");
    o.append("      mTrackingSvrPort int,");
    o.append("      mTrackingScale int,");
    o.append("      mVolume float,");
    o.append("      mClusterName string,");
    o.append("      mExternalNdiIps string,");
    o.append("      mIsAudioFreeWheeling bool,");
    o.append("      mUseStereoPairs bool,");
    o.append("      mIsBypassAudioSplitter bool");
    o.append("    },");
    o.append("    mVarList VarList struct extends {");
    o.append("      VarListBase struct {");
    o.append("        mItemList VarItemList struct {");
    o.append("          mItems list VarListItem struct {");
    o.append("            mName string");
    o.append("          } true");
    o.append("        }");
    o.append("      }");
    o.append("    } {");
    o.append("      MWinState MediaWinState");
    o.append("    },");
    o.append("    mOutputList OutputList struct {");
    o.append("      mItemList OutputItemList struct {");
    o.append("        mItems list OutputItem struct {");
    o.append("          mName string");
    o.append("        } true");
    o.append("      },");
    o.append("      MWinState MediaWinState");
    o.append("    },");
    o.append("    mMainTimeline reference MainTimeline struct extends {");
    o.append("      Timeline struct extends {");
    o.append("        VisibleMedia struct extends {");
    o.append("          Media struct extends {");
    o.append("            MediaListItem");
    o.append("          } {");
    o.append("            mFile MediaFile struct {");
    o.append("              mPath string,");
    o.append("              mFileSize int,");
    o.append("              mModDate int,");
    o.append("              mHasURL bool,");
    o.append("              mIsProxy bool,");
    o.append("              mNoDownload bool,");
    o.append("              mAutoRefresh bool");
    o.append("            },");
    o.append("            mStagePreview bool");
    o.append("          }");
    o.append("        } {");
    o.append("          mDim IDimension struct extends {");
    o.append("            iPDBase");
    o.append("          } {");
    o.append("          },");
    o.append("          mAlphaMode AlphaMode enum {");
    o.append("            KAMUnknown 0,");
    o.append("            KAMNoAlpha 1,");
    o.append("            KAMStraight 2,");
    o.append("            KAMPreWhite 3,");
    o.append("            KAMPreBlack 4");
    o.append("          },");
    o.append("          mForcedAlphaMode AlphaMode,");
    o.append("          mSuppressThumbnail bool");
    o.append("        }");
    o.append("      } {");
    o.append("        mName string,");
    o.append("        mLayers list Layer struct {");
    o.append("          mName string,");
    o.append("          mCues list Cue struct {");
    o.append("            mTime TimeRange struct {");
    o.append("              MStart time,");
    o.append("              MDuration time");
    o.append("            },");
    o.append("            mCueID int");
    o.append("          } true,");
    o.append("          mExpanded bool,");
    o.append("          mIndex int,");
    o.append("          mConditional int,");
    o.append("          mDisabled bool,");
    o.append("          mStandBy StandByMode enum {");
    o.append("            kSB_Normal 0,");
    o.append("            kSB_StandBy 1,");
    o.append("            kSB_Both 2");
    o.append("          },");
    o.append("          mLocked bool,");
    o.append("          mSpecLevels bool,");
    o.append("          mLevels int");
    o.append("        } false,");
    o.append("        mCurrLayerIndex int,");
    o.append("        mTimeScale int,");
    o.append("        mDuration time,");
    o.append("        mCueIDSeed int,");
    o.append("        mFrontmostAtTop bool,");
    o.append("        MWinState TimelineWinState struct extends {");
    o.append("          WinState");
    o.append("        } {");
    o.append("          MSashPos int,");
    o.append("          MHdrWidth int,");
    o.append("          MVScrollPos int");
    o.append("        },");
    o.append("        mFixedDuration bool,");
    o.append("        mSpecTiers bool,");
    o.append("        mTiers int");
    o.append("      }");
    o.append("    } {");
    o.append("    } false,");
    o.append("    mTaskList TaskList struct {");
    o.append("      mItemList TaskItemList struct {");
    o.append("        mItems list TaskListItem struct {");
    o.append("          mTaskNum int");
    o.append("        } true");
    o.append("      },");
    o.append("      MWinState MediaWinState");
    o.append("    },");
    o.append("    mStatusList StatusList struct {");
    o.append("      MItems list StatusListItem struct {");
    o.append("        mSeqNum int");
    o.append("      } true,");
    o.append("      MWinState MediaWinState");
    o.append("    },");
    o.append("    mShaders ShaderProxies struct {");
    o.append("      mProxies list SCProxy struct {");
    o.append("        mRecipe ShaderRecipe struct {");
    o.append("          mIdentifiers string,");
    o.append("          mNumbIdentifiers int,");
    o.append("          mHash int");
    o.append("        }");
    o.append("      } false");
    o.append("    },");
    o.append("    mWinLayouts array 10 WindowLayout struct {");
    o.append("      mIsSet bool,");
    o.append("      mMediaWinState MediaWinState,");
    o.append("      mVarWinState MediaWinState,");
    o.append("      mOutputWinState MediaWinState,");
    o.append("      mTaskListWinState MediaWinState,");
    o.append("      mStatusListState MediaWinState,");
    o.append("      mStageWinState StageWinState,");
    o.append("      mStageScale float,");
    o.append("      mStageDefaultScale float,");
    o.append("      mTimeLineWinState TimelineWinState,");
    o.append("      mWinStates list NamedWinState false,");
    o.append("      mTaskStates list WindowLayout::taskStateListElem struct {");
    o.append("        task reference TimelineTask struct extends {");
    o.append("          Task struct extends {");
    o.append("            TaskListItem");
    o.append("          } {");
    o.append("            mTrigger Expression");
    o.append("          }");
    o.append("        } {");
    o.append("          mAction reference AuxTimeline struct extends {");
    o.append("            Timeline");
    o.append("          } {");
    o.append("            mAlwaysOnTop StackingOrder enum {");
    o.append("              kTaskListOrder 0,");
    o.append("              kOnTop 1,");
    o.append("              kAboveEdgeBlend 2");
    o.append("            }");
    o.append("          } false");
    o.append("        } false,");
    o.append("        winState TimelineWinState");
    o.append("      } false,");
    o.append("      mStageItemStates list WindowLayout::stageItemStateListElem struct {");
    o.append("        stageItem reference StageItem true,");
    o.append("        winState ModelessDialogState");
    o.append("      } false");
    o.append("    }");
    // End of the schema. The show object tagged #1 starts here, and from this point on every line
    // is a value in the exact order the schema declared.
    o.append("  } #1 {");
    o.append("    { // mWinStateList");
    // NamedWinState values in field order. The 3 is kWS_ZoomedFull from the WinState enum.
    o.append("      NamedWinState { 3, 0, 0, 0, 0, true, \"Desktop\" }, // mState mLeft mTop mWidth mHeight mActive mName");
    o.append("    },");
    o.append("    { // mTextStyles");
    o.append("    },");
    o.append("    { // mMediaList");
    o.append("      { // mItemList");
    o.append("        { // mItems");
    // Types not declared in the schema half are declared inline at their first use, body included.
    // Any later use gives the name only.
    o.append("          MediaFolder struct extends {");
    o.append("            MediaListItem");
    o.append("          } {");
    o.append("            mName string,");
    o.append("            mItemList MediaItemList,");
    o.append("            mCollapsed bool");
    o.append("          } {");
    o.append("            \"Lineup\", // mName");
    o.append("            { // mItemList");
    o.append("              { // mItems");
    o.append("                StillMedia struct extends {");
    o.append("                  VisibleMedia");
    o.append("                } {");
    o.append("                  mSprite bool,");
    o.append("                  mIsPreSplit bool,");
    o.append("                  mMultiFileExt string");
    // The first StillMedia carries the type body and tag #3. Its values run base-first: the Media
    // fields (mFile, mStagePreview), then VisibleMedia (mDim, mAlphaMode, mForcedAlphaMode,
    // mSuppressThumbnail), then StillMedia's own three. If this entry is moved below another
    // StillMedia, the type body has to move with it to whichever entry comes first.
    o.append("                } #3 {");
    // mFile is a nested MediaFile struct, so its seven values sit in one inner brace pair.
    o.append("                  { \"lineup/pixel-grid-1-4992x1080.png\", 173657, 1558004346, false, false, false, false }, // mFile mPath mFileSize mModDate mHasURL mIsProxy mNoDownload mAutoRefresh");
    o.append("                  true, // mStagePreview");
    o.append("                  { 4992, 1080 }, // mDim x y");
    o.append("                  1, // mAlphaMode");
    o.append("                  0, // mForcedAlphaMode");
    o.append("                  false, // mSuppressThumbnail");
    o.append("                  false, // mSprite");
    o.append("                  false, // mIsPreSplit");
    o.append("                  \"\" // mMultiFileExt");
    o.append("                },");
    // A repeat StillMedia gives only the type name and its own tag. Tags here are not in listing
    // order (#3, #7, #8, #9, #6), and each number is used for one object only.
    o.append("                StillMedia #7 {");
    o.append("                  { \"lineup/display-greyscale-bars-1920x1080.png\", 10491, 1558004347, false, false, false, false }, // mFile mPath mFileSize mModDate mHasURL mIsProxy mNoDownload mAutoRefresh");
    o.append("                  true, // mStagePreview");
    o.append("                  { 1920, 1080 }, // mDim x y");
    o.append("                  1, // mAlphaMode");
    o.append("                  0, // mForcedAlphaMode");
    o.append("                  false, // mSuppressThumbnail");
    o.append("                  false, // mSprite");
    o.append("                  false, // mIsPreSplit");
    o.append("                  \"\" // mMultiFileExt");
    o.append("                },");
    o.append("                StillMedia #8 {");
    o.append("                  { \"lineup/display-warping-grid-1920x1080.png\", 48133, 1558004344, false, false, false, false }, // mFile mPath mFileSize mModDate mHasURL mIsProxy mNoDownload mAutoRefresh");
    o.append("                  true, // mStagePreview");
    o.append("                  { 1920, 1080 }, // mDim x y");
    // This image uses mAlphaMode 2 (KAMStraight). The other lineup stills use 1 (KAMNoAlpha).
    o.append("                  2, // mAlphaMode");
    o.append("                  0, // mForcedAlphaMode");
    o.append("                  false, // mSuppressThumbnail");
    o.append("                  false, // mSprite");
    o.append("                  false, // mIsPreSplit");
    o.append("                  \"\" // mMultiFileExt");
    o.append("                },");
    o.append("                StillMedia #9 {");
    o.append("                  { \"lineup/physical-grid-4992x1080.png\", 101482, 1558004347, false, false, false, false }, // mFile mPath mFileSize mModDate mHasURL mIsProxy mNoDownload mAutoRefresh");
    o.append("                  true, // mStagePreview");
    o.append("                  { 4992, 1080 }, // mDim x y");
    o.append("                  1, // mAlphaMode");
    o.append("                  0, // mForcedAlphaMode");
    o.append("                  false, // mSuppressThumbnail");
    o.append("                  false, // mSprite");
    o.append("                  false, // mIsPreSplit");
    o.append("                  \"\" // mMultiFileExt");
    o.append("                },");
    o.append("                StillMedia #6 {");
    o.append("                  { \"lineup/display-colourbars-709-1920x1080.png\", 11507, 1558004347, false, false, false, false }, // mFile mPath mFileSize mModDate mHasURL mIsProxy mNoDownload mAutoRefresh");
    o.append("                  true, // mStagePreview");
    o.append("                  { 1920, 1080 }, // mDim x y");
    o.append("                  1, // mAlphaMode");
    o.append("                  0, // mForcedAlphaMode");
    o.append("                  false, // mSuppressThumbnail");
    o.append("                  false, // mSprite");
    o.append("                  false, // mIsPreSplit");
    o.append("                  \"\" // mMultiFileExt");
    o.append("                }");
    o.append("              }");
    o.append("            },");
    o.append("            false // mCollapsed");
    o.append("          }");
    o.append("        }");
    o.append("      },");
    // Media list window: mState 2 is kWS_Normal. The inner row holds the eight MColWidth values
    // the schema fixes.
    o.append("      { 2, 560, 8, 436, 210, true, // MWinState mState mLeft mTop mWidth mHeight mActive MColWidth");
    o.append("        { 286, 120, 75, 75, 60, 32767, 0, 0 }");
    o.append("      },");
    o.append("      false // mTallRows");
    o.append("    },");
    o.append("    { // mStage");
    o.append("      { // mTiers");
    o.append("        { // mItemList");
    o.append("          { // mItems");
    // Tag #2 is what mCurrTier points to further down.
    o.append("            StageTier #2 {");
    o.append("              { // mItems");
    o.append("                { // mItems");
    // DisplayDevice is declared inline at its first use, stacked on DisplayDeviceBase and
    // StageItem. Display_2 and Display_3 below reuse it by name only.
    o.append("                  DisplayDevice struct extends {");
    o.append("                    DisplayDeviceBase struct extends {");
    o.append("                      StageItem");
    o.append("                    } {");
    o.append("                      mColor IColor,");
    o.append("                      mAngle float,");
    o.append("                      mAntiAliasing AntiAliasing enum {");
    o.append("                        kAA_Off 0,");
    o.append("                        kAA_Low 1,");
    o.append("                        kAA_Medium 2,");
    o.append("                        kAA_High 3");
    o.append("                      },");
    o.append("                      mDisplayMode DisplayMode enum {");
    o.append("                        kDM_Normal 0,");
    o.append("                        kDM_Muted 1,");
    o.append("                        kDM_White 2,");
    o.append("                        kDM_White_Masked 3,");
    o.append("                        kDM_Pattern 4");
    o.append("                      },");
    o.append("                      mDistortion WarpSpec struct {");
    o.append("                        mMode WarpMode enum {");
    o.append("                          kWP_Rectangular 0,");
    o.append("                          kWP_Perspective 1,");
    o.append("                          kWP_Horizontal 2,");
    o.append("                          kWP_Vertical 3,");
    o.append("                          kWP_Spherical 4,");
    o.append("                          kWP_FromFile 5");
    o.append("                        },");
    o.append("                        mAntiAliasing AntiAliasing2 enum {");
    o.append("                          kAA_Off 0,");
    o.append("                          kAA_Low 1,");
    o.append("                          kAA_Medium 2,");
    o.append("                          kAA_High 3");
    o.append("                        },");
    o.append("                        mSmoothCorners bool,");
    o.append("                        mHasWarpMesh bool,");
    o.append("                        mWarpDir string,");
    o.append("                        mHorizontalRows list WarpRow struct {");
    o.append("                          mOriginalY float,");
    o.append("                          mWarpPoints list WarpingPoint struct {");
    o.append("                            mOriginalX float,");
    o.append("                            mAnchor BezierPoint struct extends {");
    o.append("                              Point struct extends {");
    o.append("                                vtCSBase struct {");
    o.append("                                  x float,");
    o.append("                                  y float");
    o.append("                                }");
    o.append("                              } {");
    o.append("                              }");
    o.append("                            } {");
    o.append("                              mControl1 Point,");
    o.append("                              mControl2 Point");
    o.append("                            },");
    o.append("                            mVerticalControl array 2 Point,");
    o.append("                            mDistribution array 4 float");
    o.append("                          } false");
    o.append("                        } false,");
    o.append("                        mDirectMesh DirectMesh struct {");
    o.append("                          mVertices list DirectMeshPoint struct {");
    o.append("                            mDestScreenCoord Point,");
    o.append("                            mUVCoord Point,");
    o.append("                            mColor IColor");
    o.append("                          } false,");
    o.append("                          mTriangles list DirectMeshTriangle struct {");
    o.append("                            mPointIndices array 3 int");
    o.append("                          } false");
    o.append("                        }");
    o.append("                      },");
    o.append("                      mMasks list DisplayMaskSpec struct extends {");
    o.append("                        DisplayMaskSpecBase struct {");
    o.append("                          mIsEnabled bool");
    o.append("                        }");
    o.append("                      } {");
    o.append("                        mEdges list DMEdge struct {");
    o.append("                          mInner DMPoint struct {");
    o.append("                            mPos Point");
    o.append("                          },");
    o.append("                          mOuter DMPoint,");
    o.append("                          mCollapsed bool");
    o.append("                        } false,");
    o.append("                        mBlendCurve TweenPointTrack");
    o.append("                      } false,");
    o.append("                      mMaskList list DisplayMaskSpecBase true,");
    o.append("                      mMasksWithGeometry bool,");
    o.append("                      mIsSynchMaster bool,");
    o.append("                      mDisplayData string");
    o.append("                    }");
    o.append("                  } {");
    o.append("                    mDim IDimension,");
    o.append("                    mStageDim IDimension,");
    o.append("                    mFixedScale bool,");
    o.append("                    mSoftEdges list SoftedgeSpec struct {");
    o.append("                      mIntersection Quad struct {");
    o.append("                        MVertices array 4 Point");
    o.append("                      },");
    o.append("                      mTweenPoints TweenPointTrack");
    o.append("                    } false,");
    o.append("                    mUseDefaultSoftEdges bool,");
    o.append("                    mOutput int,");
    o.append("                    mWhitePoint FColor struct {");
    o.append("                      r float,");
    o.append("                      g float,");
    o.append("                      b float,");
    o.append("                      a float");
    o.append("                    },");
    o.append("                    mStereo Stereoscopy enum {");
    o.append("                      kDS_None 0,");
    o.append("                      kDS_Left 1,");
    o.append("                      kDS_Right 2");
    o.append("                    }");
    o.append("                  } {");
    // DisplayDevice values run StageItem fields first (mName through mDialogState), then
    // DisplayDeviceBase fields (mColor through mDisplayData), then DisplayDevice's own (mDim
    // through mStereo).
    o.append("                    \"Display_1\", // mName");
    // The three displays sit at x 1960, 3496 and 5032, steps of 1536. That is 384 less than the
    // 1920 display width. From the first mLoc to the last plus one width spans 5032 - 1960 + 1920
    // = 4992, the width of the two 4992x1080 lineup images.
    o.append("                    { 1960, 1540 }, // mLoc x y");
    o.append("                    \"Player_1\", // mAddress");
    o.append("                    false, // mPrimary");
    o.append("                    true, // mEnabled");
    // ModelessDialogState values: six WinState fields, then mLastTab and mNotebook.
    o.append("                    { 0, 0, 0, 0, 0, false, -1, \"DisplayNotebook\" }, // mDialogState mState mLeft mTop mWidth mHeight mActive mLastTab mNotebook");
    o.append("                    { 255, 102, 0, 255 }, // mColor r g b a");
    o.append("                    0, // mAngle");
    o.append("                    0, // mAntiAliasing");
    o.append("                    0, // mDisplayMode");
    o.append("                    { // mDistortion");
    o.append("                      0, // mMode");
    o.append("                      0, // mAntiAliasing");
    o.append("                      false, // mSmoothCorners");
    o.append("                      false, // mHasWarpMesh");
    o.append("                      \"\", // mWarpDir");
    o.append("                      { // mHorizontalRows");
    o.append("                      },");
    o.append("                      { // mDirectMesh");
    o.append("                        { // mVertices");
    o.append("                        },");
    o.append("                        { // mTriangles");
    o.append("                        }");
    o.append("                      }");
    o.append("                    },");
    o.append("                    { // mMasks");
    o.append("                    },");
    o.append("                    { // mMaskList");
    o.append("                    },");
    o.append("                    true, // mMasksWithGeometry");
    o.append("                    false, // mIsSynchMaster");
    o.append("                    \"\", // mDisplayData");
    o.append("                    { 1920, 1080 }, // mDim x y");
    o.append("                    { 1920, 1080 }, // mStageDim x y");
    o.append("                    true, // mFixedScale");
    o.append("                    { // mSoftEdges");
    o.append("                    },");
    o.append("                    true, // mUseDefaultSoftEdges");
    // Each display is given its own mOutput value: 1, 2 and 3 across the three displays.
    o.append("                    1, // mOutput");
    o.append("                    { 1, 1, 1, 1 }, // mWhitePoint r g b a");
    o.append("                    0 // mStereo");
    o.append("                  },");
    o.append("                  DisplayDevice {");
    o.append("                    \"Display_2\", // mName");
    o.append("                    { 3496, 1540 }, // mLoc x y");
    o.append("                    \"Player_1\", // mAddress");
    o.append("                    false, // mPrimary");
    o.append("                    true, // mEnabled");
    o.append("                    { 0, 0, 0, 0, 0, false, -1, \"DisplayNotebook\" }, // mDialogState mState mLeft mTop mWidth mHeight mActive mLastTab mNotebook");
    o.append("                    { 255, 102, 0, 255 }, // mColor r g b a");
    o.append("                    0, // mAngle");
    o.append("                    0, // mAntiAliasing");
    o.append("                    0, // mDisplayMode");
    o.append("                    { // mDistortion");
    o.append("                      0, // mMode");
    o.append("                      0, // mAntiAliasing");
    o.append("                      false, // mSmoothCorners");
    o.append("                      false, // mHasWarpMesh");
    o.append("                      \"\", // mWarpDir");
    o.append("                      { // mHorizontalRows");
    o.append("                      },");
    o.append("                      { // mDirectMesh");
    o.append("                        { // mVertices");
    o.append("                        },");
    o.append("                        { // mTriangles");
    o.append("                        }");
    o.append("                      }");
    o.append("                    },");
    o.append("                    { // mMasks");
    o.append("                    },");
    o.append("                    { // mMaskList");
    o.append("                    },");
    o.append("                    true, // mMasksWithGeometry");
    o.append("                    false, // mIsSynchMaster");
    o.append("                    \"\", // mDisplayData");
    o.append("                    { 1920, 1080 }, // mDim x y");
    o.append("                    { 1920, 1080 }, // mStageDim x y");
    o.append("                    true, // mFixedScale");
    o.append("                    { // mSoftEdges");
    o.append("                    },");
    o.append("                    true, // mUseDefaultSoftEdges");
    o.append("                    2, // mOutput");
    o.append("                    { 1, 1, 1, 1 }, // mWhitePoint r g b a");
    o.append("                    0 // mStereo");
    o.append("                  },");
    o.append("                  DisplayDevice {");
    o.append("                    \"Display_3\", // mName");
    o.append("                    { 5032, 1540 }, // mLoc x y");
    o.append("                    \"Player_1\", // mAddress");
    o.append("                    false, // mPrimary");
    o.append("                    true, // mEnabled");
    o.append("                    { 0, 0, 0, 0, 0, false, -1, \"DisplayNotebook\" }, // mDialogState mState mLeft mTop mWidth mHeight mActive mLastTab mNotebook");
    o.append("                    { 255, 102, 0, 255 }, // mColor r g b a");
    o.append("                    0, // mAngle");
    o.append("                    0, // mAntiAliasing");
    o.append("                    0, // mDisplayMode");
    o.append("                    { // mDistortion");
    o.append("                      0, // mMode");
    o.append("                      0, // mAntiAliasing");
    o.append("                      false, // mSmoothCorners");
    o.append("                      false, // mHasWarpMesh");
    o.append("                      \"\", // mWarpDir");
    o.append("                      { // mHorizontalRows");
    o.append("                      },");
    o.append("                      { // mDirectMesh");
    o.append("                        { // mVertices");
    o.append("                        },");
    o.append("                        { // mTriangles");
    o.append("                        }");
    o.append("                      }");
    o.append("                    },");
    o.append("                    { // mMasks");
    o.append("                    },");
    o.append("                    { // mMaskList");
    o.append("                    },");
    o.append("                    true, // mMasksWithGeometry");
    o.append("                    false, // mIsSynchMaster");
    o.append("                    \"\", // mDisplayData");
    o.append("                    { 1920, 1080 }, // mDim x y");
    o.append("                    { 1920, 1080 }, // mStageDim x y");
    o.append("                    true, // mFixedScale");
    o.append("                    { // mSoftEdges");
    o.append("                    },");
    o.append("                    true, // mUseDefaultSoftEdges");
    o.append("                    3, // mOutput");
    o.append("                    { 1, 1, 1, 1 }, // mWhitePoint r g b a");
    o.append("                    0 // mStereo");
    o.append("                  }");
    o.append("                }");
    o.append("              },");
    o.append("              \"Main\", // mName");
    o.append("              0, // mTierNum");
    o.append("              1 // mTierMask");
    o.append("            }");
    o.append("          }");
    o.append("        }");
    o.append("      },");
    // Points at the StageTier tagged #2 above. That tag must be kept if the tier is rebuilt.
    o.append("      #2, // mCurrTier");
    o.append("      { // mLayers");
    o.append("      },");
    // No object in this listing carries tag #0.
    o.append("      #0, // mCurrLayer");
    o.append("      15.68, // mScale");
    o.append("      false, // mLiveUpdate");
    o.append("      { 0, 0, 0, 255 }, // mBackgroundColor r g b a");
    o.append("      true, // mStaticItemsVisible");
    o.append("      false, // mWireframeMode");
    o.append("      true, // mPerspective");
    o.append("      true, // mFrameDimmedImages");
    o.append("      false, // mSBLayersVisible");
    o.append("      true, // mClickSelectsFrontmost");
    o.append("      0, // mCondPreview");
    // 3 is kPM_BestQuality in the PreviewMode enum.
    o.append("      3, // mPreviewMode");
    o.append("      true, // mPreviewAudio");
    o.append("      0, // mPreviewTiers");
    o.append("      0, // mSpecPreviewTiers");
    o.append("      { 2, 8, 8, 540, 210, false, -75, 4, false, 190 } // MWinState mState mLeft mTop mWidth mHeight mActive XScroll YScroll DoViewStageList StageListWidth");
    o.append("    },");
    o.append("    { // mPrefs");
    o.append("      \"\", // mBaseAddr");
    // 8 is <60Hz>, which agrees with the mFrameRate of 60 two lines down.
    o.append("      8, // mFramerateChoice");
    o.append("      false, // mIsCustomFramerate");
    o.append("      60, // mFrameRate");
    o.append("      { // mSoftedge");
    o.append("        true, // mExpanded");
    o.append("        0, // mHeight");
    o.append("        { // mPoints");
    // OpacityTweenPoint is declared inline on its first point, with mTimePos from TweenPoint, then
    // mSmooth, then mValue.
    o.append("          OpacityTweenPoint struct extends {");
    o.append("            _tween1DValue struct extends {");
    o.append("              _quadTweenPoint struct extends {");
    o.append("                TweenPoint");
    o.append("              } {");
    o.append("                mSmooth bool");
    o.append("              }");
    o.append("            } {");
    o.append("              mValue float");
    o.append("            }");
    o.append("          } {");
    o.append("          } { 0, false, 1 // mTimePos mSmooth mValue");
    o.append("          },");
    // The points are listed in rising mTimePos (0, 0.2, 1), with mValue falling from 1 through 0.2
    // to 0.
    o.append("          OpacityTweenPoint { 0.2, true, 0.2 }, // mTimePos mSmooth mValue");
    o.append("          OpacityTweenPoint { 1, false, 0 } // mTimePos mSmooth mValue");
    o.append("        },");
    o.append("        #0 // mExpr");
    o.append("      },");
    o.append("      0, // mSoftedgeLayer");
    o.append("      1.0, // mSBEnterRate");
    o.append("      1.0, // mSBExitRate");
    o.append("      0, // mEnabledConditions");
    // Ten positional values, one for each CommsPrefs field in schema order: three bools, mTCFormat
    // 0, mTCOffset 0.0, the two DMX universes 0 and 1, mMSCEnabled, mMSCDevID, mMSCQListMode.
    o.append("      { false, false, false, 0, 0.0, 0, 1, false, 0, 0 }, // mComms mTCPOpen mUDPOpen mTCEnabled mTCFormat mTCOffset mDMXUnivRcv mDMXUnivSend mMSCEnabled mMSCDevID mMSCQListMode");
    o.append("      \"\", // mControlPort");
    o.append("      10.0, // mStillDuration");
    o.append("      true, // mCenterAnchor");
    o.append("      false, // mAutoOnline");
    o.append("      true, // mAutoSaveEnabled");
    o.append("      5, // mAutoSaveInterval");
    o.append("      false, // mAutoFileRefresh");
    o.append("      0, // mWASAPISharedMode");
    o.append("      8, // mAudioOutputLimit");
    o.append("      1000, // mDisplayImportScaleFactor");
    o.append("      { 1000, 1000 }, // mDisplayImportOffset x y");
    o.append("      { // mGlob3D");
    o.append("        { 3000, 1000 }, // mVanishing x y");
    o.append("        50, // mFocalLength");
    o.append("        150 // mStereoEyeDist");
    o.append("      },");
    o.append("      0.875, // mTextLightAngle");
    o.append("      \"\", // mDynImgSvrAddr");
    o.append("      \"238.210.10.1\", // mTrackingSvrAddr");
    o.append("      24002, // mTrackingSvrPort");
    o.append("      1000, // mTrackingScale");
    o.append("      0.5, // mVolume");
    o.append("      \"\", // mClusterName");
    o.append("      \"\", // mExternalNdiIps");
    o.append("      false, // mIsAudioFreeWheeling");
    o.append("      false, // mUseStereoPairs");
    o.append("      false // mIsBypassAudioSplitter");
    o.append("    },");
    o.append("    { // mVarList");
    o.append("      { // mItemList");
    o.append("        { // mItems");
    o.append("        }");
    o.append("      },");
    o.append("      { 0, 0, 0, 0, 0, false, // MWinState mState mLeft mTop mWidth mHeight mActive MColWidth");
    o.append("        { 0, 0, 0, 0, 0, 0, 0, 0 }");
    o.append("      }");
    o.append("    },");
    o.append("    { // mOutputList");
    o.append("      { // mItemList");
    o.append("        { // mItems");
    o.append("        }");
    o.append("      },");
    o.append("      { 0, 0, 0, 0, 0, false, // MWinState mState mLeft mTop mWidth mHeight mActive MColWidth");
    o.append("        { 0, 0, 0, 0, 0, 0, 0, 0 }");
    o.append("      }");
    o.append("    },");
    o.append("    { // mMainTimeline");
    // MainTimeline values follow its base chain: the MediaFile row and the VisibleMedia fields
    // first, then the Timeline fields from mName on.
    o.append("      { \"\", 0, 0, false, false, false, false }, // mFile mPath mFileSize mModDate mHasURL mIsProxy mNoDownload mAutoRefresh");
    o.append("      true, // mStagePreview");
    o.append("      { 0, 0 }, // mDim x y");
    o.append("      0, // mAlphaMode");
    o.append("      0, // mForcedAlphaMode");
    o.append("      false, // mSuppressThumbnail");
    o.append("      \"Main Timeline\", // mName");
    o.append("      { // mLayers");
    // Each pass writes one empty layer followed by a comma. The final layer is written separately
    // below, so the list ends without a trailing comma.
    for (int i = 0; i < 10; i++) {
      o.append("        {");
      o.append("          \"\", // mName");
      o.append("          { // mCues");
      o.append("          },");
      o.append("          false, // mExpanded");
      o.append("          1, // mIndex");
      o.append("          0, // mConditional");
      o.append("          false, // mDisabled");
      o.append("          0, // mStandBy");
      o.append("          false, // mLocked");
      o.append("          false, // mSpecLevels");
      o.append("          1 // mLevels");
      o.append("        },");
    }
    // Last layer of the main timeline. It has no trailing comma and carries mIndex 10.
    o.append("        {");
    o.append("          \"\", // mName");
    o.append("          { // mCues");
    o.append("          },");
    o.append("          false, // mExpanded");
    o.append("          10, // mIndex");
    o.append("          0, // mConditional");
    o.append("          false, // mDisabled");
    o.append("          0, // mStandBy");
    o.append("          false, // mLocked");
    o.append("          false, // mSpecLevels");
    o.append("          1 // mLevels");
    o.append("        }");
    o.append("      },");
    o.append("      1, // mCurrLayerIndex");
    o.append("      50, // mTimeScale");
    o.append("      10:00.0, // mDuration");
    o.append("      0, // mCueIDSeed");
    o.append("      true, // mFrontmostAtTop");
    o.append("      { 2, 8, 374, 994, 328, false, 170, 200, 0 }, // MWinState mState mLeft mTop mWidth mHeight mActive MSashPos MHdrWidth MVScrollPos");
    o.append("      false, // mFixedDuration");
    o.append("      false, // mSpecTiers");
    o.append("      0 // mTiers");
    o.append("    },");
    o.append("    { // mTaskList");
    o.append("      { // mItemList");
    o.append("        { // mItems");
    // Tag #4 is on the only task. TimelineTask values are mTaskNum, then mTrigger, then mAction.
    // mAction is the AuxTimeline body that runs to the end of this block.
    o.append("          TimelineTask #4 {");
    o.append("            1, // mTaskNum");
    o.append("            { // mTrigger");
    o.append("              { // mItems");
    o.append("              }");
    o.append("            },");
    o.append("            { // mAction");
    o.append("              { \"\", 0, 0, false, false, false, false }, // mFile mPath mFileSize mModDate mHasURL mIsProxy mNoDownload mAutoRefresh");
    o.append("              true, // mStagePreview");
    o.append("              { 0, 0 }, // mDim x y");
    o.append("              0, // mAlphaMode");
    o.append("              0, // mForcedAlphaMode");
    o.append("              false, // mSuppressThumbnail");
    o.append("              \"Lineup\", // mName");
    o.append("              { // mLayers");
    o.append("                {");
    o.append("                  \"Control\", // mName");
    o.append("                  { // mCues");
    // ControlCue is declared inline on its first cue, with the Cue base fields (mTime, mCueID)
    // ahead of its own.
    o.append("                    ControlCue struct extends {");
    o.append("                      Cue");
    o.append("                    } {");
    o.append("                      mName string,");
    o.append("                      mNamedTarget bool,");
    o.append("                      mTarget TargetTimeline enum {");
    o.append("                        kCCT_Current 0,");
    o.append("                        kCCT_Main 1,");
    o.append("                        kCCT_Named 2");
    o.append("                      },");
    o.append("                      mTargetName string,");
    o.append("                      mStop bool,");
    o.append("                      mJump bool,");
    o.append("                      mToCue bool,");
    o.append("                      mReverse bool,");
    o.append("                      mRun bool,");
    o.append("                      mJumpTime time,");
    o.append("                      mRestartDelay time,");
    o.append("                      mJumpCue string");
    o.append("                    } {");
    // The control cues start at 4.9, 9.9, 14.9 and 19.9, each 0.1 s before a 5 s media cue on the
    // Lineup layer ends. Each lasts 0.001. If the media cue times change, these times need the
    // same shift.
    o.append("                      { 4.9, 0.001 }, // mTime MStart MDuration");
    o.append("                      2, // mCueID");
    o.append("                      \"\", // mName");
    o.append("                      false, // mNamedTarget");
    o.append("                      0, // mTarget");
    o.append("                      \"\", // mTargetName");
    o.append("                      false, // mStop");
    o.append("                      false, // mJump");
    o.append("                      false, // mToCue");
    o.append("                      false, // mReverse");
    o.append("                      false, // mRun");
    o.append("                      0.0, // mJumpTime");
    o.append("                      0.0, // mRestartDelay");
    o.append("                      \"\" // mJumpCue");
    o.append("                    },");
    o.append("                    ControlCue {");
    o.append("                      { 9.9, 0.001 }, // mTime MStart MDuration");
    o.append("                      3, // mCueID");
    o.append("                      \"\", // mName");
    o.append("                      false, // mNamedTarget");
    o.append("                      0, // mTarget");
    o.append("                      \"\", // mTargetName");
    o.append("                      false, // mStop");
    o.append("                      false, // mJump");
    o.append("                      false, // mToCue");
    o.append("                      false, // mReverse");
    o.append("                      false, // mRun");
    o.append("                      0.0, // mJumpTime");
    o.append("                      0.0, // mRestartDelay");
    o.append("                      \"\" // mJumpCue");
    o.append("                    },");
    o.append("                    ControlCue {");
    o.append("                      { 14.9, 0.001 }, // mTime MStart MDuration");
    o.append("                      5, // mCueID");
    o.append("                      \"\", // mName");
    o.append("                      false, // mNamedTarget");
    o.append("                      0, // mTarget");
    o.append("                      \"\", // mTargetName");
    o.append("                      false, // mStop");
    o.append("                      false, // mJump");
    o.append("                      false, // mToCue");
    o.append("                      false, // mReverse");
    o.append("                      false, // mRun");
    o.append("                      0.0, // mJumpTime");
    o.append("                      0.0, // mRestartDelay");
    o.append("                      \"\" // mJumpCue");
    o.append("                    },");
    o.append("                    ControlCue {");
    o.append("                      { 19.9, 0.001 }, // mTime MStart MDuration");
    o.append("                      7, // mCueID");
    o.append("                      \"\", // mName");
    o.append("                      false, // mNamedTarget");
    o.append("                      0, // mTarget");
    o.append("                      \"\", // mTargetName");
    o.append("                      false, // mStop");
    o.append("                      false, // mJump");
    o.append("                      false, // mToCue");
    o.append("                      false, // mReverse");
    o.append("                      false, // mRun");
    o.append("                      0.0, // mJumpTime");
    o.append("                      0.0, // mRestartDelay");
    o.append("                      \"\" // mJumpCue");
    o.append("                    }");
    o.append("                  },");
    o.append("                  false, // mExpanded");
    o.append("                  1, // mIndex");
    o.append("                  0, // mConditional");
    o.append("                  false, // mDisabled");
    o.append("                  0, // mStandBy");
    o.append("                  false, // mLocked");
    o.append("                  false, // mSpecLevels");
    o.append("                  1 // mLevels");
    o.append("                },");
    o.append("                {");
    o.append("                  \"Lineup\", // mName");
    o.append("                  { // mCues");
    // MediaCue is declared inline on its first cue. Its values run Cue fields, then mMedia from
    // MediaCueBase, then its own fields from mPreroll.
    o.append("                    MediaCue struct extends {");
    o.append("                      MediaCueBase struct extends {");
    o.append("                        TweeningCue struct extends {");
    o.append("                          Cue");
    o.append("                        } {");
    o.append("                        }");
    o.append("                      } {");
    o.append("                        mMedia reference Media true");
    o.append("                      }");
    o.append("                    } {");
    o.append("                      mPreroll time,");
    o.append("                      mParams list TweenParam true,");
    o.append("                      mPreviewQuality PreviewQuality enum {");
    o.append("                        kPQ_Best 0,");
    o.append("                        kPQ_Reduced 1,");
    o.append("                        kPQ_None 2");
    o.append("                      },");
    o.append("                      mInitialPos Point3D struct extends {");
    o.append("                        _pvs3DBase struct {");
    o.append("                          x float,");
    o.append("                          y float,");
    o.append("                          z float");
    o.append("                        }");
    o.append("                      } {");
    o.append("                      },");
    o.append("                      mOrientAlongPath bool,");
    o.append("                      mRenderAsMaskOnly bool,");
    o.append("                      mMask Masking enum {");
    o.append("                        kMM_None 0,");
    o.append("                        kMM_Alpha 1,");
    o.append("                        kMM_AlphaInv 2,");
    o.append("                        kMM_Luma 3,");
    o.append("                        kMM_LumaInv 4");
    o.append("                      },");
    o.append("                      mBlend Blending enum {");
    o.append("                        kBM_Normal 0,");
    o.append("                        kBM_Add 1,");
    o.append("                        kBM_Multiply 2,");
    o.append("                        kBM_Screen 3,");
    o.append("                        kBM_Lighten 4,");
    o.append("                        kBM_Darken 5,");
    o.append("                        kBM_Linear_Burn 6");
    o.append("                      },");
    o.append("                      mExplicitTarget bool,");
    o.append("                      mPlayThroughDisplay reference StageItem true,");
    o.append("                      mShader reference SCProxy false,");
    o.append("                      mStacking ZOrder enum {");
    o.append("                        kZO_Default 0,");
    o.append("                        kZO_ByLayer 1,");
    o.append("                        kZO_ByDepth 2");
    o.append("                      },");
    o.append("                      mOrientation FwdMotion enum {");
    o.append("                        kFM_XPlus 0,");
    o.append("                        kFM_XMinus 1,");
    o.append("                        kFM_YPlus 2,");
    o.append("                        kFM_YMinus 3,");
    o.append("                        kFM_ZPlus 4,");
    o.append("                        kFM_ZMinus 5");
    o.append("                      },");
    o.append("                      mLocalVanishingPoint bool,");
    o.append("                      mInteractive string,");
    o.append("                      mTrackingName string,");
    o.append("                      mExtTransform bool");
    o.append("                    } {");
    // The four media cues run back to back: 0, 5, 10 and 15 s, each 5.0 long, ending at 20 inside
    // the 30.0 mDuration.
    o.append("                      { 0.0, 5.0 }, // mTime MStart MDuration");
    o.append("                      1, // mCueID");
    // Points at the StillMedia tagged #3 in the media folder.
    o.append("                      #3, // mMedia");
    o.append("                      0.0, // mPreroll");
    o.append("                      { // mParams");
    // AnchorTweenPointQuad is declared inline here. Later cues name it without a body.
    o.append("                        AnchorTweenPointQuad struct extends {");
    o.append("                          _tweenPointQP struct extends {");
    o.append("                            _quadTweenPoint");
    o.append("                          } {");
    o.append("                            mValue Point3D");
    o.append("                          }");
    o.append("                        } {");
    o.append("                        } {");
    o.append("                          0, // mTimePos");
    o.append("                          false, // mSmooth");
    // The anchor is half the 4992x1080 image: 4992/2 = 2496 and 1080/2 = 540.
    o.append("                          { 2496, 540, 0 } // mValue x y z");
    o.append("                        }");
    o.append("                      },");
    o.append("                      0, // mPreviewQuality");
    // Equals Display_2's mLoc (3496, 1540), which with the centred anchor above places the image's
    // middle at the middle display.
    o.append("                      { 3496, 1540, 0 }, // mInitialPos x y z");
    o.append("                      false, // mOrientAlongPath");
    o.append("                      false, // mRenderAsMaskOnly");
    o.append("                      0, // mMask");
    o.append("                      0, // mBlend");
    o.append("                      false, // mExplicitTarget");
    o.append("                      #0, // mPlayThroughDisplay");
    // Shader proxy #5 is given its full value here, inside the first cue. The later cues and
    // mShaders only name "#5", so this definition must stay ahead of them in the listing.
    o.append("                      #5 { // mShader");
    o.append("                        { \"Opac\", 1, 1667330127 } // mRecipe mIdentifiers mNumbIdentifiers mHash");
    o.append("                      },");
    o.append("                      0, // mStacking");
    o.append("                      0, // mOrientation");
    o.append("                      false, // mLocalVanishingPoint");
    o.append("                      \"\", // mInteractive");
    o.append("                      \"\", // mTrackingName");
    o.append("                      false // mExtTransform");
    o.append("                    },");
    o.append("                    MediaCue {");
    o.append("                      { 5.0, 5.0 }, // mTime MStart MDuration");
    o.append("                      4, // mCueID");
    // Points at StillMedia #9, the other 4992x1080 image, so it reuses the same centred anchor and
    // position as the first cue.
    o.append("                      #9, // mMedia");
    o.append("                      0.0, // mPreroll");
    o.append("                      { // mParams");
    o.append("                        AnchorTweenPointQuad {");
    o.append("                          0, // mTimePos");
    o.append("                          false, // mSmooth");
    o.append("                          { 2496, 540, 0 } // mValue x y z");
    o.append("                        }");
    o.append("                      },");
    o.append("                      0, // mPreviewQuality");
    o.append("                      { 3496, 1540, 0 }, // mInitialPos x y z");
    o.append("                      false, // mOrientAlongPath");
    o.append("                      false, // mRenderAsMaskOnly");
    o.append("                      0, // mMask");
    o.append("                      0, // mBlend");
    o.append("                      false, // mExplicitTarget");
    o.append("                      #0, // mPlayThroughDisplay");
    o.append("                      #5, // mShader");
    o.append("                      0, // mStacking");
    o.append("                      0, // mOrientation");
    o.append("                      false, // mLocalVanishingPoint");
    o.append("                      \"\", // mInteractive");
    o.append("                      \"\", // mTrackingName");
    o.append("                      false // mExtTransform");
    o.append("                    },");
    o.append("                    MediaCue {");
    o.append("                      { 10.0, 5.0 }, // mTime MStart MDuration");
    o.append("                      6, // mCueID");
    // Points at StillMedia #7, the 1920x1080 greyscale bars.
    o.append("                      #7, // mMedia");
    o.append("                      0.0, // mPreroll");
    o.append("                      { // mParams");
    o.append("                        AnchorTweenPointQuad {");
    o.append("                          0, // mTimePos");
    o.append("                          false, // mSmooth");
    o.append("                          { 0, 0, 0 } // mValue x y z");
    o.append("                        },");
    o.append("                        TweenPointTrack {");
    o.append("                          true, // mExpanded");
    o.append("                          0, // mHeight");
    o.append("                          { // mPoints");
    // ScaleTweenPoint is declared inline on its first use. The fourth cue reuses it by name.
    o.append("                            ScaleTweenPoint struct extends {");
    o.append("                              _tweenPointQP");
    o.append("                            } {");
    o.append("                            } {");
    o.append("                              0, // mTimePos");
    o.append("                              false, // mSmooth");
    // An x scale of 2.6 on a 1920-wide image gives 2.6 × 1920 = 4992, the same width as the 4992
    // lineup images. y stays at 1.
    o.append("                              { 2.6, 1, 0 } // mValue x y z");
    o.append("                            }");
    o.append("                          },");
    o.append("                          #0 // mExpr");
    o.append("                        }");
    o.append("                      },");
    o.append("                      0, // mPreviewQuality");
    // This cue pairs a zero anchor with position (1000, 1000), unlike the centred anchor and
    // middle-display position used for the 4992-wide images.
    o.append("                      { 1000, 1000, 0 }, // mInitialPos x y z");
    o.append("                      false, // mOrientAlongPath");
    o.append("                      false, // mRenderAsMaskOnly");
    o.append("                      0, // mMask");
    o.append("                      0, // mBlend");
    o.append("                      false, // mExplicitTarget");
    o.append("                      #0, // mPlayThroughDisplay");
    o.append("                      #5, // mShader");
    o.append("                      0, // mStacking");
    o.append("                      0, // mOrientation");
    o.append("                      false, // mLocalVanishingPoint");
    o.append("                      \"\", // mInteractive");
    o.append("                      \"\", // mTrackingName");
    o.append("                      false // mExtTransform");
    o.append("                    },");
    o.append("                    MediaCue {");
    o.append("                      { 15.0, 5.0 }, // mTime MStart MDuration");
    o.append("                      8, // mCueID");
    // Points at StillMedia #6. It gets the same 2.6 x scale and (1000, 1000) position as the
    // previous cue.
    o.append("                      #6, // mMedia");
    o.append("                      0.0, // mPreroll");
    o.append("                      { // mParams");
    o.append("                        AnchorTweenPointQuad {");
    o.append("                          0, // mTimePos");
    o.append("                          false, // mSmooth");
    o.append("                          { 0, 0, 0 } // mValue x y z");
    o.append("                        },");
    o.append("                        TweenPointTrack {");
    o.append("                          true, // mExpanded");
    o.append("                          0, // mHeight");
    o.append("                          { // mPoints");
    o.append("                            ScaleTweenPoint {");
    o.append("                              0, // mTimePos");
    o.append("                              false, // mSmooth");
    o.append("                              { 2.6, 1, 0 } // mValue x y z");
    o.append("                            }");
    o.append("                          },");
    o.append("                          #0 // mExpr");
    o.append("                        }");
    o.append("                      },");
    o.append("                      0, // mPreviewQuality");
    o.append("                      { 1000, 1000, 0 }, // mInitialPos x y z");
    o.append("                      false, // mOrientAlongPath");
    o.append("                      false, // mRenderAsMaskOnly");
    o.append("                      0, // mMask");
    o.append("                      0, // mBlend");
    o.append("                      false, // mExplicitTarget");
    o.append("                      #0, // mPlayThroughDisplay");
    o.append("                      #5, // mShader");
    o.append("                      0, // mStacking");
    o.append("                      0, // mOrientation");
    o.append("                      false, // mLocalVanishingPoint");
    o.append("                      \"\", // mInteractive");
    o.append("                      \"\", // mTrackingName");
    o.append("                      false // mExtTransform");
    o.append("                    }");
    o.append("                  },");
    o.append("                  false, // mExpanded");
    o.append("                  2, // mIndex");
    o.append("                  0, // mConditional");
    o.append("                  false, // mDisabled");
    o.append("                  0, // mStandBy");
    o.append("                  false, // mLocked");
    o.append("                  false, // mSpecLevels");
    o.append("                  1 // mLevels");
    o.append("                },");
    o.append("                {");
    o.append("                  \"\", // mName");
    o.append("                  { // mCues");
    o.append("                  },");
    o.append("                  false, // mExpanded");
    o.append("                  3, // mIndex");
    o.append("                  0, // mConditional");
    o.append("                  false, // mDisabled");
    o.append("                  0, // mStandBy");
    o.append("                  false, // mLocked");
    o.append("                  false, // mSpecLevels");
    o.append("                  1 // mLevels");
    o.append("                }");
    o.append("              },");
    // Matches the mIndex 2 of the "Lineup" layer above.
    o.append("              2, // mCurrLayerIndex");
    o.append("              50, // mTimeScale");
    o.append("              30.0, // mDuration");
    // Equals the highest mCueID used in this timeline. Cue IDs 1 to 8 are each used once across
    // the Control and Lineup layers.
    o.append("              8, // mCueIDSeed");
    o.append("              true, // mFrontmostAtTop");
    o.append("              { 0, 169, 316, 700, 472, false, 314, 200, 0 }, // MWinState mState mLeft mTop mWidth mHeight mActive MSashPos MHdrWidth MVScrollPos");
    o.append("              false, // mFixedDuration");
    o.append("              false, // mSpecTiers");
    o.append("              0, // mTiers");
    // AuxTimeline's own field comes after all the Timeline fields it extends. The 1 is kOnTop in
    // StackingOrder.
    o.append("              1 // mAlwaysOnTop");
    o.append("            }");
    o.append("          }");
    o.append("        }");
    o.append("      },");
    o.append("      { 2, 557, 223, 442, 210, false, // MWinState mState mLeft mTop mWidth mHeight mActive MColWidth");
    o.append("        { 90, 90, 32767, 0, 0, 0, 0, 0 }");
    o.append("      }");
    o.append("    },");
    o.append("    { // mStatusList");
    o.append("      { // MItems");
    o.append("      },");
    o.append("      { 0, 0, 0, 0, 0, false, // MWinState mState mLeft mTop mWidth mHeight mActive MColWidth");
    o.append("        { 0, 0, 0, 0, 0, 0, 0, 0 }");
    o.append("      }");
    o.append("    },");
    o.append("    { // mShaders");
    o.append("      { // mProxies");
    // Names the shader proxy tagged #5, whose full value appears earlier in the first MediaCue.
    o.append("        #5");
    o.append("      }");
    o.append("    },");
    o.append("    { // mWinLayouts");
    // Each pass writes one unset WindowLayout with a trailing comma. The last one is written
    // separately below without the comma, making the 10 that the schema's array declares.
    for (int i = 0; i < 9; i++) {
      o.append("      {");
      o.append("        false, // mIsSet");
      // Every MediaWinState row in a layout has six WinState values plus the eight MColWidth
      // values the schema fixes.
      o.append("        { 0, 0, 0, 0, 0, false, // mMediaWinState mState mLeft mTop mWidth mHeight mActive MColWidth");
      o.append("          { 0, 0, 0, 0, 0, 0, 0, 0 }");
      o.append("        },");
      o.append("        { 0, 0, 0, 0, 0, false, // mVarWinState mState mLeft mTop mWidth mHeight mActive MColWidth");
      o.append("          { 0, 0, 0, 0, 0, 0, 0, 0 }");
      o.append("        },");
      o.append("        { 0, 0, 0, 0, 0, false, // mOutputWinState mState mLeft mTop mWidth mHeight mActive MColWidth");
      o.append("          { 0, 0, 0, 0, 0, 0, 0, 0 }");
      o.append("        },");
      o.append("        { 0, 0, 0, 0, 0, false, // mTaskListWinState mState mLeft mTop mWidth mHeight mActive MColWidth");
      o.append("          { 0, 0, 0, 0, 0, 0, 0, 0 }");
      o.append("        },");
      o.append("        { 0, 0, 0, 0, 0, false, // mStatusListState mState mLeft mTop mWidth mHeight mActive MColWidth");
      o.append("          { 0, 0, 0, 0, 0, 0, 0, 0 }");
      o.append("        },");
      o.append("        { 0, 0, 0, 0, 0, false, 0, 0, false, 0 }, // mStageWinState mState mLeft mTop mWidth mHeight mActive XScroll YScroll DoViewStageList StageListWidth");
      o.append("        0, // mStageScale");
      o.append("        0, // mStageDefaultScale");
      o.append("        { 0, 0, 0, 0, 0, false, 0, 0, 0 }, // mTimeLineWinState mState mLeft mTop mWidth mHeight mActive MSashPos MHdrWidth MVScrollPos");
      o.append("        { // mWinStates");
      o.append("        },");
      o.append("        { // mTaskStates");
      o.append("        },");
      o.append("        { // mStageItemStates");
      o.append("        }");
      o.append("      },");
    }
    // Final WindowLayout, written without a trailing comma so the array closes cleanly.
    o.append("      {");
    o.append("        false, // mIsSet");
    o.append("        { 0, 0, 0, 0, 0, false, // mMediaWinState mState mLeft mTop mWidth mHeight mActive MColWidth");
    o.append("          { 0, 0, 0, 0, 0, 0, 0, 0 }");
    o.append("        },");
    o.append("        { 0, 0, 0, 0, 0, false, // mVarWinState mState mLeft mTop mWidth mHeight mActive MColWidth");
    o.append("          { 0, 0, 0, 0, 0, 0, 0, 0 }");
    o.append("        },");
    o.append("        { 0, 0, 0, 0, 0, false, // mOutputWinState mState mLeft mTop mWidth mHeight mActive MColWidth");
    o.append("          { 0, 0, 0, 0, 0, 0, 0, 0 }");
    o.append("        },");
    o.append("        { 0, 0, 0, 0, 0, false, // mTaskListWinState mState mLeft mTop mWidth mHeight mActive MColWidth");
    o.append("          { 0, 0, 0, 0, 0, 0, 0, 0 }");
    o.append("        },");
    o.append("        { 0, 0, 0, 0, 0, false, // mStatusListState mState mLeft mTop mWidth mHeight mActive MColWidth");
    o.append("          { 0, 0, 0, 0, 0, 0, 0, 0 }");
    o.append("        },");
    o.append("        { 0, 0, 0, 0, 0, false, 0, 0, false, 0 }, // mStageWinState mState mLeft mTop mWidth mHeight mActive XScroll YScroll DoViewStageList StageListWidth");
    o.append("        0, // mStageScale");
    o.append("        0, // mStageDefaultScale");
    o.append("        { 0, 0, 0, 0, 0, false, 0, 0, 0 }, // mTimeLineWinState mState mLeft mTop mWidth mHeight mActive MSashPos MHdrWidth MVScrollPos");
    o.append("        { // mWinStates");
    o.append("        },");
    o.append("        { // mTaskStates");
    o.append("        },");
    o.append("        { // mStageItemStates");
    o.append("        }");
    o.append("      }");
    o.append("    }");
    o.append("  }");
    // Closes the block opened by the header line at the top of the method.
    o.append("}");
    return o;
  }

//////////////////////////////////////////////////////////////
//  GRID CLASS

class Grid {

  int id;
  int alignment_id = 0;
  PVector drawing_origin;
  PVector grid_cell_size;
  PVector grid_cell_size_screen;
  int[] grid_cell_count = { 1, 1 };
  int[] grid_vector = { 1, 1 };
  int[] grid_bounds = new int[4];
  int grid_alpha = 128;
  String name;
  PVector origin_offset;
  PVector stage_origin;
  Boolean visible = false;

  //constructor
  Grid(int gid, String gname) {
    //assign values
    id = gid;
    name =  gname;
    grid_cell_size = new PVector(1.0F, 1.0F);
    grid_cell_size_screen = new PVector(0.0F, 0.0F);
    drawing_origin = new PVector(0.0F, 0.0F);
    origin_offset = new PVector(0.0F, 0.0F);
    stage_origin = new PVector(0.0F, 0.0F);  
    
  } //end Grid Constructor

  //----------- SET / GET METHODS -----------//

  public int alignment_id_get() { return alignment_id; }
  public void alignment_id_set(int new_value) {
    // Negative ids are rejected, and ids above 8 fall through to top-left. A recalculation runs
    // only when the id actually changes.
    if(new_value >= 0) {
      if(new_value != alignment_id) {
        alignment_id = new_value;
        grid_data_calculate();
      }
    }
  }

  /**
   * Order is top, right, bottom, left, and every other method reads the indices this way.
   */
  public void grid_bounds_set(int top, int right, int bottom, int left) {
    grid_bounds[0] = top;
    grid_bounds[1] = right;
    grid_bounds[2] = bottom;
    grid_bounds[3] = left;
    //recalculate data
    grid_data_calculate();
  }

  //----------- MISC METHODS -----------//
  
  public void grid_data_calculate() {
    // Nothing is recalculated while physical settings are off; the previous origins and counts
    // stay as they were.
    if(project.physical_settings_active_get()) {
      //recalculate scale before other values
      grid_scale_calculate();
      //calculate grid cell origin using scaled cell sizes and grid bounds
      // Each whole number N on grid measurements is the left corner of a grid cell
      PVector grid_surface_dimensions = dimensions_from_bounds(grid_bounds);
      // The half-size centre is relative, so left and top are added to make it absolute. For
      // example, 400 x 300 with left 50 and top 100 gives (250, 250).
      PVector grid_surface_centre = PVector.mult(grid_surface_dimensions, 0.5F);
      //offset grid_surface_centre to align to top left corner of grid area
      grid_surface_centre.x += grid_bounds[3];
      grid_surface_centre.y += grid_bounds[0];
      //calculate origin offset in stage pixels
      PVector origin_offset_pixels_stage = new PVector(round(physical_to_pixels(origin_offset.x)), round(physical_to_pixels(origin_offset.y)) );
      //get grid cell size in stage pixels
      PVector grid_cell_size_stage = new PVector(0.0F, 0.0F);
      grid_cell_size_stage.x = physical_to_pixels(grid_cell_size.x);
      grid_cell_size_stage.y = physical_to_pixels(grid_cell_size.y);
      
      //update surface dimensions with abs offset
      grid_surface_dimensions.x += abs(origin_offset_pixels_stage.x);
      grid_surface_dimensions.y += abs(origin_offset_pixels_stage.y);
      
      //set stage_origin from offset with alignment offset
      stage_origin = origin_offset_pixels_stage.copy();
      //set drawing origin to one grid cell less from stage_origin, to draw complete grid cells around origin
      //use grid cell count to place drawing origin at nearest whole number overlapping grid bounds
      //STAGE_ORIGIN is just numbers, calculate the lowest whole-number below the nearest grid bound that doesn't overlap clipping region
      switch(alignment_id) {
        // Alignment ids work like a 3x3 keypad: 0/default is top-left, 1 top-centre, 2 top-right,
        // 3 middle-left, 4 centre, 5 middle-right, 6 bottom-left, 7 bottom-centre, 8 bottom-right.
        // Centre axes replace the value with centre plus offset; edge axes add the bound to the
        // offset.
        case 1: stage_origin.x = grid_surface_centre.x + origin_offset_pixels_stage.x;
                stage_origin.y += grid_bounds[0]; break;          
        case 2: stage_origin.x += grid_bounds[1];
                stage_origin.y += grid_bounds[0]; break;
        case 3: stage_origin.x += grid_bounds[3];
                stage_origin.y = grid_surface_centre.y + origin_offset_pixels_stage.y; break;
        case 4: stage_origin.x = grid_surface_centre.x + origin_offset_pixels_stage.x;
                stage_origin.y = grid_surface_centre.y + origin_offset_pixels_stage.y; break;
        case 5: stage_origin.x += grid_bounds[1];
                stage_origin.y = grid_surface_centre.y + origin_offset_pixels_stage.y; break;
        case 6: stage_origin.x += grid_bounds[3];
                stage_origin.y += grid_bounds[2]; break;
        case 7: stage_origin.x = grid_surface_centre.x + origin_offset_pixels_stage.x;
                stage_origin.y += grid_bounds[2]; break;
        case 8: stage_origin.x += grid_bounds[1];
                stage_origin.y += grid_bounds[2]; break;
        default: stage_origin.x += grid_bounds[3];
                 stage_origin.y += grid_bounds[0]; break;
      }
      //calculate drawing origin offset = whole grid cells back from stage origin towards the nearest grid bound
      drawing_origin.x  = stage_origin.x - ( grid_cell_count_from_dimension(stage_origin.x - grid_bounds[3],grid_cell_size_stage.x) * grid_cell_size_stage.x );
      drawing_origin.y  = stage_origin.y - ( grid_cell_count_from_dimension(stage_origin.y - grid_bounds[0],grid_cell_size_stage.y) * grid_cell_size_stage.y );
      //calculate number of grid cells with remaining pixel measurement from drawing origin
      grid_cell_count[0] = ceil( (max(grid_bounds[1], stage_origin.x) - drawing_origin.x) / grid_cell_size_stage.x);
      grid_cell_count[1] = ceil( (max(grid_bounds[2], stage_origin.y) - drawing_origin.y) / grid_cell_size_stage.y);
    }
  }

  public void grid_scale_calculate() {
    //convert grid physical cell size to screen pixels
    grid_cell_size_screen.x = stage_to_screen(physical_to_pixels(grid_cell_size.x));
    grid_cell_size_screen.y = stage_to_screen(physical_to_pixels(grid_cell_size.y));
  }

  //draw grid function to be called during draw()
  public void grid_draw() {
    if(visible) {
      int screen_max_x = round(grid_cell_count[0] * grid_cell_size_screen.x);
      int screen_max_y = round(grid_cell_count[1] * grid_cell_size_screen.y);
      float grid_line_x_screen = 0.0F;
      float grid_line_y_screen = 0.0F;
      int grid_line_count = 0;
      int marker_interval = 5;
    
      stroke(ui.colour_get_by_name("grid_line_physical"), grid_alpha);
      pushMatrix();
      
      //move grid to viewport origin
      translate(ui.viewport.x, ui.viewport.y);
      //move grid again to origin offset
      translate(stage_to_screen(drawing_origin.x), stage_to_screen(drawing_origin.y));
    
      //draw X lines
      for(grid_line_count = 0; grid_line_count <= grid_cell_count[0]; grid_line_count++) {
        // Each position is computed from the count rather than accumulated, so rounding error
        // doesn't build up across lines.
        grid_line_x_screen = round( grid_line_count * grid_cell_size_screen.x );
        line(grid_line_x_screen, 0.0F, grid_line_x_screen, screen_max_y);
        // Drawing the same line a second time at partial alpha makes every fifth line more opaque.
        // Here the count starts at the drawing origin, not at the stage origin.
        if(grid_line_count % marker_interval == 0) { line(grid_line_x_screen, 0.0F, grid_line_x_screen, screen_max_y); }
      }
      //draw Y lines
      for(grid_line_count = 0; grid_line_count <= grid_cell_count[1]; grid_line_count++) {
        grid_line_y_screen = round( grid_line_count * grid_cell_size_screen.y );
        line(0.0F, grid_line_y_screen, screen_max_x, grid_line_y_screen);
        if(grid_line_count % marker_interval == 0) { line(0.0F, grid_line_y_screen, screen_max_x, grid_line_y_screen); }
      }
      popMatrix();
  
      //get stage origin
      pushMatrix();
      //move grid to viewport origin
      translate(ui.viewport.x, ui.viewport.y);
      //move grid again to origin offset
      translate(stage_to_screen(stage_origin.x), stage_to_screen(stage_origin.y));
  
      //draw origin marker
      float marker_length = 12.5F;
      line(0.0F, -1 * marker_length, 0.0F, marker_length);
      line(-1 * marker_length, 0.0F, marker_length, 0.0F);
      ellipseMode(CENTER);
      noFill();
      // The ring diameter equals the arm length, so the circle reaches halfway along each arm.
      ellipse(0.0F, 0.0F, marker_length, marker_length);
      popMatrix();
    }
  }

  public void grid_render(PGraphics grid_image, PVector image_dimensions, Float image_scale) {
    if(visible) {
      int[] project_projection_bounds = project.surface_bounds_get("project");
      //initialise image drawing offset and position
      PVector drawing_offset = new PVector(project_projection_bounds[3], project_projection_bounds[0]);
      PVector drawing_position = new PVector(0.0F, 0.0F);
      //apply offset from drawing origin to drawn grid coordinates
      PVector drawing_origin_image = PVector.sub(drawing_origin, drawing_offset);
      //convert float grid cell dimensions to pixels
      float grid_cell_pixel_size = project.viewport_physical_scale * image_scale;
      // Caps the origin rings at 50, giving radii of at most 50 and 100 pixels.
      float circle_width = min(50.0F, grid_cell_pixel_size);
      int grid_line_count = 0;
      int grid_count_offset = 0;
      int grid_line_number = 0;
      int marker_interval = 5;
    
      grid_image.stroke(project.grid_colour_get("fg"));

      //draw grid lines at grid cell count intervals
      //draw X lines
      grid_line_count = 0;
      // Whole cells between the drawing origin and the stage origin. For example, a drawing origin
      // 3 cells before the stage origin gives -3, so the line at count 3 becomes number 0.
      grid_count_offset = round( ( drawing_origin.x - stage_origin.x ) / grid_cell_pixel_size);
      while(grid_line_count <= grid_cell_count[0]) {
        drawing_position.x = drawing_origin_image.x + round( grid_line_count * grid_cell_pixel_size );
        grid_line_number = grid_count_offset + grid_line_count;
        grid_image.line(drawing_position.x, 0.0F, drawing_position.x, image_dimensions.y);
        // grid_line_number counts from the stage origin, so every fifth line is marked relative to
        // the origin. Java's % keeps the sign, so -5 % 5 is 0 and lines to the left of or above
        // the origin are marked too.
        if(grid_line_number % marker_interval == 0) { grid_image.line(drawing_position.x, 0.0F, drawing_position.x, image_dimensions.y); }
        ++grid_line_count;
      }
      //draw Y lines
      grid_line_count = 0;
      grid_count_offset = round( ( drawing_origin.y - stage_origin.y ) / grid_cell_pixel_size);
      while(grid_line_count <= grid_cell_count[1]) {
        drawing_position.y = drawing_origin_image.y + round( grid_line_count * grid_cell_pixel_size );
        grid_line_number = grid_count_offset + grid_line_count;
        grid_image.line(0.0F, drawing_position.y, image_dimensions.x, drawing_position.y);
        if(grid_line_number % marker_interval == 0) { grid_image.line(0.0F, drawing_position.y, image_dimensions.x, drawing_position.y); }
        ++grid_line_count;
      }
      //draw stage origin (outside clipping area)
      //apply offset to stage origin coordinates for drawing
      drawing_origin_image = PVector.sub(stage_origin, drawing_offset);
      grid_image.ellipseMode(CENTER);
      grid_image.stroke(255.0F, 255.0F, 255.0F);
      // Two rings with diameters of 2x and 4x circle_width mark the stage origin.
      grid_image.ellipse(drawing_origin_image.x, drawing_origin_image.y, (circle_width * 2.0F), (circle_width * 2.0F));
      grid_image.ellipse(drawing_origin_image.x, drawing_origin_image.y, (circle_width * 4.0F), (circle_width * 4.0F));
    }
  }

  //set the grid cell size
  public void grid_size_set(String input_name, int new_value) {
    // Names that match neither field are ignored. Only the screen scale is refreshed here; the
    // origins and cell counts wait for the next grid_data_calculate.
    if( input_name.equals("textfield_grid_h_px") ) { grid_cell_size.x = new_value; }
    if( input_name.equals("textfield_grid_v_px") ) { grid_cell_size.y = new_value; }
    //recalculate grid scale
    grid_scale_calculate();
  } //end grid_size_set();

  //get and set the grid origin offset
  public PVector origins_offset_get() {
    // Returns the live vector, so changes made by a caller skip grid_data_calculate.
    return origin_offset;
  }
  public void origin_offset_set(String input_dimension, float new_value) {
    if( input_dimension.equals("x") ) { origin_offset.x = new_value; }
    if( input_dimension.equals("y") ) { origin_offset.y = new_value; }
    //recalculate grid data
    grid_data_calculate();
  } //end origin_offset_set();
  //get the grid stage origin
  public PVector origins_stage_get() {
    return stage_origin;
  }

  //show toggle
  public Boolean visibility_get() {
    return visible;
  }
  public void visibility_set(Boolean new_status) {
    // The grid can only be shown while physical settings are active; otherwise it is forced
    // hidden.
    if(project.physical_settings_active_get()) {  visible = new_status; grid_scale_calculate(); }
    else { visible = false; }
    debug_output("Grid " + id + " " + name + " set_visibility to: " + visible);
  } //end visibility_set();
} // end class Grid

//////////////////////////////////////////////////////////////
//  GUIDE CLASS
//    Holds image location and drawing data

public class Guide {

  int id;
  int type;
  //guide types
  final int GUIDE_IMAGE = 0;
  final int GUIDE_LINE = 1;

  //guide properties
  Boolean locked = false;
  float opacity = 50;
  int parent_id = -1;
  int parent_alignment_id = 4;
  PVector parent_position = new PVector(0.0F, 0.0F);
  PVector position = new PVector(0.0F,0.0F);
  PVector position_last = new PVector(0.0F,0.0F);
  float rotation = 0.0F;
  float rotation_last = 0.0F;
  float scale;
  float scale_last;
  int transform_save_id;
  Boolean visible = true;

  Guide() { }

  //return TRUE if Guide type can be moved or transformed
  public Boolean allow_move() { return true; }
  public Boolean allow_rotation() { return true; }
  public Boolean allow_scale() { return true; }

  //move, rotate and scale methods called when a transform is applied
  public void apply_move(PVector transform_delta) {
    //move the guide based on screen->stage pixel conversion from Transform delta and last position
    if(allow_move()) {
      // The delta is rounded to whole screen pixels before it is converted to stage pixels.
      PVector transform_screen = new PVector( screen_to_stage( round(transform_delta.x)), screen_to_stage( round(transform_delta.y)) );
      // Built from position_last plus the whole delta rather than added onto position, so repeated
      // calls during one transform don't compound. It relies on transform_save having set
      // position_last first.
      position = PVector.add(position_last, transform_screen);
      //update UI elements
      ui_elements.update_guide_controls_position();
    }
  }

  public void apply_rotation(float transform_angle) {
    if(allow_rotation()) {
      rotation = rotation_last + transform_angle;
      ui_elements.update_guide_controls_rotation();
    }
  }

  public void apply_scale(PVector transform_scale) {
    if(allow_scale()) {
      // Only the x factor is used, so scaling is always uniform.
      scale = scale_last * transform_scale.x;
      ui_elements.update_guide_controls_scale();
    }
  }

  //clear class-specific data
  public void cleanup() {
    // Detaches the guide from any DisplayGroup.
    parent_id_set(-1);
  }

  //get and set Guide colour
  public int colour_get() { 
    return ui.colour_get_by_name("guide_line_default"); 
  }
  public void colour_set(int new_colour) { }

  //class-specific drawing, empty by default
  public void draw_guide(String guide_type) { }

  public Boolean is_image() { return false; }
  public Boolean is_line() { return false; }
  public Boolean is_locked() { return locked; }

  public int orientation_get() { return 0; }

  //class-specific function returns dimensions
  public int[] dimensions_get() { 
    return new int[2];
  }

  //GUIDE XML METHODS
  public XML generate_project_xml(XML xml_project_guides) {
      XML xml_guide = xml_project_guides.addChild("guide");
      xml_guide.setInt("id", id);
      xml_guide.setInt("type_id", type);
      XML xml_guide_data = xml_guide.addChild("guide_properties");
      xml_guide_data.setString("locked", get_boolean_as_string(locked) );
      xml_guide_data.setFloat("opacity", opacity);
      // Positions are saved as whole pixels, so fractional parts are lost.
      xml_guide_data.setInt("position_x", round(position.x));
      xml_guide_data.setInt("position_y", round(position.y));
      // Rotation is saved in degrees and scale as a percentage; scale_set divides by 100 when the
      // value comes back.
      xml_guide_data.setFloat("rotation", degrees(rotation) );
      xml_guide_data.setFloat("scale", (scale * 100.0F) );
      xml_guide_data.setString("visible", get_boolean_as_string(visible) ); 
      xml_guide_data.setInt("parent_id", parent_id); 
      xml_guide_data.setInt("parent_alignment_id", parent_alignment_id); 
      // set IMAGE-specific data
      if(type == GUIDE_IMAGE) {
        xml_guide_data = xml_guide.addChild("image_properties");
        xml_guide_data.setString("image_filename", filename_get());
        xml_guide_data.setString("image_filepath", filepath_get());
      }
      //LINE-specific data
      if(type == GUIDE_LINE) {
        xml_guide_data = xml_guide.addChild("line_properties");
        xml_guide_data.setInt("orientation", orientation_get());
        int[] rgba_color_values = get_color_rgb_values(colour_get());
        xml_guide_data.setInt("r", rgba_color_values[0]);
        xml_guide_data.setInt("g", rgba_color_values[1]);
        xml_guide_data.setInt("b", rgba_color_values[2]);
        xml_guide_data.setInt("a", rgba_color_values[3]);
      }
    // Returns the parent guides node, not the new guide node.
    return xml_project_guides;
  } //end generate_project_xml();

  //return the guide's image filename and path
  public String filename_get() { return ""; }
  public String filepath_get() { return ""; }

  public PVector get_position() { return position; }
  public PVector get_relative_position() { 
    // With no parent this equals the absolute position, because parent_position is zero.
    return PVector.sub(position, parent_position);
  }
  public float get_rotation() { return degrees(rotation);  }
  //get endline text info for UI display
  public String get_text() { return ""; }
  public String get_text_info() { return ""; }
  public int get_type() { return type; }

  public void id_update(int id_new) {
    if(parent_id >= 0) {
      DisplayGroup parent_displaygroup = project.displaygroup_get_by_id(parent_id);
      // The parent is told before id changes, because it still holds the old id.
      parent_displaygroup.child_guide_id_update(id, id_new);
    }
    id = id_new;
  }

  //set line guide orientation (for repositioning reference, saving data)
  public void orientation_set(int orient_id) { 
  }

  //Set parent DisplayGroup id and position
  public void parent_id_set(int new_parent_id) {
    if(new_parent_id != parent_id) {
      debug_output("Guide " + id + " parent_id_set to: " + new_parent_id + " from " + parent_id);
      //get DisplayGroup object from collection
      DisplayGroup parent_displaygroup = project.displaygroup_get_by_id(parent_id);
      //remove from parent object if exists
      if(parent_displaygroup != null) { parent_displaygroup.child_guide_id_remove(id); }
      
      if(new_parent_id >= 0) {
        //get new parent object
        parent_displaygroup = project.displaygroup_get_by_id(new_parent_id);
        //get new parent data if valid, otherwise leave -1
        if(parent_displaygroup != null) {
          parent_id = new_parent_id;
          //store offset from new parent
          parent_position = parent_displaygroup.alignment_point_calculate(0).copy();
          debug_output("Guide " + id + " Parent position set to: " + round(parent_position.x) + "," + round(parent_position.y));
          //add guide id to parent
          parent_displaygroup.child_guide_id_add(id);
        } else {
          debug_output("Guide failed to set parent DisplayGroup - Reverting to Stage.");
          //reset parent id to -1
          parent_id = -1;
        }
      } else {
        //reassign parent_id (value is < 0);
        parent_id = new_parent_id;
      }
      // With no parent, parent_position must be zero, so relative and absolute positions match.
      if(parent_id < 0) {
        debug_output("Guide " + id + " resetting Parent position.");
        parent_position.x = 0.0F;
        parent_position.y = 0.0F;
      }     
      debug_output("Guide " + id + " parent_id now: " + parent_id);
    }
    //update guide UI elements
    ui_elements.update_guide_controls_position();
  }

  //methods for updating position data from position transforms
  public void parent_position_set(PVector new_parent_position) { 
    if(parent_id >= 0) {
      //get offset of position relative to parent
      PVector parent_position_offset = PVector.sub(new_parent_position, parent_position);
      //update parent position
      parent_position = new_parent_position.copy();
      //add offset to guide position
      position.add(parent_position_offset);
      debug_output("Guide " + id + " position updated to: " + round(position.x) + "," + round(position.y));
      ui_elements.update_guide_controls_position();
    }
  }

  public void position_set(PVector new_position) {
    position = new_position.copy();
    ui_elements.update_guide_controls_position();
  }

  //position update using relative position value of (int) pixels
  public void position_set_from_ui(String input_dimension, int pixel_value) {
    //update relative position
    PVector position_new = get_relative_position();
    if(input_dimension.equals("x")) { 
      position_new.x = pixel_value; 
      // Editing x marks a line guide as orientation 0, and editing y as orientation 1.
      if(type == GUIDE_LINE) { orientation_set(0); }
    }
    if(input_dimension.equals("y")) { 
      position_new.y = pixel_value; 
      if(type == GUIDE_LINE) { orientation_set(1); }

    }
    //add relative position to parent position as ABSOLUTE position
    position = PVector.add(parent_position, position_new);
    //update guide UI elements
    ui_elements.update_guide_controls_position();
  }

  public void opacity_set(float opacity_val) { opacity = opacity_val; }

  public void rotation_set(float rotation_val) {
    rotation = rotation_val;
    ui_elements.update_guide_controls_rotation();
  }

  public void scale_set(float scale_val) {
    scale = scale_val / 100.0F;
  }

  /**
   * Also refreshes the guide controls; toggle_visible doesn't.
   */
  public void toggle_lock() { locked = !locked; ui_elements.update_guide_controls(); }
  public void toggle_visible() { visible = !visible; }

  public void transform_restore(Transform transform_object) {
    debug_output("Guide " + id + " restoring from Transform: " + transform_object.id );
    position = transform_object.position.copy();
    rotation = transform_object.rotation;
    scale = transform_object.scale.x;
    ui_elements.update_guide_controls();
  }

  public void transform_save(Transform transform_object) {
    //save current id
    transform_save_id = transform_object.id;
    //pass relevant shape data to Transform object for storage
    transform_object.position = position.copy();
    // The single scale value fills both components.
    transform_object.scale = new PVector(scale,scale);
    transform_object.rotation = rotation;
    
    //update current position data to last postition data, for calculating Transform deltas
    position_last = position;
    rotation_last = rotation;
    scale_last = scale; 
  }
} // end class Guide

    // ----------------------------------------------------------------------------------------------------
    // GuideLine Class

    public class GuideLine extends Guide
    {
        int orientation; // 0 = x axis, 1 = y axis
        int colour;

        // ------------------------------------------------------------------------------------------------
        // GuideLine Constructor

        GuideLine(int new_id)
        {
            // Initialise with default values
            id = new_id;
            type = GUIDE_LINE;
            orientation = 0;
            opacity = 100.0F;
            rotation = 0.0F;
            rotation_last = 0.0F;
            visible = true;
            locked = false;
            colour = ui.colour_get_by_name("guide_line_default");

            debug_output("Added GuideLine " + id);
        }

        // ------------------------------------------------------------------------------------------------
        // Draw Guide Line on Stage

        @Override
        public Boolean allow_move()     { return !locked; }
        @Override
        public Boolean allow_rotation() { return false; }
        @Override
        public Boolean allow_scale()    { return false; }
        @Override
        public int colour_get()         { return colour; }
        @Override
        public void colour_set(int new_colour) { colour = new_colour; }
        @Override
        public void draw_guide(String guide_type)
        {
            // Lines are drawn only in the "line" pass, and are skipped when hidden or at zero
            // opacity.
            if (guide_type.equals("line") && visible && opacity > 0.0F)
            {
                // Orientation 0 is a vertical line at the guide's screen x, running the full
                // window height. For example, a stage x that maps to 200 with viewport.x 50 gives
                // a line at x 250 from y 0 to height.
                PVector line_origin = new PVector(stage_to_screen(position.x) + ui.viewport.x, 0.0F);
                PVector line_target = new PVector(0.0F, height);
                // Orientation 1 swaps the axes: a horizontal line at the guide's screen y, running
                // the full window width.
                if (orientation == 1)
                {
                    // Line positioned on the Y axis
                    line_origin.x = 0.0F;
                    line_origin.y = stage_to_screen(position.y) + ui.viewport.y;
                    line_target.x = width;
                    line_target.y = 0.0F;
                }
                // Matrix and style are pushed and popped in pairs, so the translate and stroke do
                // not leak into later drawing.
                pushMatrix();
                translate(line_origin.x, line_origin.y);

                pushStyle();
                noFill();
                stroke(colour, opacity*2.55f); // opacity is a percentage, alpha runs to 255
                line(0, 0, line_target.x, line_target.y);
                popStyle();
                popMatrix();
            }
        }

        // ------------------------------------------------------------------------------------------------
        // Return a numbered name for the guide line which indicates its order

        @Override
        public String get_text()
        {
            String[] orientation_axis = { "x", "y"};
            // orientation indexes this two-entry array, so it must stay 0 or 1, which
            // orientation_set enforces.
            return "Guide Line " + get_number_from_id(id) + " (" + orientation_axis[orientation] + ")";
        }

        // ------------------------------------------------------------------------------------------------
        // Return more information about guide (same as the name for guide lines) for output in list

        @Override
        public String get_text_info()
        {
            // Guide lines have no extra detail, so the list shows their name again.
            return get_text();
        }

        // ------------------------------------------------------------------------------------------------
        // Is guide type a line?

        @Override
        public Boolean is_line()
        {
            return true;
        }

        // ------------------------------------------------------------------------------------------------
        // Get and set guide orientation

        @Override
        public int orientation_get()
        {
            return orientation;
        }
        @Override
        public void orientation_set(int orient_id)
        {
            // Values other than 0 or 1 are ignored, and the menu and controls refresh only on a
            // real change.
            if (orient_id != orientation && (orient_id == 0 || orient_id == 1))
            {
                // Update orientation if not already set to same and is valid
                orientation = orient_id;
                ui_elements.update_guide_menu();
                ui_elements.update_guide_controls();
            }
        }
    } // end class GuideLine

    // ----------------------------------------------------------------------------------------------------
    // GuideImage Class

    public class GuideImage extends Guide
    {
        String image_filename;
        String image_filepath;
        PImage image;

        // ------------------------------------------------------------------------------------------------
        // GuideImage Constructor

        GuideImage(int new_id, File new_image_file)
        {
            // Initialise with default values
            id = new_id;
            type = GUIDE_IMAGE;
            image_filename = new_image_file.getName();
            image_filepath = new_image_file.getAbsolutePath();
            // Processing's loadImage returns null when the file cannot be loaded. draw_guide and
            // get_dimensions check for that case.
            image = loadImage(image_filepath);
            scale = 1.0F;
            visible = true;
            locked = false;

            debug_output("Added GuideImage " + id + ": " + image_filename);
        }

        // ------------------------------------------------------------------------------------------------
        // Draw Guide Image on Stage

        @Override
        public Boolean allow_move()     { return !locked; }
        @Override
        public Boolean allow_rotation() { return !locked; }
        @Override
        public Boolean allow_scale()    { return !locked; }
        @Override
        public void draw_guide(String guide_type)
        {
            // Also skips drawing at zero or negative scale, as well as when the image is missing,
            // hidden or fully transparent.
            if (guide_type.equals("image") && image != null && visible && opacity > 0.0F && scale > 0.0F)
            {
                float image_width = image.width;
                float image_height = image.height;
                float background_image_origin_x = stage_to_screen(position.x);
                float background_image_origin_y = stage_to_screen(position.y);

                // Opacity is kept as a percentage and mapped to tint alpha, so 50 gives 127.5 out
                // of 255.
                tint(255, map(opacity, 0.0F, 100.0F, 0.0F, 255.0F));
                pushMatrix();
                translate((background_image_origin_x + ui.viewport.x),(background_image_origin_y + ui.viewport.y));
                // viewport_scale is a percentage multiplied by the guide's own scale. For example,
                // a viewport of 50 and a guide scale of 2 draw at 1.0.
                scale((ui.viewport_scale/100.0F)*scale);
                // Rotation is applied after the translate, so the image turns about its own stage
                // position.
                rotate(rotation);
                // The image is drawn centred on the origin, so position marks its centre. For
                // example, a 400x300 image starts at (-200, -150).
                image(image, image_width * -0.5F, image_height * -0.5F, image_width, image_height);
                popMatrix();
                // Clears the tint so images drawn later are not faded by this guide's opacity.
                noTint();

            } // Draw image on stage
        }

        @Override
        public String filename_get()
        {
            return image_filename;
        }
        @Override
        public String filepath_get()
        {
            return image_filepath;
        }

        // ------------------------------------------------------------------------------------------------
        // Return the x,y size of the image

        public int[] get_dimensions()
        {
            // Java zero-fills new int arrays, so a missing image reports 0x0.
            int[] dimensions = new int[2];
            if (image != null)
            {
                dimensions[0] = image.width;
                dimensions[1] = image.height;
            }
            return dimensions;
        }

        // ------------------------------------------------------------------------------------------------
        // Return the filename of the guide image

        @Override
        public String get_text()
        {
            return image_filename;
        }

        // ------------------------------------------------------------------------------------------------
        // Return more information about guide image for output in list

        @Override
        public String get_text_info()
        {
            int[] dimensions = get_dimensions();
            return "Image size: " + dimensions[0] + "x" + dimensions[1] + "px";
        }

        // ------------------------------------------------------------------------------------------------
        // Is guide type an image?

        @Override
        public Boolean is_image()
        {
            return true;
        }
    } // end class GuideImage

    // ----------------------------------------------------------------------------------------------------
    // Project Class

    class Project
    {
        float default_softedge_fraction = 0.2F;
        int   max_array_size       = 99;
        Boolean physical_settings_active = false; //is user working in physical space? (default is pixelspace)
        float viewport_physical_scale = 0.0F; // scale of physical viewport
        /**
         * Four ints describing the surface bounds.
         */
        int[] projection_surface_bounds = new int[4];
        String filepath = "default_project"; // project opened from file location
        Boolean process_project_file = false; // Process the Project Settings now a file has been loaded

        // Consolidated export data totals
        IntList group_player_counts ; // List of total player counts per DisplayGroup
        IntList group_display_counts; // List of total Displays per DisplayGroup
        StringList export_format_list = new StringList();

        /**
         * Holds each FORMAT_ value from 0 to 7 exactly once. Reordering the entries changes which
         * format each position maps to.
         */
        final int[] export_format_lookup = {
            3,
            2,
            1,
            0,
            5,
            6,
            7,
            4
        };

        final int FORMAT_CSV        = 0;
        final int FORMAT_WOV4       = 1;
        final int FORMAT_WOV5       = 2;
        final int FORMAT_WOV6       = 3;
        final int FORMAT_MPCDI      = 4;
        final int FORMAT_CSV_D3     = 5;
        final int FORMAT_KINETIC_RS = 6;
        final int FORMAT_PSD_JSX    = 7;

        PGraphics grid_image;

        // Export targets
        final int EXPORT_FILES     = 0;
        final int EXPORT_CLIPBOARD = 1;

        // Main Layout Views
        final int DISPLAY_2D    = 0;
        final int PREVIEW_2D    = 1;
        final int DISPLAY_VIRTUAL = 2;
        final int PROJECTOR_3D    = 3;

        // Resolution presets
        ArrayList<DisplayResolution> resolutions_list         ; // List of all resolutions
        IntDict                     resolutions_lookup       ; // Dictionary matching resolution name to resolution id
        int                         default_resolution_id    ; // ID of spec object
        int                         resolutions_preset_count_initial; // Persist quantity of initial resolution presets

        ArrayList<StageTier> stage_tiers             ;
        StageTier current_stage_tier                 ;

        ArrayList<DisplayGroup> display_groups       ; // All Display Groups associated with Project
        /**
         * This is an index into display_groups, kept in step with DisplayGroup ids.
         */
        int current_displaygroup_id = 0              ; // ID value for the selected DisplayGroup
        /**
         * Used only for naming new groups, and never reduced on deletion.
         */
        int incremental_display_group_id = 0         ; // Value to use for naming new DisplayGroups
        DisplayGroup current_displaygroup            ; // Currently selected DisplayGroup

        Grid physical_grid                           ; // Grid used for physical representation of displays in real space

        /* arraylist to store all possible guides */
        ArrayList<Guide> guides                      ;

        /* currently selected guide */
        Guide current_guide                          ;

        float max_stage_size_scale = 3.0F;

        ArrayList<Transform> transform_list          ; // All Transform Notes attached to Project
        Transform current_transform                  ;
        /**
         * Index into transform_list.
         */
        int current_transform_id                     ; // Actual id of transform based on array index

        // Project settings saved and loaded
        Boolean project_load_overwrite     = true; // Overwrite project data before load: true (Default) = overwrite, false = ask
        Boolean pref_auto_increment_group_player_ids = true    ; // If new DisplayGroups are added, do they get automatically numbered in sequence based on previous ranges?
        Boolean pref_invert_mouse_wheel_direction = true;
        Boolean pref_image_export_antialiasing    = false; // Antialiasing to apply to exported images

        Boolean pref_dimension_rounding_automatic  = false; // Automatically round Display widths and heights in output to a multiple of x
        int     pref_dimension_rounding_multiple   = 2; // Round Display widths and heights in output to a multiple of x

        /**
         * Used only when pref_projection_surface_mode is MODE_USERSET.
         */
        int[]   pref_target_surface_bounds  = new int[4] ; // User defined size for projection surface
        Boolean pref_ui_scaling             = true;
        Boolean pref_ui_view_guideimages    = true;  // Display guide images on 2D layout view
        Boolean pref_ui_view_guidelines     = true;  // Display guide lines on 2D layout view
        Boolean pref_ui_view_display_output_ids = false; // Flag to indicate whether to show Display ID next to its output assignment (Default: false)
        Boolean pref_resolution_list_order_invert = true; // Invert direction outputs appear in resolution displays lists
        Boolean pref_ui_scale_auto          = false; // Automatically calculate viewport scale
        Boolean pref_ui_show_display_info   = true ; // Show info labels on Displays
        Boolean pref_ui_show_display_info_crop = false; // Truncate text displayed within Display elements (Default: false)
        Boolean pref_ui_show_mouse_coords_overlay = false; // Draw mouse position overlay
        Boolean pref_ui_show_overlay_display_spacing = false; // Draw text overlay showing spacing between Display elements
        Boolean pref_ui_show_parent_links   = true; // Toggle display of lines to parent Displays
        int     pref_display_colour_mode    = 0; // Mode of color used to represent each Display in viewport
        Boolean pref_ui_toggle_show_layout_grid     = true; // Show or hide the layout grid (Default: true)
        int     pref_ui_grid_size_h         ; // Layout grid spacing horizontal
        int     pref_ui_grid_size_v         ; // Layout grid spacing vertical

        // Export settings
        int     pref_export_format_id       ; // ID number which identifies what format to use for Project export
        String  pref_export_filepath        = "exports/"      ; // Path where Project will be exported. Default: "exports/"
        String  pref_project_name           = "WO displays"   ; // Name used as the base for exported filenames
        Boolean pref_export_display_data    = true ;
        Boolean pref_export_pixel_grid      = true ; // Export pixel grid as image
        Boolean pref_export_physical_grid   = false; // Export physical grid
        Boolean pref_export_warping_grid    = false; // Export warping grid
        Boolean pref_export_colourbars      = false; // Add colour bars to exported grids
        int     pref_export_grid_cell_unit  = 1; // Default cell unit (1 for single pixel grid)
        int     pref_export_grid_cell_size  = 50; // Default cell width and height size in pixels
        int     pref_export_grid_marker_interval = 1000; // (Default) Interval of marker units to put on grid
        int     pref_export_grid_line_width = 2; // Width of lines in grid in exported image
        Boolean pref_export_grid_use_display_colours = true; // Show Display colours in background of exported grids
        Boolean pref_export_grid_use_grid_colour = false; // Use a user-defined grid colour
        Boolean pref_export_grid_invert_colour    = false; // Invert the colours for each display used in the grid
        Boolean pref_export_grid_crosshatch_show  = false;
        Boolean pref_export_grid_show_alignment   = true;
        Boolean pref_export_grid_show_markers     = true;
        Boolean pref_export_show_column_row_numbers = false   ;
        Boolean pref_export_show_display_id         = true ; // Show the value of the overall index (as DisplayId)
        Boolean pref_export_show_displaygroup_id    = true ; // Show the DisplayGroup in the id name
        Boolean pref_export_show_displaygroup_name  = false ; // Show the DisplayGroup name before the Display id
        Boolean pref_export_show_display_coordinates = false;
        Boolean pref_export_show_softedge_text      = true ;

        // Projection surface modes
        final int MODE_AUTOMATIC = 0; // Projection surface bounds calculated automatically
        final int MODE_USERSET   = 1; // Use the values defined by the user in pref_target_surface_bounds instead of automatic
        int pref_projection_surface_mode; // Selected projection surface mode

        // ------------------------------------------------------------------------------------------------
        // Project Constructor

        Project() {

            resolutions_lookup = new IntDict();        // Resolution name to id lookup
            resolutions_list = new ArrayList<DisplayResolution>();  // Resolution presets
            stage_tiers = new ArrayList<StageTier>();  // StageTier objects
            display_groups = new ArrayList<DisplayGroup>(); // DisplayGroup objects
            transform_list  = new ArrayList<Transform>(); // Transform Notes
            guides          = new ArrayList<Guide>();     // Guide images/lines
            group_player_counts = new IntList();          // Total player figure for each DisplayGroup
            group_display_counts = new IntList(); // Total display figure for each DisplayGroup

            /* Initialise the physical grid */
            physical_grid = new Grid(1, "physical");
        }

        // Add a new blank DisplayGroup
        public DisplayGroup displaygroup_add()
        {
            // This counter only ever grows, so deleted groups never free up their number for a new
            // name. For example, with three groups, deleting one and adding one gives id 2 but the
            // name "Display Group 4".
            incremental_display_group_id++;
            // A new group's id is its index in display_groups, because it is taken from the size
            // before the add.
            int new_displaygroup_id = display_groups.size();

            DisplayGroup new_displaygroup = new DisplayGroup();
            new_displaygroup.id = new_displaygroup_id;
            new_displaygroup.name = "Display Group " + incremental_display_group_id;
            debug_output("Added new DisplayGroup with id: " + new_displaygroup_id);

            // Add new group to ArrayList
            display_groups.add(new_displaygroup);

            return new_displaygroup; // return the added DisplayGroup
        }

        // Add a new DisplayGroup, copying an existing one if an id is given
        public void displaygroup_add_or_copy(int existing_displaygroup_id) {
            // Create the new DisplayGroup then select it to update UI elements
            DisplayGroup new_displaygroup = displaygroup_add();
            // Any negative id means no source group, and the new group gets default settings.
            if (existing_displaygroup_id > -1)
            {
                // Copy settings from another group
                displaygroup_select(new_displaygroup.id);
                current_displaygroup.group_copy(existing_displaygroup_id);
            } else {
                displaygroup_select(new_displaygroup.id);
                current_displaygroup.group_defaults_set();
            }
            // Adding any group drops a user-set projection surface and goes back to automatic
            // bounds.
            pref_projection_surface_mode = MODE_AUTOMATIC; // switch to MODE_AUTOMATIC
            displaygroup_display_count_set(new_displaygroup.id, new_displaygroup.display_count_get()); // displays_update only counts changes
            ui_elements.update_project_summary();
            ui_elements.update_all_controls();
            // Writes to debug output only; it changes no state.
            displaygroups_list(); // Print group list to debug output
        }

        // Return quantity of DisplayGroups in Project
        public int displaygroup_count_get()
        {
            return display_groups.size();
        }

        // Return the DisplayGroups data lines for all groups to add to export file
        public StringList displaygroup_data_text_get(int export_stage_tier_id, String comment_prefix) {
            StringList displaygroup_data_text = new StringList();
            for (DisplayGroup group : display_groups)
            {
                // Add DisplayGroup line for each group
                if (export_stage_tier_id == group.stagetier_id) // Only add if tier number matches
                {
                    StringList group_data = group.group_data_text_get(comment_prefix);
                    displaygroup_data_text.append(group_data);
                }
            }
            return displaygroup_data_text;
        }

        // Delete the current DisplayGroup
        public void displaygroup_current_delete() {
            // The last remaining DisplayGroup is never deleted, so the project always keeps at
            // least one group.
            if (display_groups.size() > 1)
            {
                debug_output("Project deleting DisplayGroup: " + current_displaygroup_id);
                DisplayGroup target_displaygroup = display_groups.get(current_displaygroup_id);
                target_displaygroup.group_cleanup(); // Clean up the DisplayGroup
                // current_displaygroup_id is an int, so this removes by index. That is correct
                // only while ids match indices.
                display_groups.remove(current_displaygroup_id); // Remove the group from the ArrayList
                group_display_counts.remove(current_displaygroup_id); // and its display and player totals
                group_player_counts.remove(current_displaygroup_id);
                // Renumbering must follow the removal. Otherwise the groups after the deleted one
                // keep ids one higher than their new indices.
                displaygroup_ids_update_all(); // Update ids to sequential after deletion
                // Index 0 always exists here, because the size check guaranteed at least one group
                // remains.
                displaygroup_select(0); // Select first group in list
                projection_surface_bounds_update(); // Update projection surface bounds after change
                ui_elements.update_project_summary();
                ui_elements.update_all_controls();
                displaygroups_list();
            }
        }

        // Get the object for the current displaygroup
        public Boolean displaygroup_current_get() {
            // Only the upper bound is checked. If the id is past the end, current_displaygroup is
            // left unchanged and false is returned.
            if (current_displaygroup_id < display_groups.size())
            {
                current_displaygroup = display_groups.get(current_displaygroup_id); // Get the current group object
                // Selecting a group also selects its StageTier, so the two selections stay in
                // step.
                stage_tier_select(current_displaygroup.stagetier_id); // Ensure StageTier is also consistent
                debug_output("Project CurrentDisplayGroup now " + current_displaygroup_id + " - " + current_displaygroup.name);
                return true;
            } else {
                return false;
            }
        }

        // Update the Displays on the current DisplayGroup to account
        // for any new changes in parameters
        public void displaygroup_current_update() {

            // Refreshes current_displaygroup from current_displaygroup_id before updating, so an
            // out-of-range id only logs an error.
            if (displaygroup_current_get())
            {
                current_displaygroup.displays_update(); // Update the current display group data for modified Displays
            } else {
                debug_output("Error getting Project displaygroup object.");
            }
            ui_elements.update_project_summary();
        }

        // Set Project's Display count for the given DisplayGroup
        public void displaygroup_display_count_set(int group_id, int display_count)
        {
            // group_id is used as a list index, matching the rule that DisplayGroup ids equal
            // their positions.
            group_display_counts.set(group_id, display_count);
        }

        // Get given DisplayGroup object from id number
        public DisplayGroup displaygroup_get_by_id(int group_id)
        {
            if (displaygroup_id_is_valid(group_id))
            {
                return display_groups.get(group_id);
            } else {
                return null;
            }
        }

        // Test whether a given id refers to an existing DisplayGroup
        public Boolean displaygroup_id_is_valid(int group_id) {
            // Valid ids run from 0 to size-1, because ids are list indices.
            if (group_id >= 0 && group_id < display_groups.size())
            {
                return true;
            } else {
                return false;
            }
        }

        public void displaygroup_ids_update_all()
        {
            int displaygroup_index = 0;
            for (DisplayGroup group : display_groups)
            {
                // Renumbers every group so its id equals its list index again.
                // displaygroup_get_by_id, displaygroup_id_is_valid and current_displaygroup_id all
                // rely on id and index matching.
                group.group_id_update(displaygroup_index);
                displaygroup_index++;
            }
        }

        // Print details about all groups in ArrayList
        public void displaygroups_list() {
            int i = 0;
            for (DisplayGroup group : display_groups)
            {
                debug_output("Project DisplayGroup index: " + i + ", ID: " + group.id + " - " + group.name);
                i++;
            }
        }

        // Check if mouse is over any DisplayGroup in view
        public void displaygroup_mouseover_check(int mouse_pos_x, int mouse_pos_y, String action) {
            // On a click, scanning stops at the first group hit, so only the earliest group in
            // list order can be selected. For other actions the flag is reset, so every group is
            // tested.
            Boolean hit_detected = false;
            for (DisplayGroup group : display_groups)
            {
                // Check if mouse pos is within bounds of any DisplayGroup
                if (!hit_detected)
                {
                    hit_detected = group.mouse_within_displaygroup(mouse_pos_x, mouse_pos_y, action);
                    if (hit_detected)
                    {
                        // Select displaygroup on click, then stop checking
                        if (action.equals("click"))
                        {
                            // Requires current_displaygroup to be non-null whenever a click hits a
                            // group.
                            if (group.id != current_displaygroup.id)
                            {
                                // Only select if group not already selected
                                displaygroup_select(group.id);
                            }
                        } else {
                            // Keep checking other groups for other actions
                            hit_detected = false;
                        }
                    }
                }
            }
        }

        // Set new DisplayGroup name
        public void displaygroup_name_set(int group_id, String group_name)
        {
            // No bounds check is made. A group_id outside 0 to size-1 throws
            // IndexOutOfBoundsException.
            DisplayGroup target_displaygroup = display_groups.get(group_id);
            target_displaygroup.group_name_set(group_name);
        }

        // Return an array of all DisplayGroup names
        public String[] displaygroup_names_get()
        {
            // Names come out in list order, so array index i is the name of DisplayGroup id i.
            String[] displaygroup_names = new String[display_groups.size()];
            int displaygroup_index = 0;
            for (DisplayGroup group : display_groups)
            {
                displaygroup_names[displaygroup_index] = group.name;
                displaygroup_index++;
            }
            return displaygroup_names;
        }

        // Set origin alignment id on the current DisplayGroup
        public void displaygroup_origin_alignment_id_set(float new_value)
        {
            // Does nothing when no DisplayGroup is selected yet.
            if (current_displaygroup != null)
            {
                current_displaygroup.anchor_alignment_id_set(new_value);
            }
        }

    // Display arrangement determination

    public void displaygroup_outputs_allocate(int displaygroup_request_id) {
        // 2D array to store current state of available outputs from each DisplayGroup check
        // [DisplayGroup id][0] total outputs, [1] players required, [2] unallocated ('lost') outputs
        int[][] displaygroup_output_data = new int[display_groups.size()][3];
        // store state of first group as we count along to output them next
        int allocate_current_displaygroup_id = 0;
        // Defaults used when group 0 has no spare outputs: player 1, output 1.
        int allocate_current_player_num = 1;
        int allocate_current_output_num = 1;
        // Build up an array of the current group output capacities for each Group (player_outputs_count * player_count)
        // then step through each Group and allocate spare outputs to the next group based on its display count;
        // once we exceed capacity a new player gets allocated and we carry the leftover

        // build 2D Array of output availablity
        for (DisplayGroup group : display_groups) {
            // Capacity of a group is outputs per player times players, e.g. 4 outputs on 3 players
            // gives 12. These rows are indexed by group.id, so ids must run 0 to
            // display_groups.size() - 1 or this throws ArrayIndexOutOfBoundsException.
            displaygroup_output_data[group.id][0] = group.player_outputs_count * group.player_count;
            displaygroup_output_data[group.id][1] = group.player_count;
            // count of spare outputs is overall outputs minus the outputs needed by the group's displays
            if (group.player_outputs_sharing) {
                // Spare outputs are capacity minus displays, e.g. 12 - 10 = 2. This goes negative
                // when a group has more displays than outputs, and the "> 0" checks below then
                // treat the group as having nothing to share.
                displaygroup_output_data[group.id][2] = (displaygroup_output_data[group.id][0] - group.display_count_get()); 
            } else {
                displaygroup_output_data[group.id][2] = 0; // Otherwise leftover 'lost' outputs
            }
            // check if we need to enable the first group to share its outputs
            if (group.id == 0 && displaygroup_output_data[group.id][2] > 0) {
                // Sharing after group 0 starts on its last player, e.g. start number 1 with 3
                // players gives player 3.
                allocate_current_player_num = group.player_start_number + (group.player_count - 1);
                // This is the last used output on that player, e.g. 10 displays on 4 outputs
                // leaves 10 % 4 = 2, so the next shared group starts on output 3 (the sharing
                // branch below adds one).
                allocate_current_output_num = group.display_count_get() % group.player_outputs_count;
            }
            debug_output("DisplayGroup " + group.id + " Displays: " + group.display_count_get() + ", Multi-output: " + group.player_outputs_count + ", Players: " + displaygroup_output_data[group.id][1] + ", Total outputs: " + displaygroup_output_data[group.id][0] + ", Free outputs: " + displaygroup_output_data[group.id][2]);
        }

        // Allocate the outputs of each DisplayGroup, sharing spare outputs of earlier groups where possible
        for (DisplayGroup group : display_groups) {
            if (group.id == 0) {
                // Group 0 keeps its own player_start_number. Only its first output moves, to 2,
                // when output one is reserved.
                if (group.player_output_one_reserved) {
                    // if the first display group reserves output 1 then set the start number to 2
                    group.player_outputs_start_number_set(2);
                }
                // otherwise no need to do anything else (allocate_current_output_num defaults to init 1)
            } else {
                // Sharing needs both this group's opt-in and spare outputs left on the group being
                // filled. Otherwise the group falls to the branch that starts a fresh player.
                if (group.player_outputs_sharing && displaygroup_output_data[allocate_current_displaygroup_id][2] > 0) {
                    // we'll shift the first DisplayGroup along the outputs until it can't fit then 'start a new Player' anyway
                    debug_output("DisplayGroup " + group.id + " Allocating to Group: " + allocate_current_displaygroup_id + ", Player: " + allocate_current_player_num + ", Output: " + allocate_current_output_num + " (Shared)");
                    group.player_start_number = allocate_current_player_num;
                    // if we're using a child group that references a parent Player number ...
                    if (group.display_type == 1 && group.parent_displaygroup.player_output_one_reserved) {
                        group.player_outputs_start_number_set(1); // start on output 1
                    } else {
                        group.player_outputs_start_number_set(allocate_current_output_num + 1);
                    }
                    // update the number of 'leftover' displays this displaygroup has 
                    // by assigning the lowest of the number of displays needed or output spare from the group we're shuffling along
                    int group_displays_remaining = group.display_count_get() - min(group.display_count_get(), displaygroup_output_data[allocate_current_displaygroup_id][2]);
                    // store the number of displays that we have 'shared' outputs for so we can use the output spacing properly
                    group.player_outputs_shared_count = (group.display_count_get() - group_displays_remaining);
                    // update the number of players this group (now starts) with
                    displaygroup_output_data[group.id][1] = ceil(group_displays_remaining / parseFloat(group.player_outputs_count));
                    // count up the leftover 'lost' outputs
                    displaygroup_output_data[group.id][2] = (group.player_outputs_count * displaygroup_output_data[group.id][1]) - group_displays_remaining;
                    // bump up to the next free output for the next group
                    allocate_current_output_num += group.player_outputs_shared_count; 
                    // remove the allocated outputs from the ones available on the current group
                    displaygroup_output_data[allocate_current_displaygroup_id][2] = displaygroup_output_data[allocate_current_displaygroup_id][2] - group.display_count_get();
                    // Once the filled group is overrun, tracking moves to the next group id. The
                    // player counter passes this group's own players, and the output number
                    // becomes the count of displays placed on them.
                    if (displaygroup_output_data[allocate_current_displaygroup_id][2] < 0) {
                        allocate_current_displaygroup_id ++; // advance along
                        allocate_current_player_num += displaygroup_output_data[group.id][1];
                        allocate_current_output_num = group_displays_remaining;
                    }
                } else {
                    // we're the first group to start a new Player location: the Player after the last one of the group being filled
                    DisplayGroup filled_displaygroup = display_groups.get(allocate_current_displaygroup_id);
                    allocate_current_player_num = filled_displaygroup.display_player_output_numbers_get(filled_displaygroup.display_count_get() - 1)[0] + 1;
                    // Later groups share with this group's spare outputs from now on.
                    allocate_current_displaygroup_id = group.id; // advancing along because no sharing
                    allocate_current_output_num = 1; // no sharing so new group back to first output
                    group.player_outputs_shared_count = 0;
                    group.player_start_number = allocate_current_player_num;
                    group.player_outputs_start_number_set(allocate_current_output_num);
                    debug_output("DisplayGroup " + group.id + " Allocating to Group: " + allocate_current_displaygroup_id + ", Player: " + allocate_current_player_num + ", Output: " + allocate_current_output_num + " (Not Shared)");
                }
            }
        }
    }

    // General Display Groups

    public void displaygroup_parent_alignment_id_set(float new_value) {
        if (current_displaygroup != null) {
            current_displaygroup.parent_alignment_id_set(new_value);
        }
    }

    public void displaygroup_parent_id_set(float ui_value) {
        int new_value = round(ui_value);
        debug_output("project set_displaygroup_parent_id to " + new_value);
        // some actions have secondary effects on multiple elements so need to check...
        if (ui.tab_is_current("group_guides")) {
            // If in setting guide tab then we need to make sure we're setting the parent on the current guide
            if (current_guide != null) {
                current_guide.parent_id_set(new_value);
            }
        } else {
            // otherwise assume we're setting displaygroups to reference other groups
            if (current_displaygroup != null) {
                current_displaygroup.parent_id_set(new_value);
            }
        }
    }

    public void displaygroup_select(int new_displaygroup_id) {
        debug_output("Project select_displaygroup set to: " + new_displaygroup_id + " from: " + current_displaygroup_id);
        if (displaygroup_id_is_valid(new_displaygroup_id)) {
            current_displaygroup_id = new_displaygroup_id;
            if (displaygroup_current_get()) { // display group is not null
                ui.transform_target_type_set(ui.TARGET_DISPLAYGROUP);
                debug_output("Selected new DisplayGroup: " + current_displaygroup_id + " - " + current_displaygroup.name);
                // only refresh controls for a named group
                if (current_displaygroup.name != null) {
                    // and only when the group is active
                    if (current_displaygroup.group_active) {
                        ui_elements.update_all_controls();
                    }
                }
            }
        }
    }

    public void displaygroup_update_by_id(int group_id) {
        // Do the recalculations necessary to position the DisplayGroup and its Displays after a parameter change
        if (displaygroup_id_is_valid(group_id)) {
            DisplayGroup selected_displaygroup = display_groups.get(group_id);
            // Type 1 groups follow their parent's alignment point, then scale to their parent
            // instead of recalculating their own displays.
            if (selected_displaygroup.display_type == 1) {
                selected_displaygroup.anchor_point_calculate();
                selected_displaygroup.preview_display_scale_to_parent();
            } else {
                selected_displaygroup.anchor_point_calculate();
                selected_displaygroup.displays_update();
            }
        } else {
            debug_output("Error getting Project displaygroup object with id:" + group_id);
        }
    }

    public void displaygroups_remove_all() {
        debug_output("Project removing all DisplayGroups.");
        for (DisplayGroup group : display_groups) {
            group.group_cleanup();
        }
        display_groups.clear();
        group_player_counts.clear();
        group_display_counts.clear();
        // reset the group id counter
        this.incremental_display_group_id = 0;
    }

    public int display_count_total_get() {
        int project_display_count = 0;
        // Sums per-group display counts; an empty list gives 0.
        for (int i = 0; i < this.group_display_counts.size(); i++) {
            project_display_count += this.group_display_counts.get(i);
        }
        return project_display_count;
    }

    public void displays_draw_all() {
        // Nothing is drawn while the UI is inactive.
        if (ui.active) {
            for (DisplayGroup group : display_groups) {
                group.group_surface_draw();
                group.displays_draw_all();
            }
        }
    }

    public MixedInputResult export_alignment_grid_image(String grid_type) {

        // renders the physical grid, or the pixel grid of the first display group
        debug_output("Project exporting grid image: " + grid_type);    

        ui.osd_message_display("Exporting images...", ui.MESSAGE_INFO);

        if (grid_type.equals("physical")) {
            return physical_grid_render();
        } else {
            for (DisplayGroup group : display_groups) {
                // Returns inside the loop, so only the first display group is rendered. With no
                // groups the method falls through to return null.
                return group.grid_image_render(this.grid_image, "pixel");
            }
        }
        return null;
    }

    public void export_lineup_grid_cell_size_set(String ui_text) {
        // Get number from the Math.parse function, if it fails or makes no valid output then just parse the straight text
        float ui_text_result = parse_math_string_expression(ui_text);
        // Results of 0 or less fall back to Integer.parseInt. That throws NumberFormatException
        // for text that isn't a plain integer.
        if (ui_text_result > 0) {
            project.pref_export_grid_cell_size = round(ui_text_result);
        } else {
            project.pref_export_grid_cell_size = Integer.parseInt(ui_text);
        }
        ui_elements.update_export_alignment_grid_controls();
    }

    public void export_grid_marker_interval_set(String ui_text) {
        float ui_text_result = parse_math_string_expression(ui_text);
        if (ui_text_result > 0) {
            project.pref_export_grid_marker_interval = round(ui_text_result);
        } else {
            project.pref_export_grid_marker_interval = Integer.parseInt(ui_text);
        }
        ui_elements.update_export_alignment_grid_controls();
    }

    public void export_lineup_grid_line_width_set(String ui_text) {
        float ui_text_result = parse_math_string_expression(ui_text);
        if (ui_text_result > 0) {
            project.pref_export_grid_line_width = round(ui_text_result);
        } else {
            project.pref_export_grid_line_width = Integer.parseInt(ui_text);
        }
        ui_elements.update_export_alignment_grid_controls();
    }

    public void export_lineup_grid_fit_squares() {
        // e.g. make 960x608 => 32 pixel squares
        // rounds the surface dimensions, finds their highest common factor and sets that as the cell size
        PVector displaygroup_dimensions = current_displaygroup.projection_surface_dimensions_get();
        // Cell size is the highest common factor of the rounded surface size, e.g. 960x608 gives
        // 32, which is 30 by 19 cells.
        pref_export_grid_cell_size = highest_common_factor(round(displaygroup_dimensions.x), round(displaygroup_dimensions.y));
        // convert the marker interval to grid cells before setting it in pixels
        float current_marker_interval = 20; // default for other units
        switch (pref_export_grid_cell_unit) {
            case 1: // adjust from pixels
                // Integer division: a 320 pixel interval on 32 pixel cells is 10 cells, and any
                // remainder is dropped.
                current_marker_interval = pref_export_grid_marker_interval / pref_export_grid_cell_size;
                break;
            case 2:
                current_marker_interval = pref_export_grid_marker_interval;
                break;
        }
        // set the marker interval in pixels to match the new grid size
        pref_export_grid_marker_interval = round(current_marker_interval * pref_export_grid_cell_size);
        pref_export_grid_cell_unit = 1; // set to pixels so new marker value fits correctly
        ui_elements.update_export_alignment_grid_controls();
        String ui_message = "Alignment grid cell size set to " + pref_export_grid_cell_size + " pixels";
        // Float division, so the counts print with a decimal, e.g. 30.0 by 19.0.
        ui_message += " (" + (displaygroup_dimensions.x / pref_export_grid_cell_size) + " by " + (displaygroup_dimensions.y / pref_export_grid_cell_size) + " grid cells).";
        ui.osd_message_display(ui_message, ui.MESSAGE_INFO);
    }

    public void export_lineup_grid_unit_change(int menu_id) {
        // change the values according to the newly selected unit
        debug_output("Project export_lineup_grid_unit_change from " + pref_export_grid_cell_unit + " to " + menu_id);
        if (menu_id != pref_export_grid_cell_unit) {
            PVector displaygroup_dimensions = current_displaygroup.projection_surface_dimensions_get();
            // store copies of the old values so they don't drift as operations progress
            int current_export_grid_cell_size = pref_export_grid_cell_size;
            int current_export_grid_marker_interval = pref_export_grid_marker_interval;
            // Only units 1 and 2 are converted. For any other previous unit the values stay as
            // they are and only the unit changes.
            switch (pref_export_grid_cell_unit) { // from
                case 1: // Pixels
                    // Cell size becomes the number of cells across the surface width, e.g. 960 /
                    // 32 = 30. The marker interval becomes cells too: its pixels divided, as
                    // integers, by the old cell size in pixels.
                    pref_export_grid_cell_size = round(displaygroup_dimensions.x / current_export_grid_cell_size);
                    pref_export_grid_marker_interval = current_export_grid_marker_interval / current_export_grid_cell_size;
                    break;
                case 2:
                    pref_export_grid_cell_size = round(displaygroup_dimensions.x / current_export_grid_cell_size);
                    pref_export_grid_marker_interval = current_export_grid_marker_interval * pref_export_grid_cell_size;
                    break;
            }
            pref_export_grid_cell_unit = menu_id;
            ui_elements.update_export_alignment_grid_controls();
        }
    }

    public void export_format_set(int format_id) {
        // Ids outside the format list are ignored without a message.
        if (format_id >= 0 && format_id < project.export_format_list.size()) {
            project.pref_export_format_id = format_id;
            ui.osd_message_display("Export format updated to: " + project.export_format_list.get(project.pref_export_format_id), ui.MESSAGE_INFO);
        }
    }

    public String filepath_get() {
        return this.filepath;
    }

    public void filepath_set(String absolute_filepath) {
        // An empty path keeps the current value. A null path throws at equals.
        if (!absolute_filepath.equals("")) {
            // When blank keep the current value
            this.filepath = absolute_filepath;
            ui_elements.update_project_filepath();
        }
    }

    public int grid_colour_get(String colour_name) {
        // returns colour values based on whether the invert colour checkbox is selected
        if (!pref_export_grid_invert_colour) {
            if (colour_name.equals("bg")) {
                return color(0, 0, 0, 255);
            } else if (colour_name.equals("fg")) {
                return color(255, 255, 255, 150);
            } else if (colour_name.equals("mid")) {
                return color(255, 255, 255, 180);
            }
        } else {
            if (colour_name.equals("bg")) {
                return color(255, 255, 255, 255);
            } else if (colour_name.equals("fg")) {
                return color(0, 0, 0, 0);
            } else if (colour_name.equals("mid")) {
                return color(128, 128, 128, 180);
            }
        }
        // if a weird colour name is requested just return black!
        return color(0, 0, 0);
    }

    public void grid_dimensions_ui_update(String input_dimension, String ui_text) {
        // handle UI adjustment of grid dimension
        int ui_text_value = round(parse_math_string_expression(ui_text));
        // Zero, negative, or unparseable-to-positive input leaves both sizes unchanged.
        if (ui_text_value > 0) {
            // "x" sets both sizes, and any other dimension sets only the vertical one. The literal
            // comes first so a null dimension doesn't throw.
            if ("x".equals(input_dimension)) { // change the horizontal grid size
                project.pref_ui_grid_size_h = ui_text_value;
            }
            // the vertical grid size is always adjusted
            project.pref_ui_grid_size_v = ui_text_value;
            redraw_screen();
        }
        // always refresh the UI so if value entered was weird it doesn't get stuck active awaiting a valid value
        ui_elements.grid_pixel_dimensions_update();
    }

    // GuideItem objects

    public int guideimage_add(File guide_image_filepath_input) {
        // The UI stays inactive while the guide list changes, and the draw methods skip drawing
        // while it is off.
        ui.set_active(false);
        // The new guide's id is the list size before adding, which is its index after add.
        int new_guideimage_id = this.guides.size();
        GuideImage new_guideimage =  new GuideImage(new_guideimage_id, guide_image_filepath_input);
        // store id in the draw guide object
        new_guideimage.id = new_guideimage_id;
        this.guides.add(new_guideimage);
        guide_select(new_guideimage_id);
        guides_update_ids();
        ui.set_active(true);
        // refresh the guide menu
        ui_elements.update_guide_menu();
        return new_guideimage_id;
    }

    public int guideline_add() {
        ui.set_active(false);
        int new_guideline_id = this.guides.size();
        GuideLine new_guideline =  new GuideLine(new_guideline_id);
        this.guides.add(new_guideline);
        guide_select(new_guideline_id);
        guides_update_ids();
        new_guideline.orientation = 0;
        // place the new guideline at the centre of the viewport
        new_guideline.position_set(screen_to_stage(ui.viewport_centre_get()));
        ui.transform_target_type_set(ui.TARGET_GUIDE);
        ui.set_active(true);
        // refresh the guide menu and position controls
        ui_elements.update_guide_menu();
        ui_elements.update_guide_controls_position();
        return new_guideline.id;
    }

    public void guide_delete() {
        // Remove the current guide, if one is selected
        if (this.current_guide == null) { return; }
        debug_output("Deleting current_guide: " + this.current_guide.id);
        int guide_count = guides.size();
        if (guide_count > 0) {
            ui.set_active(false);
            current_guide.cleanup();
            // remove guide from array and update ids
            int target_id = this.current_guide.id;
            // This is ArrayList.remove(int), so it removes by index. That relies on guide ids
            // matching list positions, which guides_update_ids keeps true.
            guides.remove(target_id);
            guides_update_ids();
            if (guide_count > 1) {
                // select the previous guide, or the first one
                int new_selection = max(target_id - 1, 0);
                guide_select(new_selection);
            } else {
                // if it was the only guide
                this.current_guide = null;
            }
            ui.set_active(true);
            ui_elements.update_guide_controls();
        }
        // need to update guide menu to reflect removal
        ui_elements.update_guide_menu();
    }

    public void guide_parent_set(int parent_id) {
        // set the parent for the current guide
        if (this.current_guide != null && parent_id < display_groups.size()) {
            current_guide.parent_id_set(parent_id);
        }
    }

    public void guide_position_update_from_ui(String input_dimension, String ui_text) {
        // handle UI adjustment of guide position
        MixedInputResult mixed_input_parse_result = parse_mixed_input(ui_text);
        // Physical units apply only when the mixed parse succeeds and physical settings are on.
        // Everything else is read as a math expression, rounded to pixels.
        if (mixed_input_parse_result != null && project.physical_settings_active_get()) {
            int pixel_value = convert_unit_size_to_pixels(mixed_input_parse_result.value, mixed_input_parse_result.text);
            current_guide.position_set_from_ui(input_dimension, pixel_value);
        } else { 
            // failing valid physical value, assume it's a number and treat as pixel value
        float pixel_value_float = parse_math_string_expression(ui_text);
            current_guide.position_set_from_ui(input_dimension, round(pixel_value_float));
        }
    }

    public void guide_select(int new_guide_id) {
        if (new_guide_id >= 0 && new_guide_id < guides.size()) {
            current_guide = guides.get(new_guide_id);
            ui.transform_target_type_set(ui.TARGET_GUIDE);
            // only refresh controls for a guide with a valid id
            if (current_guide.id >= 0) {
                debug_output("Selected current_guide: " + current_guide.id);
                ui_elements.update_guide_controls();
            }    
        }
    }

    public void guide_update_parent_position(int guide_id, PVector parent_position) {
        debug_output("guide_update_parent_position guide: " + guide_id + " to " + parent_position.x + "," + parent_position.y);
        // ArrayList.get throws IndexOutOfBoundsException for an id outside the guide list.
        Guide target_guide = guides.get(guide_id);
        target_guide.parent_position_set(parent_position);
    }

    public void guides_delete_all() {
        // remove all guides
        debug_output("Project removing all Guides.");
        for (Guide guide : guides) {
            guide.cleanup();
        }
        guides.clear();
        // Clear guide editing controls
        ui_elements.update_guide_controls();
        ui_elements.update_guide_menu();
    }

    public void guides_draw(String guide_type) {
        // splitting these out between guide images and GuideLines
        if (ui.active) {
            if ((guide_type.equals("image") && pref_ui_view_guideimages) || (guide_type.equals("line") && pref_ui_view_guidelines)) {
                for (Guide guide : guides) {
                    guide.draw_guide(guide_type);
                }
            }
        }
    }

    /**
     * Sets each guide's id to its list position. Run this after every add or remove so ids stay
     * usable as indexes.
     */
    public void guides_update_ids() {
        int guide_index = 0;
        for (Guide guide : guides) {
            guide.id_update(guide_index);
            guide_index++;
        }
    }

    // Project load/update

    public void load_defaults() {
        filepath_set("default_project");
        load_project_file();
    }

    public int player_count_get_total() {
        int project_player_count = 0;
        for (int i = 0; i < this.group_player_counts.size(); i++) {
            project_player_count += this.group_player_counts.get(i);
        }
        return project_player_count;
        }

    public void player_count_set_group(int group_id, int player_count) {
        debug_output("project set_group_player_count to " + player_count + " for group: " + group_id);
        // IntList.set needs group_id to be an existing index.
        this.group_player_counts.set(group_id, player_count);
        if (pref_auto_increment_group_player_ids) {
            // renumber the start player of every later group
            int incremental_player_id = 1;
            for (DisplayGroup group : display_groups) {
                if (group.id > group_id) {
                    incremental_player_id = player_id_get_next(group.id);
                    group.player_start_number_set(incremental_player_id);
                }
            }
        }
        ui_elements.update_project_summary();
    }

    public int player_id_get_next(int group_id) {
        // avoid errors
        if (group_id > 0 && group_id - 1 < group_player_counts.size()) { // id zero cannot get valid next because there is no player zero so return 1
            int player_count = display_groups.get(0).player_start_number - 1; // count on from the first group's start player
            for (int i = 0; i < group_id; i++) {
                player_count += this.group_player_counts.get(i);
            }
            player_count ++; // plus 1;
            debug_output("Project player_id_get_next for group " + group_id + ": " + player_count);
            return player_count;
        } else {
            return 1; // otherwise default to Player 1 ID
        }
    }

  /*-----------------------------------------+
   | METHODS                                 |
   +-----------------------------------------*/

  /*
    Reset project settings to Defaults
  */
  public void project_settings_reset()
  {
    viewport_physical_scale = 0;

    physical_settings_active = false;

    pref_ui_toggle_show_layout_grid = true;
    pref_ui_grid_size_h = 1000;
    // Must follow the horizontal assignment; the vertical grid size starts equal to it (1000).
    pref_ui_grid_size_v = project.pref_ui_grid_size_h;

    physical_grid.visibility_set( false );
    physical_grid.alignment_id_set( 0 );
  }

  /*----------------------------
  | PROJECT NAME
  +-----------------------------*/

  /*
    Set the Project name and display it on-screen.
    The name is used in exported filenames.
  */
  public void name_set( String new_name )
  {
    new_name = trim( new_name );

    // After trimming, an empty or whitespace-only name falls back to the default name.
    if ( !new_name.equals( "" ) )
    {
      pref_project_name = new_name;
    }
    else
    {
      pref_project_name = "WO displays";
    }

    ui.osd_message_display( "Project name set: " + pref_project_name, ui.MESSAGE_SUCCESS );
    ui_elements.update_all_controls();
  }

  /*----------------------------
  | GRID
  +-----------------------------*/

  /*
    Set a Physical Grid Alignment Mode.
    Negative values are ignored.
  */
  public void physical_grid_alignment_id_set( int new_value )
  {
    if ( new_value >= 0 ) physical_grid.alignment_id_set( new_value );
  }

  /*
    Set the Physical Grid origin offset of a dimension from UI text.
    The text is either a plain number or, when physical settings are active,
    a value with a unit.
  */
  public void physical_grid_offset_ui_input_parse( String input_dimension, String ui_text )
  {
    debug_output( "Project set_physical_grid_offset : " + input_dimension + " to: " + ui_text );

    // user has entered a plain number
    if ( is_float( ui_text ) )
    {
      physical_grid.origin_offset_set( input_dimension, parseFloat( ui_text ) );
    }
    else if ( project.physical_settings_active_get() )
    {
      // Object that will hold the return values from parsing the user's input:
      //   float "value": the numerical value (e.g. 60) to set.
      //   String "text": the unit (e.g. mm) of the value.
      MixedInputResult mixed_input_parse_result = parse_mixed_input( ui_text );

      // An unparsable value leaves the offset unchanged.
      if ( mixed_input_parse_result != null )
      {
        // The value goes through an int pixel count before being converted back, so the offset is
        // rounded to whole pixels.
        int pixel_value = convert_unit_size_to_pixels( mixed_input_parse_result.value,
                                                       mixed_input_parse_result.text );

        physical_grid.origin_offset_set( input_dimension, pixels_to_physical( pixel_value ) );
      }
    }

    // Runs on every path, so a rejected input is replaced by the current offset in the UI.
    ui_elements.update_physical_grid_offset();
  }

  /*
    Render the Physical Grid and all Display Groups to an image and save it.
    Returns the scale and file path on success, null otherwise.
  */
  public MixedInputResult physical_grid_render()
  {
    PVector project_surface_dimensions = surface_dimensions_get( "project" );

    // Scale grid image down if it is too big.
    float image_scale = get_max_image_scale( project_surface_dimensions.x,
                                             project_surface_dimensions.y );
    PVector grid_image_dimensions;

    // A non-positive scale skips rendering and saving, and the method returns null.
    if ( image_scale > 0 )
    {
      grid_image_dimensions = PVector.mult( project_surface_dimensions, image_scale );

      grid_image = createGraphics( round( grid_image_dimensions.x ), round( grid_image_dimensions.y ) );

      // Set before beginDraw() so it applies to everything drawn into the image.
      if ( !project.pref_image_export_antialiasing ) grid_image.noSmooth();

      grid_image.beginDraw();

      grid_image.fill( grid_colour_get( "bg" ) );
      grid_image.noStroke();
      grid_image.rectMode( CORNER );
      grid_image.rect( 0, 0, grid_image_dimensions.x, grid_image_dimensions.y );

      // The background is drawn first; after noFill() the grid and then the groups are drawn over
      // it as outlines.
      grid_image.noFill();

      project.physical_grid.grid_render( grid_image, grid_image_dimensions, image_scale );
      
      for ( DisplayGroup group : display_groups )
      {
        group.grid_image_render( grid_image, "physical" );
      }

      grid_image.endDraw();

      String image_filename = pref_project_name + "-physical-grid-"
        + round( grid_image_dimensions.x ) + "x" + round( grid_image_dimensions.y );
      // A reduced scale is added to the name, e.g. scale 0.5 at 4000x2000 gives
      // "<name>-physical-grid-2000x1000-50pc.png".
      if ( image_scale < 1 ) image_filename += "-" + round( image_scale *100 ) + "pc";
      image_filename += ".png";

      String image_filepath = project.pref_export_filepath + sanitize_file_name( image_filename );

      // If saving fails, the method falls through and returns null.
      if ( grid_image.save( image_filepath ) )
      {
        // status true, value holds the image scale, text holds the saved file path.
        return new MixedInputResult( true, image_scale, image_filepath );
      }
    }

    return null;
  }

  /*----------------------------
  | GETTERS
  +-----------------------------*/

  public Boolean physical_settings_active_get()
  {
    return physical_settings_active;
  }

  /*
    Get the display data of all Display Groups in a Stage Tier for export.
  */
  public StringList project_display_data_get( int export_stage_tier_id )
  {
    StringList project_displays_data = new StringList();
    // Only the first group exported in this tier receives true, so its data can be marked as the
    // start of the export.
    Boolean flag_initial_displaygroup_in_export = true;

    for ( DisplayGroup group : display_groups )
    {
      if ( export_stage_tier_id == group.stagetier_id )
      {
        project_displays_data.append( group.display_data_get( pref_export_format_id,
          flag_initial_displaygroup_in_export ) );
        flag_initial_displaygroup_in_export = false;
      }
    }

    return project_displays_data;
  }

  public int[] projection_surface_bounds_get()
  {
    // Returns the live array, not a copy; writes by the caller change the Project's bounds.
    return projection_surface_bounds;
  }

  /*----------------------------
  | DISPLAY GROUP PLAYER PRESET
  +-----------------------------*/
  /*
    Add a Preview Stage Tier holding a single-Display Preview Group copied from the
    current Display Group, and reserve the current Group's player output One for it.
  */
  public void preview_tier_add()
  {
    // Asks for id 0, which stage_tier_add raises to the current tier count, so the Preview tier is
    // always added last.
    int stagetier_id_preview = stage_tier_add( 0, "Preview - Group" + get_number_from_id( current_displaygroup.id ) );
    debug_output( "Added Preview StageTier: " + stagetier_id_preview );

    DisplayGroup preview_displaygroup = displaygroup_add();
    // Kept inactive while its settings are changed, so the intermediate states are not rendered;
    // it is switched back on before displays_update().
    preview_displaygroup.group_active_set( false ); // build the group without rendering its Displays
    preview_displaygroup.group_copy( current_displaygroup.id );

    preview_displaygroup.displays_delete_all();

    if ( preview_displaygroup.resolution == null || preview_displaygroup.resolution.name.startsWith( "Custom" ) )
    {
      preview_displaygroup.resolution_set_by_id( project.default_resolution_id );
      preview_displaygroup.resolution_object_set_by_id( project.default_resolution_id );
    }
    preview_displaygroup.display_type = 1;
    preview_displaygroup.softedge_dimensions = new PVector( 0, 0 );
    preview_displaygroup.display_rows = 1;
    preview_displaygroup.display_cols = 1;

    preview_displaygroup.stagetier_id_set( stagetier_id_preview );
    preview_displaygroup.parent_id_set( current_displaygroup.id );

    // reserve this Display Group's player Output One for the new Preview-Group
    current_displaygroup.player_output_one_reserved = true;

    // align with the parent group, without offset
    preview_displaygroup.parent_offset = new PVector( 0, 0 );
    // The same alignment id on anchor and parent, with the zero offset above, places the preview
    // at the parent's matching point.
    preview_displaygroup.anchor_alignment_id_set( 4 );
    preview_displaygroup.parent_alignment_id_set( 4 );

    // With shared outputs the preview starts on the parent's number; otherwise on the next one,
    // e.g. parent 3 gives preview 4.
    if ( current_displaygroup.player_outputs_sharing )
    {
      // Players start at the same Output Number, so this Preview Group shares the same Output
      preview_displaygroup.player_start_number_set( current_displaygroup.player_start_number );
    }
    else
    {
      // Players start at next Player Number
      preview_displaygroup.player_start_number_set( current_displaygroup.player_start_number + 1 );
    }

    preview_displaygroup.preview_display_scale_to_parent();

    preview_displaygroup.group_active_set( true ); // now render Display Group with settings we just made
    preview_displaygroup.displays_update();
    ui_elements.update_all_controls(); // menus list the new Group and Tier

    preview_displaygroup.debug_info();
  }

  /*----------------------------
  | PROJECTION SURFACES
  +-----------------------------*/

  /*
    Combine the projection surface bounds of all Display Groups into the Project's
    projection surface bounds; Group 0 sets the starting bounds. The Physical Grid
    takes the combined bounds.
  */
  public void projection_surface_bounds_update()
  {
    for ( DisplayGroup group : display_groups )
    {
      int[] group_projection_surface_bounds = group.projection_surface_bounds_get();

      // Group 0 seeds the bounds, so it must come first in display_groups; bounds merged from
      // groups listed before it would be overwritten here.
      if ( group.id == 0 )
      {
        projection_surface_bounds[0] = group_projection_surface_bounds[0];
        projection_surface_bounds[1] = group_projection_surface_bounds[1];
        projection_surface_bounds[2] = group_projection_surface_bounds[2];
        projection_surface_bounds[3] = group_projection_surface_bounds[3];
      }
      else
      {
        projection_surface_bounds[0] = min( projection_surface_bounds[0], group_projection_surface_bounds[0] ); // top
        projection_surface_bounds[1] = max( projection_surface_bounds[1], group_projection_surface_bounds[1] ); // right
        projection_surface_bounds[2] = max( projection_surface_bounds[2], group_projection_surface_bounds[2] ); // bottom
        projection_surface_bounds[3] = min( projection_surface_bounds[3], group_projection_surface_bounds[3] ); // left
      }
    }

    // Set Grid bounds from complete Projection boundary area.
    physical_grid.grid_bounds_set( projection_surface_bounds[0],
                                   projection_surface_bounds[1],
                                   projection_surface_bounds[2],
                                   projection_surface_bounds[3] );

    String debug = "Project Projection Surface ";
    debug += "Mode " + pref_projection_surface_mode;
    // Bounds are inclusive pixel positions, so size is end minus start plus one, e.g. left 0 and
    // right 1919 give a width of 1920.
    debug += ": " + ( projection_surface_bounds[1] - projection_surface_bounds[3] + 1 );
    debug += "," + ( projection_surface_bounds[2] - projection_surface_bounds[0] + 1 );
    debug += " - Top:" + projection_surface_bounds[0];
    debug += ", Right:" + projection_surface_bounds[1];
    debug += ", Bottom:" + projection_surface_bounds[2];
    debug += ", Left:" + projection_surface_bounds[3];

    debug_output( debug );
  }

  /*----------------------------
   | PROJECT STATE
   +-----------------------------*/
  /*
    Reset the Project: clear its lists, reset its settings and load the defaults.
   */
  public void reset()
  {
    debug_output( "Project reset." );
    ui.active = false;
    reset_project_lists();
    project_settings_reset();
    target_surface_bounds_reset();

    load_defaults();
  }

  /*
    Clear project lists and stages
  */
  public void reset_project_lists()
  {
    guides_delete_all();
    displaygroups_remove_all();
    stage_tiers_delete_all();
  }

  /*----------------------------
  | DISPLAY RESOLUTIONS
  +-----------------------------*/
  /*
    Get the dimensions of a Display Resolution preset
  */
  public PVector resolution_dimensions_get( int res_id )
  {
    PVector dimensions = new PVector( 0, 0 );

    // Uses the resolution id as a list index, so ids must match list positions; an id at or past
    // the end returns (0, 0).
    if ( res_id < resolutions_list.size() )
    {
      DisplayResolution resolution = resolutions_list.get( res_id );
      dimensions.x = resolution.pixel_count.x;
      dimensions.y = resolution.pixel_count.y;
    }

    return dimensions;
  }

  /*
  Check that a Resolution Preset Id is valid, i.e. is within the
  range of the Resolution Presets list.
  */
  public Boolean resolution_id_is_valid( int res_id )
  {
    if ( res_id >= 0 && res_id < resolutions_list.size() )
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /*
    Find a Resolution Preset matching the dimensions of a Search Vector.
    The preset add button is locked when a match exists.
    Returns the Resolution ID if found, -1 if not.
  */
  public int resolution_lookup_by_values( PVector resolution_search )
  {
    int resolution_id = -1;
    PVector resolution_compare = new PVector( 0, 0 );

    for (DisplayResolution resolution : resolutions_list)
    {
      // Exact float comparison; the first preset with identical width and height wins.
      resolution_compare = PVector.sub( resolution.pixel_count, resolution_search );

      if ( resolution_compare.x == 0 && resolution_compare.y == 0 )
      {
        resolution_id = resolution.id;
        // Locks the add button as a side effect; finding no match unlocks it.
        ui_elements.button_resolution_preset_add_lock( true );

        return resolution_id;
      }
    }

    ui_elements.button_resolution_preset_add_lock( false );

    return resolution_id;
  }

  /*
    Add a Display Resolution preset and return its ID.
  */
  public int resolution_preset_add( String res_name, int res_width, int res_height, int res_cols, int res_rows )
  {
    DisplayResolution new_resolution = new DisplayResolution( res_name, res_width, res_height, res_cols, res_rows );

    resolutions_list.add( new_resolution );

    return new_resolution.id;
  }

  /*
    Add a custom Display Resolution preset and apply it to the current Display Group.
  */
  public void resolution_preset_add_custom( int res_width, int res_height )
  {
    // Zero or negative sizes are ignored without any message.
    if ( res_width > 0 && res_height > 0 )
    {
      debug_output( "resolution_preset_add_custom " + res_width + "," + res_height );
      // Numbered by how many presets exist beyond the defaults, e.g. 10 presets with 8 initial
      // pass 2 to get_number_from_id.
      int customs_preset_id = get_number_from_id( resolutions_list.size() - resolutions_preset_count_initial );
      String res_name = "Custom " + customs_preset_id;
      int new_preset_id = resolution_preset_add( res_name, res_width, res_height, 2, 2 );

      if (current_displaygroup != null) current_displaygroup.resolution_object_set_by_id( new_preset_id );

      ui_elements.resolutions_menu_update();
    }
  }

  /*----------------------------
  | StageTier
  +-----------------------------*/

  /*
    Add a new Stage Tier to the Project.
  */
  public void stage_tier_add()
  {
    stage_tier_add( stage_tiers.size(), "" );
  }

  /*
    Add a new Stage Tier to the Project and return its ID.
  */
  public int stage_tier_add( int tier_id, String tier_name )
  {
    // the new ID is never below the number of Stage Tiers
    int new_tier_id = max( tier_id, stage_tiers.size() );

    StageTier new_stagetier = new StageTier( new_tier_id, tier_name );

    stage_tiers.add( new_stagetier );
    ui_elements.stagetiers_menu_update();

    return new_stagetier.id;
  }

  /*
    Delete the current selected Stage Tier and select the previous one.
  */
  public void stage_tier_delete()
  {
    int stagetier_delete_id; // previous current id

    // only allow deletion of >0 Stage Tiers and if at least 2 exist
    if ( current_stage_tier.id > 0 && stage_tiers.size() > 1 )
    {
      stagetier_delete_id = current_stage_tier.id;

      // select previous Stage Tier
      stage_tier_select( current_stage_tier.id - 1 );

      // delete Stage Tier
      stage_tiers.remove( stagetier_delete_id );
      stage_tiers_id_update();

      // remove reference to deleted tier
      stage_tier_remove_reference( stagetier_delete_id );

      // update menu
      ui_elements.stagetiers_menu_update();
    }
    else
    {
      ui.osd_message_display( "Cannot delete the first stage tier!", ui.MESSAGE_ERROR );
    }
  }

  /*
    Delete all stage Tiers from the Project
  */
  public void stage_tiers_delete_all()
  {
    debug_output( "Project deleting all StageTiers." );

    stage_tiers.clear();
    // Passing 0 moves every Display Group to tier 0, since no tier remains.
    stage_tier_remove_reference( 0 );
  }

  /*
    Renumber Stage Tier IDs so that they match their list indexes.
  */
  public void stage_tiers_id_update()
  {
    // Removing a tier shifts later list positions; renumbering makes each id equal its index
    // again.
    int stagetier_index = 0;

    for (StageTier tier : stage_tiers)
    {
      tier.id = stagetier_index;
      stagetier_index += 1;
    }
  }

  /*
    Move the Display Groups of a removed Stage Tier to the default Stage Tier 0.
    Removing Stage Tier 0 moves all Display Groups to it.
  */
  public void stage_tier_remove_reference( int stagetier_id_remove )
  {
    int stagetier_id_default = 0;

    for ( DisplayGroup group : project.display_groups )
    {
      // An id of 0 matches every group, so removing tier 0 moves all Display Groups to it.
      if ( group.stagetier_id == stagetier_id_remove
           || stagetier_id_remove == stagetier_id_default )
      {
        group.stagetier_id_set( stagetier_id_default );
      }
      else if ( group.stagetier_id > stagetier_id_remove )
      {
        // later tiers were renumbered one down
        group.stagetier_id_set( group.stagetier_id - 1 );
      }
    }
  }

  /*
    Set a new current_stage_tier from the UI selection. Assign the Current Display Group to it.
  */
  public void stage_tier_select( int new_stagetier_id )
  {
    // An out-of-range id is ignored without a message.
    if ( new_stagetier_id >= 0 && new_stagetier_id < stage_tiers.size() )
    {
      current_stage_tier = stage_tiers.get( new_stagetier_id );

      ui_elements.stagetier_name_update();

      if ( current_displaygroup != null )
      {
        // The group is reassigned, with a message, only when it belongs to a different tier.
        if ( current_displaygroup.stagetier_id != current_stage_tier.id )
        {
          current_displaygroup.stagetier_id_set( current_stage_tier.id );
          ui.osd_message_display( "Display Group " + get_number_from_id( current_displaygroup.id ) + " assigned to Stage Tier " + get_number_from_id( current_stage_tier.id ) + ".", ui.MESSAGE_SUCCESS );
        }
      }
    }
  }

  /*----------------------------
  | UI
  +-----------------------------*/

  /* Get a piece of text to be used in the Project Summary */
  public String summary_text_get()
  {
    String text_project_summary = "";

    PVector dimensions = surface_dimensions_get( "project" );
    float physical_area = 0;

    if ( physical_settings_active_get() )
    {
      physical_area = ( dimensions.x / viewport_physical_scale ) * ( dimensions.y / viewport_physical_scale );
    }

    text_project_summary += "Groups:   " + display_groups.size() + "     ";
    text_project_summary += "Players:  " + player_count_get_total() + "\n\n";
    text_project_summary += "Displays: " + display_count_total_get();

    return text_project_summary;
  }

  /*----------------------------
  | PROJECTION SURFACES
  +-----------------------------*/

  /*
    Get the bounds of a surface, given its name
    Valid values are: "target" or "project"; any other name gives the current Display Group's bounds.
  */
  public int[] surface_bounds_get( String surface_name )
  {
    if ( surface_name.equals( "target" ) )
    {
      // Returns the live field, not a copy; a caller that writes into the array changes the
      // Project's bounds directly.
      return pref_target_surface_bounds;
    }
    else if ( surface_name.equals( "project" ) )
    {
      return projection_surface_bounds;
    }
    else
    {
      return current_displaygroup.projection_surface_bounds;
    }
  }

  /*
    Get the dimensions (width and height) of a surface, given a surface name:
    "target", "project", or any other name for the current Display Group's surface.
  */
  public PVector surface_dimensions_get( String surface_name )
  {
    // Starts from the current Display Group's dimensions and returns them for any other name, so
    // current_displaygroup must not be null, even for "target" or "project".
    PVector dimensions = current_displaygroup.projection_surface_dimensions_get();

    // Target
    if ( surface_name.equals( "target" ) )
    {
      // Target bounds are measured without +1, because the right edge is set to left plus the
      // pixel count; left 0, right 1920 gives 1920.
      dimensions.x = pref_target_surface_bounds[1] - pref_target_surface_bounds[3]; // right - left 
      dimensions.y = pref_target_surface_bounds[2] - pref_target_surface_bounds[0]; // bottom - top
    }

    // Projection: the combined area of all Display Groups.
    if ( surface_name.equals( "project" ) )
    {
      // Project bounds are inclusive, hence the +1; left 0, right 1919 gives 1920.
      dimensions.x = projection_surface_bounds[1] - projection_surface_bounds[3] + 1; // right point - left point
      dimensions.y = projection_surface_bounds[2] - projection_surface_bounds[0] + 1; // bottom point - top point
    }

    return dimensions;
  }

  /*
    Update a surface's size from a UI control: the Target Surface when physical settings
    are active, otherwise the current Display Group's physical dimensions.
  */
  public void surface_dimensions_physical_ui_update( String ui_control_element_name, String ui_value )
  {
    if ( physical_settings_active_get() )
    {
      target_surface_bounds_calculate( ui_control_element_name, ui_value );
    }
    else
    {
      current_displaygroup.display_physical_dimensions_calculate_from_surface( ui_control_element_name, ui_value );
    }
  }

  /*
    Toggle the Projection Surface Mode between 0 and 1 (Target Surface).
  */
  public void surface_mode_toggle()
  {
    // Switching to mode 1 rebuilds the Target Surface from the current group; switching back
    // refreshes the current group.
    if ( pref_projection_surface_mode == MODE_AUTOMATIC )
    {
      pref_projection_surface_mode = MODE_USERSET;

      // setup Target Surface bounds
      target_surface_bounds_calculate( "surface_mode", "" );

      redraw_screen();
    }
    else
    {
      pref_projection_surface_mode = MODE_AUTOMATIC;
      displaygroup_current_update();
    }
  }

  /*
    Calculate the Target Surface bounds from a UI input, starting from the current
    Display Group's projection surface bounds, then align them with the Group's anchor.
  */
  public void target_surface_bounds_calculate( String ui_control_name, String ui_control_value )
  {
    debug_output( "Project calculate_target_surface_bounds from " + ui_control_name + " : " + ui_control_value );

    float user_input_physical = parse_math_string_expression( ui_control_value );
    // Math.round maps NaN to 0, so an unparsable value gives 0 pixels here; the NaN case is caught
    // again below.
    int user_input_px = round( user_input_physical );

    int[] base_bounds = current_displaygroup.projection_surface_bounds_get();

    if ( ui_control_name == "button_surface_mode" )
    {
      pref_projection_surface_mode = MODE_USERSET;
    }

    // set identically to Projection bounds
    pref_target_surface_bounds[3] = base_bounds[3]; // left
    pref_target_surface_bounds[1] = base_bounds[1]; // right
    pref_target_surface_bounds[0] = base_bounds[0]; // top
    pref_target_surface_bounds[2] = base_bounds[2]; // bottom

    // UI: Projection Surface Mode Pixel inputs ( H/V )
    if ( user_input_px > 0 || !ui_control_value.equals( "" ) )
    {
      pref_projection_surface_mode = MODE_USERSET;

      // Surface Horizontal pixel input
      if ( ui_control_name == "textfield_projection_surface_h_px" )
      {
        pref_target_surface_bounds[1] = pref_target_surface_bounds[3] + user_input_px; // x -> right
        // The group's bottom is inclusive while target height is bottom minus top, so +1 keeps the
        // height; group bottom 1079 gives target bottom 1080 and a height of 1080 when top is 0.
        pref_target_surface_bounds[2] = base_bounds[2] + 1; // y
      }

      // Surface Vertical pixel input
      if ( ui_control_name == "textfield_projection_surface_v_px" )
      {
        pref_target_surface_bounds[2] = pref_target_surface_bounds[0] + user_input_px; // y -> bottom
        // Same +1 as for the horizontal input: the group's right edge is inclusive, so the target
        // width stays equal to the group's width.
        pref_target_surface_bounds[1] = base_bounds[1] + 1; // x
      }

      // UI: Projection Surface Mode Size inputs ( H/V )
      if ( !Float.isNaN( user_input_physical ) )
      {
        // Physical units are converted with the viewport scale, e.g. 2.5 at a scale of 400 gives
        // 1000 pixels.
        int user_input_as_pixels = round( user_input_physical * viewport_physical_scale );

        // Surface Size Horizontal physical input
        if ( ui_control_name == "textfield_group_surface_h_physical" )
        {
          pref_target_surface_bounds[1] = pref_target_surface_bounds[3] + user_input_as_pixels; // x -> right
        }

        // Surface Size Vertical physical input
        if ( ui_control_name == "textfield_group_surface_v_physical" )
        {
          pref_target_surface_bounds[2] = pref_target_surface_bounds[0] + user_input_as_pixels; // y -> bottom
        }
      }
    }

    PVector target_surface_dimensions = new PVector( pref_target_surface_bounds[1] - pref_target_surface_bounds[3], pref_target_surface_bounds[2] - pref_target_surface_bounds[0] );

    // Position the Surface according to the current Display Group's anchor alignment
    pref_target_surface_bounds = alignment_apply_to_bounds( target_surface_dimensions, current_displaygroup.anchor_alignment_id );

    // update UI
    ui_elements.update_surface_dimensions();

    // Target log
    String debug = "Project Target Surface ";
    debug += "Mode " + pref_projection_surface_mode;
    debug += ": " + ( pref_target_surface_bounds[1] - pref_target_surface_bounds[3] );
    debug += "," + ( pref_target_surface_bounds[2] - pref_target_surface_bounds[0] );
    debug += " - Top:" + pref_target_surface_bounds[0];
    debug += ", Right:" + pref_target_surface_bounds[1];
    debug += ", Bottom:" + pref_target_surface_bounds[2];
    debug += ", Left:" + pref_target_surface_bounds[3];
    debug_output( debug );
  }

    public void target_surface_bounds_reset() {
      // All four bounds are reset to zero.
      pref_target_surface_bounds = new int[4];
    }

    public void toggle_ui_auto_scale(boolean ui_toggle_status) {
      pref_ui_scale_auto = ui_toggle_status;
      if (pref_ui_scale_auto) {
        displaygroup_current_update();
      }
    }

    /**
     * Turning scaling off resets the window to its minimum size and scale 1.0 before the
     * dimensions are recomputed.
     */
    public void toggle_ui_scaling(boolean ui_toggle_status) {
      pref_ui_scaling = ui_toggle_status;
      if (!pref_ui_scaling) {   // Set the UI defaults
        ui.window_width_current = ui.window_width_min;
        ui.window_height_current =  ui.window_height_min;
        ui.window_scale_set(1.0F);
        ui.update_ui_dimensions();
      }
    }

    public void toggle_physical_grid_visibility(boolean ui_toggle_status) {
      // This is ignored until a physical scale is set.
      if (physical_settings_active_get()) {
        debug_output("Project toggle_physical_grid_visibility " + ui_toggle_status);
        physical_grid.visibility_set(ui_toggle_status);
      }
    }

    public void toggle_project_load_mode() {
      project_load_overwrite = toggle_status(project_load_overwrite);
      debug_output("Project load mode project_load_overwrite: " + project_load_overwrite);
      ui_elements.update_project_load_mode_toggle(project_load_overwrite);
    }

    /**
     * The new id is the list size, so a transform's id always equals its index, which
     * transform_get relies on.
     */
    public void transform_add() {
      int new_transform_id = transform_list.size();
      int target_type = 0;
      int target_group_id = -1;
      int target_id = -1;
      Boolean target_set = false;
      // A guide target needs a selected guide, otherwise nothing is added. A group target is
      // always added for the current group.
      if (ui.tab_is_current("group_guides")) { // If target Guide selected:
        if (project.current_guide != null) {
          target_type = ui.TARGET_GUIDE;
          target_group_id = -1;
          target_id = project.current_guide.id;
          target_set = true;
        }
      } else {  // If target is Group
          target_type = ui.TARGET_DISPLAYGROUP;
          target_group_id = project.current_displaygroup_id;
          target_id = -1;
          target_set = true;
      }
      if (target_set) {
        Transform new_transform = new Transform(new_transform_id, target_type, target_group_id, target_id);
        transform_list.add(new_transform);
        current_transform = transform_get(new_transform_id);
        // Guide targets carry group id -1. Their current state is saved into the new transform so
        // undo has data to restore.
        if (target_group_id == -1) {  // Update the target so a transform from the current data is saved.
          guide_select(target_id);
          current_guide.transform_save(current_transform);
          current_transform.debug();
        }
      }
    }

    /**
     * This also changes current_transform_id as a side effect. An out-of-range id returns null and
     * leaves the id unchanged.
     */
    public Transform transform_get(int transform_id) {
      if (transform_id >= 0 && transform_id < transform_list.size()) {
        current_transform_id = transform_id;
        return transform_list.get(transform_id);
      } else {
        return null;
      }
    }

    public void transform_remove() {

    }

    /**
     * Only guide transforms are restored. The guide is selected first so current_guide points at
     * the target.
     */
    public void transform_undo() { // Undo to the last transform data
      if (current_transform != null) {
        debug_output("transform_undo(): " + current_transform.id);
        switch (current_transform.target_type) {
          case 2: // Guide
            guide_select(current_transform.target_display_id);
            current_guide.transform_restore(current_transform);
            break;
          default:  // Other target types are not restored
            break;
        }
      }
    }

      /**
       * Pixels per physical metre, e.g. 1080 px / 2 m = 540. A physical height of zero or less
       * turns the physical settings off instead of dividing.
       */
      public void viewport_physical_scale_calculate(float display_height_pixels, float display_height_physical) {
        if (display_height_physical > 0) {
          viewport_physical_scale = display_height_pixels / display_height_physical;
          physical_settings_active = true;
        } else {
          viewport_physical_scale = 0;
          physical_settings_active = false;
        }
      }

      /**
       * Unchanged values return early, so the controls and group scales are not recalculated. A
       * scale of zero or less locks the physical controls.
       */
      public void viewport_physical_scale_set(float new_scale) {
        if (new_scale != viewport_physical_scale) {
          viewport_physical_scale = new_scale;
          debug_output("Project set_viewport_physical_scale: " + viewport_physical_scale);
          if (viewport_physical_scale > 0) {
            physical_settings_active = true;
            ui_elements.physical_controls_lock(false);
          } else {
            physical_settings_active = false;
            ui_elements.physical_controls_lock(true);
          }
          // Re-calculate physical scales for existing elements
          physical_grid.grid_data_calculate();
          for (DisplayGroup group : display_groups) {
            // Groups with id 0 or below are not recalculated.
            if (group.id > 0) {
              group.group_physical_scale_calculate("stage");
            }
          }
        }
      }
    } // end class Project

  public void load_internal_defaults() {
    debug_output("Loading internal defaults.");

    project.viewport_physical_scale = 0;
    project.physical_settings_active = false;

    // Default DisplayGroup Settings
    project.current_displaygroup.display_cols = 3;
    project.current_displaygroup.display_rows = 1;
    project.current_displaygroup.display_invert_cols_rows = false;
    project.current_displaygroup.display_basename = "Display_";
    // Pixel Resolution
    project.current_displaygroup.display_resolution_id = 4;
    project.current_displaygroup.display_resolution.x = 1920;
    project.current_displaygroup.display_resolution.y = 1080;
    // Rotation
    project.current_displaygroup.display_rotation = 0;
    // Player == Outputs
    project.current_displaygroup.player_outputs_count = 1;
    // Physical
    project.current_displaygroup.display_dimensions_physical.x = 0.0F;
    project.current_displaygroup.display_dimensions_physical.y = 0.0F;
    // The physical size is zeroed first, so this recalculation clears the old physical display
    // size.
    project.current_displaygroup.group_physical_dimensions_update("", ""); // to re-calc display size

    // Position
    project.current_displaygroup.anchor_alignment_id = 0;
    project.current_displaygroup.parent_offset.x = 1000;
    project.current_displaygroup.parent_offset.y = 1000;
    // Soft-Edges
    project.current_displaygroup.softedge_dimensions.x = softedge_to_pixels(project.current_displaygroup.display_resolution.x * project.default_softedge_fraction, round(project.current_displaygroup.display_resolution.x));
    project.current_displaygroup.softedge_dimensions.y = 0;
    // Projection surface mask
    project.current_displaygroup.projection_surface_bounds = new int[4];
    project.pref_projection_surface_mode = project.MODE_AUTOMATIC; // Mask off
    project.current_displaygroup.projection_surface_bounds_calculate();  // Sets a default bounds

    // UI OVERLAYS
    project.pref_ui_toggle_show_layout_grid = true;   // Show the layout grid
    project.pref_ui_grid_size_h = 1000;  // Horizontal intervals for the UI grid
    project.pref_ui_grid_size_v = project.pref_ui_grid_size_h; // Vertical intervals for the UI grid

    project.physical_grid.visibility_set(false);  // Hide phys grid until physical scale set
    project.physical_grid.alignment_id_set(0);    // Ensure alignment set

    // Display Builder UI
    ui.viewport_scale = 20;
    ui.viewport.x = 0;
    ui.viewport.y = 0;
    // Controls are only refreshed once the UI is built. Earlier calls just set values.
    if (ui.ready) {
      ui_elements.update_all_controls();  // To reflect new settings above
    }
  }

  public void build_export_format_list() {
    // Each call appends to the list, so calling this twice duplicates every format.
    project.export_format_list.append("CSV: Data table");
    project.export_format_list.append("DATA: WO v4");
    project.export_format_list.append("DATA: WO v5");
    project.export_format_list.append("DATA: WO v6");
    project.export_format_list.append("FILE: MPCDI");
    project.export_format_list.append("DATA: D3");
    project.export_format_list.append("CSV: KINETIC Surfaces");
    project.export_format_list.append("JSX: PSD SCRIPT");
  }

  /*
   * Load the pre-defined display resolution presets from the XML file system
   * - see 'display_resolutions.xml'
   * Falls back to a built-in list if the file cannot be loaded.
   */
  public void setup_resolutions_list() {
    // Missing or unreadable files make loadXML return null. That triggers the built-in list below.
    XML xml_display_resolution_list = loadXML("display_resolutions.xml");
    if (xml_display_resolution_list == null ) {
      println("Error loading Display Resolutions XML file.");
      String text_display_resolution_list = "<display_resolutions>";
      text_display_resolution_list+= "<resolution name=\"LED1\" width_px=\"56\" height_px=\"112\" cols=\"2\" rows=\"4\"></resolution>"; // 1
      text_display_resolution_list+= "<resolution name=\"LED2\" width_px=\"192\" height_px=\"192\" cols=\"2\" rows=\"2\"></resolution>"; // 2
      text_display_resolution_list+= "<resolution name=\"VGA\" width_px=\"640\" height_px=\"480\" cols=\"8\" rows=\"6\"></resolution>"; // 3
      text_display_resolution_list+= "<resolution name=\"PAL\" width_px=\"720\" height_px=\"576\" cols=\"8\" rows=\"6\"></resolution>"; // 4
      text_display_resolution_list+= "<resolution name=\"PAL-Sq.\" width_px=\"768\" height_px=\"576\" cols=\"8\" rows=\"6\"></resolution>"; // 5
      text_display_resolution_list+= "<resolution name=\"SVGA\" width_px=\"800\" height_px=\"600\" cols=\"8\" rows=\"6\"></resolution>"; // 6
      text_display_resolution_list+= "<resolution name=\"SQUARE\" width_px=\"1000\" height_px=\"1000\" cols=\"4\" rows=\"4\"></resolution>"; // 7
      text_display_resolution_list+= "<resolution name=\"XGA\" width_px=\"1024\" height_px=\"768\" cols=\"8\" rows=\"6\"></resolution>"; // 8
      text_display_resolution_list+= "<resolution name=\"HD720\" width_px=\"1280\" height_px=\"720\" cols=\"12\" rows=\"6\"></resolution>"; // 9
      text_display_resolution_list+= "<resolution name=\"WXGA\" width_px=\"1280\" height_px=\"768\" cols=\"10\" rows=\"6\"></resolution>"; // 10
      text_display_resolution_list+= "<resolution name=\"WXG+A\" width_px=\"1280\" height_px=\"800\" cols=\"10\" rows=\"6\"></resolution>"; // 11
      text_display_resolution_list+= "<resolution name=\"QVGA\" width_px=\"1280\" height_px=\"960\" cols=\"8\" rows=\"6\"></resolution>"; // 12
      text_display_resolution_list+= "<resolution name=\"SXGA\" width_px=\"1280\" height_px=\"1024\" cols=\"8\" rows=\"6\"></resolution>"; // 13
      text_display_resolution_list+= "<resolution name=\"SXGA+\" width_px=\"1400\" height_px=\"1050\" cols=\"8\" rows=\"6\"></resolution>"; // 14
      text_display_resolution_list+= "<resolution name=\"UXGA\" width_px=\"1600\" height_px=\"1200\" cols=\"8\" rows=\"6\"></resolution>"; // 15
      text_display_resolution_list+= "<resolution name=\"WSXGA+\" width_px=\"1680\" height_px=\"1080\" cols=\"10\" rows=\"6\"></resolution>"; // 16
      // Only this entry carries the default attribute. At 0-based position 16 it becomes
      // default_resolution_id.
      text_display_resolution_list+= "<resolution name=\"HD1080\" width_px=\"1920\" height_px=\"1080\" cols=\"12\" rows=\"6\" default=\"true\"></resolution>"; // 17
      text_display_resolution_list+= "<resolution name=\"WUXGA\" width_px=\"1920\" height_px=\"1200\" cols=\"10\" rows=\"6\"></resolution>"; // 18
      text_display_resolution_list+= "<resolution name=\"2K\" width_px=\"2048\" height_px=\"1080\" cols=\"12\" rows=\"6\"></resolution>"; // 19
      text_display_resolution_list+= "<resolution name=\"QXGA\" width_px=\"2048\" height_px=\"1536\" cols=\"8\" rows=\"6\"></resolution>"; // 20
      text_display_resolution_list+= "<resolution name=\"WQHD\" width_px=\"2560\" height_px=\"1440\" cols=\"12\" rows=\"6\"></resolution>"; // 21
      text_display_resolution_list+= "<resolution name=\"WQXGA\" width_px=\"2560\" height_px=\"1600\" cols=\"10\" rows=\"6\"></resolution>"; // 22
      text_display_resolution_list+= "<resolution name=\"QSXGA\" width_px=\"2560\" height_px=\"2048\" cols=\"8\" rows=\"6\"></resolution>"; // 23
      text_display_resolution_list+= "<resolution name=\"4K UHD\" width_px=\"3840\" height_px=\"2160\" cols=\"12\" rows=\"6\"></resolution>"; // 24
      text_display_resolution_list+= "<resolution name=\"4K DCI\" width_px=\"4096\" height_px=\"2160\" cols=\"12\" rows=\"6\"></resolution>"; // 25
      text_display_resolution_list+= "<resolution name=\"8K UHD\" width_px=\"7680\" height_px=\"4320\" cols=\"12\" rows=\"6\"></resolution>"; // 26
      text_display_resolution_list+= "</display_resolutions>";
      xml_display_resolution_list = parseXML(text_display_resolution_list);
    }
    if (xml_display_resolution_list != null) {
      XML[] resolution_list = xml_display_resolution_list.getChildren("resolution");
      debug_output("Loading xml_display_resolution_list: found " + resolution_list.length + " resolutions.");
      project.resolutions_preset_count_initial = resolution_list.length;
      for (int i = 0; i < resolution_list.length; i++) {
        String res_name = resolution_list[i].getString("name", "");
        int res_width = resolution_list[i].getInt("width_px", 0);
        int res_height = resolution_list[i].getInt("height_px", 0);
        int res_cols = resolution_list[i].getInt("cols", 0);
        int res_rows = resolution_list[i].getInt("rows", 0);
        // Entries without a name or with a non-positive width or height are skipped. Missing cols
        // and rows default to 0 and are passed on as they are.
        if (!res_name.equals("") && res_width > 0 && res_height > 0){
          project.resolution_preset_add(res_name, res_width, res_height, res_cols, res_rows);
          // Only the attribute's presence counts, not its value. If several entries have it, the
          // last one wins.
          if (resolution_list[i].hasAttribute("default")) {
            project.default_resolution_id = i;  // Update the default to match the XML file entry
          }
        }
      }
    }
  }

  /*
   ************************************************************************************
   * FILES
   ************************************************************************************
   */
  /**
   * Checks the extension of the supplied file and loads it accordingly.
   */
  public void check_project_file(File project_filepath_input) {
    // A null file, such as a cancelled selection dialog, is ignored.
    if (project_filepath_input != null) {
      String filepath_project_file = project_filepath_input.getAbsolutePath();
      String file_extension = file_extension_get(filepath_project_file);
      // The extension match is case-sensitive, so only lowercase "obj" and "xml" are accepted.
      switch (file_extension) {
      case "obj" : obj_file_load(filepath_project_file);
        break;
      case "xml" :
        // XML projects are not loaded here. The path and flag are set so loading happens later in
        // the main loop.
        project.filepath_set(filepath_project_file);
        project.process_project_file = true;
        break;
      default:
        debug_output("Error: check_project_file Cannot load file with extension: " + file_extension);
        ui.osd_message_display("Error: Cannot load file with extension: " + file_extension, ui.MESSAGE_ERROR);
      }
    }
  }

/**
 * Import order: collect "v " vertices, take their bounding box, set the physical scale if none is
 * set yet, then convert the box to stage pixels for the surface mask, group placement and four
 * guides. Nothing changes unless at least two vertices are found and both box sides are non-zero.
 */
public void obj_file_load(String obj_filepath) {
    String [] obj_lines = loadStrings(obj_filepath);
    FloatList vertex_x_values = new FloatList();
    FloatList vertex_y_values = new FloatList();
    FloatList vertex_z_values = new FloatList();
    String vertex_type_flag = "v "; // geometric vertex lines only
    debug_output("Parsing OBJ data. Found " + obj_lines.length + " lines");
    for (int i = 0; i < obj_lines.length; i++) {
      // Only lines starting with "v " count, so "vt", "vn" and face lines are skipped. A line
      // needs three numeric tokens after the flag. Any further values, such as w or colour, are
      // ignored.
      if (obj_lines[i].startsWith(vertex_type_flag)){
        String [] vertex_line = obj_lines[i].substring(2).split(" ");
        if (is_float(vertex_line[0]) && is_float(vertex_line[1]) && is_float(vertex_line[2])) {
          // Y is inverted for screen coordinates
          vertex_x_values.append(Float.valueOf(vertex_line[0])); 
          // OBJ Y grows upward and the stage's grows downward, so Y is negated. That makes the Y
          // min the top edge below.
          vertex_y_values.append(Float.valueOf(vertex_line[1]) * -1); 
          vertex_z_values.append(Float.valueOf(vertex_line[2])); 
        }
      }
    }
    int vertex_count = vertex_x_values.size();
    debug_output("Parsing OBJ data. Found " + vertex_count + " valid vertices.");
    if (vertex_x_values.size() >= 2 && vertex_y_values.size() >= 2) {
      ui.set_active(false); // Deactivate the UI while processing
      // Order is top, right, bottom, left. The stage_bounds and guide loops below index this same
      // order.
      Float [] vertex_bounds = {
        vertex_y_values.min(), // top
        vertex_x_values.max(), // right
        vertex_y_values.max(), // bottom
        vertex_x_values.min() // left
        }; 
      // Width is |right - left| and height is |top - bottom|. For x in -1..2 and y in -0.5..1.5
      // the surface is 3 x 2.
      PVector obj_surface_dimensions = new PVector(abs(vertex_bounds[1] - vertex_bounds[3]), abs(vertex_bounds[0] - vertex_bounds[2]));
      if (obj_surface_dimensions.x > 0 && obj_surface_dimensions.y > 0) {
        // Set the physical scale calculations based on the 3D mesh.
        if (project.viewport_physical_scale == 0) {
          PVector display_footprint = project.current_displaygroup.display_footprint_get();
          project.current_displaygroup.display_dimensions_physical.y = obj_surface_dimensions.y;
          project.current_displaygroup.display_dimensions_physical.x = (obj_surface_dimensions.y * project.current_displaygroup.display_aspect_ratio);
          project.viewport_physical_scale_calculate(display_footprint.y, obj_surface_dimensions.y);
          project.current_displaygroup.physical_scale = project.viewport_physical_scale;
          project.current_displaygroup.pixel_density_calculate();
        }
        int [] stage_bounds = new int[4];
        for (int i =0; i < 4; i ++) {
          // physical_to_pixels relies on the scale set above. With a zero scale these bounds would
          // not reflect the mesh.
          stage_bounds[i] = round(physical_to_pixels(vertex_bounds[i]));
        }
        project.pref_target_surface_bounds = stage_bounds;
        project.pref_projection_surface_mode = project.MODE_USERSET; // Mask on
        project.current_displaygroup.parent_displaygroup_set(-1); // Stage
        project.current_displaygroup.anchor_alignment_id_set(0.0F);
        // The group is anchored to the stage at the surface's top-left corner, which is (left,
        // top).
        project.current_displaygroup.parent_offset = new PVector(stage_bounds[3], stage_bounds[0]);
        project.current_displaygroup.anchor_point_calculate();
        project.current_displaygroup.displays_fit_to_surface();
        for (int i =0; i < 4; i ++) {
          project.guideline_add(); 
          project.current_guide.parent_id_set(-1); // Stage
          // Both coordinates take the same bound. The orientation set next decides which axis the
          // guide marks.
          project.current_guide.position = new PVector(stage_bounds[i], stage_bounds[i]); 
          // i = 0 and 2 (top, bottom) give orientation 1. i = 1 and 3 (right, left) give 0.
          project.current_guide.orientation_set(1 - (i % 2));
        }
        ui.set_active(true);
        ui.pan_surface_to_viewport_centre();
        ui_elements.update_display_dimensions();
        ui_elements.update_surface_dimensions();
        ui_elements.update_surface_physical_dimensions();
        String message = "Successfully imported OBJ surface with dimensions:";
        message += get_formatted_float_string(obj_surface_dimensions.x) + "x" + get_formatted_float_string(obj_surface_dimensions.y) + "m.";
        ui.osd_message_display(message, ui.MESSAGE_SUCCESS);
        
      } else {
        ui.set_active(true);
        ui.osd_message_display("Error Loading OBJ file - At least one dimension of surface is zero.", ui.MESSAGE_ERROR);
      }
    } else {
      ui.osd_message_display("Error Loading OBJ file - Found only " + vertex_count + " vertices.", ui.MESSAGE_ERROR);
    }
  }

  public void load_project_file() {
    Boolean loading_completed = false;
    String project_file_path = project.filepath_get();

    XML xml_project_file, xml_preferences;
    XML[] project_prefs, project_colours, project_display_groups, project_guides, project_stage_tiers;

    debug_output("\nload_project_file: "+project_file_path);

    // This must be read before the optional reset below. It is the offset for the parent ids of
    // appended groups and the index of the first new group selected at the end.
    int displaygroup_start_id = project.display_groups.size(); // reset to zero if loading a new overwriting project, else will be the size of the existing display_groups array

    ui.osd_message_display("Loading Project file ...", ui.MESSAGE_INFO);

    // if no project file is given then load the default project file
    if (project_file_path.equals("default_project") || project_file_path.equals("")) {
      // loadXML resolves this name against the sketch's data folder.
      xml_project_file = loadXML("default_project.xml");

    } else {

      // load the selected project file
      xml_project_file = loadXML(project_file_path);

      // report the file's last-modified time and size
      File file = new File(project_file_path);
      long file_mtime = file.lastModified();
      // Milliseconds are divided down to whole seconds, for example 5500 ms becomes 5.
      int file_mtime_trunc = parseInt(file_mtime/1000L);
      long file_size_bytes = file.length();
      debug_output("Project file last modified time: "+file_mtime_trunc+" file size (bytes): "+file_size_bytes);
    }

    // check for a valid loaded XML object before using it
    if (xml_project_file != null) {

      // report the XML version and locale
      if (xml_project_file.hasAttribute("xml_version")) {
        String project_file_xml_version = xml_project_file.getString("xml_version");
        debug_output("Loaded project file with XML version: "+project_file_xml_version);
        String xml_file_locale = xml_project_file.getString("locale");
        debug_output("XML file has locale: "+xml_file_locale);
      }

      // deactivate the UI while loading
      ui.active = false;

      // if flagged to do so, then reset the existing project before loading the new one
      if (project.project_load_overwrite == true) {
        // Clearing happens only after the file parsed, so a failed load leaves the current project
        // intact.
        project.reset_project_lists();
        // After an overwriting reset the new groups start at index 0, so neither the parent offset
        // nor the final selection may use the old size.
        displaygroup_start_id = 0;
      }

      // get a reference to the project_preferences XML node
      xml_preferences = xml_project_file.getChild("project_preferences");

      // load the project_preferences into the project
      project_prefs = xml_preferences.getChildren("setting");
      debug_output("Loading project_prefs: found "+project_prefs.length+" settings.");
      if (project_prefs.length > 0) {
        for (int i=0; i<project_prefs.length; i++) {
          project_file_load_preference(project_prefs[i]);
        }
      } else {
        println("Error loading Project preferences.");
      }

      // load the project_colours into the project
      project_colours = xml_project_file.getChild("project_preferences").getChild("ui_colours").getChildren("colour");
      debug_output("Loading project_colours: found "+project_colours.length+" colours.");
      if (project_colours.length > 0) {
        for (int i=0; i<project_colours.length; i++) {
          project_file_load_colour(project_colours[i]);
        }
      } else {
        println("Error loading Project colours.");
      }

      // if no stage tiers are found then add a default tier
      if (xml_project_file.getChild("project_stage_tiers") != null) {
        // load the stage tiers into the project
        project_stage_tiers = xml_project_file.getChild("project_stage_tiers").getChildren("tier");
        debug_output("Loading project stage tiers: found "+project_stage_tiers.length+" StageTiers.");
        if (project_stage_tiers.length > 0) {
          // Stage tiers must load before display groups, because each group's stagetier_id setting
          // is only accepted when it is below stage_tiers.size().
          project_file_load_stagetier(project_stage_tiers);
        } else {
          println("Error loading Project stage tiers.");
          // add a default stage tier: 0
          project.stage_tier_add();
        }
      } else {
        println("Project contains no stage tiers - adding default tier.");
        // add a default stage tier: 0
        project.stage_tier_add();
      }

      // set the current StageTier
      project.current_stage_tier = project.stage_tiers.get(0);

      // load the display groups
      project_display_groups = xml_project_file.getChild("project_displays").getChildren("display_group");
      debug_output("Loading project displays: found "+project_display_groups.length+" DisplayGroups.");
      if (project_display_groups.length > 0) {
        for (int i=0; i<project_display_groups.length; i++) {
          project_file_load_displaygroup(project_display_groups[i], displaygroup_start_id);
        }
      } else {
        println("Error loading Project display groups.");
      }

      // load the project guides
      if (xml_project_file.getChild("project_guides") != null) {
        project_guides = xml_project_file.getChild("project_guides").getChildren("guide");
        debug_output("Loading guides: found "+project_guides.length+" Guides.");
        if (project_guides.length > 0) {
          for (int i=0; i<project_guides.length; i++) {
            project_file_load_guide(project_guides[i]);
          }
        } else {
          println("Error loading guides.");
        }
      }

      // set process flag
      loading_completed = true;
      // set UI message
      ui.osd_message_display("Successfully loaded project file.", ui.MESSAGE_SUCCESS);
    } else {
      debug_output("Error loading Project XML file.");
      ui.osd_message_display("Error loading Project XML file.", ui.MESSAGE_ERROR);

      // if there was an error and we were just trying to load the default startup project file then load internal defaults and resume normal start procedure 
      if (project_file_path.equals("default_project") || project_file_path.equals("")) {
        load_internal_defaults();
        loading_completed = true;
      }
    }

    // clear the project file processing flag
    project.process_project_file = false;

    // The UI is re-enabled only on a completed load, including the internal-defaults fallback.
    if (loading_completed)
    {
      // always update the new bounding box for the loaded project: either default or loaded from file
      project.projection_surface_bounds_update();

      // re-enable the UI now that all display groups are loaded
      ui.active = true;

      // select the first newly-loaded Group
      if (ui.ready) {
        // Selecting this index picks the first group added by this load, not the last one selected
        // during parsing.
        project.displaygroup_select(displaygroup_start_id);
        // A user-set surface is placed by the selected group's anchor, as when its size is typed in.
        project.pref_target_surface_bounds = alignment_apply_to_bounds(project.surface_dimensions_get("target"), project.current_displaygroup.anchor_alignment_id);
        // The viewport scale follows the selected group. The bounds and grid are then recalculated
        // from that scale, so these three steps must stay in this order.
        project.viewport_physical_scale = project.current_displaygroup.physical_scale;
        project.projection_surface_bounds_update();
        project.physical_grid.grid_scale_calculate();

        // pan the projection surface viewport to centre
        ui.pan_surface_to_viewport_centre();

        // update control values to reflect stored values
        ui_elements.update_all_controls();
      }
    }
  } // end load_project_file

  public void project_file_load_guide(XML guide_data) {
    // -1 marks a guide without an id, and it is used only in messages.
    int guide_data_id = guide_data.getInt("id", -1);
    debug_output("Parsing Guide: "+guide_data_id);

    XML guide_properties = guide_data.getChild("guide_properties");
    if (guide_properties != null)
    {
      // always include type-independent properties: if one fails, then include the supplied default value
      Boolean guide_locked = convert_string_to_boolean(guide_properties.getString("locked", "false"));
      Float guide_opacity = guide_properties.getFloat("opacity", 50.0f);
      int guide_position_x = guide_properties.getInt("position_x", 0);
      int guide_position_y = guide_properties.getInt("position_y", 0);
      PVector guide_position = new PVector(guide_position_x, guide_position_y);
      // The file stores rotation in degrees, and guides take radians.
      Float guide_rotation = radians( guide_properties.getFloat("rotation", 0.0f) );
      Float guide_scale = guide_properties.getFloat("scale", 1.0f);
      Boolean guide_visible = convert_string_to_boolean( guide_properties.getString("visible") );
      int guide_parent_id = guide_properties.getInt("parent_id", -1);
      int guide_parent_alignment_id = guide_properties.getInt("parent_alignment_id", 4);

      // check for the guide data type...
      int guide_data_type_id = guide_data.getInt("type_id", -1);

      // GUIDE OPTION: guide-image properties
      if (guide_data_type_id == 0)
      {
        XML image_properties = guide_data.getChild("image_properties");
        if (image_properties != null)
        {
          // check for other types of supported Guide Image properties 
          String image_filepath = image_properties.getString("image_filepath");

          // attempt to link to the described Guide Image
          try {
            // update active variables with the retrieved Guide data
            File guide_image_file = new File(image_filepath);
            if (guide_image_file != null)
            {
              // create a new Guide-Image user guide object to hold the loaded data
              Guide new_guide = project.guides.get( project.guideimage_add(guide_image_file) );

              // populate the new guide with the loaded properties
              new_guide.locked = guide_locked;
              new_guide.opacity_set(guide_opacity);
              new_guide.parent_alignment_id = guide_parent_alignment_id;
              new_guide.parent_id_set(guide_parent_id);
              new_guide.position.x = guide_position_x;
              new_guide.position.y = guide_position_y;
              new_guide.rotation_set(guide_rotation);
              new_guide.scale_set(guide_scale);
              new_guide.visible = guide_visible;
            }
          }
          catch (Exception e) {
            debug_output("Error while attempting to load guide image file "+image_filepath);
            ui.osd_message_display("Error while attempting to load guide image file.", ui.MESSAGE_ERROR);
          }
        } else
        {
          //  exception - Guide-Image is missing image properties
          debug_output("Error loading line properties for Guide-Image "+guide_data_id);
        }
      }

      // GUIDE OPTION: guide-line properties
      if (guide_data_type_id == 1)
      {
        XML line_properties = guide_data.getChild("line_properties");
        if (line_properties != null)
        {
          // read the Guide Line properties 
          int line_orientation = line_properties.getInt("orientation", 0);
          int line_colour = parse_colour_data(line_properties);

          // create a new Guide-Line user guide object to hold the loaded data
          Guide new_guide = project.guides.get( project.guideline_add() );
          new_guide.colour_set(line_colour);
          new_guide.orientation_set(line_orientation);

          // populate the new guide with the loaded properties
          new_guide.locked = guide_locked;
          new_guide.opacity_set(guide_opacity);
          new_guide.parent_alignment_id = guide_parent_alignment_id;
          new_guide.parent_id_set(guide_parent_id);
          new_guide.position_set(guide_position);
          new_guide.rotation_set(guide_rotation);
          new_guide.scale_set(guide_scale);
          new_guide.visible = guide_visible;
        } else
        {
          //  exception - Guide-Line is missing line properties
          debug_output("Error loading image properties for Guide-Line "+guide_data_id);
        }
      }
    } else
    {
      // generic XML exception
      debug_output("Error loading properties for Guide "+guide_data_id);
    }
  } // end project_file_load_guide

  public void project_file_load_stagetier(XML[] stagetier_data) {
    XML tier_data;
    int tier_data_id;
    String tier_data_name;

    for (int i=0; i<stagetier_data.length; i++) {
      tier_data = stagetier_data[i];
      
      // get the XML data variables
      tier_data_id = tier_data.getInt("id", 0);
      tier_data_name = tier_data.getString("name", "");
      
      // add a StageTier object with this variables to the project
      project.stage_tier_add(tier_data_id, tier_data_name);
    }
  } // end project_file_load_stagetier

  public void project_file_load_displaygroup(XML displaygroup_data, int displaygroup_start_id) {
    DisplayGroup new_displaygroup;

    debug_output("Parsing DisplayGroup: '"+displaygroup_data.getString("name")+"'");

    // create the new DisplayGroup object
    new_displaygroup = project.displaygroup_add();

    // deactivate group whilst loading data 
    new_displaygroup.group_active_set(false);

    // check there is a valid ref to a current DisplayGroup before continuing
    if (new_displaygroup.id >= 0) {

      // set the group name
      new_displaygroup.group_name_set(displaygroup_data.getString("name"));

      // set the display type
      new_displaygroup.display_type = displaygroup_data.getInt("display_type");

      // get and process the DisplayGroup SETTINGS data
      XML[] displaygroup_settings = displaygroup_data.getChild("group_settings").getChildren("setting");
      if (displaygroup_settings.length > 0) {
        for (int i=0; i<displaygroup_settings.length; i++) {
          project_file_load_displaygroup_setting(displaygroup_settings[i], new_displaygroup);
        }
      } else {
        debug_output("Error loading DisplayGroup settings for group "+ new_displaygroup.name);
      }
      
      // update physical dimension values - to process value depending on unit conversion 
      if (new_displaygroup.display_dimensions_physical.x > 0) {
        // The current physical width is passed back in as text with four decimals, for example 1.5
        // becomes "1.5000", so the group can apply its unit conversion to it.
        new_displaygroup.group_physical_dimensions_update("", nf(new_displaygroup.display_dimensions_physical.x, 0, 4));
      }

      // get and process the DisplayGroup DISPLAYS data
      XML[] displaygroup_displays = displaygroup_data.getChild("group_displays").getChildren("display");
      if (displaygroup_displays.length > 0) {
        // create the initial raw list of displays 
        for (int i=0; i<displaygroup_displays.length; i++) {
          // load each display into the group
          project_file_load_displaygroup_display(displaygroup_displays[i], new_displaygroup);

          // set the project viewport scale from the first display
          if (i == 0) {
            // The viewport scale comes from the group's resolution height and physical height.
            // These were set by the display_resolution setting, which is loaded before the
            // displays.
            project.viewport_physical_scale_calculate(new_displaygroup.display_resolution.y, new_displaygroup.display_dimensions_physical.y);
          }
        }
        // re-position and setup all displays
        new_displaygroup.displays_init_all();

        // activate group now the settings and diplays have been loaded
        new_displaygroup.group_active_set(true);

        // set the parent group, offset by the groups already in the project
        if (new_displaygroup.parent_group_id > -1) {
          // Parent ids in the file count from this file's first group, so they are shifted by the
          // groups already present. For example, with 3 existing groups, a file parent_group_id of
          // 1 links to group 4.
          new_displaygroup.parent_displaygroup_set(displaygroup_start_id+new_displaygroup.parent_group_id);
        }

        // update the display count for this group
        project.displaygroup_display_count_set(new_displaygroup.id, displaygroup_displays.length);
      } else {
        debug_output("Error loading DisplayGroup displays for group "+ new_displaygroup.name);
      }

      // select this group and update the anchor points: now all DG data has been loaded
      project.displaygroup_select(new_displaygroup.id);
      // The anchor is calculated only after the displays are initialised and the group is
      // selected.
      new_displaygroup.anchor_point_calculate();

      // update group displays
      new_displaygroup.displays_update();

      // output loaded DG properties to help debugging
      new_displaygroup.debug_info();
    } else {
      debug_output("Error getting current DisplayGroup reference.");
    }
  } // end project_file_load_displaygroup

  public void project_file_load_displaygroup_setting(XML setting, DisplayGroup new_displaygroup) {
    String setting_name;

    setting_name = setting.getString("id");
    
    // A setting with empty content is skipped as a whole, even though display_resolution keeps its
    // width, height and scale in attributes. That setting needs non-empty content to be read at
    // all.
    if ( !setting.getContent().equals("") ) {

      if (setting_name.equals("display_cols")) {
        int display_cols = setting.getIntContent(1);
        // Accepts 0 through max_array_size inclusive. Unparsable content reads as 1.
        if (display_cols >= 0 && display_cols <= project.max_array_size) {
          new_displaygroup.display_cols = display_cols;
        }
      }

      if (setting_name.equals("display_rows")) {
        int display_rows = setting.getIntContent(1);
        if (display_rows >= 0 && display_rows <= project.max_array_size) {
          new_displaygroup.display_rows = display_rows;
        }
      }

      if (setting_name.equals("display_invert_cols_rows")) {
        Boolean invert_cols_rows = convert_string_to_boolean(setting.getContent());
        if (invert_cols_rows != null) {
          new_displaygroup.display_invert_cols_rows = invert_cols_rows;
        }
      }

      if (setting_name.equals("share_player_outputs")) {
        Boolean share_player_outputs = convert_string_to_boolean(setting.getContent());
        if (share_player_outputs != null) {
          new_displaygroup.player_outputs_sharing = share_player_outputs;
        }
      }

      if (setting_name.equals("display_colour_mode")) {
        new_displaygroup.display_colour_mode = setting.getIntContent(0);
      }

      if (setting_name.equals("display_basename")) {
        new_displaygroup.display_basename = setting.getContent();
      }

      if (setting_name.equals("display_baseip")) {
        new_displaygroup.player_name_prefix = setting.getContent();
      }

      if (setting_name.equals("display_ip_start_address")) {
        int display_ip_start_address = setting.getIntContent(1);
        // The start number must fit 0 to 255 inclusive, otherwise the current value is kept.
        if (display_ip_start_address >= 0 && display_ip_start_address <= 255) {
          new_displaygroup.player_start_number = display_ip_start_address;
        }
      }

      if (setting_name.equals("multi_output_count")) {
        int output_count = setting.getIntContent(1);
        // Values above 6 become 6, while smaller values, including zero and negatives, pass
        // through unchanged.
        output_count = min(output_count, 6); // enforce limit of screen outputs here
        new_displaygroup.player_outputs_count = output_count;
      }
      
      if (setting_name.equals("group_outline_colour")) {
        new_displaygroup.colour_set(parse_colour_data(setting));
      }
      if (setting_name.equals("display_colour_mode")) {
        int colour_mode = setting.getIntContent(0);
        if (colour_mode >= 0 && colour_mode <= 3) {
          new_displaygroup.display_colour_mode = colour_mode;
        }
      }

      if (setting_name.equals("display_rotation")) {
        Float display_rotation = setting.getFloatContent(1.0f);
        // Accepts 0, 90, 180 and 270, and rejects 360 and above. Negative multiples such as -90
        // also pass, because their remainder is -0.0, which compares equal to 0.0. The fallback of
        // 1.0 for unparsable content fails the check, so the previous rotation stays.
        if ( display_rotation % 90.0f == 0.0f && display_rotation < 360.0f ) // value must be a multiple of 90-degrees below 360
        {
          new_displaygroup.display_rotation = radians(display_rotation);
        }
      }

      if (setting_name.equals("display_resolution")) {
        if (project.resolutions_lookup.hasKey(setting.getContent()) ) {
          new_displaygroup.resolution_set_by_id(project.resolutions_lookup.get(setting.getContent()));
        } else {
          println("Attempting to load a custom resolution.");
          // check for other data associated with this custom setting: resolution width and height
          if (setting.getInt("width_px", 0) > 0) new_displaygroup.display_resolution.x = setting.getInt("width_px");
          if (setting.getInt("height_px", 0) > 0) new_displaygroup.display_resolution.y = setting.getInt("height_px");

          // add the new resolution to the project
          project.resolution_preset_add_custom(round(new_displaygroup.display_resolution.x), round(new_displaygroup.display_resolution.y));
          // set the current DisplayGroup to use this new resolution
          new_displaygroup.resolution_object_set_by_id(project.resolutions_list.size()-1);
        }

        // attempt to get additional custom values for physical dimensions - may be empty
        String width_physical_string = setting.getString("width_physical");
        Float width_physical_float = 0.0f;
        // Try the raw string first, then a locale-converted form, for example "1,5" to "1.5". If
        // neither parses, the width is 0.
        if ( is_float(width_physical_string) == true ) {
          width_physical_float = parseFloat(width_physical_string);
        } else {
          // attempt to convert string to locale-expected format
          String converted_string = locale_float_convert(width_physical_string);
          if ( is_float(converted_string) == true ) {
            width_physical_float = parseFloat(converted_string);
          }
        }
        // use abs to filter out negative values
        new_displaygroup.display_dimensions_physical.x = abs(width_physical_float);

        String height_physical_string = setting.getString("height_physical");
        Float height_physical_float = 0.0f;
        if ( is_float(height_physical_string) == true ) {
          height_physical_float = parseFloat(height_physical_string);
        } else {
          // attempt to convert string to locale-expected format
          String converted_string = locale_float_convert(height_physical_string);
          if ( is_float(converted_string) == true ) {
            height_physical_float = parseFloat(converted_string);
          }
        }
        // use abs to filter out negative values
        new_displaygroup.display_dimensions_physical.y = abs(height_physical_float);
        
        String scale_string = setting.getString("stage_scale");
        Float scale_float = 0.0f;
        if ( is_float(scale_string) == true ) {
          scale_float = parseFloat(scale_string);
        } else {
          // attempt to convert string to locale-expected format
          String converted_string = locale_float_convert(scale_string);
          if ( is_float(converted_string) == true ) {
            scale_float = parseFloat(converted_string);
          }
        }
        // use abs to filter out negative values
        new_displaygroup.stage_scale = abs(scale_float);
      } 
      
      if (setting_name.equals("stagetier_id")) {
        int stagetier_id = setting.getIntContent(0);
        // The id must be below the number of tiers already loaded.
        if (stagetier_id < project.stage_tiers.size() ) {
          new_displaygroup.stagetier_id_set(stagetier_id);
        }
      }

      // load/set this display's parent ref: ID# should be relative to the current existing groups
      if (setting_name.equals("parent_group_id")) {
        // The -1 default means unparsable content is ignored rather than clearing an existing
        // parent link.
        int parent_group_id = setting.getIntContent(-1);
        // safety - only respect a id number greater than -1
        if (parent_group_id > -1) {
          debug_output("Display parent_group_id: "+parent_group_id+" set for DisplayGroup: "+new_displaygroup.id);
          new_displaygroup.parent_group_id = parent_group_id;
        }
      }

      // load/set the parent alignment value from file
      if (setting_name.equals("parent_alignment_id")) {
        int parent_alignment_id = setting.getIntContent(0);
        // safety - only respect a id number greater than 0
        if (parent_alignment_id > 0) {
          debug_output("Display parent_alignment_id: "+parent_alignment_id+" set for DisplayGroup: "+new_displaygroup.id);
          new_displaygroup.parent_alignment_id = parent_alignment_id;
        }
      }

      if (setting_name.equals("origin_alignment_id")) {
        int origin_alignment_id = setting.getIntContent(0);
        // safety - only respect a id number greater than 0
        if (origin_alignment_id > 0) {
          debug_output("Display origin_alignment_id: "+origin_alignment_id+" set for DisplayGroup: "+new_displaygroup.id);
          new_displaygroup.anchor_alignment_id = origin_alignment_id;
        }
      }

      if (setting_name.equals("origin_offset_x")) {
        int origin_offset_x = setting.getIntContent(0);
        // safety - only respect a non-zero offset id number
        if (origin_offset_x != 0) {
          debug_output("Display origin_offset_x: "+origin_offset_x+" set for DisplayGroup: "+new_displaygroup.id);
          new_displaygroup.parent_offset.x = origin_offset_x;
        }
      }

      if (setting_name.equals("origin_offset_y")) {
        int origin_offset_y = setting.getIntContent(0);
        // safety - only respect a non-zero offset id number
        if (origin_offset_y != 0) {
          debug_output("Display origin_offset_y: "+origin_offset_y+" set for DisplayGroup: "+new_displaygroup.id);
          new_displaygroup.parent_offset.y = origin_offset_y;
        }
      }
      
      // group softedge blending values, defaulting to 0
      if (setting_name.equals("softedge_h_px")) {
        int softedge_h_px = setting.getIntContent(0);
        new_displaygroup.softedge_dimensions.x = softedge_h_px;
      }
      if (setting_name.equals("softedge_v_px")) {
        int softedge_v_px = setting.getIntContent(0);
        new_displaygroup.softedge_dimensions.y = softedge_v_px;
      }
      
      if (setting_name.equals("display_show_43_marks")) {
        Boolean show_43_marks = convert_string_to_boolean(setting.getContent());
        if (show_43_marks != null) {
          new_displaygroup.display_show_43_marks = show_43_marks;
        }
      }
      
    } // end if setting.getContent not empty
    else {
      debug_output("Empty XML value for DisplayGroup setting: "+setting_name);
    }

  } // end project_file_load_displaygroup_setting

  public void project_file_load_displaygroup_display(XML display_data, DisplayGroup new_displaygroup) {
    debug_output("Parsing DisplayGroup "+new_displaygroup.id+" Display: "+display_data.getString("id")+", '"+display_data.getString("name")+"'");

    XML display_layout, display_position, display_colour;
    DisplayObject new_display;

    // parse XML data from the project file object
    display_layout = display_data.getChild("layout");
    display_position = display_data.getChild("position");
    display_colour = display_data.getChild("colour");

    // create the new record for this display
    new_display = new_displaygroup.display_add();

    // set the current DisplayGroup layout position for the display
    new_display.set_rowcol(display_layout.getInt("row"), display_layout.getInt("col"));

    // set the absolute stage origin for the display
    new_display.set_stage_origin(display_position.getInt("centre_x"), display_position.getInt("centre_y"));

    // calculate/update resulting stage bounds
    new_display.calculate_bounds();

    // update display properties from file
    new_display.set_outline_colour(parse_colour_data(display_colour));
  } // end project_file_load_displaygroup_display

  public int parse_colour_data(XML colour_data) {
    int new_colour, colour_r, colour_g, colour_b, colour_a;

    // Fallback channels are kept for attributes that are missing or below zero.
    colour_r = 255;
    colour_g = 102;
    colour_b = 0;
    colour_a = 128;

    // access colour attributes by name
    if (colour_data.getInt("r", -1) >= 0) colour_r = colour_data.getInt("r");
    if (colour_data.getInt("g", -1) >= 0) colour_g = colour_data.getInt("g");
    if (colour_data.getInt("b", -1) >= 0) colour_b = colour_data.getInt("b");
    if (colour_data.getInt("a", -1) >= 0) colour_a = colour_data.getInt("a");

    // construct RGB colour value from attributes
    new_colour = color(colour_r, colour_g, colour_b, colour_a);

    return new_colour;
  } // end parse_colour_data

//LOAD PROJECT OPTION AND PREFERENCE DATA FROM PROJECT XML

     public void project_file_load_preference(XML preference){
        String pref_name = preference.getString("id");

        //Confirm that preference has content
        if (!preference.getContent().equals("")){

            //Resolution List Order - Toggle
            if (pref_name.equals("resolution_list_order_invert")){
                Boolean resolution_list_order_invert = convert_string_to_boolean(preference.getContent());
                if (resolution_list_order_invert != null){
                    this.project.pref_resolution_list_order_invert = resolution_list_order_invert;
                }
            }

            //Projection Surface Mode (0 - automatic, 1 - fixed)
            if (pref_name.equals("projection_surface_mode")){
                // Any other value leaves the mode unchanged.
                if (preference.getContent().equals("automatic")){
                    this.project.pref_projection_surface_mode = project.MODE_AUTOMATIC;
                }
               if (preference.getContent().equals("fixed")){
                    this.project.pref_projection_surface_mode = project.MODE_USERSET;
                }
            }

            //Projection Surface Size (placed once the display groups are loaded)
            if (pref_name.equals("projection_surface_width")){
                this.project.pref_target_surface_bounds[1] = this.project.pref_target_surface_bounds[3] + preference.getIntContent(0); // right
            }
            if (pref_name.equals("projection_surface_height")){
                this.project.pref_target_surface_bounds[2] = this.project.pref_target_surface_bounds[0] + preference.getIntContent(0); // bottom
            }

            //Viewport Scale (Zoom Level)
            if (pref_name.equals("ui_display_scale")){
                // Content that is not a number gives 20. The value is stored without a range
                // check.
                this.ui.viewport_scale = preference.getFloatContent(20);
            }
            if (pref_name.equals("ui_scale_auto")){
                Boolean ui_scale_auto = convert_string_to_boolean(preference.getContent());
                if (ui_scale_auto != null){
                    this.project.pref_ui_scale_auto = ui_scale_auto;
                }
            }

            //Toggle DisplayInfo (from context menu)
            if (pref_name.equals("ui_show_display_info_crop")){
                Boolean ui_show_display_info_crop = convert_string_to_boolean(preference.getContent());
                if (ui_show_display_info_crop != null){
                    this.project.pref_ui_show_display_info_crop = ui_show_display_info_crop;
                }
            }

            //***** GRID PREFERENCES *****

            //Toggle Show Layout Grid
            if (pref_name.equals("ui_toggle_show_layout_grid")){
                Boolean ui_toggle_show_layout_grid = convert_string_to_boolean(preference.getContent());
                  if (ui_toggle_show_layout_grid != null){
                        this.project.pref_ui_toggle_show_layout_grid = ui_toggle_show_layout_grid;
                    }
            }

            //Layout Grid Cell Size H
            if (pref_name.equals("ui_grid_size_h")){
                // Content that is not a number reads as 0, which fails the check, so only a
                // positive size replaces the current one.
                int ui_grid_size_h = preference.getIntContent(0);
                if (ui_grid_size_h > 0){
                    this.project.pref_ui_grid_size_h = ui_grid_size_h;
                }
            }

            //Layout Grid Cell Size V
            if (pref_name.equals("ui_grid_size_v")){
                int ui_grid_size_v = preference.getIntContent(0);
                if (ui_grid_size_v > 0){
                    this.project.pref_ui_grid_size_v = ui_grid_size_v;
                }
            }

            //Physical Grid - Alignment
            if (pref_name.equals("ui_physical_grid_alignment")){
                // Content that is not a number also reads as 0 here, so it sets alignment id 0
                // rather than being ignored. Only negative numbers are rejected.
                int ui_physical_grid_alignment = preference.getIntContent(0);
                if (ui_physical_grid_alignment >= 0){
                    this.project.physical_grid.alignment_id_set(ui_physical_grid_alignment);
                }
            }

            //Physical Grid - Offset X
            if (pref_name.equals("ui_physical_grid_offset_x")){
                // The value is checked first so content that is not a number never reaches
                // parseFloat and the offset keeps its current value.
                if (is_float(preference.getContent())){
                    this.project.physical_grid.origin_offset_set("x", parseFloat(preference.getContent()));
                }
            }

            //Physical Grid - Offset Y
            if (pref_name.equals("ui_physical_grid_offset_y")){
                if (is_float(preference.getContent())){
                    this.project.physical_grid.origin_offset_set("y", parseFloat(preference.getContent()));
                }
            }

            //Toggle Show Physical Grid
            if (pref_name.equals("ui_toggle_show_physical_grid")){
                Boolean ui_toggle_show_physical_grid = convert_string_to_boolean(preference.getContent());
                if (ui_toggle_show_physical_grid != null){
                    this.project.physical_grid.visible = ui_toggle_show_physical_grid;
                }
            }

            //Toggle Show Mouse Coords Overlay
            if (pref_name.equals("ui_show_mouse_coords_overlay")){
                Boolean ui_show_mouse_coords_overlay = convert_string_to_boolean(preference.getContent());
                if (ui_show_mouse_coords_overlay != null){
                    this.project.pref_ui_show_mouse_coords_overlay = ui_show_mouse_coords_overlay;
                }
            }

            //Toggle Show Display Spacing
            if (pref_name.equals("ui_show_display_spacing")){
                Boolean ui_show_display_spacing = convert_string_to_boolean(preference.getContent());
                if (ui_show_display_spacing != null){
                    this.project.pref_ui_show_overlay_display_spacing = ui_show_display_spacing;
                }
            }

            //Toggle Show Parent Links Overlay
            if (pref_name.equals("ui_show_parent_links_overlay")){
                Boolean ui_show_parent_links_overlay = convert_string_to_boolean(preference.getContent());
                if (ui_show_parent_links_overlay != null){
                    this.project.pref_ui_show_parent_links = ui_show_parent_links_overlay;
                }
            }

            //***** EXPORT OPTIONS *****

            //Export Options - Format
            if (pref_name.equals("export_format")){
                // Content that is not a number gives format 3; the value goes to export_format_set
                // unchecked here.
                int export_format = preference.getIntContent(3);
                this.project.export_format_set(export_format);
            }

            //Export Filepath
            if (pref_name.equals("export_filepath")){
                // The path is stored as given, with no check that it exists.
                this.project.pref_export_filepath = preference.getContent();
            }

            //Export Filename Base
            if (pref_name.equals("export_filename_base")){
                // The export file name base is stored as the project name, which is also used for
                // the saved project's name attribute and file name.
                this.project.pref_project_name = preference.getContent();
            }

            //Export Options - Toggle
            if (pref_name.equals("export_display_data")){
                Boolean export_display_data = convert_string_to_boolean(preference.getContent());
                if (export_display_data != null){
                    this.project.pref_export_display_data = export_display_data;
                }
            }

            //Export Options - Toggle Pixel Grid Overlay
            if (pref_name.equals("export_pixel_grid")){
                Boolean export_pixel_grid = convert_string_to_boolean(preference.getContent());
                if (export_pixel_grid != null){
                    this.project.pref_export_pixel_grid = export_pixel_grid;
                }
            }

            //Export Options - Toggle Physical Grid Overlay
            if (pref_name.equals("export_physical_grid")){
                Boolean export_physical_grid = convert_string_to_boolean(preference.getContent());
                if (export_physical_grid != null){
                    this.project.pref_export_physical_grid = export_physical_grid;
                }
            }

            //Export Options - Toggle Warping Grid Overlay
            if (pref_name.equals("export_warping_grid")){
                Boolean export_warping_grid = convert_string_to_boolean(preference.getContent());
                if (export_warping_grid != null){
                    this.project.pref_export_warping_grid = export_warping_grid;
                }
            }

            //Export Options - Colourbars
            if (pref_name.equals("export_colourbars") || pref_name.equals("export_colourbars_709")){
                Boolean export_colourbars = convert_string_to_boolean(preference.getContent());
                if (export_colourbars != null){
                    this.project.pref_export_colourbars = export_colourbars;
                }
            }

            //Export Options - Grid Crosshatch Show
            if (pref_name.equals("export_grid_crosshatch_show")){
                Boolean export_grid_crosshatch_show = convert_string_to_boolean(preference.getContent());
                if (export_grid_crosshatch_show != null){
                    this.project.pref_export_grid_crosshatch_show = export_grid_crosshatch_show;
                }
            }
            //Export Options - Grid Cell Unit
            if (pref_name.equals("export_grid_cell_unit")){
                // Content that is not a number gives the defaults 1, 50 and 1000 for unit, size
                // and interval; none is range checked.
                this.project.pref_export_grid_cell_unit = preference.getIntContent(1);
            }

            //Export Options - Grid Cell Size
            if (pref_name.equals("export_grid_cell_size")){
                this.project.pref_export_grid_cell_size = preference.getIntContent(50);
            }

            //Export Options - Grid Marker Interval
            if (pref_name.equals("export_grid_marker_interval")){
                this.project.pref_export_grid_marker_interval = preference.getIntContent(1000);
            }

            //Export Options - Grid Use Display Colours
            if (pref_name.equals("export_grid_use_display_colours")){
                Boolean export_grid_use_display_colours = convert_string_to_boolean(preference.getContent());
                if (export_grid_use_display_colours != null){
                    this.project.pref_export_grid_use_display_colours = export_grid_use_display_colours;
                }
            }

            //Export Options - Grid Use Grid Colour
            if (pref_name.equals("export_grid_use_grid_colour")){
                Boolean export_grid_use_grid_colour = convert_string_to_boolean(preference.getContent());
                if (export_grid_use_grid_colour != null){
                    this.project.pref_export_grid_use_grid_colour = export_grid_use_grid_colour;
                }
            }

            //Export Options - Grid Show Alignment
            if (pref_name.equals("export_grid_show_alignment")){
                Boolean export_grid_show_alignment = convert_string_to_boolean(preference.getContent());
                if (export_grid_show_alignment != null){
                    this.project.pref_export_grid_show_alignment = export_grid_show_alignment;
                }
            }

            //Export Options - Grid Use Invert Colour
            if (pref_name.equals("export_invert_grid_colour")){
                Boolean export_invert_grid_colour = convert_string_to_boolean(preference.getContent());
                if (export_invert_grid_colour != null){
                    this.project.pref_export_grid_invert_colour = export_invert_grid_colour;
                }
            }

            //Export Options - Show Grid Markers
            if (pref_name.equals("export_grid_show_markers")){
                Boolean export_grid_show_markers = convert_string_to_boolean(preference.getContent());
                if (export_grid_show_markers != null){
                    this.project.pref_export_grid_show_markers = export_grid_show_markers;
                }
            }

            //Export Options - Show Column and Row Numbers
            if (pref_name.equals("export_show_column_row_numbers")){
                Boolean export_show_column_row_numbers = convert_string_to_boolean(preference.getContent());
                if (export_show_column_row_numbers != null){
                    this.project.pref_export_show_column_row_numbers = export_show_column_row_numbers;
                }
            }

            //Export Options - Show Display Coordinates
            if (pref_name.equals("export_show_display_coordinates")){
                Boolean export_show_display_coordinates = convert_string_to_boolean(preference.getContent());
                if (export_show_display_coordinates != null){
                    this.project.pref_export_show_display_coordinates = export_show_display_coordinates;
                }
            }

            //Export Options - Show Display ID
            if (pref_name.equals("export_show_display_id")){
                Boolean export_show_display_id = convert_string_to_boolean(preference.getContent());
                if (export_show_display_id != null){
                    this.project.pref_export_show_display_id = export_show_display_id;
                }
            }

            //Export Options - Show DisplayGroup ID
            if (pref_name.equals("export_show_displaygroup_id")){
                Boolean export_show_displaygroup_id = convert_string_to_boolean(preference.getContent());
                if (export_show_displaygroup_id != null){
                    this.project.pref_export_show_displaygroup_id = export_show_displaygroup_id;
                }
            }

            //Export Options - Show DisplayGroup Name
            if (pref_name.equals("export_show_displaygroup_name")){
                Boolean export_show_displaygroup_name = convert_string_to_boolean(preference.getContent());
                if (export_show_displaygroup_name != null){
                    this.project.pref_export_show_displaygroup_name = export_show_displaygroup_name;
                }
            }

            //Export Options - Show SoftEdge Text
            if (pref_name.equals("export_show_softedge_text")){
                Boolean export_show_softedge_text = convert_string_to_boolean(preference.getContent());
                if (export_show_softedge_text != null){
                    this.project.pref_export_show_softedge_text = export_show_softedge_text;
                }
            }
        }
    }

//***** CONVERT CONTENT OF PROJECT FILE PREFERENCES/SETTINGS

     public Boolean convert_string_to_boolean(String boolean_string_value){

        // Only the exact lowercase strings "true" and "false" are recognised; anything else, such
        // as "True" or "1", gives null so callers keep the current value. The argument must not be
        // null.
        if (boolean_string_value.equals("true")){
            return true;
        } else {
            if (boolean_string_value.equals("false")){
                return false;
            } else {
                return null;
            }
        }
    }

//***** LOAD PROJECT COLOUR DATA FROM SETTINGS XML FILE

     public void project_file_load_colour(XML colour_data){
        String colour_id = colour_data.getString("id");
        // A missing r, g or b reads as -1 so the colour is skipped below. A missing alpha defaults
        // to 255, fully opaque.
        int r = colour_data.getInt("r", -1);
        int g = colour_data.getInt("g", -1);
        int b = colour_data.getInt("b", -1);
        int a = colour_data.getInt("a", 255);

        if (r >= 0 && g >= 0 && b >= 0 && a >= 0){
            ui.colours.set(colour_id, color(r, g, b, a));
        }

        //Set UI element colours
        this.ui.colours.set("ui_element_enabled", color(0, 180, 0, 255));
        this.ui.colours.set("ui_element_disabled", color(150, 50, 50, 255));

    }

//*****************************
//  PROJECT FILE SAVE METHODS
//*****************************

    //*****************************
    // CALLBACK FOR FILE SELECTION
    //*****************************
     public void project_save_folder_selected(File selection) {
        // A null selection means the folder dialog was closed or cancelled; nothing is saved.
        if (selection == null) {
          debug_output("Project save window was closed or the user hit cancel.");
        } else {
          // A "/" is appended so the file name can be joined directly onto the folder path.
          String project_filepath_folder = selection.getAbsolutePath() + "/";
          debug_output("User selected folder: " + project_filepath_folder);

          //Call save project file routine
          save_project_file(project_filepath_folder);
        }
      }

    /**
     * Builds the whole project XML and saves it into the given folder. The folder path must end
     * with a separator. The file name is the project name and current date, sanitised, plus
     * "-displaybuilder.xml".
     */
    public void save_project_file(String project_filepath_folder){

        this.ui.osd_message_display("Saving project file...", ui.MESSAGE_INFO);

        //CREATE PROJECT XML FILE
        XML xml_project;
        xml_project = new XML("display_builder_project");
        xml_project.setString("xml_version", xml_version);
        xml_project.setString("app_version", app_version);
        xml_project.setString("generated_yyyy_mm_dd", get_current_date_string());
        xml_project.setString("name", this.project.pref_project_name);
        // app_locale must be set before saving, otherwise this call fails on null.
        xml_project.setString("locale", app_locale.toLanguageTag());

        //BUILD STAGETIER XML & PREFERENCE DATA
        XML xml_project_stagetiers = xml_project.addChild("project_stage_tiers");
        for (StageTier tier : this.project.stage_tiers){
            tier.generate_project_xml(xml_project_stagetiers);
        }

        //BUILD DISPLAY XML
        XML xml_project_displays = xml_project.addChild("project_displays");
        for (DisplayGroup group : this.project.display_groups){
            xml_project_displays.addChild(generate_displaygroup_xml(group));
        }

        //GUIDES XML
        if (this.project.guides.size() > 0){
            XML xml_project_guides = xml_project.addChild("project_guides");
            for (Guide guide : this.project.guides){
                guide.generate_project_xml(xml_project_guides);
            }
        }

        // Project settings are added last, after tiers, displays and guides.
        xml_project.addChild(generate_project_xml());

        //SAVE FILE TO FOLDER
        String project_filename_temp = this.project.pref_project_name + " " + get_current_date_string(); //File extension appended below
        // The suffix is added after sanitising so it is kept exactly as written, whatever the
        // project name contains.
        String project_filename = sanitize_file_name(project_filename_temp) + "-displaybuilder.xml"; //File name should be XML but not specified in Project Name;

        String project_filepath = project_filepath_folder + project_filename;

        debug_output("Saving project file to: " + project_filepath);

        saveXML(xml_project, project_filepath);

        this.ui.osd_message_display("Project file saved.", ui.MESSAGE_SUCCESS);

    }

//******************************
//  GENERATE DISPLAY XML FILE
//******************************

     public XML generate_display_xml(DisplayObject display){

        XML xml_display = new XML("display");
        xml_display.setInt("id", display.display_id);
        xml_display.setString("name", display.display_name);
        // The "ip" attribute carries the player number, not an address.
        xml_display.setInt("ip", display.display_player_number);

        XML xml_layout = xml_display.addChild("layout");
        xml_layout.setInt("output_id", display.display_output_number);
        xml_layout.setInt("col", display.display_col);
        xml_layout.setInt("row", display.display_row);

        //Add display position data
        XML xml_position = xml_display.addChild("position");
        // Width and height come from the parent group's resolution, so every display in a group is
        // written with the same size, rounded to whole pixels.
        xml_position.setInt("width", round(display.parent_displaygroup.display_resolution.x));
        xml_position.setInt("height", round(display.parent_displaygroup.display_resolution.y));

        xml_position.setInt("centre_x", round(display.display_centre.x));
        xml_position.setInt("centre_y", round(display.display_centre.y));

        //Add display colour data
        XML xml_colour = xml_display.addChild("colour");
        // The returned array must hold at least four values in r, g, b, a order.
        int[] rgba_color_values = get_color_rgb_values(display.outline_colour);
        xml_colour.setInt("r", rgba_color_values[0]);
        xml_colour.setInt("g", rgba_color_values[1]);
        xml_colour.setInt("b", rgba_color_values[2]);
        xml_colour.setInt("a", rgba_color_values[3]);

        return xml_display;
    }

    //******************************
    //  GENERATE DISPLAYGROUP XML
    //******************************

    public XML generate_displaygroup_xml(DisplayGroup displaygroup){

        XML xml_displaygroup = new XML("display_group");
        xml_displaygroup.setInt("id", displaygroup.id);
        xml_displaygroup.setString("name", displaygroup.name);
        xml_displaygroup.setInt("display_type", displaygroup.display_type);

        XML xml_group_settings = xml_displaygroup.addChild("group_settings");
        // Each group setting is a "setting" child with id, type and description attributes and its
        // value as content. Loaders find a setting by its id.
        XML xml_setting = xml_group_settings.addChild("setting");

        xml_setting.setString("id", "display_cols");
        xml_setting.setString("type", "integer");
        xml_setting.setString("description", "Display columns");
        xml_setting.setContent(Integer.toString(displaygroup.display_cols));

        xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "display_rows");
        xml_setting.setString("type", "integer");
        xml_setting.setString("description", "Display rows");
        xml_setting.setContent(Integer.toString(displaygroup.display_rows));

        xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "display_invert_cols_rows");
        xml_setting.setString("type", "boolean");
        xml_setting.setString("description", "Toggle Col-Row layout order for displays");
        xml_setting.setContent(get_boolean_as_string(displaygroup.display_invert_cols_rows));

        xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "share_player_outputs");
        xml_setting.setString("type", "boolean");
        xml_setting.setString("description", "Share free player outputs between Groups");
        xml_setting.setContent(get_boolean_as_string(displaygroup.player_outputs_sharing));

        xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "display_basename");
        xml_setting.setString("type", "string");
        xml_setting.setString("description", "Display name prefix");
        xml_setting.setContent(displaygroup.display_basename);

        xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "display_baseip");
        xml_setting.setString("type", "string");
        xml_setting.setString("description", "Computer name prefix or base I.P. address");
        xml_setting.setContent(displaygroup.player_name_prefix);

        xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "display_ip_start_address");
        xml_setting.setString("type", "integer");
        xml_setting.setString("description", "Starting address for last octet of Display I.P. address");
        xml_setting.setContent(Integer.toString(displaygroup.player_start_number));

        xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "multi_output_count");
        xml_setting.setString("type", "integer");
        xml_setting.setString("description", "Number of outputs per player");
        xml_setting.setContent(Integer.toString(displaygroup.player_outputs_count));

        xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "group_outline_colour");
        // The colour is held in the r, g, b and a attributes; the content is only a fixed label.
        xml_setting.setString("type", "integer");
        int[] rgba_color_values = get_color_rgb_values(displaygroup.outline_colour);
        xml_setting.setInt("r", rgba_color_values[0]);
        xml_setting.setInt("g", rgba_color_values[1]);
        xml_setting.setInt("b", rgba_color_values[2]);
        xml_setting.setInt("a", rgba_color_values[3]);
        xml_setting.setString("description", "Outline colour for Display Group");
        xml_setting.setContent("rgba colour");

        xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "display_colour_mode");
        xml_setting.setString("type", "integer");
        xml_setting.setString("description", "Colour preference for Display outlines");
        xml_setting.setContent(Integer.toString(displaygroup.display_colour_mode));

        xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "display_rotation");
        xml_setting.setString("type", "integer");
        xml_setting.setString("description", "Display rotation - Degrees clockwise");
        // Rotation is held in radians and written as degrees, so PI/2 is saved as "90.0". The
        // content is a decimal string despite the "integer" type.
        xml_setting.setContent(Float.toString(degrees(displaygroup.display_rotation)));

        xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "display_resolution");
        xml_setting.setString("type", "mixed"); //Pixel width/height, physical width/height and stage scale
        xml_setting.setString("description", "Group display resolution");

        xml_setting.setInt("width_px", round(displaygroup.display_resolution.x));
        xml_setting.setInt("height_px", round(displaygroup.display_resolution.y));

        // Physical sizes are written as strings with four decimals so 1.2 is saved as "1.2000"
        // rather than through float formatting. Values are rounded to four places.
        xml_setting.setString("width_physical", nf(displaygroup.display_dimensions_physical.x, 0, 4)); //Stored as float will cause rounding error
        xml_setting.setString("height_physical", nf(displaygroup.display_dimensions_physical.y, 0, 4));//Stored as float will cause rounding error

        // Always at least one whole digit and two decimals, so 0.5 is written as "0.50".
        xml_setting.setString("stage_scale", nf(displaygroup.stage_scale, 1, 2));//Stored as float will cause rounding error

        // A null resolution means a custom size; its pixel and physical values are still written
        // above.
        if (displaygroup.resolution != null){
            xml_setting.setContent(displaygroup.resolution.name);
        } else {
            xml_setting.setContent("Custom resolution");
        }
         xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "stagetier_id");
        xml_setting.setString("type", "integer");
        xml_setting.setString("description", "StageTier ID");
        xml_setting.setContent(Integer.toString(displaygroup.stagetier_id));

        xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "origin_alignment_id");
        xml_setting.setString("type", "integer");
        xml_setting.setString("description", "Origin position ID");
        xml_setting.setContent(Integer.toString(displaygroup.anchor_alignment_id));

        xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "parent_group_id");
        xml_setting.setString("type", "integer");
        xml_setting.setString("description", "ID of parent group");
        xml_setting.setContent(Integer.toString(displaygroup.parent_group_id));

        xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "parent_alignment_id");
        xml_setting.setString("type", "integer");
        xml_setting.setString("description", "Parent alignment position ID");
        xml_setting.setContent(Integer.toString(displaygroup.parent_alignment_id));

        xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "origin_offset_x");
        xml_setting.setString("type", "integer");
        xml_setting.setString("description", "Horizontal offset from origin in pixels");
        // Offsets are rounded to whole pixels with no decimals, so 12.6 is written as "13".
        xml_setting.setContent(nf(displaygroup.parent_offset.x, 0, 0));

        xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "origin_offset_y");
        xml_setting.setString("type", "integer");
        xml_setting.setString("description", "Vertical offset from origin in pixels");
        xml_setting.setContent(nf(displaygroup.parent_offset.y, 0, 0));

        xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "softedge_h_px");
        xml_setting.setString("type", "integer");
        xml_setting.setString("description", "Horizontal size of softedge in pixels");
        xml_setting.setContent(nf(displaygroup.softedge_dimensions.x, 0, 0));

        xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "softedge_v_px");
        xml_setting.setString("type", "integer");
        xml_setting.setString("description", "Vertical size of softedge in pixels");
        xml_setting.setContent(nf(displaygroup.softedge_dimensions.y, 0, 0));

        xml_setting = xml_group_settings.addChild("setting");
        xml_setting.setString("id", "display_show_43_marks");
        xml_setting.setString("type", "boolean");
        xml_setting.setString("description", "Show 4:3 cut marks for displays");
        xml_setting.setContent(get_boolean_as_string(displaygroup.display_show_43_marks));

        //******** DISPLAY XML DATA ********

        XML xml_group_displays = xml_displaygroup.addChild("group_displays");
        // Displays are nested under their group, so each display's group is given by its place in
        // the file.
        for (DisplayObject display : displaygroup.displays){
            xml_group_displays.addChild(generate_display_xml(display));
        }

        return xml_displaygroup;
    }

  ////////// Project preferences XML


  public XML generate_project_xml() {
    // Builds a new tree on every call; each preference is a "setting" child with id, type and
    // description attributes and its value as text content.
    XML xml_project_preferences = new XML("project_preferences");
    XML xml_pref;

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "resolution_list_order_invert");
    xml_pref.setString("type", "boolean");
    xml_pref.setString("description", "Invert order of Display Resolutions menu");
    xml_pref.setContent(get_boolean_as_string(project.pref_resolution_list_order_invert));

    xml_pref = xml_project_preferences.addChild("setting");
    // The default resolution is looked up with default_resolution_id as the key, and its pixel
    // sizes are written as rounded ints, e.g. 1920.0 becomes 1920.
    DisplayResolution resolution = project.resolutions_list.get(project.default_resolution_id);
    xml_pref.setString("id", "display_default_resolution");
    xml_pref.setString("type", "mixed");
    xml_pref.setString("description", "Default display resolution");
    xml_pref.setInt("width_px", round(resolution.pixel_count.x));
    xml_pref.setInt("height_px", round(resolution.pixel_count.y));
    // The physical sizes are always written as "0.0", whatever the resolution holds.
    xml_pref.setString("width_physical", "0.0");
    xml_pref.setString("height_physical", "0.0");
    xml_pref.setContent(resolution.name);

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "projection_surface_mode");
    xml_pref.setString("description", "Calculation method for projection surface");
    xml_pref.setString("type", "string");
    // Mode 0 is saved as "automatic"; every other value is saved as "fixed".
    if (project.pref_projection_surface_mode == project.MODE_AUTOMATIC) {
      xml_pref.setContent("automatic");
    } else {
      xml_pref.setContent("fixed");
    }

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "projection_surface_width");
    xml_pref.setString("description", "Horizontal pixel size of projection surface");
    xml_pref.setString("type", "integer");
    PVector target_surface_dimensions = project.surface_dimensions_get("target");
    xml_pref.setContent(Integer.toString(round(target_surface_dimensions.x)));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "projection_surface_height");
    xml_pref.setString("description", "Vertical pixel size of projection surface");
    xml_pref.setString("type", "integer");
    xml_pref.setContent(Integer.toString(round(target_surface_dimensions.y)));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_display_scale");
    xml_pref.setString("description", "Default scale value");
    xml_pref.setString("type", "float");
    xml_pref.setContent(Float.toString(ui.viewport_scale));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_scale_auto");
    xml_pref.setString("description", "Automatically scale UI to fit displays");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_ui_scale_auto));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_show_display_info_crop");
    xml_pref.setString("description", "Show Display crop values in overlay");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_ui_show_display_info_crop));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_show_mouse_coords_overlay");
    xml_pref.setString("description", "Show/Hide Mouse position overlay");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_ui_show_mouse_coords_overlay));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_show_display_spacing");
    xml_pref.setString("description", "Show/Hide display spacing overlay");
    xml_pref.setString("type", "boolean");
    // The id differs from the field name (overlay_display_spacing); the id is the key that goes
    // into the file.
    xml_pref.setContent(get_boolean_as_string(project.pref_ui_show_overlay_display_spacing));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_show_parent_links_overlay");
    xml_pref.setString("description", "Show/Hide links betwen DisplayGroups when parented");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_ui_show_parent_links));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_toggle_show_layout_grid");
    xml_pref.setString("description", "Show layout grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_ui_toggle_show_layout_grid));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_grid_size_h");
    xml_pref.setString("description", "Layout grid size horizontal");
    xml_pref.setString("type", "integer");
    xml_pref.setContent(Integer.toString(project.pref_ui_grid_size_h));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_grid_size_v");
    xml_pref.setString("description", "Layout grid size vertical");
    xml_pref.setString("type", "integer");
    xml_pref.setContent(Integer.toString(project.pref_ui_grid_size_v));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_physical_grid_alignment");
    xml_pref.setString("description", "Physical grid alignment ID.");
    xml_pref.setString("type", "integer");
    xml_pref.setContent(Integer.toString(project.physical_grid.alignment_id_get()));

    PVector physical_grid_origin_offsets = project.physical_grid.origins_offset_get();
    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_physical_grid_offset_x");
    xml_pref.setString("description", "Physical grid horizontal offset");
    xml_pref.setString("type", "float");
    // Float.toString keeps the fraction, e.g. an offset of 12.5 is written as "12.5".
    xml_pref.setContent(Float.toString(physical_grid_origin_offsets.x));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_physical_grid_offset_y");
    xml_pref.setString("description", "Physical grid vertical offset");
    xml_pref.setString("type", "float");
    xml_pref.setContent(Float.toString(physical_grid_origin_offsets.y));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "ui_toggle_show_physical_grid");
    xml_pref.setString("description", "Show physical grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.physical_grid.visibility_get()));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_format");
    xml_pref.setString("description", "Id of selected export format");
    xml_pref.setString("type", "integer");
    xml_pref.setContent(Integer.toString(project.pref_export_format_id));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_filepath");
    xml_pref.setString("description", "Export filepath");
    xml_pref.setString("type", "string");
    xml_pref.setContent(project.pref_export_filepath);

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_filename_base");
    xml_pref.setString("description", "Prefix for filenames");
    xml_pref.setString("type", "string");
    // The id is export_filename_base, but its value comes from the project name.
    xml_pref.setContent(project.pref_project_name);

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_display_data");
    xml_pref.setString("description", "Export Display data");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_display_data));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_pixel_grid");
    xml_pref.setString("description", "Generate master alignment grid image");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_pixel_grid));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_physical_grid");
    xml_pref.setString("description", "Generate physical grid reference image");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_physical_grid));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_warping_grid");
    xml_pref.setString("description", "Generate warping grid image");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_warping_grid));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_colourbars");
    xml_pref.setString("description", "Generate colour bars image");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_colourbars));

    // Grid layout options:
    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_grid_cell_unit");
    xml_pref.setString("description", "Id of units for grid image exports");
    xml_pref.setString("type", "integer");
    xml_pref.setContent(Integer.toString(project.pref_export_grid_cell_unit));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_grid_cell_size");
    xml_pref.setString("description", "Cell size for grid image exports");
    xml_pref.setString("type", "integer");
    xml_pref.setContent(Integer.toString(project.pref_export_grid_cell_size));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_grid_crosshatch_show");
    xml_pref.setString("description", "Show crosshatch pattern on alignment grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_grid_crosshatch_show));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_grid_marker_interval");
    xml_pref.setString("description", "Marker interval for grid image exports");
    xml_pref.setString("type", "integer");
    xml_pref.setContent(Integer.toString(project.pref_export_grid_marker_interval));

    // Grid colours:
    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_grid_use_display_colours");
    xml_pref.setString("description", "Use Display colour preferences in alignment grid image");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_grid_use_display_colours));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_grid_use_grid_colour");
    xml_pref.setString("description", "Use user-selected Grid colour in alignment image");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_grid_use_grid_colour));

    // Alignment image options:
    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_grid_show_alignment");
    xml_pref.setString("description", "Include layout grid lines in alignment image");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_grid_show_alignment));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_invert_grid_colour");
    xml_pref.setString("description", "Invert alignment grid colours");
    xml_pref.setString("type", "boolean");
    // The id and the field name differ in word order; the id is what the file holds.
    xml_pref.setContent(get_boolean_as_string(project.pref_export_grid_invert_colour));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_grid_show_markers");
    xml_pref.setString("description", "Show interval markers on alignment grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_grid_show_markers));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_show_column_row_numbers");
    xml_pref.setString("description", "Show Display column & row numbers on alignment grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_show_column_row_numbers));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_show_display_coordinates");
    xml_pref.setString("description", "Show Display pixel coordinates on alignment grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_show_display_coordinates));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_show_display_id");
    xml_pref.setString("description", "Show Display ID on alignment grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_show_display_id));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_show_displaygroup_id");
    xml_pref.setString("description", "Show DisplayGroup ID on alignment grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_show_displaygroup_id));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_show_displaygroup_name");
    xml_pref.setString("description", "Show DisplayGroup Name on alignment grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_show_displaygroup_name));

    xml_pref = xml_project_preferences.addChild("setting");
    xml_pref.setString("id", "export_show_softedge_text");
    xml_pref.setString("description", "Show Softedge text overlay on alignment grid");
    xml_pref.setString("type", "boolean");
    xml_pref.setContent(get_boolean_as_string(project.pref_export_show_softedge_text));

    // UI colours.

    XML xml_project_colours = xml_project_preferences.addChild("ui_colours");
    // One colour element per named UI colour, each split into its four 8-bit channels.
    for (String colour_name : ui.colours.keys()) {
      int colour_values = ui.colours.get(colour_name);
      XML xml_colour = xml_project_colours.addChild("colour");
      xml_colour.setString("id", colour_name);
      // The int is packed as ARGB; the mask keeps only the low 8 bits, which also drops the sign
      // bits that >> copies in for alpha. Example: 0xFF336699 gives a=255, r=51, g=102, b=153.
      xml_colour.setInt("a", (colour_values >> 24) & 0x0FF);
      xml_colour.setInt("r", (colour_values >> 16) & 0x0FF);
      xml_colour.setInt("g", (colour_values >> 8) & 0x0FF);
      xml_colour.setInt("b", colour_values & 0x0FF);
    }

    // Resolution info.

    xml_pref = xml_project_preferences.addChild("info");
    // Written as "info" rather than "setting" elements; they record the screen and window size at
    // save time.
    xml_pref.setString("id", "display_resolution");
    xml_pref.setString("description", "Display resolution data");
    xml_pref.setInt("display_width_px", displayWidth);
    xml_pref.setInt("display_height_px", displayHeight);
    xml_pref.setInt("display_density", displayDensity());

    xml_pref = xml_project_preferences.addChild("info");
    xml_pref.setString("id", "app_resolution");
    xml_pref.setString("description", "App resolution data");
    xml_pref.setInt("app_width_px", width);
    xml_pref.setInt("app_height_px", height);

    return xml_project_preferences;
  }

  /**
   * Renders stacked horizontal bars for "greyscale", "colour601" or "colour709" and saves them as
   * a PNG. It returns null when the scale is not positive or the save fails.
   */
  public MixedInputResult create_display_reference_bars(String bars_type) {
    float export_scale = get_max_image_scale(round(project.current_displaygroup.display_resolution.x), round(project.current_displaygroup.display_resolution.y));
    // A scale of 0 or less from get_max_image_scale means the scaled image would not fit in
    // memory, so nothing is drawn.
    if (export_scale > 0) {
      // Output size is the display resolution times the scale, rounded; e.g. 1920x1080 at 0.5
      // gives 960x540.
      int res_width = round(project.current_displaygroup.display_resolution.x * export_scale);
      int res_height = round(project.current_displaygroup.display_resolution.y * export_scale);

      int color_fg = color(255, 255, 255, 255);


      // An unrecognised bars_type leaves this empty: no bars are drawn and the file name is only
      // the size part.
      int[] bar_colours = {};
      String image_filename = "";
      if (bars_type.equals("greyscale")) {
        int grey_bars_count = 8;
        bar_colours = new int[grey_bars_count];
        int grey_value;
        // 256 / 7 gives a step of about 36.57, so the last bar reaches 0.
        float greyscale_step = 256f / (grey_bars_count - 1);
        for (int gr = 0; gr < grey_bars_count; gr++) {
          // The bars run 256, 219, 183, 146, 110, 73, 37, 0, brightest first. color() limits the
          // first value to 255 under the default 0-255 range.
          grey_value = 256 - round(greyscale_step * gr);
          bar_colours[gr] = color(grey_value, grey_value, grey_value);
        }
        image_filename = "display-greyscale-bars";
      }

      if (bars_type.equals("colour601")) {
        bar_colours = new int[8];
        bar_colours[0] = color(180, 180, 180); //  grey 75%
        bar_colours[1] = color(180, 180, 16); //  yellow 75%
        bar_colours[2] = color(16, 180, 180); //  cyan 75%
        bar_colours[3] = color(16, 180, 16); //  green 75%
        bar_colours[4] = color(180, 16, 180); //  magenta 75%
        bar_colours[5] = color(180, 16, 16); //  red 75%
        bar_colours[6] = color(16, 16, 180); //  blue 75%
        bar_colours[7] = color(16, 16, 16); //  black
        image_filename = "display-colourbars-601";
      }

      if (bars_type.equals("colour709")) {
        bar_colours = new int[8];
        bar_colours[0] = color(255, 255, 255); //  white 100%
        bar_colours[1] = color(255, 255, 0); //  yellow 100%
        bar_colours[2] = color(0, 255, 255); //  cyan 100%
        bar_colours[3] = color(0, 255, 0); //  green 100%
        bar_colours[4] = color(255, 0, 255); //  magenta 100%
        bar_colours[5] = color(255, 0, 0); //  red 100%
        bar_colours[6] = color(0, 0, 255); //  blue 100%
        bar_colours[7] = color(0, 0, 0); //  black
        image_filename = "display-colourbars-709";
      }

      int bars_count = bar_colours.length;
      // Bar height uses the scaled image height, e.g. 1080 / 8 = 135.
      float bar_height = parseFloat(res_height) / bars_count;

      PGraphics bars_image = createGraphics(res_width, res_height);
      // noSmooth() has to be called before beginDraw() to take effect on a PGraphics.
      if (!project.pref_image_export_antialiasing) {
        bars_image.noSmooth();
      }
      bars_image.beginDraw();
      bars_image.fill(0, 0, 0, 0);
      bars_image.stroke(color_fg);
      bars_image.rectMode(CORNER);

      // Bars are drawn without outlines; the fill is reset for every bar.
      bars_image.noStroke();
      for (int cb = 0; cb < bars_count; cb++) {
        bars_image.fill(bar_colours[cb]);
        bars_image.rect(0.0f, (bar_height * cb), res_width, bar_height);
      }
      bars_image.endDraw();

      // Example: "display-colourbars-709-1920x1080.png".
      image_filename += "-" + res_width + "x" + res_height + ".png";
      // The export path is joined without a separator, so it must already end with one.
      String image_filepath = project.pref_export_filepath + image_filename;
      // save() reports success as a boolean; on failure the method falls through to return null.
      if (bars_image.save(image_filepath)) {
        return new MixedInputResult(true, export_scale, image_filepath);
      }
    } else {
      debug_output("Error: Image size exceeds available memory - no image created.");
    }
    return null;
  }

  /**
   * UI Class
   * Main data class for handling all UI visualisations, layout, userinput, etc
   */
  class UI {
		boolean ready = false;
    Boolean active;
    Boolean operation_in_progress; // flag for RT update for wait for complete operations, eg: delete and populate dropdownlist
    int window_width_min;
    int window_height_min;
    int window_width_current;
    int window_height_current; // px - used to lock min window size, and scale UI
    float window_scale; // window size vs reference scale
    int swatch_target_id; // id, refers to the colour picker target to change
    IntDict colours;

    /**  Mouse */
    int mouse_click_time;
    int mouse_doubleclick_delay = 400;

    /** Surface / Viewport   */
    boolean is_panning; // flag for active DragToPan state
    PVector mouse_offset;
    PVector screen_centre;
    int scrollbar_width; // px - size of scrollbar gutters
    PVector viewport; // PVector xy pos of where surface coordinates [0,0] translate to in screen space

    float viewport_scale; // float value - total scale of rendered output in UI into the viewport window
    int viewport_scale_max;

    /** Controlls   */
    ScrollableList dropdownlist_display_colour_options;
    ScrollableList dropdownlist_display_groups;
    ScrollableList dropdownlist_display_type;
    ScrollableList dropdownlist_export_formats;
    ScrollableList dropdownlist_guides;
    ScrollableList dropdownlist_guide_parent;
    ScrollableList dropdownlist_export_grid_unit;
    ScrollableList dropdownlist_parent_group;
    ScrollableList dropdownlist_resolutions;
    ScrollableList dropdownlist_stage_tiers;

    /**  Object Drag and Transforms   */
    Boolean transform_mode_selected;
    Boolean transform_in_progress; // flags that we have selected a transform mode
    int tool_mode;
    final int MODE_DEFAULT = 0;
    final int TRANSFORM_MOVE = 1;
    final int TRANSFORM_ROTATE = 2;
    final int TRANSFORM_SCALE = 3;
    final int MODE_DRAW = 4; // reference IDs for tools
    int transform_target_type;
    final int TARGET_DISPLAYGROUP = 0;
    final int TARGET_DISPLAY = 1;
    final int TARGET_GUIDE = 2;

    PVector transform_source_position;
    PVector transform_origin;
    PVector transform_position_delta;
    float transform_initial_angle = 0;
    float transform_initial_distance = 0;
    float transform_angle = 0;
    float transform_distance = 0;
    float transform_minimum_scale_value = 0.1f;
    float transform_scale_constrained = 1.0f;
    PVector  transform_scale;
    /**
     * 0 for X and 1 for Y, set by transform_constrain_axis_set from the X (88) and Y (89) keys.
     */
    int transform_constrain_axis = -1; //  -1:  both X/Y
    Boolean transform_slow_mode = false;

    int active_tab_id; // id for changing between different ui panels

    /**  User feedback */
    int osd_message_status;
    int osd_message_timer;
    int osd_message_opacity;
    final int MESSAGE_INFO = 0;
    final int MESSAGE_SUCCESS = 1;
    final int MESSAGE_ERROR = 2;
    String osd_message_text;
    int osd_message_duration = 3000; // [ms] number of mills to show messages for

    /** Appearance / Style */
    String [] labels_display_types = {"2D Display","2D Preview","Virtual Display", "3D Display"}; // UI labels for display types
    String [] units_display_list = {"m","ft","in"}; // UI labels for measurement units
    /**
     * These offsets are fractions of an item's size, in the same order as alignment_grid_labels.
     * CC (-0.5, -0.5) centres an item, and BR (-1, -1) shifts it left and up by its full size.
     */
    PVector [] alignment_position_vectors = { // for position offsets when rendering UI items, based on UV coordinate space of alignment origin
                                                new PVector(0, 0), new PVector(-0.50f, 0), new PVector(-1.00f, 0),
                                                new PVector(0, -0.50f), new PVector(-0.50f, -0.50f), new PVector(-1.00f, -0.50f),
                                                new PVector(0, -1), new PVector(-0.50f, -1), new PVector(-1.0f, -1)};
    String [] alignment_grid_labels = {"TL", "TC", "TR", "CL", "CC", "CR", "BL", "BC", "BR"}; //  grid labels for UI alignment options
    String overlay_text;
    String arrow_symbol_strings[] = { // UTF[arrow symbol] use for UI drawing and string separators, etc
                                     "\u2191", "\u2192", "\u2193", "\u2190"
                                    };

    UI(){

      /**  Main  */
      active = true;
      active_tab_id = 0;

      /** Colours and Color Swatches */
      colours = new IntDict();
      colours_add_defaults();

      mouse_reset_click_timer();
      is_panning = false;

      // This value is in percent.
      viewport_scale_max = 100; // %

      /** Main   */
      window_width_min = 1280; // default
      window_height_min = 720; // default

      window_width_current = window_width_min;
      window_height_current = window_height_min;

      mouse_offset = new PVector(0, 0 );
      operation_in_progress = false;
      ready = false;
      scrollbar_width = 5; // px
      viewport_scale = 20.0f; // default setting

      swatch_target_id = 0;
      tool_mode = MODE_DEFAULT;
      transform_in_progress = false;
      transform_mode_selected = false;
      transform_origin = new PVector(0,0);
      transform_position_delta = new PVector(0,0);
      transform_scale = new PVector(1,1);
      transform_source_position = new PVector(0,0);
      transform_target_type  = TARGET_DISPLAYGROUP; // default on init
      viewport = new PVector(0,0);
      screen_centre = new PVector(0, 0);
      window_scale = 1.0f;
    }

    /**
     * Returns alignment grid ID for passed in string lable
     * @param:  String  search_label  :  label to match - EG: 'TL, BC, CR'
     * @return: int
    */
    public int alignment_grid_label_get_id(String search_label){
      // This returns an index into alignment_position_vectors, or -1 when no label matches, so
      // callers must check for -1 before indexing.
      for (int i = 0; i < ui.alignment_grid_labels.length; i++){
        if(alignment_grid_labels[i].equals(search_label)){ return i; }
      }
      return -1; // invalid id
    }

    public void window_size_check(){
      if (width != window_width_current || height != window_height_current){
        // Window size is never allowed below the minimum. The surface is then resized to the
        // clamped value.
        window_width_current = max(window_width_min, width);
        window_height_current = max(window_height_min, height);
        surface.setSize(window_width_current, window_height_current);
        // The scale is the smaller ratio against the 1280x720 reference. A 1920x1080 window gives
        // 1.5, and 1920x720 gives 1.0.
        window_scale_set( min(width / (float)window_width_min, height / (float)window_height_min) );
        update_ui_dimensions();
      }
    }

    public void window_scale_set(float new_scale){
      window_scale = new_scale;
    }

    public void colours_add_defaults(){
      colours.set("brand_primary", color(255, 102,0)); // default primary color for UI
      colours.set("viewport_bg", color(0, 0, 0, 255));
      colours.set("display_stroke", color(255, 102, 0));
      colours.set("display_fill", color(100,100,100,128));
      colours.set("surface_stroke", color(255, 255, 0, 90));
      colours.set("ui_pane_bg", color(50, 50, 50, 255));
      colours.set("ui_pane_line", color(120, 120, 120,255) );
      colours.set("ui_label", color(225, 225, 255, 255));
      colours.set("info_text", color(255));
      colours.set("grid_line_pixel", color(100,100,255,128)); // RGB & alpha
      colours.set("grid_line_physical", color(100,255,100,128)); // RGB & alpha
      colours.set("grid_line_default", color(100,200,200,128)); // RGB & alpha
      colours.set("guide_line_default", color(100,200,200,255)); // RGB & alpha
      colours.set("info_text", color(255));
      colours.set("info_background", color(50,50,80,255));
      colours.set("ui_element_enabled", color(0, 180, 0, 255));
      colours.set("ui_element_disabled", color(150, 50, 50, 255));
      colours.set("ui_element_warning", color(180, 0, 0, 255));
    }

    public int colour_get_by_name(String colour_name){
      // Unknown names fall back to brand_primary, which colours_add_defaults always sets.
      if (ui.colours.hasKey(colour_name)){
        return ui.colours.get(colour_name);
      } else {
        return ui.colours.get("brand_primary"); // default colour
      }
    }

    /**
     * Handels click event from Colour Swatch
     * Pass in swatch_id to determine action / target data source
     * @param : int swatch_id   --   1 = display_stroke, 2 = grid_line_pixel, 3 = surface_stroke, 4 = grid_line_physical, 5 = guide_line
     */
    public void colour_swatch_clicked(int swatch_id){
      debug_output("Colour Swatch clicked with swatch id: " + swatch_id);
      // The target is stored before the picker opens, so setRGB and later colour events act on
      // this swatch.
      swatch_target_id = swatch_id;
      if (colourpicker_get_visibility() == true){
        colourpicker_display(false);
      } else {
        colourpicker_display(true);
      }
    }

    /**
     * UI Event control for colourpicker
     * @param:  boolean visible
     */
    public void colourpicker_display(Boolean visible){
      // Nothing happens until ready is true. The wheel is moved to the active tab so it shows on
      // the tab in view.
      if(ready){
        (((ColorWheel)ui_elements.controls.get(ColorWheel.class,"colourwheel"))).moveTo(tab_get_active_name());
        if(visible){
          (((ColorWheel)ui_elements.controls.get(ColorWheel.class,"colourwheel"))).setRGB(colour_get_from_swatch_id(swatch_target_id));
          (((ColorWheel)ui_elements.controls.get(ColorWheel.class,"colourwheel"))).show();
        } else {
          (((ColorWheel)ui_elements.controls.get(ColorWheel.class,"colourwheel"))).hide();
        }
      }
    }

    /**
     * UI Event control for colourpicker
     * @param:  int action_id -- see cases below for IDs
     */
    public void colourpicker_event(int action_id){
      int colourpicker_r = (((ColorWheel)ui_elements.controls.get(ColorWheel.class,"colourwheel"))).r();
      int colourpicker_g = (((ColorWheel)ui_elements.controls.get(ColorWheel.class,"colourwheel"))).g();
      int colourpicker_b = (((ColorWheel)ui_elements.controls.get(ColorWheel.class,"colourwheel"))).b();
      // Alpha is always 255, so a picked colour replaces any transparency the target had.
      int new_colour = color(colourpicker_r, colourpicker_g, colourpicker_b, 255);

      // Action 100 applies the picked colour and action 2 closes the picker. All other ids are
      // ignored.
      switch(action_id){

        case 100:
          colour_update_from_swatch(new_colour);
        break;

        case 2: // close colour picker
          colourpicker_display(false);
        break;

        default:
        break;
      }
    }

    public Boolean colourpicker_get_visibility(){
      return (((ColorWheel)ui_elements.controls.get(ColorWheel.class,"colourwheel"))).isVisible();
    }

    /**
     * Passes back color_rgba from dynamic swatch_ids - or returns scheme default
     * @param:  int    swatch_id  --  see swatch id for enum values
     */
    public int colour_get_from_swatch_id(int swatch_id){
      // Case 5 with no current guide, and any unknown id, return this display_stroke colour.
      int swatch_colour = ui.colour_get_by_name("display_stroke"); // fallback colour
      switch(swatch_id){
        case 1: // display outline
            if (project.current_displaygroup != null){
              swatch_colour = project.current_displaygroup.outline_colour;
            } else {
              swatch_colour = ui.colour_get_by_name("display_stroke"); // fallback colour
            }
        break;

        case 2: // grid line pixel
          swatch_colour = ui.colour_get_by_name("grid_line_pixel");
        break;

        case 3:
          swatch_colour = ui.colour_get_by_name("surface_stroke");
        break;

        case 4:
          swatch_colour = ui.colour_get_by_name("grid_line_physical");
        break;

        case 5:
          if (project.current_guide != null){
            swatch_colour = project.current_guide.colour_get();
          }
        break;

        default:
        break;

      }
      return swatch_colour;
    }

  public void colour_update_from_swatch(int picked_color){
    switch(swatch_target_id){
      // This case updates both the UI default and the current display group. Case 5 changes
      // nothing when no guide is selected.
      case 1: // Display Outline
        ui.colours.set("display_stroke", picked_color);
        if (project.current_displaygroup != null){
          project.current_displaygroup.colour_set(picked_color);
        }
        break;

      case 2: // Grid Line Pixel
        ui.colours.set("grid_line_pixel", picked_color);
        break;

      case 3: // Surface line
        ui.colours.set("surface_stroke", picked_color);
        break;

      case 4: // Grid Line Physical
        ui.colours.set("grid_line_physical", picked_color);
        break;

      case 5: // Guideline
        if (project.current_guide != null){
          project.current_guide.colour_set(picked_color);
          ui_elements.update_guide_swatch();
        }
        break;

      default:
        break;
    }
    // The swatches are refreshed whatever the target, including ids that changed nothing.
    ui_elements.update_colour_swatches();  // update colour swatch
  }

    /**
     * Return drag mode active boolean
     * @return:  boolean drag_mode active status
     */
    public Boolean drag_to_pan_active(){
      return is_panning;
    }
    /**
     * Sets drag to pan mode on/off
     * Manages activities for state (mouse icon, etc)
     * @param:  boolean   active_status  :   if true, cursor, mouse_offset, etc are set
     */
    public void drag_to_pan_set(Boolean active_status){
      if (active_status){
        // Panning only starts when the picker is hidden and the cursor is over the viewport.
        // Otherwise the call does nothing.
        if (colourpicker_get_visibility() == false && mouse_within_ui_pane() == false){
            is_panning = true;
            cursor(HAND); // change cursor icon to hand
            // This stores the cursor's distance from the viewport origin so the grabbed point
            // stays under the cursor while dragging.
            ui.mouse_offset.x = mouseX - ui.viewport.x;
            ui.mouse_offset.y = mouseY - ui.viewport.y;
        }
      } else {
        is_panning = false;
        cursor(ARROW); // restore default cursor icon
      }
    }

    /**UI Input form Keyboard controls
     * Handels key events from main keypressed and non delegated inputs
     * @param: int      key_code          keyCode from event handler
     * @param: boolean  key_active        true on keydown, false on keyup
     */
    public void keyboard_event(int key_code, Boolean key_active){
      // Ignore keys if position over UI panel (keyboard events are global app and not Processing GUI events!)
        if (mouse_within_ui_pane() == false) {
            // Key codes are the upper-case letter codes, so G and M both select move.
            switch(key_code){

              /** Transforms - Toggle on/off  */
              case 71: // GKey || MoveTool (Grab)
              case 77: // MKey || MoveTool (Move)
                tool_mode_set(ui.TRANSFORM_MOVE);
                break;

              case 82: // RKey || RotationTool (Rotate)
                tool_mode_set(ui.TRANSFORM_ROTATE);
              break;

              case 83:  // SKey || ScaleTool (Scale)
                tool_mode_set(ui.TRANSFORM_SCALE);
                break;

              case 88:  // XKey || Constrain movement to X
              case 89:  // YKey || Constrain movement to Y
                transform_constrain_axis_set(key_code, key_active);
                break;

              case ESC: // Cancel / Reset transform
                transform_cancel();
                break;

              case 32: // Space || drag/Pan Viewport
                // Any tool mode is left first. Panning follows the key state: on at keydown, off
                // at keyup.
                tool_mode_set(ui.MODE_DEFAULT);
                drag_to_pan_set(key_active);
                break;

              case 68: // DKey || Draw/Create new guide mode
                tool_mode_set(ui.MODE_DRAW);
              break;

              default:
                break;
            }
        }
    }

    /**
     * Mouse drag event
     */
    public void mouse_dragged(){
      transform_apply();
    }

    /**
     * Mouse Move event
     */
    public void mouse_moved(){
      /** Note: ignore any hover modes etc (eg region resize) when mouse is over the UI pane area  */
      if (mouse_within_ui_pane() == false && colourpicker_get_visibility() == false){
            // Check displays and update hover / selection status
            project.displaygroup_mouseover_check(mouseX, mouseY, "hover");
      }
    }

    /** Mouse click event
     * Begin relevant operations with a mouse click
     * Disable any actions over cursor mouse is over the UI pane area
     */
    public void mouse_pressed(){
      // A press over the pane ends any transform, pan and tool mode, so no viewport action carries
      // into the pane.
      if (mouse_within_ui_pane() == true){ // over UI pane region for viewport
          transform_cancel();
          drag_to_pan_set(false);
          tool_mode_set(MODE_DEFAULT);
      } else if (colourpicker_get_visibility() == false){ // fire events over reset of viewport area as long as colourpicker isn't opened

        // The centre button pans. Every other button starts a transform.
        if (mouseButton == CENTER){
          tool_mode_set(MODE_DEFAULT);
          drag_to_pan_set(true);
        } else { // LMB operations
          transform_begin();
        }
      }
    }

    /**
     * Mouse bt-up event
     * Respond to double and single click events
     * if double check - resets view panning and transforms
     * if mouse is above UI pane panel, just cancel current actions
     */
    public void mouse_released(){
      // This is checked before the pane test so that every release, even one over the UI pane,
      // restarts the double-click timer.
      if (mouse_doubleclicked() == true){ // double-clicked
        transform_cancel();
        tool_mode_set(MODE_DEFAULT);
        if (mouse_within_ui_pane() == false){
            pan_surface_to_viewport_centre();
        }

      } else if (mouse_within_ui_pane() == true){ // over UI pane region for viewport
        transform_cancel();
        tool_mode_set(MODE_DEFAULT);

      } else { // Single clicks over viewport region

           // Finish any active transforms
            transform_end();

            // Check for clicks over deisplaygroups, select new
            project.displaygroup_mouseover_check(mouseX, mouseY, "click");

      }
    } // end mouse_relased

    public void mouse_reset_click_timer(){
      mouse_click_time = millis();
    }

    /**
     * Checks elapsed time since last click and resets the click timer
     * returns true if timing is within dbl-click range
     * @return : boolean is_double_click
     */
    public Boolean mouse_doubleclicked(){
      // The timer is reset on every call, so each release starts a new interval. A gap of 400 ms
      // or less counts as a double click, and a third quick click counts again against the second.
      int mouse_click_interval = millis() - mouse_click_time;
      mouse_reset_click_timer();
      if(mouse_click_interval <= mouse_doubleclick_delay){
        return true;
      } else {
        return false;
      }
    }

		public void mouse_wheel(Float mouse_wheel_value) {
			if (!mouse_within_ui_pane()) {
				// If invert reverses our direction if that preference is enabled
				if (project.pref_invert_mouse_wheel_direction == true) {mouse_wheel_value *= -1;}
				// Capture the scale before it changes, because the pan correction needs both the
				// old and the new value.
				float old_display_scale = ui.viewport_scale;
				viewport_scale += mouse_wheel_value;
				// The floor of 1 also keeps the divisor in update_pan_to_maintain_centre above
				// zero.
				viewport_scale = max(1, viewport_scale);
				update_pan_to_maintain_centre(old_display_scale);
				ui_elements.update_scale_slider();
				// The zoom moves the target's screen position, so the transform anchor is measured
				// again.
				transform_set_source_position();
				project.physical_grid.grid_scale_calculate();
				redraw_screen();
			}
		}

		/**
		 * With the pane on top it covers rows 0 to pane_height; otherwise it runs from pane_origin
		 * down.
		 */
		public boolean mouse_within_ui_pane() {
			if (ui_elements.pane_position_screen_top) {
				if (mouseY <= ui_elements.pane_height) {
					return true;
				} else {
					return false;
				}
			} else {
				if (mouseY >= ui_elements.pane_origin) {
					return true;
				} else {
					return false;
				}
			}
		}

		public void osd_message_display(String osd_message_string, int message_type_code) {
			// An info message is shown on screen but not logged.
			if (message_type_code != MESSAGE_INFO) {
				debug_output(osd_message_string);
			}
			osd_message_status = message_type_code;
			osd_message_text = osd_message_string;
			osd_message_timer = millis();
			osd_message_opacity = 255;
		}

		public void osd_message_fade() {
			// Set the timer below on screen display time
			ui.osd_message_timer = millis() - ui.osd_message_duration;
		}

		public void pan_surface_to_viewport_centre() {
			PVector surface_centre_coords = project.current_displaygroup.projection_surface_centre_screen_get();
			PVector viewport_centre_coords = ui.viewport_centre_get();
			ui.viewport = PVector.sub(viewport_centre_coords, surface_centre_coords);
		}

		public void stage_scale_set(float new_slider_value) {
			float old_display_scale = viewport_scale;
			viewport_scale = new_slider_value;
			update_pan_to_maintain_centre(old_display_scale);
			project.physical_grid.grid_scale_calculate();
			redraw_screen();
		}

		public void active_tab_id_set(int tab_id) {
			active_tab_id = tab_id;
			// The guides tab switches transforms to guide targets; every other tab targets
			// DisplayGroups.
			if (tab_is_current("group_guides")) {
				transform_target_type = TARGET_GUIDE;
			} else {
				transform_target_type = TARGET_DISPLAYGROUP;
			}
		}

		public String tab_get_active_name() {
			return ui_elements.tab_name_labels[active_tab_id][0];
		}

		public Boolean tab_is_current(String tab_name) {
			if (ui_elements.tab_name_labels[active_tab_id][0].equals(tab_name)) {
				return true;
			} else {
				return false;
			}
		}

		public void tab_select_next() {
			int next_tab_id = active_tab_id + 1;
			// Wraps from the last tab back to tab 0.
			if (next_tab_id >= ui_elements.tab_name_labels.length) {
				active_tab_id_set(0);
			} else {
				active_tab_id_set(next_tab_id);
			}
			// active_tab_id_set only changes state, so the controlP5 tab is raised here.
			ui_elements.controls.getTab(ui_elements.tab_name_labels[active_tab_id][0]).bringToFront();
		}

		public int tool_mode_active() {
			return tool_mode;
		}

		/**
		 * Does nothing when there is no target or when the mode is unchanged.
		 */
		public void tool_mode_set(int new_mode) {

			// Only change tool mode if we have a target to use
			if (transform_target_exists()) {

				if (new_mode != tool_mode) {

					// Cancel axis constraint
					transform_constrain_axis_set(0, false);

					// If an existing transform hasn't started, reset source position
					if (!transform_mode_selected) {
						transform_set_source_position();
					}

					// Modes above 0 are transform tools. They block drag-panning and start from
					// zeroed values at the current mouse position.
					if (new_mode > 0) {
						// Activate transform
						// No drag to pan while transforming
						drag_to_pan_set(false);
						transform_mode_selected = true;
						transform_reset_values();
						transform_set_source_position();
					}

					switch (new_mode) {
						case MODE_DRAW: // Draw line
							tool_mode = MODE_DRAW;
							cursor(CROSS);
							break;

						case TRANSFORM_MOVE: // Translate
							tool_mode = TRANSFORM_MOVE;
							cursor(MOVE);
							break;

						case TRANSFORM_ROTATE: // Rotate
							tool_mode = TRANSFORM_ROTATE;
							cursor(MOVE);
							break;

						case TRANSFORM_SCALE: // Scale
							tool_mode = TRANSFORM_SCALE;
							cursor(MOVE);
							break;

						// Any value outside 1 to 4 falls back to the pointer and cancels a running
						// transform.
						default: // Pointer select
							tool_mode = MODE_DEFAULT;
							transform_cancel();
							transform_mode_selected = false;
							drag_to_pan_set(false);
							cursor(ARROW);
							break;
					}
					debug_output("tool_mode_set: " + tool_mode);
				}
			} else {
				debug_output("No target exists for transform!");
			}
		}

		public Boolean transform_target_exists() {
			if (tab_is_current("group_guides")) {
				if (project.current_guide != null) {return true;}
			} else {
				if (transform_target_type == TARGET_DISPLAYGROUP && project.current_displaygroup != null) {return true;}
			}
			return false;
		}

		public void transform_begin() {
			if (!drag_to_pan_active() && transform_mode_selected) {
				// Only begin a transform if we're not in another transform
				if (transform_in_progress == false) {
					// Draw-line mode records no project transform, so transform_cancel also skips
					// the undo for mode 4.
					if (tool_mode != MODE_DRAW) {
						project.transform_add();
					}
					transform_set_source_position();
					transform_in_progress = true;
				} else {
					debug_output("transform_begin() cancelled - transform_in_progress: " + transform_in_progress);
				}
			}
		}

		public void transform_cancel() {
			if (transform_mode_selected) {
				if (transform_in_progress) {
					// If we have valid changes to the transform, undo them
					transform_in_progress = false;
					if (tool_mode != MODE_DRAW) {
						project.transform_undo();
					}
				}
				drag_to_pan_set(false);
			}
		}

		public void transform_constrain_axis_set(int key_code, Boolean key_active) {
			int axis = -1;
			if (key_active == false) {
				axis = -1; // No axis constraint
			} else {
				// X and Y keys register an axis constraint
				switch (key_code) {
					// Key codes 88 and 89 are ASCII 'X' and 'Y'. Any other key leaves the
					// constraint at -1.
					case 88: // X
						axis = 0;
						break;

					case 89: // Y
						axis = 1;
						break;
				}
			}

			// For guide targets the axis also sets the guide's orientation.
			if (transform_target_type == TARGET_GUIDE) {
				if (transform_target_exists()) {
					project.current_guide.orientation_set(axis); // Guide orientation
				}
			}
			transform_constrain_axis = axis;
		}

		public void transform_apply() {
			if (drag_to_pan_active()) {
				// While panning, the viewport follows the mouse, less the offset recorded when the
				// drag started.
				viewport.x = mouseX - mouse_offset.x;
				viewport.y = mouseY - mouse_offset.y;
			} else if (transform_in_progress) { // a cancelled or ended transform changes nothing
				transform_calculate();
				switch (tool_mode) {
					case TRANSFORM_MOVE: // Translate
						if (project.current_guide != null) {project.current_guide.apply_move(transform_position_delta);}
						break;

					case TRANSFORM_ROTATE: // Rotate
						if (project.current_guide != null) {project.current_guide.apply_rotation(transform_angle);}
						break;

					case TRANSFORM_SCALE: // Scale
						if (project.current_guide != null) {project.current_guide.apply_scale(transform_scale);}
						break;
				}
			}
		}

		public void transform_calculate() {

			PVector mouse_position = new PVector(mouseX, mouseY);

			// Rotation is reported relative to the angle at drag start, so it reads 0 until the
			// mouse moves around the origin.
			transform_angle = translate_calculate_angle(mouse_position, transform_origin);
			transform_angle -= transform_initial_angle;

			transform_distance = translate_calculate_distance(mouse_position, transform_origin);

			// Movement is measured from where the drag began, not from the target origin.
			transform_position_delta = PVector.sub(mouse_position, transform_source_position);

			// Ratio of current to starting distance from the origin. Starting 50 px away and now
			// 100 px gives 2.0; anything below 0.1 is raised to 0.1.
			transform_scale_constrained = transform_distance / transform_initial_distance;
			transform_scale_constrained = max(transform_minimum_scale_value, transform_scale_constrained); // The minimum scale value

			// The free axis keeps this value only under an axis constraint. With scale 2, delta.x
			// 60 and distance 100, scale.x becomes 2 + 0.6 = 2.6.
			transform_scale.x = transform_scale_constrained + max(transform_minimum_scale_value, (transform_position_delta.x / transform_distance));
			transform_scale.y = transform_scale_constrained + max(transform_minimum_scale_value, (transform_position_delta.y / transform_distance));

			// Process axis constraint
			switch (transform_constrain_axis) {
				case 0: // Transform along X
					transform_position_delta.y = 0;
					transform_scale.y = transform_scale_constrained;
					break;
				case 1: // Transform along Y
					transform_position_delta.x = 0;
					transform_scale.x = transform_scale_constrained;
					break;
				default:
					transform_scale.x = transform_scale_constrained;
					transform_scale.y = transform_scale_constrained;
					break;
			}
		}

		public float translate_calculate_angle(PVector point_from, PVector point_to) {
			// Calculate angle between two points
			return atan2((point_from.y - point_to.y), (point_from.x - point_to.x));
		}

		public float translate_calculate_distance(PVector point_from, PVector point_to) {
			// Calculate distance between a set of points
			return PVector.dist(point_from, point_to);
		}

		public void transform_end() {
			if (transform_mode_selected) {
				if (transform_in_progress) {
					transform_in_progress = false;
					if (tool_mode == MODE_DRAW) {
						println("End MODE_DRAW");
					}
				}
			} else {
				if (drag_to_pan_active()) {
					drag_to_pan_set(false);
				}
			}
		}

		public String transform_get_text_data() {
			String transform_text = "";
			switch (tool_mode) {
				case TRANSFORM_MOVE: // Translate
					// The screen-pixel delta is converted to stage units for display.
					transform_text = "Move: " + screen_to_stage(round(transform_position_delta.x)) + "," + screen_to_stage(round(transform_position_delta.y));
					break;

				case TRANSFORM_ROTATE: // Rotate
					transform_text = "Rotate: " + nf(degrees(transform_angle),1,2);
					break;

				case TRANSFORM_SCALE: // Scale
					transform_text = "Scale: ";
					if (transform_constrain_axis == -1) {
						// The unconstrained scale is shown as one percentage, so 1.5 becomes
						// "150.00".
						transform_text = transform_text + nf(transform_scale_constrained * 100,1,2);
					} else {
						transform_text = transform_text + nf(transform_scale.x * 100,1,2) + "," + nf(transform_scale.y * 100,1,2);
					}
					break;

				case MODE_DRAW: // Draw line
					transform_text = "Draw: " + screen_to_stage(round(transform_position_delta.x)) + "," + screen_to_stage(round(transform_position_delta.y));
					break;
			}
			return transform_text;
		}

		public void transform_reset_values() {
			transform_angle = 0;
			transform_distance = 0;
			transform_position_delta.x = 0;
			transform_position_delta.y = 0;
			transform_scale_constrained = 1;
			transform_scale.x = 1;
			transform_scale.y = 1;
		}

		public void transform_set_source_position() {
			transform_source_position.x = mouseX;
			transform_source_position.y = mouseY;

			if (ui.tab_is_current("group_guides")) {
				if (project.current_guide != null) {
					PVector temp_position = project.current_guide.get_position().copy(); // Copy so we don't modify the original
					// Guide positions are in stage units, so they are scaled to screen, offset by
					// the pan and rounded to whole pixels.
					transform_origin.x = round(stage_to_screen(temp_position.x) + viewport.x);
					transform_origin.y = round(stage_to_screen(temp_position.y) + viewport.y);
				}
			} else {
				// Set the active point as the current transform origin
				 if (project.current_displaygroup != null) {
					// The surface centre is already in screen units, so only the pan offset is
					// added.
					PVector temp_position = project.current_displaygroup.projection_surface_centre_screen_get();
					transform_origin.x = round(temp_position.x + viewport.x);
					transform_origin.y = round(temp_position.y + viewport.y);
				}
			}
			// The starting angle and distance are the baselines that transform_calculate measures
			// rotation and scale against.
			transform_initial_angle = translate_calculate_angle(transform_source_position, transform_origin);
			transform_initial_distance = translate_calculate_distance(transform_source_position, transform_origin);
		}

		public void transform_target_type_set(int target_type) {
			// Values outside 0 to 4 are ignored.
			if (target_type >= 0 && target_type <= 4) {
				transform_target_type = target_type;
				debug_output("transform_target_type set to: " + this.transform_target_type);
			}
		}

		/**
		 * Keeps the stage point under the viewport centre fixed across a zoom change. It is
		 * skipped while the pan is still at the origin.
		 */
		public void update_pan_to_maintain_centre(float previous_ui_scale) {
			if (ui.viewport.x != 0 || ui.viewport.y != 0) {
				float previous_scale_reciprocal = 1 / (previous_ui_scale / 100f);
				PVector viewport_centre = ui.viewport_centre_get();
				// Screen centre to stage units at the old zoom: centre x 500, pan x 100 and old
				// scale 200 give (500 - 100) * 0.5 = 200.
				float visual_centre_x = (viewport_centre.x - ui.viewport.x) * previous_scale_reciprocal;
				float visual_centre_y = (viewport_centre.y - ui.viewport.y) * previous_scale_reciprocal;
				ui.viewport.x = viewport_centre.x - stage_to_screen(visual_centre_x);
				ui.viewport.y = viewport_centre.y - stage_to_screen(visual_centre_y);
			}
		}

		public void select_export_folder() {
			// Open folder select dialogue, the result is passed to export_folder_selected()
			selectFolder("Select folder for Exports:", "export_folder_selected");
		}

		public void select_project_save_folder() {
			// Open folder selection for the Project file
			selectFolder("Select folder for Project file:", "project_save_folder_selected");
		}

		public void set_active(Boolean status) {
			this.active = status;
			debug_output("UI active status: " + this.active);
		}

		public void update_ui_dimensions() {
			ui_elements.calculate_ui_pane_height();
			ui_elements.calculate_tab_dimensions();
			ui_elements.resize_tabs();
			ui_elements.calculate_control_layout_grid();
			ui_elements.move_controls();
			// controlP5 is pointed back at the sketch's graphics after the controls are resized
			// and moved.
			ui_elements.controls.setGraphics(app, 0, 0);
			viewport_centre_calculate();
		}

		public void viewport_centre_calculate() {
			// Calculate position of the screen centre
			screen_centre.x = window_width_current / 2;
			if (ui_elements.pane_position_screen_top) {
				// Centre of the area below the pane: pane 100 and window 700 give 100 + 600 / 2 =
				// 400, using integer division.
				screen_centre.y = ui_elements.pane_height + ((window_height_current - ui_elements.pane_height) / 2);
			} else {
				screen_centre.y = ui_elements.pane_origin / 2;
			}
		}

		public PVector viewport_centre_get() {
			// Return copy of 'screen_centre' which is generated by viewport_centre_calculate()
			return screen_centre.copy();
		}
  } // end class UI

   public MixedInputResult create_display_reference_grid(int display_id){
     float export_scale = get_max_image_scale( project.current_displaygroup.display_resolution.x,   project.current_displaygroup.display_resolution.y);
     // A scale of zero or less, or a custom resolution without grid cells, produces no image, and
     // the method returns null.
     if(export_scale > 0.0 && project.current_displaygroup.resolution != null){
       int res_width = round(project.current_displaygroup.resolution.pixel_count.x * export_scale );
       int res_height = round(project.current_displaygroup.resolution.pixel_count.y * export_scale );
       // Integer division happens before the float conversion, so the halves are truncated: a
       // width of 1921 gives 960.0, not 960.5.
       float res_width_half = res_width / 2;
       float res_height_half = res_height / 2;
       int grid_cols = project.current_displaygroup.resolution.grid_cols;
       int grid_rows = project.current_displaygroup.resolution.grid_rows;
       // This is the cell size in pixels, kept as a float so the lines do not drift. For example,
       // 1920 px over 16 cols gives 120 px per cell.
       float grid_size_h = (float)res_width / (float)grid_cols; // cell hsize
       float grid_size_v = (float)res_height / (float)grid_rows; // cell vsize
       int color_fg = color(255, 255, 255,255);
       int color_mid = color(255, 255, 255,110);
       debug_output("Rendering Warping grid at " + res_width + "x" + res_height + ", cols: " + grid_cols + " (" + grid_size_h + "px), rows: " + grid_rows + " (" + grid_size_v + "px)" );
       String image_filename = "display-warping-grid-" + res_width + "x" + res_height + ".png";

       PGraphics grid_image = createGraphics(res_width, res_height);
       if(!project.pref_image_export_antialiasing){
         grid_image.noSmooth();
       }
       grid_image.beginDraw();

       grid_image.pushMatrix();
       grid_image.fill(0.0f, 0.0f, 0.0f, 0.0f);
       grid_image.stroke(color_fg);
       grid_image.ellipseMode(CENTER);
       float circle_width = min(grid_size_h, grid_size_v) * 0.5f;

       grid_image.ellipse(res_width_half, res_height_half, circle_width, circle_width); // draw circle at origin
       // Integer division by 42 truncates: a height of 1080 gives 25, so box_size is 32.5.
       int text_size = res_height/42;
       float box_size = text_size * 1.3f;
       // Build vertical grill lines for cols
       for(int col = 0; col < grid_cols; col++){
         float xpos = col * grid_size_h;
         grid_image.stroke(color_fg);
         grid_image.line(xpos, 0, xpos, res_height);
         xpos += grid_size_h / 2.0f;
         grid_image.stroke(color_mid);
         grid_image.line(xpos, 0, xpos, res_height);
       }
       // x = res_width - 1 is the last pixel column. A line at res_width would fall outside the
       // image.
       grid_image.line(res_width - 1, 0, res_width - 1, res_height);

       // Build horizontal grill lines for rows
       for(int row = 0; row < grid_rows; row++){
         float ypos = row * grid_size_v;
         grid_image.stroke(color_fg);
         grid_image.line(0, ypos, res_width, ypos);
         ypos += grid_size_v / 2.0f;
         grid_image.stroke(color_mid);
         grid_image.line(0, ypos, res_width, ypos);
       }

       // draw outline
       grid_image.stroke(color_fg);
       grid_image.rectMode(CORNER); // left - top
       // The width and height are less by one so the outline stays on the last row and column of
       // pixels.
       grid_image.rect(0.0f, 0.0f, (res_width - 1), (res_height - 1) );

       // Draw Diagonals
       grid_image.stroke(color_fg);
       grid_image.line(0, 0, res_width, res_height);
       grid_image.line(0, res_height, res_width, 0);

       // Draw ruler across centre
       for(int col = 0; col < grid_cols; col++){
         float xpos = col * grid_size_h;
         int grid_count = grid_cols / 2;
         if (col > 0 && col != grid_count){
           // This maps the column index from [0, grid_cols] to [-grid_count, grid_count]. With 16
           // cols, col 4 gives -4 and col 12 gives 4. Col 0 (edge) and col 8 (the centre circle)
           // get no label.
           float grid_num = map(col, 0.0f, grid_cols, grid_count * -1, grid_count);
           grid_image.rectMode(CENTER);
           grid_image.fill(255);
           grid_image.rect(xpos, res_height / 2, box_size, box_size);
           grid_image.textSize(text_size);
           grid_image.textAlign(CENTER);
           grid_image.fill(0);
           // Dropping the baseline by text_size / 2.5 keeps the centred digits roughly in the
           // middle of the white box.
           grid_image.text(nf(grid_num,1,0), xpos, (res_height / 2) + (text_size / 2.5f ) );
         }
       }

       for(int row = 0; row < grid_rows; row++){
         float ypos = row * grid_size_v;
         int grid_count = grid_rows / 2;
         if (row > 0 && row != grid_count){
           float grid_num = map(row, 0.0f, grid_rows, grid_count * -1, grid_count);
           grid_image.rectMode(CENTER);
           grid_image.fill(255);
           grid_image.rect(res_width / 2, ypos, box_size, box_size);
           grid_image.textSize(text_size);
           grid_image.textAlign(CENTER);
           grid_image.fill(0);
           grid_image.text(nf(grid_num,1,0), res_width / 2, (ypos) + (text_size / 2.5f ) );
         }
       }

       grid_image.popMatrix();
       grid_image.endDraw();

       String image_filepath =  project.pref_export_filepath + image_filename;
       // If save() returns false, the code falls through to the null return.
       if(grid_image.save(image_filepath)){
         return new MixedInputResult(true,export_scale,image_filepath);
       }

     } else {
       debug_output("Error: Image size exceeds available memory - no image created.");
     }
     // Null is returned for both failure paths, so callers must check for it before reading value
     // or text.
     return null; // Export failed
   }

  /**
   * A transform records a target type and the ids of its display group and display, together with
   * position, stage size, scale and rotation.
   */
  public class Transform{
    int id;
    int target_type;
    int target_displaygroup_id;
    int target_display_id;
    PVector position;
    PVector stagesize;
    PVector scale;
    float rotation;

    Transform(int tid, int type, int tdisplaygroup_id, int tdisplay_id ){
      id = tid;
      target_type = type;
      target_displaygroup_id = tdisplaygroup_id;
      target_display_id = tdisplay_id;
      position = new PVector(0.0f,0.0f);
      stagesize = new PVector(0.0f,0.0f);
      scale = new PVector(1.0f,1.0f);
      debug_output("Transform " + id + " created.");
    }

    public void debug(){
      debug_output("Transform " + id + " Type: " + target_type + " DGid: " + target_displaygroup_id + ", Did: " + target_display_id + ", P: " + position.x + "," + position.y + ", S: " + scale.x + "," + scale.y + ", R: " + rotation);
    }

    public void set(PVector tposition, PVector tstagesize, PVector tscale, float trotation){
      // References are stored, not copies, so later changes to the passed vectors show in this
      // transform.
      position = tposition;
      stagesize = tstagesize;
      scale = tscale;
      rotation = trotation;
    }
  } // end class Transform

  class StageTier{
    int id;
    String name;
    StageTier(int tid, String tname){
      id = tid;
      name_set(tname,false);
      debug_output("Added StageTier " + id + " - " + name);
    }

    public XML generate_project_xml(XML xml_project_stagetiers){
      XML xml_stagetier = xml_project_stagetiers.addChild("tier");
      xml_stagetier.setInt("id", id);
      xml_stagetier.setString("name", name);
      // This returns the parent tiers node, not the new tier, so calls can repeat on the same
      // parent.
      return xml_project_stagetiers;
    }

    public void name_set(String new_name, Boolean show_message){
      if (new_name.equals("") == false ){
        name = new_name;
      } else {
        // An empty name becomes "Tier " plus the one-based id, so id 0 gives "Tier 1". new_name
        // must not be null.
        name = "Tier " + (id + 1);
      }
      if (show_message){
        ui.osd_message_display("Stage Tier " + (id + 1) + " name changed to: " + name, ui.MESSAGE_SUCCESS);
      }
    }
  } // end class StageTier

	public void controlEvent(ControlEvent theEvent) {
		// Process Control Events - Button presses, Dropdown menu selection etc
		if (ui.ready) {
			if(theEvent.isController()) {
				// Button and dropdown menu press events
				theEvent.controller();
			} else if (theEvent.isTab()) {
				debug_output("got an event from tab : "+theEvent.getTab().getName() + " with id " + theEvent.getTab().getId() );
				// The tab id is used as the index into tab_name_labels, so tab ids must follow the
				// label order.
				ui.active_tab_id_set(theEvent.getTab().getId());
			} else {
				ControlGroup ui_control_group = theEvent.group();
				debug_output("UI Control event from group: " + ui_control_group.getName() + ", isOpen " + theEvent.getGroup().isOpen());
				// The grid alignment id is rounded to an int; the two DisplayGroup menus pass the
				// raw float value.
				if (theEvent.group().getName() == "radio_physical_grid_alignment") {project.physical_grid_alignment_id_set(round(theEvent.getValue()));} // Event processing for Grid Alignment menu
				if (theEvent.group().getName() == "radio_displaygroup_origin") {project.displaygroup_origin_alignment_id_set(theEvent.getValue());} // Event processing for DisplayGroup Origin menu
				if (theEvent.group().getName() == "radio_displaygroup_alignment") {project.displaygroup_parent_alignment_id_set(theEvent.getValue());} // Event processing for DisplayGroup to parent DisplayGroup Origin Alignment menu
			}
		}
	}

	// ::::::: User Interface 'Bang' events from ui_controls ::::::::	  
	
	public void bang_display_aspect_locked() {
		project.current_displaygroup.display_aspect_ratio_lock_toggle();
		ui_elements.update_display_dimensions();
	}

	public void bang_guide_locked() {
		if (project.current_guide != null) {project.current_guide.toggle_lock();}
	}

	public void bang_swatch_display_outline() {
		ui.colour_swatch_clicked(1);
	}

	public void bang_swatch_grid_physical() {
		ui.colour_swatch_clicked(4);
	}

	public void bang_swatch_grid_pixel() {
		ui.colour_swatch_clicked(2);
	}

	public void bang_swatch_guide() {
		ui.colour_swatch_clicked(5);
	}

	public void bang_swatch_surface() {
		ui.colour_swatch_clicked(3);
	}

	public void button_display_col_subtract() {
		project.current_displaygroup.display_count_increment("h", -1);
	}

	public void button_display_col_add() {
		project.current_displaygroup.display_count_increment("h", 1);
	}

	public void button_display_data_copy() {
		export_display_data(project.EXPORT_CLIPBOARD);
	}

	public void button_display_data_export() {
		ui.select_export_folder();
	}

	public void button_resolution_preset_add() {
		// Get width and height custom preset values from text input fields
		String res_width = ((Textfield) ui_elements.
					controls.
					get(Textfield.class, "textfield_display_width_resolution"))
					.getText();

		String res_height = ((Textfield) ui_elements.
					controls.
					get(Textfield.class, "textfield_display_height_resolution"))
					.getText();

		// Check that both values are integers to avoid malformed errors from project.resolution_preset_add_custom()
		if(is_integer(res_width) && is_integer(res_height)) {
			// Parsing happens only after both strings pass is_integer.
			project.resolution_preset_add_custom(Integer.valueOf(res_width), Integer.valueOf(res_height));
			ui_elements.resolutions_menu_label_update();
		}
	}

	public void button_display_row_subtract() {
		project.current_displaygroup.display_count_increment("v", -1);
	}

	public void button_display_row_add() {
		project.current_displaygroup.display_count_increment("v", 1);
	}

	public void button_display_group_add() {
		project.displaygroup_add_or_copy(-1); // Add new DisplayGroup
	}

	public void button_display_group_duplicate() {
		project.displaygroup_add_or_copy(project.current_displaygroup_id); // Copy current DisplayGroup as new DisplayGroup
	}

	public void button_display_group_delete() {
		project.displaygroup_current_delete();
	}

	public void button_export_lineup_grid_fit_squares() {
		project.export_lineup_grid_fit_squares();
	}

	public void button_guide_delete() {
		project.guide_delete();
	}

	public void button_guide_line_add() {
		project.guideline_add();
	}

	public void button_guide_image_load() {
		// Open the file selection dialogue to load a guide image
		selectInput("Please choose an image file", "guide_image_file_check");
	}

	public void button_invert_cols_rows_layout() {
		project.current_displaygroup.display_layout_order_invert();
	}

	public void button_link_homepage() {
		copy_to_clipboard(web_button_url);
		link(web_button_url);
	}

	public void button_obj_surface_load() {
		// Open the file selection dialogue to load OBJ for surface floorplan with the selected project
		selectInput("Please choose an OBJ file", "check_project_file");
	}

	public void button_preview_tier_add() {
		project.preview_tier_add();
	}

	public void button_project_load_mode() {
		project.toggle_project_load_mode();
	}

	public void button_project_load() {
		// Open the file selection dialogue to load a project file
		selectInput("Please choose a Display Builder project file", "check_project_file");
	}

	public void button_project_reset() {
		project.reset();
	}

	public void button_project_save() {
		ui.select_project_save_folder();
	}

	public void button_stagesize_round() {
		project.current_displaygroup.stage_scale_set(project.current_displaygroup.stage_scale, true);
	}

	public void button_stagesize_reset() {
		// Reset stage width and height to desired size
		project.current_displaygroup.stage_scale_calculate("reset", "");
	}

	public void button_stagetier_add() {
		project.stage_tier_add();
	}

	public void button_stagetier_delete() {
		project.stage_tier_delete();
	}

	public void button_surface_mode() {
		project.surface_mode_toggle();
	}

	public void button_surface_fit() {
		project.current_displaygroup.displays_fit_to_surface();
	}

	public void knob_display_rotation(float knob_value) {
		if (project.current_displaygroup != null) {
			project.current_displaygroup.rotation_set_radians(knob_value);
		}
	}

	public void knob_guide_rotation(float knob_value) {
		if (project.current_guide != null) {
			// The knob value is offset by a quarter turn before it reaches the guide.
			project.current_guide.rotation_set(knob_value - HALF_PI);
		}
	}

	public void menu_display_colour_options(int menu_id) {
		project.current_displaygroup.colour_setting_update(menu_id);
	}

	public void menu_displaygroups(int menu_id) {
		debug_output("UI DisplayGroup menu, selected entry: " + menu_id);
		project.displaygroup_select(menu_id);
	}

	public void menu_displaygroup_parent(int menu_id) {
		debug_output("UI menu_displaygroup_parent, selected entry: " + menu_id);
		// Menu position 0 = none, position 1 = first item in list etc
		// so an offset of -1 allows us to properly select the parent displaygroup id
		project.displaygroup_parent_id_set(menu_id - 1);
	}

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
  ui_elements.resolutions_menu_label_update();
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
    ui_elements.stagetiers_menu_update();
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
    if (ui.tool_mode == ui.MODE_DRAW) {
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
      if (ui.tool_mode != ui.TRANSFORM_MOVE) {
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
      if (ui.tool_mode == ui.TRANSFORM_MOVE) {
        // In Move mode the 40 px symbol is halved to 20, giving crosshair arms of 20 px on each
        // side.
        symbol_size = (int)(symbol_size * 0.5);
        line(symbol_size * -1, 0, symbol_size, 0);
        line(0, symbol_size * -1, 0, symbol_size);
      }

      // Draw rotation indicator for Rotate mode
      if (ui.tool_mode == ui.TRANSFORM_ROTATE) {
        rotate(ui.transform_angle);
        rect(0, 0, symbol_size, symbol_size);
      }
      // Draw scales for Resize mode
      if (ui.tool_mode == ui.TRANSFORM_SCALE) {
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
  line(0, pane_origin, width, pane_origin);


  stroke(ui.colour_get_by_name("ui_label"), 100);
  strokeWeight(1.0f);
  int line_origin_y = 0;
  // The default height is reassigned on every frame, before calculate_ui_pane_height runs further
  // down.
  ui_elements.pane_height_default = 180; // Default pane height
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
      line_origin_y = ui_elements.control_grid_row_positions[1] + box_size;
      int line_end_y = ui_elements.control_grid_row_positions[2] + box_size;
      // Draw two horiz lines from identical positions in two rows
      line(line_origin_x - (box_size * 2), line_origin_y, line_origin_x, line_origin_y);
      // Draw a vertical line from the end points of rows 1 & 2 when aspect ratio locked
      if (project.current_displaygroup.display_aspect_ratio_locked) {
        line(line_origin_x, line_origin_y, line_origin_x, line_end_y);
      }
      line(line_origin_x - (box_size * 2), line_end_y, line_origin_x, line_end_y);

      // Display icon area
      // The icon area excludes the tab row. For example, a 180 px pane with a 30 px tab row leaves
      // 150 px, so the icons centre 75 px below the shifted origin.
      float drawing_height = ui_elements.pane_height - ui_elements.tab_dimensions.y;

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
  if (project.pref_projection_surface_mode != project.MODE_USERSET) {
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
      ui.osd_message_display("Error: Cannot load file with extension: " + file_extension, ui.MESSAGE_ERROR);
    }
  } else {
    debug_output("Error loading Guide image file.");
  }
}

public void draw_grid(){
    int grid_alpha = 128;
    if (project.pref_ui_toggle_show_layout_grid) {
        float screen_grid_x = stage_to_screen(project.pref_ui_grid_size_h);
        float screen_grid_y = stage_to_screen(project.pref_ui_grid_size_v);
        int ui_pane_origin = ui_elements.get_ui_pane_origin();
        float gr_x_pos = 0;
        float gr_y_pos = 0;
        //-- first grid line at or before the viewport origin, then enough lines to cover the window.
        int grid_line_x = ceil(ui.viewport.x / screen_grid_x) * -1;
        int grid_line_y = ceil(ui.viewport.y / screen_grid_y) * -1;
        int grid_count_x = ceil(width / screen_grid_x) + abs(grid_line_x);
        int grid_count_y = ceil(height / screen_grid_y) + abs(grid_line_y);

        // A viewport origin left of or above the window gives a negative quotient and so a
        // positive start index; clamping to zero starts from the origin's own line instead. At
        // viewport.x = -250 with a 100 px grid the index is 2, clamped to 0.
        grid_line_x = min(grid_line_x, 0);
        grid_line_y = min(grid_line_y, 0);
        stroke(ui.colour_get_by_name("grid_line_pixel"), grid_alpha);
        pushMatrix();

        PVector grid_drawing_origin = new PVector(ui.viewport.x + (grid_line_x * screen_grid_x), ui.viewport.y + (grid_line_y * screen_grid_y));
        translate(grid_drawing_origin.x, grid_drawing_origin.y);
        for (int i=grid_line_x;i<=grid_count_x;i++) {
            gr_x_pos = round(i*screen_grid_x);
            // The line ends at height minus the translated origin, so it reaches the window's
            // bottom edge in screen coordinates.
            line(gr_x_pos, 0, gr_x_pos, height - grid_drawing_origin.y);
        }
        for (int i=grid_line_y;i<=grid_count_y;i++) {
            gr_y_pos = round(i*screen_grid_y);
            line(0, gr_y_pos, width - grid_drawing_origin.x, gr_y_pos);
        }
        popMatrix();
        // The viewport axes are drawn at full opacity over the faint grid. With the pane on top,
        // the vertical axis starts below the pane.
        stroke(ui.colour_get_by_name("grid_line_pixel"), 255);
        if (ui_elements.pane_position_screen_top){
            line(ui.viewport.x,ui_elements.pane_origin + ui_elements.pane_height, ui.viewport.x, height);
        } else {
            line(ui.viewport.x,0, ui.viewport.x, height);
        }
        line(0,ui.viewport.y, width, ui.viewport.y);
    }

    draw_viewport_centre_mark();
    project.physical_grid.grid_draw();
}

public void osd_message_overlay_draw(){
    if (ui.ready){
        int time_elapsed = millis()-ui.osd_message_timer;
        if ( time_elapsed > ui.osd_message_duration){
            if (ui.osd_message_opacity > 0){
                // Once the message outlives its duration it fades by 4 per frame, so full opacity
                // 255 is gone after 64 frames. A value that drops below zero is reset to 0 on the
                // next frame.
                ui.osd_message_opacity-=4;
            } else {
                ui.osd_message_opacity = 0;
            }
        }
        if (ui.osd_message_opacity > 0 && !ui.osd_message_text.equals("")){
            pushStyle();
            rectMode(CORNER);
            switch (ui.osd_message_status){
                case 1:
                    fill(ui.colour_get_by_name("ui_element_enabled"), ui.osd_message_opacity * 0.4f);
                    break;
                case 2:
                    fill(ui.colour_get_by_name("ui_element_disabled"), ui.osd_message_opacity * 0.4f);
                    break;
                default:
                    // Status 1 and 2 tint the strip with the enabled or disabled colour. Any other
                    // status, including the 0 used for tooltips, gets a fixed dark backing.
                    // Backing alpha is scaled down so the text stays more opaque than the strip.
                    fill(50, 50, 80, ui.osd_message_opacity*0.6f);
                    break;
            }
            noStroke();

            pushMatrix();
            // The strip sits just above a bottom pane, or just below a top one.
            int osd_message_position = ui_elements.pane_origin - ui_elements.osd_overlay_height;
            if (ui_elements.pane_position_screen_top){
                osd_message_position = ui_elements.pane_origin + ui_elements.pane_height;
            }
            translate(0, osd_message_position);
            rect(0, 0, width, ui_elements.osd_overlay_height);
            fill(ui.colour_get_by_name("info_text"), ui.osd_message_opacity);
            textFont(font_display_ui, ui_elements.get_scaled_size(12));
            textAlign(LEFT, CENTER);
            text(ui.osd_message_text, ui_elements.osd_overlay_height, ui_elements.osd_overlay_height*0.4f);
            popMatrix();
            popStyle();
        }
    }
}

public void draw_position_data_overlay(){
    if (project.pref_ui_show_mouse_coords_overlay && ui.active){
        PVector mouse_position = new PVector(mouseX, mouseY);
        PVector cursor_position_stage = screen_to_stage(mouse_position);
        // Rebuilt from empty every frame.
        ui.overlay_text = "";
        if (debug_mode){ui.overlay_text = "[" + round(frameRate) + "] ";}
        ui.overlay_text += "Layout. ";
        ui.overlay_text += "Stage: " + round(cursor_position_stage.x) + "x" + round(cursor_position_stage.y) + "px";
        if (project.physical_settings_active_get()){
            // Physical position is the offset from the physical grid origin divided by the
            // physical scale. Cursor 600, origin 100 and scale 250 show 2.00 m.
            PVector position_physical = PVector.sub(cursor_position_stage, project.physical_grid.origins_stage_get()).div(project.viewport_physical_scale);
            ui.overlay_text += ", Physical: " + nf(position_physical.x, 1, 2) + "x" + nf(position_physical.y, 1, 2) + "m";
        } else {
            ui.overlay_text += ", Physical scale disabled.";
        }
        if (ui.transform_in_progress){
            ui.overlay_text += ", Transform ";
            ui.overlay_text += ui.transform_get_text_data();
        }
        fill(ui.colour_get_by_name("info_text"));
        textFont(font_display_id, ui_elements.get_scaled_size(12));
        textAlign(LEFT, CENTER);
        if (!ui.overlay_text.equals("")){
            text(ui.overlay_text, 10, height-20);
        }
    }
}

public void draw_scrollbars(){
    PVector scrollbar_origin = new PVector(0,0);
    int viewport_width = ui.window_width_current - ui.scrollbar_width;
    int viewport_height = ui.window_height_current - ui_elements.pane_height;
    int viewport_origin_y = ui_elements.pane_origin + ui_elements.pane_height;
    int viewport_limit_y = ui.window_height_current;
    if (!ui_elements.pane_position_screen_top){
        // With the pane at the bottom, the viewport stops one scrollbar width above the pane so
        // the horizontal bar sits directly on top of it.
        viewport_height = ui_elements.get_ui_pane_origin() - ui.scrollbar_width;
        viewport_origin_y = 0;
        viewport_limit_y = ui_elements.get_ui_pane_origin() - ui.scrollbar_width;
    }
    int[] surface_bounds = project.current_displaygroup.projection_surface_bounds_get();
    // Each overshoot is how far, in screen pixels, the surface bounds reach past one viewport
    // edge. min(0, …) keeps only the overrun and abs makes it positive. Bound indices are read as
    // 0 top, 1 right, 2 bottom, 3 left.
    float overshoot_top = abs(min(0, ui.viewport.y + stage_to_screen(surface_bounds[0]) - viewport_origin_y));
    float overshoot_right = abs(min(0, viewport_width - (ui.viewport.x + stage_to_screen(surface_bounds[1]))));
    float overshoot_bottom = abs(min(0, viewport_limit_y - (ui.viewport.y + stage_to_screen(surface_bounds[2]))));
    float overshoot_left = abs(min(0, ui.viewport.x + stage_to_screen(surface_bounds[3])));
    float full_width = stage_to_screen(surface_bounds[1] - surface_bounds[3]);
    float full_height = stage_to_screen(surface_bounds[2] - surface_bounds[0]);
    int scrollbar_bg = color(200);
    int scrollbar_fg = color(66);
    noStroke();
    if (overshoot_left > 0 || overshoot_right > 0){
        if (ui_elements.pane_position_screen_top){
            scrollbar_origin.y = ui.window_height_current - ui.scrollbar_width;
        } else {
            scrollbar_origin.y = viewport_height;
        }
        fill(scrollbar_bg);
        rectMode(CORNER);
        rect(scrollbar_origin.x, scrollbar_origin.y, viewport_width, ui.scrollbar_width);
        // The thumb is the track inset by each overshoot scaled to the track. A 2000 px surface in
        // a 1000 px viewport with 500 px hidden on the left starts the thumb at 250.
        float scrollbar_left = map(overshoot_left, 0, full_width, 0, viewport_width);
        float scrollbar_right = map(overshoot_right, 0, full_width, 0, viewport_width);
        fill(scrollbar_fg);
        rectMode(CORNERS);
        rect(scrollbar_left, scrollbar_origin.y, viewport_width - scrollbar_right, scrollbar_origin.y + ui.scrollbar_width);
    }
    if (overshoot_top > 0 || overshoot_bottom > 0){
        scrollbar_origin.x = viewport_width;
        if (ui_elements.pane_position_screen_top){
            scrollbar_origin.y = ui_elements.pane_origin + ui_elements.pane_height;
        } else {
            scrollbar_origin.y = 0;
        }
        fill(scrollbar_bg);
        rectMode(CORNER);
        rect(scrollbar_origin.x, scrollbar_origin.y, ui.scrollbar_width, viewport_limit_y);
        float scrollbar_top = map(overshoot_top, 0, full_height, 0, viewport_height);
        float scrollbar_bottom = map(overshoot_bottom, 0, full_height, 0, viewport_height);
        fill(scrollbar_fg);
        rectMode(CORNERS);
        rect(scrollbar_origin.x, scrollbar_origin.y + scrollbar_top, ui.window_width_current, viewport_limit_y - scrollbar_bottom);
    }
}

public void draw_throbber(){
    if (ui.operation_in_progress){
        int viewport_centre_x = round(width/2);
        // Centred in the area left after the pane and scrollbar.
        int viewport_centre_y = round((height - (ui_elements.pane_height+ui.scrollbar_width))/2);
        if (ui_elements.pane_position_screen_top) viewport_centre_y += ui_elements.pane_height;

        int box_size = 175;
        int box_corner_radius = 25;

        int segment_count = 8;
        int segment_size = round(box_size/3);
        float segment_alpha = 0f;
        // Integer division: 8 segments give exactly 45, but a count that doesn't divide 360 would
        // be truncated.
        float segment_degrees = 360 / segment_count;
        // Advances half a degree per millisecond, so the pulse goes round once every 720 ms.
        int base_angle = (millis()/2) % 360;

        rectMode(CENTER);
        fill(0,0,0,150);
        stroke(ui.colour_get_by_name("alexdoe"));

        pushMatrix();
        translate(viewport_centre_x, viewport_centre_y);
        rect(0,0,box_size,box_size,box_corner_radius);
        for (int i=0;i<segment_count;i++){
            // Each dot's sine is offset by one segment's angle, so the brightest dot steps around
            // the ring. Alpha stays between 0 and 120.
            segment_alpha = map(sin(radians(base_angle-(segment_degrees*i))),-1,1,0,120);
            pushMatrix();
            rotate(radians(segment_degrees)*i);
            translate(box_size*-0.25f,0);
            noStroke();
            fill(255,102,0, segment_alpha);
            ellipse(0,0,segment_size,segment_size);
            popMatrix();
        }
        fill(255);
        textAlign(CENTER);
        textSize(box_corner_radius);
        text("Thinking...",0,box_corner_radius*0.33f);
        popMatrix();
    }
}

public class UiElements{
    ControlP5 controls;
    StringDict control_tooltips = new StringDict();
    PGraphics controls_image;
    int pane_height_default = 180;
    int pane_height = pane_height_default;
    int pane_origin;
    Boolean pane_position_screen_top = true;
    int tab_count = 7;
    PVector tab_dimensions = new PVector(0,0);
    int[][] divider_positions = new int[tab_count][0];
    int tab_caption_margin_left = 12;
    int tab_height_default = 25;
    int control_width_default = 20;
    int control_height_default = 20;
    int control_height = control_height_default;
    int control_grid_width_default;
    int control_grid_height_default = 36;
    int toggle_width_default = 18;
    int label_offset_x_default = 10;
    int label_offset_y_default = -22;
    int osd_overlay_height = 28;
    ControlFont ui_font_tabs = new ControlFont(font_display_ui, tab_height_default/2);
    int[] control_grid_origin = new int[2];
    int control_grid_columns = 64;
    int control_grid_rows = 4;
    int[] control_grid_column_positions = new int[control_grid_columns];
    int[] control_grid_row_positions = new int[control_grid_rows];
    float control_grid_row_height;
    int colourpicker_size = 300;

    String[][] tab_name_labels = new String[][] {
        {"default","DISPLAY BUILDER"},
        {"group_guides","Layout Guides"},
        {"group_displaygroups","Tiers & Groups"},
        {"group_display_setup","Display Setup"},
        {"group_display_layout","Display Layout"},
        {"group_view","View Options"},
        {"group_export","Export Options"}
    };

    UiElements(){
    }

    public void init(){
        controls = new ControlP5(app);
        controls_image = createGraphics(width, height, JAVA2D);
        // The control grid reads pane_origin, so the pane height and origin must be computed
        // before it.
        calculate_ui_pane_height();
        calculate_tab_dimensions();
        calculate_control_layout_grid();
        ui.viewport_centre_calculate();
        CallbackListener ui_elements_callback = new CallbackListener() {
            public void controlEvent(CallbackEvent theEvent) {
                // Events are ignored until the UI is ready.
                if (ui.ready){
                    Controller ui_control_element = theEvent.getController();
                    String ui_control_element_name = ui_control_element.getName();
                    switch(theEvent.getAction()) {
                        case 6: //-- show the control's tooltip, if it has one.
                            if (ui_elements.control_tooltips.hasKey(ui_control_element_name)){
                                ui.osd_message_display(ui_elements.control_tooltips.get(ui_control_element_name), ui.MESSAGE_INFO);
                            }
                            break;
                        case 7: //-- fade the tooltip out.
                            ui.osd_message_fade();
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        ui_elements.controls.addCallback(ui_elements_callback);
    }

    public void calculate_control_layout_grid(){
        float column_width = (float) ui.window_width_current / control_grid_columns;
        for (int i=0;i<control_grid_columns;i++){
            control_grid_column_positions[i] = round(i * column_width);
        }
        control_grid_origin[0] = 0;
        control_grid_origin[1] = pane_origin;
        control_grid_row_height = round(control_grid_height_default * ui.window_scale);
        for (int i=0;i<control_grid_rows;i++){
            // Row i ends i+1 row heights below the pane origin. At scale 1 and origin 0 the rows
            // end at 36, 72, 108 and 144.
            control_grid_row_positions[i] = control_grid_origin[1] + round(control_grid_row_height * (i+1));
        }
    }

    public void calculate_ui_pane_height(){
        // The pane is 22 percent of the window height but never under 180 px. A 1000 px window
        // gives 220.
        pane_height = max(pane_height_default, floor(ui.window_height_current * 0.22f));
        if (pane_position_screen_top){
            pane_origin = 0;
        } else {
            pane_origin = ui.window_height_current - pane_height;
        }

    }

    public void calculate_tab_dimensions(){
        // One pixel per tab is taken off before dividing. A 1280 px window gives 181 px tabs.
        tab_dimensions.x = floor((ui.window_width_current - tab_count)/tab_count);
        tab_dimensions.y = round(tab_height_default * ui.window_scale);
        // The caption font is half the scaled tab height, 12 at scale 1, and is rebuilt whenever
        // the tabs are resized.
        ui_font_tabs = new ControlFont(font_display_ui, floor(tab_dimensions.y/2));
    }

    public void resize_tabs(){
        for (int i=0;i<tab_name_labels.length;i++){
            // Tabs are looked up by the first column of tab_name_labels.
            controls.getTab(tab_name_labels[i][0]).setWidth(round(tab_dimensions.x)).setHeight(round(tab_dimensions.y));
            controls.getTab(tab_name_labels[i][0]).getCaptionLabel().setFont(ui_font_tabs);
        }
    }

    public int get_scaled_size(int original_size){
        // 12 at scale 1.5 gives 18.
        return round(original_size*ui.window_scale);
    }

    public int get_grid_width(float grid_cell_count){
        // Column 0 sits at 0, so column 1's position is one column width. With 15 px columns, 2.5
        // cells gives round(37.5) = 38.
        return round(control_grid_column_positions[1] * grid_cell_count);
    }

    public int get_ui_pane_origin(){
        return pane_origin;
    }

    public void lock_invert_layout_button(Boolean lock_state){
        // Before the UI is ready the call does nothing.
        if (ui.ready) {
            ((Button)controls.get(Button.class, "button_invert_cols_rows_layout")).setLock(lock_state);
        }
    }

		/**
		 * Repositions, resizes and re-fonts every control on all seven tabs (ids 0 to 6) from the
		 * current grid arrays and pane fields, and rebuilds each tab's divider list. controls,
		 * font_display_ui and both grid position arrays must be set before this runs. Controls are
		 * looked up by name through controls.get, so a control renamed where it is created must be
		 * renamed here too.
		 */
		public void move_controls() {
			
			// A new ControlFont is built on every call so the size follows the current
			// window_scale. At scale 1.5, 11 × 1.5 = 16.5 rounds to 17.
			ControlFont ui_font = new ControlFont(font_display_ui, round(11 * ui.window_scale)); // inherit font from interface
			osd_overlay_height = get_scaled_size(28);

			// general variables used to position and size grid of gui controls

			int current_tab_id = 0;

			// Treats column 1's position as the width of one column, which holds while column 0
			// sits at 0. It is used below only to shift the display count fields half a column
			// right.
			int grid_width = control_grid_column_positions[1];
			// Rounded once here. The fractional offsets below, such as row_height * 0.75F, are
			// floats again and go to setPosition as floats.
			int row_height = round(control_grid_row_height); // default height of each grid row  

			int control_hpos = 0; // horizontal position
			// Base sizes for controls. All except radiobutton_offset_v are passed through
			// get_scaled_size. button_width_small also sets the square size of the swatch and lock
			// bangs.
			int control_height = get_scaled_size(22);
			int button_width_large = get_scaled_size(100);
			int button_width_med_large = get_scaled_size(80);
			int button_width_med = get_scaled_size(50);
			int button_width_small = get_scaled_size(20);
			int button_height = get_scaled_size(30);
			int radiobutton_size = get_scaled_size(12);
			int radiobutton_spacing = get_scaled_size(10);
			// Unlike its neighbours, this offset is not passed through get_scaled_size, so it
			// stays 5 at every scale.
			int radiobutton_offset_v = 5;
			// Negative counterpart of the 22 used for control_height. As a caption marginTop it
			// lifts a caption by about one control height, so it sits above its control.
			int label_offset_y = get_scaled_size(label_offset_y_default);
			int textlabel_offset_y = get_scaled_size(2);

			// =====================
			// CONTROLS
			// =====================

			controls.getWindow().setPositionOfTabs(1, pane_origin + 1); // position tabs below view settings
			// The tabs are moved to one pixel below pane_origin just above, then resized, before
			// any controls are placed.
			resize_tabs();

			// CONTROLS - PROJECT
			// ----------------------------
			// FILE 
			current_tab_id = 0;
			// Each tab's divider list is reset to empty before its appends, so a second call of
			// move_controls replaces the dividers instead of piling up duplicates. Every tab block
			// below starts the same way.
			divider_positions[current_tab_id] = new int[]{};

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_version"))
				.setPosition(get_grid_width(2), control_grid_row_positions[0] + row_height * 0.75F)
				.setFont(ui_font);

			((Button) controls
				.get(Button.class, "button_link_homepage"))
				.setPosition(get_grid_width(1.75F), control_grid_row_positions[3] - row_height * 0.2F)
				.setSize(get_scaled_size(120), round(button_height*0.75F))
				.setFont(ui_font);

			// LICENCE
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(9.5F));

			// The licence text area is 25 grid widths wide and six control heights tall. It starts
			// one column right of the divider at 9.5.
			control_hpos = control_grid_column_positions[10];

			((Textarea) controls
				.get(Textarea.class, "licence_textarea"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(25), control_height*6)
				.setFont(ui_font)
				.setLineHeight(get_scaled_size(16));						

			// Summary
			control_hpos = control_grid_column_positions[36];
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_project_summary_title"))
				.setPosition(control_hpos, control_grid_row_positions[0] + textlabel_offset_y)
				.setFont(ui_font);
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_project_summary_data"))
				.setPosition(control_hpos, control_grid_row_positions[1] - row_height * 0.25F)
				.setFont(ui_font);
			((Button) controls                                                                                                      
				.get(Button.class, "button_project_reset"))
				.setPosition(get_grid_width(37.5F), control_grid_row_positions[2])
				.setSize(button_width_large, button_height)
				.setFont(ui_font)
				;

			// LOAD AND SAVE
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(45));
			// The load button is at column 46, one column past the divider at 45. The load mode
			// button and the project name field share column 51 below.
			control_hpos = control_grid_column_positions[46];
			
			((Button) controls                                                                                                      
				.get(Button.class, "button_project_load"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(button_width_med_large, button_height)
				.setFont(ui_font)
				;
			// The load mode button is in row 2 and the project name field in row 0 of the same
			// column. The name field's caption moves 5 grid widths left and up by label_offset_y.
			control_hpos = control_grid_column_positions[51];
			((Button) controls                                                                                                      
				.get(Button.class, "button_project_load_mode"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(button_width_large, button_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_project_name"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(11), control_height)
				.setFont(ui_font)
				;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_project_name"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_project_name"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(5) * -1;

			// The save button is in row 2, level with the load buttons.
			control_hpos = control_grid_column_positions[58];
			((Button) controls                                                                                                      
				.get(Button.class, "button_project_save"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(button_width_med_large, button_height)
				.setFont(ui_font)
				;

			// This runs on every call of move_controls, not just the first, between laying out the
			// project tab and the guides tab.
			update_guide_controls_disabled(true); // initialise disabled controls for model guides

			// CONTROLS - GUIDES
			// ----------------------------    		

			// GUIDE SELECT AND LOAD
			current_tab_id = 1;
			divider_positions[current_tab_id] = new int[]{};

			// setLock(true) runs on every call, so a relayout locks the guide list again even if
			// it was unlocked after the last relayout.
			control_hpos = control_grid_column_positions[1];

			ui.dropdownlist_guides                                                                                                      
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setWidth(get_grid_width(12))
				.setHeight(get_grid_width(6))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				.setLock(true)
				;

			((Button) controls                                                                                                      
				.get(Button.class, "button_guide_line_add"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(button_width_med_large, control_height)
				.setFont(ui_font)
				;
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_guide_info"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setFont(ui_font)
				;	
			((Button) controls                                                                                                      
				.get(Button.class, "button_guide_image_load"))
				.setPosition(control_grid_column_positions[6], control_grid_row_positions[2])
				.setSize(button_width_large, control_height)
				.setFont(ui_font)
				;

			// DELETE AND LOCK
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(14));
			// The delete button and the lock bang share column 15. The lock caption is pushed 1.5
			// grid widths right, so it reads after the bang.
			control_hpos = control_grid_column_positions[15];

			((Button) controls                                                                                                      
				.get(Button.class, "button_guide_delete"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(button_width_med_large, control_height)
				.setFont(ui_font)
				;

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_guide_locked"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setWidth(button_width_small)
				.setHeight(button_width_small)
				.setFont(ui_font)
				;
			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_guide_locked"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_guide_locked"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// GUIDE COLOUR & OPACITY
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(20));
			// The guide sliders turn broadcast off while they are moved and resized and turn it
			// back on at the end of the chain, so a relayout does not fire their callbacks. If
			// anything in between threw, broadcast would stay off. Their captions are pulled 13.5
			// grid widths left so they sit before the sliders rather than after them.
			control_hpos = control_grid_column_positions[24];

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_guide"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setWidth(button_width_small)
				.setHeight(button_width_small)
				.setFont(ui_font)
				;
			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_guide"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-3.25F);

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_guide"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Slider) controls                                                                                                      
				.get(Slider.class, "slider_guide_opacity"))
				.setBroadcast(false)
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(10), get_grid_width(1))
				.setFont(ui_font)
				.setBroadcast(true)
				;

			((Slider) controls                                                                                                      
				.get(Slider.class, "slider_guide_opacity"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-13.5F);

			// IMAGE SCALE
			((Slider) controls                                                                                                      
				.get(Slider.class, "slider_image_scale"))
				.setBroadcast(false) // prevent function from running
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(10), get_grid_width(1))
				.setFont(ui_font)
				.setBroadcast(true)
				;
			((Slider) controls                                                                                                      
				.get(Slider.class, "slider_image_scale"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-13.5F);

			// GUIDE ANGLE & OFFSET
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(35));
			// The rotation title sits one grid width left of the value label. The knob goes half a
			// row below row 1 and is two control heights square.
			control_hpos = get_grid_width(37);

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_guide_rotation"))
				.setPosition(control_hpos - get_grid_width(1), control_grid_row_positions[0])
				.setFont(ui_font)
				;
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_guide_rotation_value"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setFont(ui_font)
				;	
			((Knob) controls                                                                                                      
				.get(Knob.class, "knob_guide_rotation"))
				.setPosition(control_hpos, control_grid_row_positions[1] + (row_height*0.5F))
				.setSize(control_height * 2, control_height * 2)
				;

			// DISPLAYGROUP PARENT & OFFSET
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(41));
			// The open height of the list is 6 grid widths. Bar and item height match
			// control_height, so the closed bar lines up with the text fields.
			control_hpos = control_grid_column_positions[42];

			ui.dropdownlist_guide_parent                                                                                                      
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setWidth(get_grid_width(10))
				.setHeight(get_grid_width(6))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				;		

			// The X and Y fields stack in rows 1 and 2 at column 49. Both captions move 5 grid
			// widths left, which puts them under the parent list's right edge at 52.
			control_hpos = control_grid_column_positions[49];
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_guide_position_x"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(3), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_guide_position_x"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-5);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_guide_position_x"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_guide_position_y"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(3), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_guide_position_y"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-5);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_guide_position_y"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// OPTIONS
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(53));
			control_hpos = control_grid_column_positions[54];

			//  DISPLAYS TAB
			//  -------------------------------------
			current_tab_id = 2;
			divider_positions[current_tab_id] = new int[]{};

			control_hpos = control_grid_column_positions[1];

			ui.dropdownlist_stage_tiers                                                                                                      
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setWidth(get_grid_width(8))
				.setHeight(get_grid_width(6))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				;		

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_stagetier_name"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(8), control_height)
				.setFont(ui_font)
				;

			((Button) controls                                                                                                      
				.get(Button.class, "button_stagetier_add"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(button_width_med, control_height)
				.setFont(ui_font)
				;

			((Button) controls                                                                                                      
				.get(Button.class, "button_stagetier_delete"))
				.setPosition(control_hpos + get_grid_width(5.5F), control_grid_row_positions[2])
				.setSize(button_width_med, control_height)
				.setFont(ui_font)
				;


			// DISPLAYGROUP
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(10));

			// The display group list, name field and three buttons share column 11. The buttons
			// are spaced 3.5 grid widths apart inside the 9.5-wide column.
			control_hpos = control_grid_column_positions[11];
			ui.dropdownlist_display_groups                                                                                                      
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setWidth(get_grid_width(9.5F))
				.setHeight(get_grid_width(6))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				;		
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_group_name"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(9.5F), control_height)
				.setFont(ui_font)
				;
			((Button) controls                                                                                                      
				.get(Button.class, "button_display_group_add"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(button_width_med, control_height)
				.setFont(ui_font)
				;

			((Button) controls                                                                                                      
				.get(Button.class, "button_display_group_duplicate"))
				.setPosition(control_hpos + get_grid_width(3.5F), control_grid_row_positions[2])
				.setSize(button_width_med, control_height)
				.setFont(ui_font)
				;

			((Button) controls                                                                                                      
				.get(Button.class, "button_display_group_delete"))
				.setPosition(control_hpos + get_grid_width(7), control_grid_row_positions[2])
				.setSize(button_width_med, control_height)
				.setFont(ui_font)
				;


			// DISPLAY GROUP - DISPLAYS
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(21.5F));

			// The basename field sits 7 grid widths in, at 29.5. Its caption's -7 margin brings
			// the caption back to 22.5, the section's left edge, one grid width past the divider
			// at 21.5.
			control_hpos = get_grid_width(22.5F);

			// BASENAME & SWATCH
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_basename"))
				.setPosition(control_hpos + get_grid_width(7), control_grid_row_positions[0])
				.setSize(get_grid_width(4), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_basename"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-7);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_basename"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_display_colour"))
				.setPosition(control_hpos - get_grid_width(0.25F), control_grid_row_positions[1])
				.setFont(ui_font)
				;

			ui.dropdownlist_display_colour_options                                                                                                      
				.setPosition(control_hpos + get_grid_width(3.5F), control_grid_row_positions[1]) 
				.setWidth(get_grid_width(7.5F)) 
				.setHeight(get_grid_width(4))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				;	

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_display_outline"))
				.setPosition(control_hpos + get_grid_width(10), control_grid_row_positions[2])
				.setWidth(button_width_small) 
				.setHeight(button_width_small) 
				.setFont(ui_font)
				;
			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_display_outline"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-10);

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_display_outline"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// IP ADDRESS
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(34.5F));

			// The base IP field starts at 42.5 grid widths and its caption is pulled 7 back, to
			// 35.5. That is one grid width past the divider at 34.5. The multi output field below
			// uses the same caption offset, so both captions line up.
			control_hpos = get_grid_width(42.5F);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_baseip"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(4), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_baseip"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-7);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_baseip"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_multi_output"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(1), control_height)
				.setFont(ui_font)
				;			

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_multi_output"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-7);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_multi_output"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// The start IP field and the shared outputs toggle share column 54. Their captions are
			// pulled left by 6.5 and 8.5 grid widths so they sit before them.
			control_hpos = control_grid_column_positions[54];

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_startip"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(1), control_height)
				.setFont(ui_font)
				;			

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_startip"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-6.5F);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_startip"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_player_outputs_shared"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;	

			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_player_outputs_shared"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-8.5F);

			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_player_outputs_shared"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;				

			//  OBJ AND DISPLAYGROUP PRESETS
			control_hpos = control_grid_column_positions[57];
			// This divider is computed from control_hpos, so it must come after the assignment
			// above. It lands one grid width left of column 57.
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_hpos - get_grid_width(1));

			((Button) controls                                                                                                      
				.get(Button.class, "button_obj_surface_load"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(button_width_large, control_height)
				.setFont(ui_font)
				;

			((Button) controls                                                                                                      
				.get(Button.class, "button_preview_tier_add"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(button_width_large, control_height)
				.setFont(ui_font)
				;


			// SCREENS TAB
			// -------------------------------------
			current_tab_id = 3;
			divider_positions[current_tab_id] = new int[]{};

			// This position is the starting point for the cumulative offsets of the resolution
			// section.
			control_hpos = control_grid_column_positions[1];

			// DISPLAY ASPECT AND TYPE			
			ui.dropdownlist_display_type                                                                                                      
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setWidth(get_grid_width(8))
				.setHeight(get_grid_width(6))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				;

			// RESOLUTION PRESET SELECT
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[10]);
			// From here the horizontal positions are cumulative, each += building on the one
			// before it, so reordering or inserting a step shifts every control after it. Measured
			// in grid widths from column 1: presets label +10, width and height labels +11.5,
			// resolution list +14.5, aspect lock +17, aspect ratio label +18.5, add preset button
			// +19.5.
			control_hpos += get_grid_width(10);

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_resolution_presets"))
				.setPosition(control_hpos, control_grid_row_positions[0] + textlabel_offset_y)
				.setFont(ui_font)
				;             

			control_hpos += get_grid_width(1.5F);
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_resolution_width"))
				.setPosition(control_hpos, control_grid_row_positions[1] + textlabel_offset_y)
				.setFont(ui_font)
				;                                                     
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_resolution_height"))
				.setPosition(control_hpos, control_grid_row_positions[2] + textlabel_offset_y)
				.setFont(ui_font)
				; 

			control_hpos += get_grid_width(3);
			ui.dropdownlist_resolutions                                                                                                      
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setWidth(get_grid_width(8))
				.setHeight(get_grid_width(6))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_width_resolution"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_height_resolution"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;

			control_hpos += get_grid_width(2.5F);

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_display_aspect_locked"))
				.setPosition(control_hpos, control_grid_row_positions[1] + (row_height * 0.5F))
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;

			control_hpos += get_grid_width(1.5F);
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_resolution_aspect_ratio"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setFont(ui_font)
				;

			control_hpos += get_grid_width(1);
			((Button) controls                                                                                                      
				.get(Button.class, "button_resolution_preset_add")) 
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(button_width_med, control_height)
				.setFont(ui_font)
				;


			// PHYSICAL SIZE
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(24.5F));

			// Back to an absolute position here, so the cumulative offsets of the resolution
			// section do not carry into the physical size section.
			control_hpos = get_grid_width(25.5F);

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_display_physical_size"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setFont(ui_font)
				;
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_display_physical_size"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_width_physical"))
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_width_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-3);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_width_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_height_physical"))
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;			
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_height_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-3);
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_height_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_width_physical"))
				.setPosition(control_hpos, control_grid_row_positions[1]);
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_height_physical"))
				.setPosition(control_hpos, control_grid_row_positions[2]);

			// The area and pixel size labels sit 2.5 grid widths right of the 2-wide physical
			// fields, leaving half a grid width gap.
			control_hpos += get_grid_width(2.5F);

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_display_physical_area"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setFont(ui_font)
				;
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_display_physical_area"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_pixel_size"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setFont(ui_font)
				;		              
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_pixel_size"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// STAGE SIZE
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[34]);
			// The stage width and height captions use a positive margin of 2.5 grid widths, so
			// they sit to the right of the 2-wide fields rather than to the left.
			control_hpos = get_grid_width(35);

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_stage_size"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setFont(ui_font)
				;	
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_stage_size"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_width_stage"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_width_stage"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(2.5F);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_width_stage"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_height_stage"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_height_stage"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(2.5F);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_height_stage"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// The round and reset buttons sit 4 grid widths right of the stage fields, at 39, past
			// the captions that begin at 37.5.
			control_hpos += get_grid_width(4);

			((Button) controls                                                                                                      
				.get(Button.class, "button_stagesize_round"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(3), control_height)
				.setFont(ui_font)
				;
			((Button) controls                                                                                                      
				.get(Button.class, "button_stagesize_reset"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(3), control_height)
				.setFont(ui_font)
				;		


			// ROTATION KNOB
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[43]);
			control_hpos = get_grid_width(44);

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_display_rotation"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setFont(ui_font)
				;  
			// The knob sits half a grid width right of its title and one row below it.
			control_hpos += get_grid_width(0.5F);
			((Knob) controls                                                                                                      
				.get(Knob.class, "knob_display_rotation"))
				.setPosition(control_hpos, control_grid_row_positions[0] + (row_height*1))
				.setSize(control_height*2, control_height*2)
				;	

			// DISPLAYS OUTPUT FORMAT
			// -------------------------------------
			current_tab_id = 4;
			// The column and row counter fields sit half a column right of column 2, between the
			// minus buttons at column 1 and the plus buttons at column 4. Their captions are
			// pushed 3 grid widths right, past the plus buttons.
			divider_positions[current_tab_id] = new int[]{};

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_displays"))
				.setPosition(control_grid_column_positions[1], control_grid_row_positions[0])
				.setFont(ui_font)
				;           
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_displays")) 
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// INVERT COLS & ROWS LAYOUT
			((Button) controls                                                                                                      
				.get(Button.class, "button_invert_cols_rows_layout"))
				.setPosition(control_grid_column_positions[5], control_grid_row_positions[0])
				.setSize(get_grid_width(3.5F), control_height)
				.setFont(ui_font)
				;

			// DISPLAYS LAYOUT
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_count_h")) 
				.setPosition(control_grid_column_positions[2] + (grid_width*.5F), control_grid_row_positions[1])
				.setSize(get_grid_width(1), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_count_h"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(3);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_count_h"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Button) controls                                                                                                      
				.get(Button.class, "button_display_col_subtract"))
				.setPosition(control_grid_column_positions[1], control_grid_row_positions[1])
				.setSize(button_width_small, control_height)
				.setFont(ui_font)
				;
			((Button) controls                                                                                                      
				.get(Button.class, "button_display_col_add"))
				.setPosition(control_grid_column_positions[4], control_grid_row_positions[1])
				.setSize(button_width_small, control_height)
				.setFont(ui_font)
				;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_count_v"))
				.setPosition(control_grid_column_positions[2] + (grid_width*.5F), control_grid_row_positions[2])
				.setSize(get_grid_width(1), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_count_v"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(3);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_display_count_v"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Button) controls                                                                                                      
				.get(Button.class, "button_display_row_subtract"))
				.setPosition(control_grid_column_positions[1], control_grid_row_positions[2])
				.setSize(button_width_small, control_height)
				.setFont(ui_font)
				;
			((Button) controls                                                                                                      
				.get(Button.class, "button_display_row_add"))
				.setPosition(control_grid_column_positions[4], control_grid_row_positions[2])
				.setSize(button_width_small, control_height)
				.setFont(ui_font)
				;	

			// SOFTEDGE
			control_hpos = control_grid_column_positions[10];
			// Here the divider is appended after control_hpos is set and sits one column left of
			// it (column 9 against 10). The same one-column gap holds for the surface, layout and
			// alignment sections below.
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[9]);

			((Textlabel) controls  
				.get(Textlabel.class, "label_softedge"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setFont(ui_font)
				; 
			((Textlabel) controls   
				.get(Textlabel.class, "label_softedge"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textlabel) controls  
				.get(Textlabel.class, "label_soft_h"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setFont(ui_font)
				; 
			((Textlabel) controls   
				.get(Textlabel.class, "label_soft_h"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textlabel) controls  
				.get(Textlabel.class, "label_soft_v"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setFont(ui_font)
				; 
			((Textlabel) controls   
				.get(Textlabel.class, "label_soft_v"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// The pixel soft-edge fields start half a grid width into column 11, under the labels
			// at column 10. Their captions go 2.5 grid widths right of the fields.
			control_hpos = control_grid_column_positions[11] + get_grid_width(0.5F);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_h_px"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_h_px"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(2.5F);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_h_px"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_v_px"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_v_px"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(2.5F);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_v_px"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// The percentage soft-edge fields are at column 16 and the physical ones at column 20.
			// Each pair has its captions to the right.
			control_hpos = control_grid_column_positions[16] ;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_h_pc"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_h_pc"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(2.5F);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_h_pc"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_v_pc"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_v_pc"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(2.5F);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_v_pc"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// The physical soft-edge fields are the last in the soft-edge section, before the
			// divider at column 24.
			control_hpos = control_grid_column_positions[20];

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_h_physical"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_h_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(2.5F);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_h_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_v_physical"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_v_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(2.5F);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_softedge_v_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// SURFACE
			control_hpos = control_grid_column_positions[25];
			// The divider is at column 24, one column left of the surface section at 25.
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[24]);

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_surface"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setFont(ui_font)
				; 

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_projection_surface_h_px"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_projection_surface_h_px"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(2.5F);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_projection_surface_h_px"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_projection_surface_v_px"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_projection_surface_v_px"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(2.5F);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_projection_surface_v_px"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// DISPLAYGROUP SURFACE
			control_hpos = control_grid_column_positions[29];

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_group_surface_h_physical"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_group_surface_h_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(2.5F);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_group_surface_h_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_group_surface_v_physical"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_group_surface_v_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(2.5F);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_group_surface_v_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// SURFACE PRESETS
			control_hpos = control_grid_column_positions[34] ;         

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_surface_area_ratio"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setFont(ui_font)
				;             

			((Button) controls                                                                                                      
				.get(Button.class, "button_surface_mode")) 
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(4.25F), control_height)
				.setFont(ui_font)
				;            		

			((Button) controls                                                                                                      
				.get(Button.class, "button_surface_fit")) 
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(4.25F), control_height)
				.setFont(ui_font)
				;                		                      


			// DISPLAYGROUP LAYOUT
			control_hpos = control_grid_column_positions[40] ;
			// The divider is at column 39, one column left of the layout section at 40.
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[39]);

			// DISPLAYROUP ORIGIN RADIOBUTTONS
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_displaygroup_origin"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setFont(ui_font)
				; 
			((RadioButton) controls
				.get(RadioButton.class, "radio_displaygroup_origin"))
				.setPosition(control_hpos, control_grid_row_positions[1] + radiobutton_offset_v)
				.setSize(radiobutton_size, radiobutton_size)
				.setSpacingColumn(radiobutton_spacing)
				.setSpacingRow(radiobutton_spacing);

			// ALIGNMENT
			control_hpos = control_grid_column_positions[45] ;
			// The divider is at column 44. The parent list is placed at column 54 and its label at
			// 45.5, both in row 0 above the alignment controls.
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[44]);
			ui.dropdownlist_parent_group                                                                                                      
				.setPosition(control_grid_column_positions[54], control_grid_row_positions[0])
				.setWidth(get_grid_width(8))
				.setHeight(get_grid_width(6))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				;	

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_parent"))
				.setPosition(get_grid_width(45.5F), control_grid_row_positions[0])
				.setFont(ui_font)
				;

			// Horizontal
			((RadioButton) controls
				.get(RadioButton.class, "radio_displaygroup_alignment"))
				.setPosition(control_grid_column_positions[46], control_grid_row_positions[1] + radiobutton_offset_v)

				.setSize(radiobutton_size, radiobutton_size)
				.setSpacingColumn(radiobutton_spacing)
				.setSpacingRow(radiobutton_spacing)
				;

			// The origin h and v labels sit at column 51, beside the alignment radio rows 1 and 2.
			control_hpos = control_grid_column_positions[51];

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_origin_h"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setFont(ui_font)
				;  
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_origin_v"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setFont(ui_font)
				;

			// The origin offset fields are at column 58, with captions 2.5 grid widths right of
			// them.
			control_hpos = control_grid_column_positions[58];
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_origin_offset_h_px"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_origin_offset_h_px"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(2.5F);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_origin_offset_h_px"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_origin_offset_v_px"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(2), control_height)
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_origin_offset_v_px"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(2.5F);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_origin_offset_v_px"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// OUTPUT TAB
			// --------------------
			current_tab_id = 5;
			divider_positions[current_tab_id] = new int[]{};


			// OVERLAY VIS TOGGLES
			control_hpos = control_grid_column_positions[1] ;

			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_guideimages"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_guideimages"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_guideimages"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_guidelines"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_guidelines"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_guidelines"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_mouse_coords_overlay"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_mouse_coords_overlay"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_mouse_coords_overlay"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// DISPLAY INFO
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], get_grid_width(9));

			// The colour wheel is placed in this section, but its position comes from the pane and
			// window size, not from the grid.
			control_hpos = control_grid_column_positions[10];
			// The wheel is centred across the window: with width 1280 and colourpicker_size 300
			// its x is 640 - 150 = 490.
			int colourpicker_position_y = get_ui_pane_origin() - colourpicker_size;
			// By default the wheel sits just above the pane, at the pane origin minus its own
			// size. With the pane at the top of the screen it goes just below the pane instead.
			// pane_position_screen_top is a boxed Boolean, so a null here would throw on unboxing.
			if (ui_elements.pane_position_screen_top) colourpicker_position_y = get_ui_pane_origin() + ui_elements.pane_height;
			((ColorWheel) controls.get(ColorWheel.class, "colourwheel")).setPosition(width/2 - colourpicker_size/2, colourpicker_position_y);


			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_display_info"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_display_info"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_display_info"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_display_info_crop"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_display_info_crop"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_display_info_crop"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;            

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_overlay_display_spacing"))   
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;			
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_overlay_display_spacing"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_overlay_display_spacing"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;              

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_overlay_parent_links"))  
				.setPosition(control_hpos, control_grid_row_positions[3])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;                  
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_overlay_parent_links"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_overlay_parent_links"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// 4:3 MARKERS
			control_hpos = control_grid_column_positions[18]; 

			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_displaygroup_43_marks"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_displaygroup_43_marks"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_displaygroup_43_marks"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// STAGE VIEW
			// STAGE SCALE
			control_hpos = control_grid_column_positions[25] + get_grid_width(0.5F);
			// The divider lands on column 25 itself, while the controls start half a grid width
			// right of it. The slider's caption is pulled 10 grid widths left, the same as its
			// width.
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[25]);

			((Slider) controls                                                                                                      
				.get(Slider.class, "slider_stage_scale"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(10), get_grid_width(1))
				.setFont(ui_font)
				;
			((Slider) controls                                                                                                      
				.get(Slider.class, "slider_stage_scale"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-10);                                                 

			((Slider) controls                                                                                                      
				.get(Slider.class, "slider_stage_scale"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = row_height * (-1); // move caption label above slider  

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_auto_scale"))  
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;            
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_auto_scale"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_auto_scale"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;     


			// UI GRID OVERLAY
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[36]);

			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_ui_grid_pixel"))
				.setPosition(control_grid_column_positions[37], control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_ui_grid_pixel"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_ui_grid_pixel"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_grid_h_px"))
				.setPosition(control_grid_column_positions[38], control_grid_row_positions[1])
				.setSize(get_grid_width(2), get_grid_width(1))
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_grid_h_px"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-1);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_grid_h_px"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_grid_v_px"))
				.setPosition(control_grid_column_positions[38], control_grid_row_positions[2])
				.setSize(get_grid_width(2), get_grid_width(1))
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_grid_v_px"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-1);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_grid_v_px"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// PIXEL GRID COLOUR
			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_grid_pixel"))
				.setPosition(control_grid_column_positions[42], control_grid_row_positions[2])
				.setWidth(button_width_small) 
				.setHeight(button_width_small) 
				.setFont(ui_font)
				;
			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_grid_pixel"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-7);

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_grid_pixel"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;  


			// PHYSICAL UNITS OVERLAY
			control_hpos = control_grid_column_positions[45] ;
			// The divider is at column 44, one column left of the physical grid section at 45.
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[44]);
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_ui_grid_physical"))
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_ui_grid_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                      
				.get(Toggle.class, "toggle_view_ui_grid_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// PHYSICAL UNIT GRID ALIGNMENT RADIOBUTTONS
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_physical_grid_alignment"))
				.setPosition(control_hpos - 2, control_grid_row_positions[0] + row_height * 0.50F)
				.setFont(ui_font)
				;         

			((RadioButton) controls
				.get(RadioButton.class, "radio_physical_grid_alignment"))
				.setPosition(control_hpos, control_grid_row_positions[1] + radiobutton_offset_v)
				.setSize(radiobutton_size, radiobutton_size)
				.setSpacingColumn(radiobutton_spacing)
				.setSpacingRow(radiobutton_spacing)
				;

			// OFFSETS
			control_hpos = control_grid_column_positions[51] ;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_physical_grid_offset_h"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(2), get_grid_width(1))
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_physical_grid_offset_h"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-1);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_physical_grid_offset_h"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_physical_grid_offset_v"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(2), get_grid_width(1))
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_physical_grid_offset_v"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-1);

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_physical_grid_offset_v"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// PHYSICAL GRID COLOUR
			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_grid_physical"))
				.setPosition(control_grid_column_positions[54], control_grid_row_positions[2])
				.setWidth(button_width_small) 
				.setHeight(button_width_small) 
				.setFont(ui_font)
				;
			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_grid_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-7);

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_grid_physical"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// SURFACE COLOUR
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[56]);

			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_surface_colour"))
				.setPosition(control_grid_column_positions[57], control_grid_row_positions[0])
				.setFont(ui_font)
				;             

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_surface"))
				.setPosition(control_grid_column_positions[60], control_grid_row_positions[1])
				.setWidth(button_width_small) 
				.setHeight(button_width_small) 
				.setFont(ui_font)
				;
			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_surface"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-7);

			((Bang) controls                                                                                                      
				.get(Bang.class, "bang_swatch_surface"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// EXPORT TAB
			// ----------------------------
			current_tab_id = 6;
			divider_positions[current_tab_id] = new int[]{};

			control_hpos = control_grid_column_positions[1] ;

			// EXPORT FORMAT, GRID UNIT AND LINEUP GRID SQUARES
			ui.dropdownlist_export_grid_unit                                                                                                      
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setWidth(get_grid_width(5.5F))
				.setHeight(get_grid_width(7))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				; 

			((Button) controls                                                                                                      
				.get(Button.class, "button_export_lineup_grid_fit_squares"))
				.setPosition(control_hpos, control_grid_row_positions[3])
				.setSize(get_grid_width(5.5F), control_height)
				.setFont(ui_font)
				;

			// The lineup size and marker interval fields are at column 4, with captions pulled 3
			// grid widths left toward the unit list.
			control_hpos = control_grid_column_positions[4] ;

			// LINEUP GRID SIZE

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_lineup_grid_size"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(1.5F), get_grid_width(1))
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_lineup_grid_size"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-3);
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_lineup_grid_size"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Textfield) controls                                                                                                              
				.get(Textfield.class, "textfield_lineup_marker_interval"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(1.5F), get_grid_width(1))
				.setFont(ui_font)
				;
			((Textfield) controls                                                                                                              
				.get(Textfield.class, "textfield_lineup_marker_interval"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(-3);
			((Textfield) controls                                                                                                              
				.get(Textfield.class, "textfield_lineup_marker_interval"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			// The unit labels are at column 6, beside the size fields. The line width field goes
			// one grid width further right in row 0, with its caption to its right.
			control_hpos = control_grid_column_positions[6] ;
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_lineup_grid_unit_h"))
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setFont(ui_font)
				;
			((Textlabel) controls                                                                                                      
				.get(Textlabel.class, "label_lineup_grid_unit_v"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setFont(ui_font)
				;	           

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_lineup_grid_line_width"))
				.setPosition(control_hpos  + get_grid_width(1), control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;

			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_lineup_grid_line_width"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Textfield) controls                                                                                                      
				.get(Textfield.class, "textfield_lineup_grid_line_width"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// COLOUR OPTIONS
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[10]);

			// The colour option toggles stack in rows 0 to 3 at column 11, one column past the
			// divider at 10.
			control_hpos = control_grid_column_positions[11] ; 
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_grid_use_display_colours"))           
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;            
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_grid_use_display_colours"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_grid_use_display_colours"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_grid_use_grid_colour")) 
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_grid_use_grid_colour"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_grid_use_grid_colour"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_invert_grid_colour")) 
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_invert_grid_colour"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_invert_grid_colour"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y; 

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_grid_crosshatch_show"))   
				.setPosition(control_hpos, control_grid_row_positions[3])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_grid_crosshatch_show"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_grid_crosshatch_show"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;  


			// LABEL OPTIONS
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[21]);
			// The label toggles split over two columns: 22 for group id and name, and 31 for the
			// rest.
			control_hpos = control_grid_column_positions[22] ; 

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_displaygroup_id"))   
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_displaygroup_id"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_displaygroup_id"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;  

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_displaygroup_name"))   
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_displaygroup_name"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_displaygroup_name"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			control_hpos = control_grid_column_positions[31] ; 
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_display_id"))   
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_display_id"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_display_id"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;  

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_column_row_numbers"))   
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_column_row_numbers"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_column_row_numbers"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;                 

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_display_coordinates"))   
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_display_coordinates"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_display_coordinates"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_softedge_text"))   
				.setPosition(control_hpos, control_grid_row_positions[3])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_softedge_text"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_show_softedge_text"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;


			// GRID UNIT VISIBILITY
			divider_positions[current_tab_id] = append(divider_positions[current_tab_id], control_grid_column_positions[40]);
			// The grid unit visibility toggles fill rows 0 to 3 at column 41, one column past the
			// divider at 40.
			control_hpos = control_grid_column_positions[41] ; 

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_display_data"))   
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_display_data"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_display_data"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;                     

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_pixel_grid"))   
				.setPosition(control_hpos, control_grid_row_positions[1])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_pixel_grid"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_pixel_grid"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;    

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_physical_grid"))   
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_physical_grid"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_physical_grid"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;  

			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_colourbars"))   
				.setPosition(control_hpos, control_grid_row_positions[3])
				.setSize(get_grid_width(1), get_grid_width(1))
				.setFont(ui_font)
				;
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_colourbars"))
				.getCaptionLabel()
				.getStyle()
				.marginLeft = get_grid_width(1.5F);
			((Toggle) controls                                                                                                              
				.get(Toggle.class, "toggle_export_colourbars"))
				.getCaptionLabel()
				.getStyle()
				.marginTop = label_offset_y;                   


			// EXPORT AND COPY TO CLIPBOARD
			control_hpos = get_grid_width(47.5F);

			ui.dropdownlist_export_formats                                                                                                      
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setWidth(get_grid_width(8))
				.setHeight(get_grid_width(7))
				.setBarHeight(control_height)
				.setItemHeight(control_height)
				.setFont(ui_font)
				;

			// The copy and export buttons sit in rows 0 and 2 at 57 grid widths, right of the
			// export format list that starts at 47.5.
			control_hpos = get_grid_width(57);

			((Button) controls                                                                                                      
				.get(Button.class, "button_display_data_copy"))   
				.setPosition(control_hpos, control_grid_row_positions[0])
				.setSize(button_width_large, button_height)
				.setFont(ui_font)
				;

			((Button) controls                                                                                                      
				.get(Button.class, "button_display_data_export"))
				.setPosition(control_hpos, control_grid_row_positions[2])
				.setSize(button_width_large, button_height)
				.setFont(ui_font)
				;

		}

		// ---- SWATCH COLOURS -------------------------------------
		public void update_colour_swatches() {
			// Display swatches; if no current display group, get from display colour
			if (project.current_displaygroup != null) {
				((Bang) (controls.get(Bang.class, "bang_swatch_display_outline"))).setColorForeground(project.current_displaygroup.colour_get());
				((Bang) (controls.get(Bang.class, "bang_swatch_display_outline"))).setColorActive(project.current_displaygroup.colour_get());
			} else {
				((Bang) (controls.get(Bang.class, "bang_swatch_display_outline"))).setColorForeground(ui.colour_get_by_name("display_stroke"));
				((Bang) (controls.get(Bang.class, "bang_swatch_display_outline"))).setColorActive(ui.colour_get_by_name("display_stroke"));
			}

			// Grid colour swatches
			((Bang) (controls.get(Bang.class, "bang_swatch_grid_pixel"))).setColorForeground(ui.colour_get_by_name("grid_line_pixel"));
			((Bang) (controls.get(Bang.class, "bang_swatch_grid_pixel"))).setColorActive(ui.colour_get_by_name("grid_line_pixel"));
			((Bang) (controls.get(Bang.class, "bang_swatch_grid_physical"))).setColorForeground(ui.colour_get_by_name("grid_line_physical"));
			((Bang) (controls.get(Bang.class, "bang_swatch_grid_physical"))).setColorActive(ui.colour_get_by_name("grid_line_physical"));

			// Surface outline colour swatch
			((Bang) (controls.get(Bang.class, "bang_swatch_surface"))).setColorForeground(ui.colour_get_by_name("surface_stroke"));
			((Bang) (controls.get(Bang.class, "bang_swatch_surface"))).setColorActive(ui.colour_get_by_name("surface_stroke"));
		} // end update_colour_swatches()

		// ---- DISPLAYGROUP MENU ----------------------------------
		public void displaygroup_menu_update() {
			// Only run if UI elements are ready
			if (ui.ready) {
				// One name per displaygroup, in the same order as their ids.
				String[] displaygroup_names = project.displaygroup_names_get();
				// Overwritten for each displaygroup before it is used.
				String menu_text = "";

				// Clear existing menu entries
				ui.dropdownlist_display_groups.clear();

				// Loop through number of displaygroups; add each to menu
				for (int i = 0; i < displaygroup_names.length; i++) {
					// Entries are numbered from 1 while item values stay 0-based. For example,
					// index 0 named "Main" becomes "1: Main" with value 0, and the caption shows
					// at most 25 characters of it.
					menu_text = (i + 1) + ": " + displaygroup_names[i];
					// The item value is the 0-based displaygroup index.
					ui.dropdownlist_display_groups.addItem(menu_text, i);
					// Matches by loop index, so a displaygroup's id must equal its position in the
					// names array. Otherwise no caption is set.
					if (i == project.current_displaygroup_id) {
						((ScrollableList) controls.get(ScrollableList.class, "menu_displaygroups")).setCaptionLabel(truncate_string(menu_text, 25));
					}
				}
			}
		} // end displaygroup_menu_update()

		// ---- DISPLAYGROUP LOCK STATUS --------------------------------
		public void update_displaygroups_lock_status() {
			// Disable displaygroup menu & remove option if only 1 displaygroup exists
			Boolean multiple_displaygroups_exist = project.display_groups.size() > 1;
			// With one displaygroup or none, both the menu and the delete button are locked. This
			// means the last remaining group cannot be deleted from here.
			ui.dropdownlist_display_groups.setLock(!multiple_displaygroups_exist);
			((Button) controls.get(Button.class, "button_display_group_delete")).setLock(!multiple_displaygroups_exist);
		} // end update_displaygroups_lock_status()

		// ---- DISPLAYGROUP DISPLAY COLOUR OPTIONS MENU ---------------
		public void update_displaycolouroptions_menu() {
			// Only run if UI elements are ready
			if (ui.ready) {
				// Colour mode; set menu item to display group's current selection (no broadcast)
				ui.dropdownlist_display_colour_options.setBroadcast(false).setValue(project.current_displaygroup.display_colour_mode).setBroadcast(true);
			}
		} // end update_displaycolouroptions_menu

		// ---- Display alignment ----------------------------------
		public void update_display_layout_order() {
			// Only run if UI elements are ready
			if (ui.ready) {
				// Invert cols_rows
				if (project.current_displaygroup.display_invert_cols_rows == false) {
					((Button) controls.get(Button.class, "button_invert_cols_rows_layout")).setCaptionLabel("H/V ORDER");
				} else {
					((Button) controls.get(Button.class, "button_invert_cols_rows_layout")).setCaptionLabel("V/H ORDER");
				}
				// Only unlocked when there are both several columns and several rows.
				lock_invert_layout_button(!(project.current_displaygroup.display_cols > 1 && project.current_displaygroup.display_rows > 1));
			}
		} // end update_display_layout_order

		// ---- DISPLAY DIMENSIONS ---------------------------------
		// Update disabled/enabled state of physical dimension fields & associated locks
		public void update_display_dimensions() {
			// Only run if ControlP5 has initialised & project is running
			if (ui.ready && ui.active) {
				// Resolution
				((Textfield) controls.get(Textfield.class, "textfield_display_width_resolution")).setText(nf(project.current_displaygroup.display_resolution.x));
				((Textfield) controls.get(Textfield.class, "textfield_display_height_resolution")).setText(nf(project.current_displaygroup.display_resolution.y));

				// Physical size
				// Layout dimensions
				((Textfield) controls.get(Textfield.class, "textfield_display_width_physical")).setText(physical_dimension_get_as_string(project.current_displaygroup.display_dimensions_physical.x));
				((Textfield) controls.get(Textfield.class, "textfield_display_height_physical")).setText(physical_dimension_get_as_string(project.current_displaygroup.display_dimensions_physical.y));

				// Aspect ratio
				int status_colour = get_colour_from_status(project.current_displaygroup.display_aspect_ratio_locked, true);
				((Bang) ((Bang) controls.get(Bang.class, "bang_display_aspect_locked")).setColorForeground(status_colour)).setColorActive(status_colour);
				((Textlabel) controls.get(Textlabel.class, "label_resolution_aspect_ratio")).setText("Ratio: " + aspect_ratio_as_string(project.current_displaygroup.display_aspect_ratio));

				// Disable if not first displaygroup; force enabled if physical settings are active
				if ((project.current_displaygroup.id > 0) && (!project.physical_settings_active_get())) {
					((Textfield) controls.get(Textfield.class, "textfield_display_width_physical")).setLock(true);
					((Textfield) controls.get(Textfield.class, "textfield_display_height_physical")).setLock(true);
				} else {
					((Textfield) controls.get(Textfield.class, "textfield_display_width_physical")).setLock(false);
					((Textfield) controls.get(Textfield.class, "textfield_display_height_physical")).setLock(false);
				}

				// STAGE DIMENSIONS
				// Stage scale
				((Textlabel) controls.get(Textlabel.class, "label_stage_size")).setText("STAGE SIZE: " + nf(project.current_displaygroup.stage_scale * 100, 1, 2) + "%");
				((Textfield) controls.get(Textfield.class, "textfield_display_width_stage")).setText(nf(project.current_displaygroup.display_dimensions_stage.x));
				((Textfield) controls.get(Textfield.class, "textfield_display_height_stage")).setText(nf(project.current_displaygroup.display_dimensions_stage.y));

				// CALCULATED VALUES
				// Only display pixel size if physical settings are active
				if (project.physical_settings_active_get()) {
					((Textlabel) controls.get(Textlabel.class, "label_pixel_size")).setText(nf(project.current_displaygroup.display_pixel_density, 1, 2) + " mm/px");
				} else {
					((Textlabel) controls.get(Textlabel.class, "label_pixel_size")).setText("N/A mm/px");
				}

				// PHYSICAL SIZE
				// Display area in square metres
				float display_area_physical = project.current_displaygroup.display_dimensions_physical.x * project.current_displaygroup.display_dimensions_physical.y;
				((Textlabel) controls.get(Textlabel.class, "label_display_physical_area")).setText("Area: " + nf(display_area_physical, 1, 2) + " m2");
			} // end if active
		} // end update_display_dimensions()

		// ---- DISPLAY SETTINGS ------------------------------------------------------
		public void update_display_settings() {
			// Only run if UI elements are ready
			if (ui.ready) {
				// Name and prefix
				((Textfield) controls.get(Textfield.class, "textfield_display_basename")).setText(project.current_displaygroup.display_basename);
				((Textfield) controls.get(Textfield.class, "textfield_display_baseip")).setText(project.current_displaygroup.player_name_prefix);

				// Outputs
				((Textfield) controls.get(Textfield.class, "textfield_multi_output")).setText(Integer.toString(project.current_displaygroup.player_outputs_count));
				((Textfield) controls.get(Textfield.class, "textfield_display_startip")).setText(Integer.toString(project.current_displaygroup.player_start_number));
				((Toggle) (controls.get(Toggle.class, "toggle_player_outputs_shared")).setBroadcast(false)).setValue(project.current_displaygroup.player_outputs_sharing).setBroadcast(true);
			} // end if ready
		} // end update_display_settings

		// ---- EXPORT SETTINGS ------------------------------------------------------

		public void update_export_controls() {
			// Each toggle is set with broadcast muted. Syncing from the stored export preferences
			// then does not run the toggle handlers, which could write the values back.
			if (ui.ready) {
				((Toggle) (controls.get(Toggle.class, "toggle_export_grid_use_display_colours")).setBroadcast(false)).setValue(project.pref_export_grid_use_display_colours).setBroadcast(true);
				((Toggle) (controls.get(Toggle.class, "toggle_export_grid_use_grid_colour")).setBroadcast(false)).setValue(project.pref_export_grid_use_grid_colour).setBroadcast(true);
				((Toggle) (controls.get(Toggle.class, "toggle_export_invert_grid_colour")).setBroadcast(false)).setValue(project.pref_export_grid_invert_colour).setBroadcast(true);

				((Toggle) (controls.get(Toggle.class, "toggle_export_show_display_id")).setBroadcast(false)).setValue(project.pref_export_show_display_id).setBroadcast(true);
				((Toggle) (controls.get(Toggle.class, "toggle_export_show_displaygroup_id")).setBroadcast(false)).setValue(project.pref_export_show_displaygroup_id).setBroadcast(true);
				((Toggle) (controls.get(Toggle.class, "toggle_export_show_displaygroup_name")).setBroadcast(false)).setValue(project.pref_export_show_displaygroup_name).setBroadcast(true);
				((Toggle) (controls.get(Toggle.class, "toggle_export_show_display_coordinates")).setBroadcast(false)).setValue(project.pref_export_show_display_coordinates).setBroadcast(true);

				((Toggle) (controls.get(Toggle.class, "toggle_export_show_column_row_numbers")).setBroadcast(false)).setValue(project.pref_export_show_column_row_numbers).setBroadcast(true);
				((Toggle) (controls.get(Toggle.class, "toggle_export_display_data")).setBroadcast(false)).setValue(project.pref_export_display_data).setBroadcast(true);
				((Toggle) (controls.get(Toggle.class, "toggle_export_pixel_grid")).setBroadcast(false)).setValue(project.pref_export_pixel_grid).setBroadcast(true);
				((Toggle) (controls.get(Toggle.class, "toggle_export_physical_grid")).setBroadcast(false)).setValue(project.pref_export_physical_grid).setBroadcast(true);
				((Toggle) (controls.get(Toggle.class, "toggle_export_colourbars")).setBroadcast(false)).setValue(project.pref_export_colourbars).setBroadcast(true);
			}
		} // end update_export_controls()

		/**
		 * Fills the alignment grid fields from the stored export preferences and names the unit
		 * they are measured in.
		 */
		public void update_export_alignment_grid_controls() {
			// Does nothing until the UI controls exist.
			if (ui.ready) {
				// The unit menu is set from the stored unit code before the unit labels are chosen
				// from that same code below.
				ui.dropdownlist_export_grid_unit.setValue(project.pref_export_grid_cell_unit);
				((Textfield) controls.get(Textfield.class, "textfield_lineup_grid_size")).setText(Integer.toString(project.pref_export_grid_cell_size));
				((Textfield) controls.get(Textfield.class, "textfield_lineup_marker_interval")).setText(Integer.toString(project.pref_export_grid_marker_interval));
				((Textfield) controls.get(Textfield.class, "textfield_lineup_grid_line_width")).setText(Integer.toString(project.pref_export_grid_line_width));

				// Code 1 labels the grid unit as pixels and code 2 as cells. Any other value
				// leaves both labels unchanged.
				switch (project.pref_export_grid_cell_unit) {
				// Pixels
				case 1:
					((Textlabel) controls.get(Textlabel.class, "label_lineup_grid_unit_h")).setText("PIXELS");
					((Textlabel) controls.get(Textlabel.class, "label_lineup_grid_unit_v")).setText("PIXELS");
					// Without this break the labels would fall through and read "CELLS".
					break;
				// Cells
				case 2:
					((Textlabel) controls.get(Textlabel.class, "label_lineup_grid_unit_h")).setText("CELLS");
					((Textlabel) controls.get(Textlabel.class, "label_lineup_grid_unit_v")).setText("CELLS");
					// Last case; this break only keeps the two cases symmetric.
					break;
				}
			}
		} // end update_export_alignment_grid_controls

		// ---- UI GRID SETTINGS ---------------------------------------------------------
		public void grid_pixel_dimensions_update() {
			((Textfield) controls.get(Textfield.class, "textfield_grid_h_px")).setText(Integer.toString(project.pref_ui_grid_size_h));
			((Textfield) controls.get(Textfield.class, "textfield_grid_v_px")).setText(Integer.toString(project.pref_ui_grid_size_v));
		} // end grid_pixel_dimensions_update

		// ---- GUIDE ------------------------------------------------------ region GUIDE
		// All guide control elements
		public void update_guide_controls() {
			// Only run if elements are ready
			if (ui.ready) {
				// Check there is a valid current selected guide
				if (project.current_guide != null) {
					// Position fields
					update_guide_controls_position();
					// Rotation
					update_guide_controls_rotation();
					// Scale
					update_guide_controls_scale();

					// Overlay opacity
					((Slider) (controls.get(Slider.class, "slider_guide_opacity")).setBroadcast(false)).setValue(project.current_guide.opacity).setBroadcast(true);

					// Parent ID
					ui.dropdownlist_guide_parent.setValue(project.current_guide.parent_id + 1);

					// Guide text info
					((Textlabel) controls.get(Textlabel.class, "label_guide_info")).setText(project.current_guide.get_text_info());

					// Locked status
					int status_colour = get_colour_from_status(project.current_guide.locked, true);
					((Bang) ((Bang) ((Bang) controls.get(Bang.class, "bang_guide_locked")).setColorForeground(status_colour)).setColorActive(status_colour)).setLabel(status_lock_get_as_text(project.current_guide.locked));

					// Type 0 guides: rotation & scale unlocked, colour swatch locked
					if (project.current_guide.get_type() == project.current_guide.GUIDE_IMAGE) {
						// Rotation knob
						((Knob) controls.get(Knob.class, "knob_guide_rotation")).setLock(false);
						((Textlabel) controls.get(Textlabel.class, "label_guide_rotation_value")).setText(nf(project.current_guide.get_rotation(), 0, 3));
						// Scale slider
						((Slider) controls.get(Slider.class, "slider_image_scale")).setLock(false);
						// Colour swatch
						((Bang) controls.get(Bang.class, "bang_swatch_guide")).setLock(true);
					} else {
						// Rotation knob
						((Knob) controls.get(Knob.class, "knob_guide_rotation")).setLock(true);
						((Textlabel) controls.get(Textlabel.class, "label_guide_rotation_value")).setText("");
						// Scale slider
						((Slider) controls.get(Slider.class, "slider_image_scale")).setLock(true);
						// Colour swatch
						((Bang) controls.get(Bang.class, "bang_swatch_guide")).setLock(false);
					}

				} else {
					// Guide does not exist; update with defaults
					((Textfield) (controls.get(Textfield.class, "textfield_guide_position_x")).setBroadcast(false)).setText("0").setBroadcast(true);
					((Textfield) (controls.get(Textfield.class, "textfield_guide_position_y")).setBroadcast(false)).setText("0").setBroadcast(true);
					((Knob) (controls.get(Knob.class, "knob_guide_rotation")).setBroadcast(false)).setValue(HALF_PI).setBroadcast(true);
					((Slider) (controls.get(Slider.class, "slider_image_scale")).setBroadcast(false)).setValue(100).setBroadcast(true);
					((Slider) (controls.get(Slider.class, "slider_guide_opacity")).setBroadcast(false)).setValue(50).setBroadcast(true);
					((Textlabel) controls.get(Textlabel.class, "label_guide_info")).setText("NO GUIDES");
				}

				// Update guide colour swatch
				ui_elements.update_guide_swatch();

			} // end if ready
		} // end update_guide_controls()

		// ---- Guide disabled ----------------------------------------------------------
		// Disable/enable guide controls
		public void update_guide_controls_disabled(Boolean disabled) {
			// Called with true when there are no guides. All guide editing controls, including
			// delete, are then locked together.
			if (ui.ready) {
				// Position
				((Textfield) controls.get(Textfield.class, "textfield_guide_position_x")).setLock(disabled);
				((Textfield) controls.get(Textfield.class, "textfield_guide_position_y")).setLock(disabled);
				// Rotation
				((Knob) controls.get(Knob.class, "knob_guide_rotation")).setLock(disabled);
				// Scale
				((Slider) controls.get(Slider.class, "slider_image_scale")).setLock(disabled);
				// Opacity
				((Slider) controls.get(Slider.class, "slider_guide_opacity")).setLock(disabled);
				// Locked status
				((Bang) controls.get(Bang.class, "bang_guide_locked")).setLock(disabled);
				// Colour swatch
				((Bang) controls.get(Bang.class, "bang_swatch_guide")).setLock(disabled);
				// Delete button
				((Button) controls.get(Button.class, "button_guide_delete")).setLock(disabled);
			}
		} // end update_guide_controls_disabled()

		// ---- Guide position -------------------------------------
		// Update position controls for currently selected guide
		public void update_guide_controls_position() {
			// Check there is a valid current selected guide & ui is ready
			if (project.current_guide != null && ui.ready) {
				// Works on a copy, so formatting here cannot change the guide's stored position.
				PVector guide_position = project.current_guide.get_relative_position();
				((Textfield) (controls.get(Textfield.class, "textfield_guide_position_x")).setBroadcast(false)).setText(get_float_as_integer_string(guide_position.x)).setBroadcast(true);
				((Textfield) (controls.get(Textfield.class, "textfield_guide_position_y")).setBroadcast(false)).setText(get_float_as_integer_string(guide_position.y)).setBroadcast(true);
			}
		} // end update_guide_controls_position()

		// ---- Guide rotation -------------------------------------
		public void update_guide_controls_rotation() {
			// Check there is a valid current selected guide & ui is ready
			if (project.current_guide != null && ui.ready) {
				((Knob) (controls.get(Knob.class, "knob_guide_rotation")).setBroadcast(false)).setValue(project.current_guide.rotation + HALF_PI).setBroadcast(true);
				((Textlabel) controls.get(Textlabel.class, "label_guide_rotation_value")).setText(nf(project.current_guide.get_rotation(), 0, 3));
			}
		} // end update_guide_controls_rotation()

		// ---- Guide scale ------------------------------------
		public void update_guide_controls_scale() {
			// Check there is a valid current selected guide & ui is ready
			if (project.current_guide != null && ui.ready) {
				((Slider) (controls.get(Slider.class, "slider_image_scale")).setBroadcast(false)).setValue(project.current_guide.scale * 100).setBroadcast(true);
			}
		} // end update_guide_controls_scale()

		// ---- Guide load menu ---------------------------------------
		// List in guides menu
		public void update_guide_menu() {
			// Only run if UI elements are ready
			if (ui.ready) {
				debug_output("update_guide_menu");
				// Assume no guides
				Boolean controls_disabled = true;
				// Decides both whether the menu is filled and whether the guide controls are
				// disabled.
				int guide_count = project.guides.size();
				// Rebuilt for every guide in the loop; the initial value is never shown.
				String menu_text = "";
				String guide_name = "";
				String guide_name_truncated = "";

				// Clear existing menu entries
				ui.dropdownlist_guides.setBroadcast(false);
				// Broadcast is muted before clearing and refilling so the rebuild does not fire
				// the guides menu handler. It is turned back on after the list is rebuilt.
				ui.dropdownlist_guides.clear();
				// Collapses the list so it is not left open over a rebuilt set of items.
				ui.dropdownlist_guides.setOpen(false);

				// Add guides to dropdown list at defined indexes
				if (guide_count > 0) {
					// Guides exist
					controls_disabled = false;
					// Menu order follows the order of project.guides.
					for (int i = 0; i < guide_count; i++) {
						Guide guide = project.guides.get(i);
						guide_name = guide.get_text();
						// Cut to 22 characters for the caption only.
						guide_name_truncated = truncate_string(guide_name, 22);
						// Labels count from 1 but item values count from 0. For example, the guide
						// at index 2 named "Grid" shows as "3: Grid" with value 2.
						menu_text = (i + 1) + ": " + guide_name;
						// The item value is the guide's index in project.guides.
						ui.dropdownlist_guides.addItem(menu_text, i);

						// Check if this is the current selected guide & set values
						if (guide.id == project.current_guide.id) {
							// Compares by guide id, not list position, so the caption follows the
							// selected guide even when its index differs. The caption uses the
							// name cut to 22 characters, while the menu item keeps the full name.
							ui.dropdownlist_guides.setCaptionLabel(guide_name_truncated);
						}
					} // end of dropdown list item for loop

					// Enable menu if more than one guide present
					if (guide_count > 1) {
						// With exactly one guide this method leaves the menu lock as it already
						// was. Only counts above one unlock it here, and only zero locks it.
						ui.dropdownlist_guides.setLock(false);
					}

				} else {
					// Guide count is 0; no guides
					ui.dropdownlist_guides.setCaptionLabel("GUIDES").setLock(true);
				}

				// Reactivate broadcast
				ui.dropdownlist_guides.setBroadcast(true);

				// Enable/disable guide controls as relevant
				update_guide_controls_disabled(controls_disabled);
			} // end if UI elements ready
		} // end update_guide_menu()

		// ---- Guide colours --------------------------------------
		// Update guide colour swatch
		public void update_guide_swatch() {
			// Check there is a valid current selected guide
			if (project.current_guide != null) {
				((Bang) controls.get(Bang.class, "bang_swatch_guide")).setColorForeground(project.current_guide.colour_get());
				((Bang) controls.get(Bang.class, "bang_swatch_guide")).setColorActive(project.current_guide.colour_get());
			}
		} // end update_guide_swatch() #endregion GUIDE

        // ----- UI container update methods: Start

        // ----- Toggle control accessibility

        /**
         * Lock or unlock the physical-unit-based controls.
         */
        public void physical_controls_lock (Boolean lock_state) {

            // Calls made before the UI is ready are ignored, so lock state set early is not
            // applied.
            if (ui.ready) {
                // Physical-unit-based units
                ((Textfield) controls.get(Textfield.class, "textfield_softedge_h_physical")).setLock(lock_state);
                ((Textfield) controls.get(Textfield.class, "textfield_softedge_v_physical")).setLock(lock_state);

                // Physical-unit grid controls
                ((Toggle) controls.get(Toggle.class, "toggle_view_ui_grid_physical")).setLock(lock_state);
                ((Toggle) controls.get(Toggle.class, "toggle_export_physical_grid")).setLock(lock_state);

                // Locking clears the alignment radio so no choice shows as selected. Unlocking
                // restores it only when the stored id is 0 or more; a negative id means no
                // alignment is set.
                if (lock_state) {
                    ((RadioButton) controls.get(RadioButton.class, "radio_physical_grid_alignment")).deactivateAll();
                } else {
                    // Update UI elements with values that are in use even if they're not in a UI container currently.

                    if (project.physical_grid.alignment_id_get() >= 0) {
                        ((RadioButton) controls.get(RadioButton.class, "radio_physical_grid_alignment")).activate(project.physical_grid.alignment_id_get());
                    }

                    update_physical_grid_offset();

                }
            }
        }

        public void physical_controls_update () {
            // The toggle value is set with broadcast off so syncing it from the project does not
            // trigger its callback.
            if (ui.ready) {
                ((Toggle) controls.get(Toggle.class, "toggle_view_ui_grid_physical")).setBroadcast(false)
                        .setValue(project.physical_grid.visibility_get())
                        .setBroadcast(true);

                update_physical_grid_offset();
            }
        }

        /**
         * Update the physical-mode stage grid offset values.
         */
        public void update_physical_grid_offset () {
            // There is no ui.ready check here, so callers must only use this once the controls
            // exist. nfp always adds a sign and two decimals, e.g. 3.5 gives "+3.50".
            PVector physical_grid_offsets = project.physical_grid.origins_offset_get();

            ((Textfield) controls.get(Textfield.class, "textfield_physical_grid_offset_h")).setText(nfp(physical_grid_offsets.x, 1, 2));
            ((Textfield) controls.get(Textfield.class, "textfield_physical_grid_offset_v")).setText(nfp(physical_grid_offsets.y, 1, 2));
        }

        /**
         * Update Overwrite/Append toggle button label.
         */
        public void update_project_load_mode_toggle(Boolean mode_status)
        {
            String mode_label = "FALSE";
            // mode_status is a Boolean that gets unboxed here, so passing null throws a
            // NullPointerException. Both branches replace the initial label.
            if (mode_status) {
                mode_label = "OVERWRITE";
                ((Button)this.controls.get(Button.class, "button_project_load_mode")).setCaptionLabel(mode_label);
            } else {
                mode_label = "APPEND";
                ((Button)this.controls.get(Button.class, "button_project_load_mode")).setCaptionLabel(mode_label);
            }
        }

        /**
         * Placeholder for updating the project file path display; currently does nothing.
         */
        public void update_project_filepath()
        {
            if (ui.ready)
            {
            }
        }

        /**
         * Fetch project summary text from project object and pass it off to the label text field.
         */
        public void update_project_summary()
        {
            if (ui.ready)
            {
                ((Textlabel)this.controls.get(Textlabel.class, "label_project_summary_data")).setText(project.summary_text_get());
            }
        }

        /**
         * Update the scale slider to the current viewport scale without broadcasting the change.
         */
        public void update_scale_slider () {
            // Broadcast is turned off so setting the slider from the viewport scale does not fire
            // the slider's own handler and feed the value back.
            if (ui.ready) {
                ((Slider)this.controls.get(Slider.class, "slider_stage_scale")).setBroadcast(false).setValue(ui.viewport_scale).setBroadcast(true);
            }
        }

        /**
         * Update physical-unit-based surface dimensions of the current Display Group, if available.
         * TODO: Rename method for clarity.
         */
        public void update_surface_physical_dimensions () {
            if (ui.ready && ui.active) {
                debug_output("Updating surface physical dimensions.");
                // Physical dimensions are only read while the UI is both ready and active.
                PVector surface_dimensions = project.current_displaygroup.projection_surface_dimensions_physical_get();

                debug_output("Current DisplayGroup surface dimensions: " + surface_dimensions.x + ", " + surface_dimensions.y);

                // The physical fields are only unlocked here, never locked again. When the width
                // is 0 the fields still receive "0.00".
                if (surface_dimensions.x > 0) {
                    // If physical units are available, unlock the relevant UI for editing.
                    ((Textfield) this.controls.get(Textfield.class, "textfield_group_surface_h_physical")).setLock(false);
                    ((Textfield) this.controls.get(Textfield.class, "textfield_group_surface_v_physical")).setLock(false);
                } else {
                    ((Textlabel) this.controls.get(Textlabel.class, "label_display_physical_area")).setText("");
                }

                if (ui.ready)
                {
                    ((Textfield) this.controls.get(Textfield.class, "textfield_group_surface_h_physical")).setText(nf(surface_dimensions.x, 1, 2));
                    ((Textfield) this.controls.get(Textfield.class, "textfield_group_surface_v_physical")).setText(nf(surface_dimensions.y, 1, 2));
                }

            }
        }

        /**
         * Update display counts from the DisplayGroup object in which they're stored.
         */
        public void update_display_counts () {
            ((Textfield) this.controls.get(Textfield.class, "textfield_display_count_h")).setText(Integer.toString(project.current_displaygroup.display_cols));
            ((Textfield) this.controls.get(Textfield.class, "textfield_display_count_v")).setText(Integer.toString(project.current_displaygroup.display_rows));
        }

        /**
         * Update the list of parent DisplayGroup candidates in the parent DisplayGroup parent menu and the guide parent
         * menu.
         */
        public void update_menu_displaygroup_parent () {
            if (ui.ready) {
                String[] displaygroup_names = project.displaygroup_names_get();
                String menu_text = "Stage"; String caption_text = "Stage";
                
                // Value -1 stands for the Stage as parent. Both menus are cleared first so
                // repeated updates don't stack duplicate items.
                ui.dropdownlist_parent_group.clear().addItem("Stage", -1);
                ui.dropdownlist_guide_parent.clear().addItem("Stage", -1);

                // Get all DisplayGroup names.
                for (int i = 0; i < displaygroup_names.length; i++) {
                    // Menu labels are 1-based while item values stay 0-based; index 2 named "Wall"
                    // shows as "3: Wall" with value 2.
                    menu_text = (i+1) + ": " + displaygroup_names[i];

                    // Only add available DisplayGroups to the Origin list - don't add the current DisplayGroup, and don't 
                    // add DisplayGroups that come after the current DisplayGroup in sequence (circular rule).
                    if (i != project.current_displaygroup_id) {
                        if (i < project.current_displaygroup_id) {
                            ui.dropdownlist_parent_group.addItem(menu_text, i);
                            debug_output("Added DisplayGroup Origin menu item: "+i+" - "+menu_text);
                        }
                    }

                    // Guide-lines can have any DisplayGroup, including the current one, as parent.
                    ui.dropdownlist_guide_parent.addItem(menu_text, i);
                }

                // A negative parent id keeps the "Stage" caption. Otherwise the id must be a valid
                // index into displaygroup_names.
                if (project.current_displaygroup.parent_group_id >= 0) {
                    caption_text = (project.current_displaygroup.parent_group_id + 1)+": "+displaygroup_names[project.current_displaygroup.parent_group_id];
                }

                ((ScrollableList)controls.get(ScrollableList.class, "menu_displaygroup_parent")).setCaptionLabel(caption_text);
            }
        }

        /**
         * Update DisplayGroup Type menu label.
         */
        public void menu_display_type_label_update () {
            String control_label = "Display Type";
            if (project.current_displaygroup != null) {
                // display_type is used directly as an index into labels_display_types and must be
                // within its range.
                control_label = ui.labels_display_types[project.current_displaygroup.display_type];
            }
            ((ScrollableList)this.controls.get(ScrollableList.class, "menu_display_type")).setCaptionLabel(control_label);
        }

        /**
         * Update the Export menu's format label to show currently-selected preference instead of just "Export Format".
         * Labels are from the exporter list.
         */
        public void menu_export_format_label_update () {
            String control_label = "Export Format";
            // If the stored format id is past the end of the exporter list, the generic caption is
            // kept.
            if (project.pref_export_format_id < project.export_format_list.size()) {
                control_label = project.export_format_list.get(project.pref_export_format_id);
            }
            ((ScrollableList)this.controls.get(ScrollableList.class, "menu_export_format")).setCaptionLabel(control_label);
        }

        /**
         * Update resolutions list menu label to reflect current selection, if applicable.
         */
        public void resolutions_menu_label_update () {
            String control_label = "Custom Resolution";
            // A null resolution means custom settings. Otherwise the caption reads like "1920x1080
            // - " followed by the preset name, with the float pixel counts rounded.
            if (project.current_displaygroup.resolution != null)
            {
                control_label = round(project.current_displaygroup.resolution.pixel_count.x) + "x"+ round(project.current_displaygroup.resolution.pixel_count.y);
                control_label += " - " + project.current_displaygroup.resolution.name;
            }
            ((ScrollableList)this.controls.get(ScrollableList.class, "menu_resolution_presets")).setCaptionLabel(control_label);
        }

        /**
         * Lock or unlock the Save Current Settings as Preset button.
         */
        public void button_resolution_preset_add_lock (Boolean status)
        {
            ((Button)this.controls.get(Button.class, "button_resolution_preset_add")).setLock(status);
        }

        /**
         * Update display resolution menu options from the list of known resolution data, in normal or inverted order.
         */
        public void resolutions_menu_update() {

            if (ui.ready)
            {
                // Load resolution settings data into menu.

                // Loop limits allow looping over the resolutions_list in either direction.
                int resolutions_count = project.resolutions_list.size();
                int loop_start = 0;
                int loop_end = resolutions_count;
                int loop_increment = 1;

                // Decide on display order and the loop limits it needs.
                if (project.pref_resolution_list_order_invert)
                {
                    // In inverted order with 4 resolutions, i runs 3, 2, 1, 0 and stops at -1.
                    loop_start = resolutions_count - 1;
                    loop_end = -1;
                    loop_increment = -1;
                }

                // The menu is emptied before refilling so repeated updates don't duplicate
                // entries.
                ui.dropdownlist_resolutions.clear();

                // Loop over indices to process the list in the chosen order.
                for (int i = loop_start; i != loop_end; i += loop_increment) {
                    DisplayResolution resolution = project.resolutions_list.get(i);

                    String item_label = round(resolution.pixel_count.x) + "x"+ round(resolution.pixel_count.y);
                    item_label += " - " + resolution.name;

                    // Each item's value is the resolution id, not its list position, so selection
                    // handlers get the id whatever the display order.
                    ui.dropdownlist_resolutions.addItem(item_label, resolution.id);

                }


                // The rebuilt menu is left closed.
                ui.dropdownlist_resolutions.setOpen(false);
            }
        }

        /**
         * Update StageTiers menu and labels.
         */
        public void stagetiers_menu_update () {
            if (ui.ready) {
                // Do NOT call update_all_controls here - that makes it go into an infinite loop because update_all_controls
                // calls this.

                ui.dropdownlist_stage_tiers.clear();

                for (StageTier tier : project.stage_tiers) {
                    // Names are cut to 18 characters to fit the menu, and each item's value is the
                    // tier id.
                    ui.dropdownlist_stage_tiers.addItem(truncate_string(tier.name, 18), tier.id);
                }

                // Lock the menu and the delete button if there's only one stage tier.
                Boolean multiple_tiers_exist = project.stage_tiers.size() > 1;
                // With a single tier, both the menu and the delete button are locked, so the last
                // tier cannot be removed.
                ui.dropdownlist_stage_tiers.setLock(!multiple_tiers_exist);
                ((Button)controls.get(Button.class, "button_stagetier_delete")).setLock(!multiple_tiers_exist);

                stagetier_name_update();
            }
        }

        /**
         * Update the StageTier name field and menu caption from the selected StageTier.
         */
        public void stagetier_name_update () {
            if (ui.ready) {
                if (project.current_stage_tier != null) {
                    ((Textfield) controls.get(Textfield.class, "textfield_stagetier_name")).setText(project.current_stage_tier.name);

                    ((ScrollableList) controls.get(ScrollableList.class, "menu_stagetiers")).setCaptionLabel("Tier: " + truncate_string(project.current_stage_tier.name, 18));
                }
            }
        }

       /**
         * Update parent DisplayGroup offset controls.
         */
        public void parent_offset_controls_update () {
            // Offsets are written as whole-pixel text with no decimals.
            if (ui.ready) {

                ((Textfield) controls.get(Textfield.class, "textfield_origin_offset_h_px")).setText(nf(project.current_displaygroup.parent_offset.x, 0, 0));
                ((Textfield) controls.get(Textfield.class, "textfield_origin_offset_v_px")).setText(nf(project.current_displaygroup.parent_offset.y, 0, 0));

            }
        }

        /**
         * Fetch current display group softedge pixel dimensions and update main fields in Display Group menu.
         */
        public void update_softedge_controls () {
            if (ui.ready) {

                // The horizontal values are read and written first, then the same variables are
                // reused for the vertical axis.
                float softedge_percentage = project.current_displaygroup.softedge_values_get("horizontal", "percentage");
                float softedge_physical = project.current_displaygroup.softedge_values_get("horizontal", "physical");

                ((Textfield) controls.get(Textfield.class, "textfield_softedge_h_px")).setText(nf(project.current_displaygroup.softedge_dimensions.x, 0, 0));
                ((Textfield) controls.get(Textfield.class, "textfield_softedge_h_pc")).setText(nfs(softedge_percentage, 1, 2));
                ((Textfield) controls.get(Textfield.class, "textfield_softedge_h_physical")).setText(get_formatted_float_string(softedge_physical));

                softedge_percentage = project.current_displaygroup.softedge_values_get("vertical", "percentage");
                softedge_physical = project.current_displaygroup.softedge_values_get("vertical", "physical");

                ((Textfield) controls.get(Textfield.class, "textfield_softedge_v_px")).setText(nf(project.current_displaygroup.softedge_dimensions.y, 0, 0));
                ((Textfield) controls.get(Textfield.class, "textfield_softedge_v_pc")).setText(nfs(softedge_percentage, 1, 2));
                ((Textfield) controls.get(Textfield.class, "textfield_softedge_v_physical")).setText(get_formatted_float_string(softedge_physical));

            }
        }

        /**
         * Display surface dimensions in relevant UI elements according to surface display and generation mode, and also
         * update physical display dimensions. 
         * This method handles both pixel-based units and physical-unit-based units.
         */
        public void update_surface_dimensions () {
            if (ui.ready && ui.active) {
                PVector surface_dimensions = new PVector(0, 0);
                String surface_modes_labels[] = new String[] { "AUTOMATIC", "USER SET" };

                // Only modes 0 and 1 are handled. Any other value leaves the dimensions at (0, 0)
                // and then fails when indexing surface_modes_labels below.
                switch (project.pref_projection_surface_mode) {
                    case 0:  // AUTOMATIC
                        // DisplayGroup dimensions are displayed, and the surface fit button is locked.

                        ((Button) controls.get(Button.class, "button_surface_fit")).setLock(true);
                        // In automatic mode the surface follows the DisplayGroups, so manual
                        // fitting is locked out.
                        surface_dimensions = project.surface_dimensions_get("displaygroup");
                        break;
                    case 1: // USER SET
                        // The currently used Target dimensions are displayed.

                        ((Button) controls.get(Button.class, "button_surface_fit")).setLock(false);
                        surface_dimensions = project.surface_dimensions_get("target");
                        break;
                }

                ((Textfield) controls.get(Textfield.class, "textfield_projection_surface_h_px")).setText(nf(surface_dimensions.x));
                ((Textfield) controls.get(Textfield.class, "textfield_projection_surface_v_px")).setText(nf(surface_dimensions.y));
                ((Textlabel) controls.get(Textlabel.class, "label_surface_area_ratio")).setText("Ratio: " + get_formatted_float_string(surface_dimensions.x / surface_dimensions.y));

                // Physical size is pixels divided by viewport_physical_scale, e.g. 3840 px at a
                // scale of 100 gives "38.40".
                if (project.physical_settings_active_get())
                {
                    ((Textfield) controls.get(Textfield.class, "textfield_group_surface_h_physical")).setText(nf((surface_dimensions.x / project.viewport_physical_scale), 1, 2));
                    ((Textfield) controls.get(Textfield.class, "textfield_group_surface_v_physical")).setText(nf((surface_dimensions.y / project.viewport_physical_scale), 1, 2));
                } else {
                    ((Textfield) controls.get(Textfield.class, "textfield_group_surface_h_physical")).setText("N/A");
                    ((Textfield) controls.get(Textfield.class, "textfield_group_surface_v_physical")).setText("N/A");
                }

                ((Button) controls.get(Button.class, "button_surface_mode")).setCaptionLabel(surface_modes_labels[project.pref_projection_surface_mode]);

            }
        }

        /**
         * Update all editable controls with currently-selected values.
         */
        public void update_all_controls()
        {
            if (ui.ready)
            {
                // Text entry fields
                ((Textfield)controls.get(Textfield.class, "textfield_project_name")).setText(project.pref_project_name);

                // StageTier editing
                stagetiers_menu_update();
                stagetier_name_update();

                // Guideline editing
                update_guide_controls();

                // DisplayGroup-specific data
                displaygroup_menu_update(); // Update DisplayGroup mini-manager menu labels.
                update_displaygroups_lock_status();

                // Name
                if (project.current_displaygroup.name != null)
                {
                    ((Textfield)controls.get(Textfield.class, "textfield_display_group_name")).setText(project.current_displaygroup.name);
                }

                // DisplayGroup type
                menu_display_type_label_update();

                // DisplayGroup's current physical pixel count
                update_display_dimensions();

                // DisplayGroup's presentation/display settings (type, resolution, orientation/rotation, etc).
                update_display_settings();

                // The first DisplayGroup gets a cleared alignment radio; every other group
                // activates it from its stored parent alignment id. Every group shows its origin.
                if (project.current_displaygroup.id == 0) {
                    // The first DisplayGroup doesn't have a parent, but still has an origin.
                    ((RadioButton)controls.get(RadioButton.class, "radio_displaygroup_alignment")).deactivateAll();
                } else {
                    ((RadioButton)controls.get(RadioButton.class, "radio_displaygroup_alignment")).activate(project.current_displaygroup.parent_alignment_id);
                }

                // List available locations.
                ((RadioButton)controls.get(RadioButton.class, "radio_displaygroup_origin")).activate(project.current_displaygroup.anchor_alignment_id);

                // Layout order
                update_display_layout_order();

                // Column and row counts in parent DisplayGroup
                update_display_counts();

                // Resolution preset menu label
                resolutions_menu_label_update();

                // Parent DisplayGroup dropdown menu
                update_menu_displaygroup_parent();

                // Rotation knob, set without broadcasting the change.
                ((Knob)((Knob)controls.get(Knob.class, "knob_display_rotation")).setBroadcast(false)).setValue(project.current_displaygroup.display_rotation).setBroadcast(true);

                // Softedge controls
                update_softedge_controls();

                // Surface and target, and surface display controls
                update_surface_dimensions(); // Also handles surface fit button locking.
                // This runs after update_surface_dimensions and writes the same two physical
                // surface fields, so whatever it writes is what remains on screen when the UI is
                // active.
                update_surface_physical_dimensions();

                // Origin offsets
                parent_offset_controls_update();

                // Show UI grid unit dimensions
                grid_pixel_dimensions_update();

                // Update colour option labels.
                update_displaycolouroptions_menu();

                // Update physical settings and button states.
                physical_controls_update();

                // Unlock physical-dependent controls if physical dimensions are set.
                if (project.current_displaygroup.display_dimensions_physical.x > 0)
                {
                    // Physical controls are only unlocked here. A zero physical width leaves their
                    // current lock state unchanged.
                    physical_controls_lock(false);
                }

                // Export controls and options
                menu_export_format_label_update();
                update_export_alignment_grid_controls();
                update_export_controls();

                // Update colour swatches and state of controls: Do this last.
                update_colour_swatches();

            }
        }
} // end class UiElements
	// 🔼 BASIC SETTINGS FOR APP




	public void setup_ui_elements() {
		// This function sets up the main UI elements for the application.

		// create a short ref to the main ControlP5 lib
		// this is used only locally in this function
		ControlP5 controls = ui_elements.controls;

		// declare temp vars
		// Holds the name of the controlP5 group that each section's controls are moved into. Each
		// section overwrites it before adding controls, while the menus at the end name their
		// group directly.
		String current_tab_group = "";

		// automatically draw controlP5's elements
		controls.setAutoDraw(true);

		// setup tooltips
		// the controlP5 runs attached tooltips after a delay
		controls.getTooltip().setDelay(250);
		// Tooltips appear 250 ms after hovering and are drawn offset 10 and 5 px from the pointer.
		controls.getTooltip().setPositionOffset(10, 5);




		// START GLOBALS
		// ... for elements that are always shown


		// create tabs using array from UiElements class
		for (int tab_number = 0; tab_number < ui_elements.tab_name_labels.length; tab_number++) {
			// The tab id equals the row index in tab_name_labels. Column 0 of each row is the
			// controlP5 name and column 1 the label shown.
			controls.addTab(ui_elements.tab_name_labels[tab_number][0])
			.setLabel(ui_elements.tab_name_labels[tab_number][1])
			.setId(tab_number)
			.activateEvent(true)
			.setWidth( round(ui_elements.tab_dimensions.x) )
			.setHeight( round(ui_elements.tab_dimensions.y) );

			// The tab is looked up again by the same name string passed to addTab, so the caption
			// margin can be set through its label style.
			controls.getTab( ui_elements.tab_name_labels[tab_number][0]) // The Tab Group
			.getCaptionLabel() // The Label on the Tab
			.getStyle() // Style on the Label
			.marginLeft = ui_elements.tab_caption_margin_left;
		}








		// set initial/default settings
		controls.addTextfield("textfield_project_name", 0, 0, 20, 20)
		.setCaptionLabel("PROJECT NAME:") // shows above field
		.setText(project.pref_project_name) // set to default project name pref
		.setAutoClear(false); // prevents clearing on ENTER keypress

		// The tooltip key repeats the control's name string exactly as it was passed to
		// addTextfield.
		ui_elements.control_tooltips.set("textfield_project_name",
		"Set project name; Used in exported file names.");


		controls.addTextlabel("label_project_summary_title",
		"PROJECT SUMMARY:", 0, 0);

		// get current text description of project
		String text_project_summary = project.summary_text_get(); 
		// The summary is read once here, so this label holds a snapshot of the project at setup
		// time.
		controls.addTextlabel("label_project_summary_data",
		text_project_summary, 0, 0);



		// button to reset main settings
		controls.addButton("button_project_reset")
		.setLabel("Reset Project")
		.setColorBackground( ui.colour_get_by_name("ui_element_warning") );

		ui_elements.control_tooltips.set("button_project_reset",
		"Reset project to defaults.");




		controls.addButton("button_project_load")
		.setLabel("LOAD")
		.setColorBackground( ui.colour_get_by_name("brand_highlight") );

		ui_elements.control_tooltips.set("button_project_load",
		"Load a project file.");


		controls.addButton("button_project_save")
		.setLabel("SAVE")
		.setColorBackground( ui.colour_get_by_name("brand_highlight") );

		ui_elements.control_tooltips.set("button_project_save",
		"Save the current project.");


		controls.addButton("button_project_load_mode")
		.setLabel("OVERWRITE");

		ui_elements.control_tooltips.set("button_project_load_mode",
		"Choose whether the selected file will replace, or appended to, the current project.");


		// END GLOBALS



		// GUIDES
		current_tab_group = "group_guides";


		controls.addButton("button_guide_image_load")
		.setLabel("LOAD IMAGE")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_guide_image_load",
		"Load a new guide image.");


		controls.addButton("button_guide_line_add")
		.setLabel("ADD LINE")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_guide_line_add",
		"Add a new guide line at the centre of the Viewport. Use 'x' and 'y' keys to switch between horizontal and vertical axes.");


		controls.addButton("button_guide_delete")
		.setColorBackground( ui.colour_get_by_name("ui_element_warning") )
		.setLabel("DELETE")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_guide_delete",
		"Delete the current guide.");




		controls.addTextlabel("label_guide_info", "", 0, 0)
		.moveTo(current_tab_group);


		controls.addTextfield("textfield_guide_position_x", 100, 0, 20, 20)
		.setCaptionLabel("POSITION X:") // shows above field
		.setText("0")
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_guide_position_x",
		"Set the horizontal position of the current guide.");

		controls.addTextfield("textfield_guide_position_y", 100, 0, 20, 20)
		.setCaptionLabel("POSITION Y:") // shows above field
		.setText("0")
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_guide_position_y",
		"Set the vertical position of the current guide.");



		controls.addTextlabel("label_guide_rotation",
		"ROTATION:", 0, 0)
		.moveTo(current_tab_group);


		controls.addTextlabel("label_guide_rotation_value",
		"", 0, 0)
		.moveTo(current_tab_group);


		// Broadcasting is off while the knob is configured, so setRange, setValue and setMax raise
		// no events. It is switched back on as the last call, and anything chained after it would
		// broadcast. The range is 0 to 1.5π radians (270°), and the knob starts at π/2.
		controls.addKnob("knob_guide_rotation")
		.setBroadcast(false)
		.setRange(0, HALF_PI + PI)
		.setValue(HALF_PI)  // current value
		.setStartAngle(-PI)
		.setMax( HALF_PI + PI )
		.setNumberOfTickMarks(6)
		.setTickMarkLength(4)
		.snapToTickMarks(true)
		.setDragDirection(0)
		.setLabelVisible(false) // don't show default label
		.setCaptionLabel("") // don't show default caption
		.moveTo(current_tab_group)
		.setBroadcast(true);

		ui_elements.control_tooltips.set("knob_guide_rotation",
		"Set the rotation of the current guide.");





		// Bang ids 1 to 6 in this method are all different, one per bang.
		controls.addBang("bang_guide_locked")
		.setId(6)
		.setLabel("LOCKED")
		// start as enabled state
		.setColorForeground( ui.colour_get_by_name("ui_element_enabled") )
		.setColorActive( ui.colour_get_by_name("ui_element_enabled") )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("bang_guide_locked",
		"Lock the current guide.");


		// Uses the same broadcast bracket as the guide knob. 11 tick marks over 0–100 fall every
		// 10 units. Snapping is off, so values between marks are kept.
		controls.addSlider("slider_guide_opacity", 0, 100, 50, 0, 0, 200, 20)
		.setBroadcast(false)
		.setNumberOfTickMarks(11)
		.snapToTickMarks(false)
		.setLabel("Opacity:") 
		.setValue(50)
		.moveTo(current_tab_group)
		.setBroadcast(true);

		ui_elements.control_tooltips.set("slider_guide_opacity",
		"Set the opacity of the current guide.");


		// 11 tick marks over 0–200 fall every 20 units, with the default 100 on the middle mark.
		controls.addSlider("slider_image_scale", 0, 200, 100, 0, 0, 200, 20)
		.setBroadcast(false)
		.setNumberOfTickMarks(11)
		.snapToTickMarks(false)
		.setLabel("Scale:") 
		.setValue(100)
		.moveTo(current_tab_group)
		.setBroadcast(true);

		ui_elements.control_tooltips.set("slider_image_scale",
		"Set the scale of the current guide.");




		controls.addBang("bang_swatch_guide")
		.setId(5)
		// start as enabled state
		.setColorForeground( ui.colour_get_by_name("guide_line_default") )
		.setColorActive( ui.colour_get_by_name("guide_line_default") )
		.setLabel("COLOUR:")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("bang_swatch_guide",
		"Set the colour of the current guide.");




		// END GUIDES





		// DISPLAYS
		current_tab_group = "group_displaygroups";



		controls.addTextfield("textfield_stagetier_name", 0, 0, 190, 10)
		.setCaptionLabel("")
		.setText("STAGE TIER")
		.setAutoClear(false)
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_stagetier_name",
		"Set the name of this stage tier.");


		controls.addButton("button_stagetier_add")
		.setLabel("ADD")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_stagetier_add",
		"Add a new stage tier.");


		// At this point the stage tier menu set up later holds only one entry.
		controls.addButton("button_stagetier_delete")
		.setLabel("DELETE")
		.setLock(true) // lock if nothing to delete
		.setColorBackground(ui.colour_get_by_name("ui_element_warning"))
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_stagetier_delete",
		"Delete this stage tier.");





		controls.addTextfield("textfield_display_group_name", 0, 0, 190, 0)
		.setCaptionLabel("")
		.setText("DEFAULT")
		.setAutoClear(false)
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_group_name",
		"Set the name of this group of displays.");


		controls.addButton("button_display_group_add")
		.setLabel("ADD")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_display_group_add",
		"Add a new display group.");


		controls.addButton("button_display_group_duplicate")
		.setLabel("COPY")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_display_group_duplicate",
		"Duplicate this display group.");



		// At this point the display group menu set up later holds only one entry.
		controls.addButton("button_display_group_delete")
		.setLabel("DELETE")
		.setLock(true) // lock if nothing to delete
		.setColorBackground(ui.colour_get_by_name("ui_element_warning"))
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_display_group_delete",
		"Delete this display group.");



		controls.addTextfield("textfield_display_basename", 0, 0, 20, 20)
		.setCaptionLabel("DISPLAY NAME PREFIX:") // shows above field
		.setText(project.current_displaygroup.display_basename)
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_basename",
		"Prefix used for Display names (shown on stage).");


		// player name prefix or base IP address; defines meaning of IP/number setting
		controls.addTextfield("textfield_display_baseip", 0, 0, 20, 20)
		.setCaptionLabel("PLAYER NAME PREFIX:") // shows above field
		.setText(project.current_displaygroup.player_name_prefix)
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_baseip",
		"Shared prefix for computer name, or base I.P. address.");



		controls.addTextfield("textfield_display_startip", 0, 0, 30, 0)
		.setCaptionLabel("START NUMBER / IP:") // shows above field
		.setText( Integer.toString( project.current_displaygroup.player_start_number ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_startip",
		"Initial value for Computer ID or I.P. address.");


		controls.addTextfield("textfield_multi_output", 0, 0, 20, 20)
		.setCaptionLabel("OUTPUTS PER PLAYER:") // shows above field
		.setText( Integer.toString( project.current_displaygroup.player_outputs_count ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_multi_output",
		"Number of video outputs per player (Requires WO5 or later).");




		// setup toggle to share/use free outputs from other groups
		Toggle ui_group_share_free_outputs = controls.addToggle("toggle_player_outputs_shared") 
		.setCaptionLabel("Share/Use free outputs:")
		.moveTo(current_tab_group);

		ui_group_share_free_outputs.setState(false);

		ui_elements.control_tooltips.set("toggle_player_outputs_shared",
		"Share/use free outputs from other groups.");




		Textlabel ui_label_display_colour = controls.addTextlabel("label_display_colour", "COLOURS:", 0, 0);
		ui_label_display_colour.moveTo(current_tab_group);

		controls.addBang("bang_swatch_display_outline")
		.setId(1)
		.setLabel("DISPLAY OUTLINE COLOUR:")
		// start as enabled state
		.setColorForeground( ui.colour_get_by_name("display_stroke") )
		.setColorActive( ui.colour_get_by_name("display_stroke") )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("bang_swatch_display_outline",
		"Choose the outline colour of the Display.");



		// configure menu for Display colour options
		ui.dropdownlist_display_colour_options = 
		controls.addScrollableList("menu_display_colour_options", 0, 0, 20, 20);

		ui.dropdownlist_display_colour_options.setBackgroundColor(color(120));
		ui.dropdownlist_display_colour_options.setCaptionLabel("Display Colours");
		ui.dropdownlist_display_colour_options.setBarHeight(20);
		ui.dropdownlist_display_colour_options.setItemHeight(18);

		// Item values 0 to 4 equal their list positions, so setValue(0) below selects "Identical
		// for All".
		ui.dropdownlist_display_colour_options.addItem("Identical for All", 0);
		ui.dropdownlist_display_colour_options.addItem("By Output Group", 1);
		ui.dropdownlist_display_colour_options.addItem("By Row / Column", 2);
		ui.dropdownlist_display_colour_options.addItem("By Display", 3);
		ui.dropdownlist_display_colour_options.addItem("UV Grid", 4);

		ui.dropdownlist_display_colour_options.setValue(0);
		ui.dropdownlist_display_colour_options.setOpen(false);
		ui.dropdownlist_display_colour_options.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("menu_display_colour_options",
		"Choose an option for Display outline colours.");



		controls.addButton("button_obj_surface_load")
		.setLabel("IMPORT OBJ")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_obj_surface_load",
		"Import an OBJ file to define a 2D (X-Y) projection surface.");


		controls.addButton("button_preview_tier_add")
		.setLabel("ADD PREVIEW")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_preview_tier_add",
		"Add a preview Display on a new Stage Tier to cover this Display Group.");

		// END DISPLAYS




		// START CURRENT DISPLAY
		current_tab_group = "group_display_setup";



		controls.addTextlabel("label_display_rotation", "ROTATION:", 0, 0)
		.moveTo(current_tab_group);

		// config hard limits for knob
		final float knob_range_min = 0;
		final float knob_range_max = 360;
		final int knob_tick_count = 3;
		int knob_init_x = 140;
		int knob_init_y = 8;

		controls.addKnob("knob_display_rotation", 
		knob_range_min, knob_range_max,
		// set to current group rotation
		project.current_displaygroup.display_rotation, 
		knob_init_x, knob_init_y, 0)
		// specify start angle relative to zero
		.setStartAngle( -PI / 2 )
		// establish max angle as knob view range
		.setRange(0, PI * 1.5F)
		.setMax(PI * 1.5F)
		.setNumberOfTickMarks( knob_tick_count )
		.showTickMarks(true)
		.snapToTickMarks(true)
		.setLabelVisible(false)
		.setCaptionLabel("")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("knob_display_rotation",
		"Set the rotation of the Displays in this Group.");



		controls.addTextlabel("label_resolution_presets", "RESOLUTION:", 0, 0).moveTo(current_tab_group);
		// indicate what kind of value the following fields are
		controls.addTextlabel("label_resolution_width", "WIDTH:", 0, 0).moveTo(current_tab_group);
		controls.addTextlabel("label_resolution_height", "HEIGHT:", 0, 0).moveTo(current_tab_group);
		// shows the aspect ratio of the current Display resolution
		controls.addTextlabel("label_resolution_aspect_ratio", nf( project.current_displaygroup.display_aspect_ratio, 0, 2), 0, 0).moveTo(current_tab_group);



		controls.addTextfield("textfield_display_width_resolution", 0, 0, 20, 20)
		.setCaptionLabel("") // shows above field
		.setText(nf(project.current_displaygroup.display_dimensions_stage.x))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_width_resolution",
		"Set the horizontal pixel resolution of the Display.");


		controls.addTextfield("textfield_display_height_resolution", 0, 0, 20, 20)
		.setCaptionLabel("") // shows above field
		.setText(nf(project.current_displaygroup.display_dimensions_stage.y))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_height_resolution",
		"Set the vertical pixel resolution of the Display.");




		controls.addBang("bang_display_aspect_locked")
		.setLabel("")
		// start as enabled state
		.setColorForeground( ui.colour_get_by_name("ui_element_enabled") )
		.setColorActive( ui.colour_get_by_name("ui_element_enabled") )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("bang_display_aspect_locked",
		"Lock the aspect ratio of the Display resolution.");


		// use lock functionaliy to keep this disabled (greyed out) for now
		controls.addButton("button_resolution_preset_add")
		.setLabel("ADD")
		.setLock(true)
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_resolution_preset_add",
		"Add the current custom resolution as a preset.");






		// allow user to set physical screen size 
		// used as inputs for generating ratio of pixels to metres
		controls.addTextlabel("label_display_physical_size", "PHYSICAL DISPLAY SIZE:", 0, 0)
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("label_display_physical_size",
		"Optional: Used to calculate physical size of projection surface.");

		// set physical width of Display
		controls.addTextfield("textfield_display_width_physical", 0, 0, 20, 20)
		.setCaptionLabel("") // shows above field
		.setText(physical_dimension_get_as_string(project.current_displaygroup.display_dimensions_physical.x))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_width_physical",
		"Set physical width of Display.");


		// set physical height of Display
		controls.addTextfield("textfield_display_height_physical", 0, 0, 20, 20)
		.setCaptionLabel("") // shows above field
		.setText(physical_dimension_get_as_string(project.current_displaygroup.display_dimensions_physical.y))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_height_physical",
		"Set physical height of Display.");




		// add layout for labels for physical dimension values
		controls.addTextlabel("label_display_physical_area", "", 0, 0)
		.moveTo(current_tab_group);

		controls.addTextlabel("label_pixel_size", "", 0, 0)
		.moveTo(current_tab_group);






		// label with short guide on usage
		controls.addTextlabel("label_stage_size", "STAGE SIZE:", 0, 0)
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("label_stage_size",
		"Optional: Stage size if different from Display resolution.");

		controls.addTextfield("textfield_display_width_stage", 0, 0, 20, 20)
		.setCaptionLabel("px") // shows above field
		.setText(nf(project.current_displaygroup.display_dimensions_stage.x))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_width_stage",
		"Set Stage width of the Display.");


		// set stage dimenions
		// optional, same as pixel dimensions if empty
		controls.addTextfield("textfield_display_height_stage", 0, 0, 20, 20)
		.setCaptionLabel("px") // shows above field
		.setText(  nf(project.current_displaygroup.display_dimensions_stage.y) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_display_height_stage",
		"Set Stage height of the Display.");


		// button to round Stage size dimensions to the rounding multiple
		controls.addButton("button_stagesize_round")
		.setLabel("Round")
		.moveTo(current_tab_group);

		// The rounding multiple is copied into the tooltip text at this point, so a later change
		// to the pref does not update this tooltip.
		ui_elements.control_tooltips.set("button_stagesize_round",
		"Round to multiple of " + project.pref_dimension_rounding_multiple + "px.");



		// button to reset Stage size to defaults
		controls.addButton("button_stagesize_reset")
		.setLabel("Reset")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_stagesize_reset",
		"Reset Stage size to match Display resolution.");






		// END CURRENT DISPLAY BOX



		// START CURRENT DISPLAY GROUP

		current_tab_group = "group_display_layout";



		controls.addTextlabel("label_displays", "DISPLAYS:", 0, 0)
		.moveTo(current_tab_group);



		controls.addTextfield("textfield_display_count_h", 30, 0, 20, 20)
		.setCaptionLabel("H / COLS") // shows above field
		.setText( Integer.toString( project.current_displaygroup.display_cols ))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);



		controls.addTextfield("textfield_display_count_v", 30, 0, 20, 20)
		.setCaptionLabel("V / ROWS") // shows above field
		.setText( Integer.toString( project.current_displaygroup.display_rows ))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);




		controls.addButton("button_display_col_subtract")
		.setLabel("-")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_display_col_subtract",
		"Remove horizontal display column.");


		controls.addButton("button_display_col_add")
		.setLabel("+")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_display_col_add",
		"Add horizontal display column.");

		controls.addButton("button_display_row_subtract")
		.setLabel("-")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_display_row_subtract",
		"Remove vertical display row.");


		controls.addButton("button_display_row_add")
		.setLabel("+")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_display_row_add",
		"Add vertical display row.");




		controls.addButton("button_invert_cols_rows_layout")
		.setLabel("H/V ORDER")
		.moveTo(current_tab_group)
		// indicate visual state
		.setLock(true);

		ui_elements.control_tooltips.set("button_invert_cols_rows_layout",
		"Switch between Horizontal and Vertical ordering.");


		// settings for softedges
		Textlabel ui_label_softedge = controls.addTextlabel("label_softedge", "SOFTEDGE / DISPLAY OVERLAP:", 0, 0);
		ui_label_softedge.moveTo(current_tab_group);


		// axis labels
		controls.addTextlabel("label_soft_h", "H:", 0, 0)
		.moveTo(current_tab_group);

		controls.addTextlabel("label_soft_v", "V:", 0, 0)
		.moveTo(current_tab_group);



		// With no decimals the softedge is shown as a whole number; for example, 120.0 becomes
		// "120".
		controls.addTextfield("textfield_softedge_h_px", 90, 0, 20, 20)
		.setCaptionLabel("PX") // shows above field
		.setText( nf( project.current_displaygroup.softedge_dimensions.x,0,0 ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_softedge_h_px",
		"Horizontal softedge value in pixels.");


		controls.addTextfield("textfield_softedge_v_px", 90, 0, 20, 20)
		.setCaptionLabel("PX") // shows above field
		.setText( nf( project.current_displaygroup.softedge_dimensions.y,0,0 ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_softedge_v_px",
		"Vertical softedge value in pixels.");



		// percentage is a good unit with which to describe softedges in some installations
		// particularly when defined in relation to the projector resolution
		controls.addTextfield("textfield_softedge_h_pc", 90, 0, 20, 20)
		.setCaptionLabel("%") // shows above field
		.setText( nfs( project.current_displaygroup.softedge_values_get( "horizontal", "percentage" ), 1, 2 ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_softedge_h_pc",
		"Horizontal softedge value as percentage of Display resolution width.");


		// nfs pads positive values with a leading space, so 12.5 is shown as " 12.50". The
		// horizontal percentage field above is formatted the same way.
		controls.addTextfield("textfield_softedge_v_pc", 90, 0, 20, 20)
		.setCaptionLabel("%") // shows above field
		.setText( nfs( project.current_displaygroup.softedge_values_get( "vertical", "percentage" ), 1, 2 ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_softedge_v_pc",
		"Vertical softedge value as percentage of Display resolution height.");



		// physical measurements are, ultimately, the best measurement unit for describing softedges
		// bit fiddly to work with, though, when it comes to setting inputs up with media servers
		controls.addTextfield( "textfield_softedge_h_physical", 90, 0, 20, 20)
		.setCaptionLabel("m") // shows above field
		.setText( nfs( project.current_displaygroup.softedge_values_get( "horizontal", "physical" ), 1, 2 ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group)
		.setLock(true); // make clear that this can't be changed (for now)

		ui_elements.control_tooltips.set("textfield_softedge_h_physical",
		"Horizontal softedge value in physical units.");


		controls.addTextfield( "textfield_softedge_v_physical", 90, 0, 20, 20)
		.setCaptionLabel("m") // shows above field
		.setText( nfs( project.current_displaygroup.softedge_values_get( "vertical", "physical" ), 1, 2 ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group)
		.setLock(true); // make clear that this can't be changed (for now)

		ui_elements.control_tooltips.set("textfield_softedge_v_physical",
		"Vertical softedge value in physical units.");

		// END SOFTEDGE




		// START INTERNAL DISPLAYGROUP RESOLUTION MANAGEMENT 

		// use calculated canvas surface dimenions
		Textlabel ui_label_surface = controls.addTextlabel("label_surface", "GROUP SURFACE AREA:", 0, 0);
		ui_label_surface.moveTo(current_tab_group);


		// initialize with automatic (summed) dimensions
		PVector project_surface_dimensions = project.surface_dimensions_get("project");


		// let user redefined overall stage resolution
		controls.addTextfield("textfield_projection_surface_h_px", 0, 0, 20, 20)
		.setCaptionLabel("PX") // shows above field
		.setText( nf( project_surface_dimensions.x ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_projection_surface_h_px",
		"Total horizontal surface area in pixels.");



		controls.addTextfield( "textfield_projection_surface_v_px", 0, 0, 20, 20)
		.setCaptionLabel("PX") // shows above field
		.setText( nf(  project_surface_dimensions.y ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_projection_surface_v_px",
		"Total vertical surface area in pixels.");


		controls.addTextfield( "textfield_group_surface_h_physical", 0, 0, 20, 20)
		.setCaptionLabel("M") // shows above field
		.setText( "0.00" )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_group_surface_h_physical",
		"Physical horizontal surface area");


		controls.addTextfield( "textfield_group_surface_v_physical", 0, 0, 20, 20)
		.setCaptionLabel("M") // shows above field
		.setText( "0.00" )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_group_surface_v_physical",
		"Physical vertical surface area");




		Textlabel ui_label_surface_area_ratio = controls.addTextlabel( "label_surface_area_ratio", "Ratio:", 70, 0);
		ui_label_surface_area_ratio.moveTo(current_tab_group);


		controls.addButton("button_surface_mode")
		.setLabel("AUTOMATIC")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_surface_mode",
		"Switch between automatic and user-specified surface area.");



			controls.addButton("button_surface_fit")
			.setLabel("FIT DISPLAYS")
			.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_surface_fit",
		"Automatically fit current display resolution to surface area (if set manually).");



		// END INTERNAL DISPLAYGROUP RESOLUTION MANAGEMENT 



		// START DISPLAYGROUP ALIGNMENT SETTINGS



		// add labels before radio button for alignment
		controls.addTextlabel("label_displaygroup_origin", "ORIGIN:", 20, 0)
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("label_displaygroup_origin",
		"Choose the alignment origin for the current Display Group.");


		// use radiobutton UI element to handle selection of alignment buttons
		// NOTE: each radio button set uses its own item prefix, as items need separate names
		RadioButton ui_radio_displaygroup_origin = controls.addRadioButton("radio_displaygroup_origin")
		.setItemsPerRow(3);

		// Adds one item per entry of alignment_grid_labels, with the array index as the item
		// value. Three items per row lays them out as a grid; for example, nine labels give three
		// rows.
		for ( int grid_position_index = 0; grid_position_index <  ui.alignment_grid_labels.length; grid_position_index++ ) {

			ui_radio_displaygroup_origin.addItem("DGO-" + ui.alignment_grid_labels[grid_position_index], grid_position_index );

		}

		ui_radio_displaygroup_origin.hideLabels();
		// The origin always starts at the first grid position, unlike the alignment set below,
		// which follows the current group.
		ui_radio_displaygroup_origin.activate(0);
		ui_radio_displaygroup_origin.moveTo(current_tab_group);





		RadioButton ui_radio_displaygroup_alignment = controls.addRadioButton("radio_displaygroup_alignment")
		.setItemsPerRow(3);

		for ( int grid_position_index = 0; grid_position_index <  ui.alignment_grid_labels.length; grid_position_index++ ) {

			ui_radio_displaygroup_alignment.addItem("DGA-" + ui.alignment_grid_labels[grid_position_index], grid_position_index );

		}

		ui_radio_displaygroup_alignment.hideLabels();
		// parent_alignment_id is used as an item index here, so it has to be a valid index of
		// alignment_grid_labels to select an item.
		ui_radio_displaygroup_alignment.activate( project.current_displaygroup.parent_alignment_id );

		ui_radio_displaygroup_alignment.moveTo(current_tab_group);






		controls.addTextlabel("label_parent", "POSITION RELATIVE TO:", 0, 0)
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("label_parent",
		"Choose the alignment target for the current Display Group.");


		controls.addTextlabel("label_origin_h", "HORIZONTAL OFFSET:", 0, 2)
		.moveTo(current_tab_group);

		controls.addTextlabel("label_origin_v", "VERTICAL OFFSET:", 0, 2)
		.moveTo(current_tab_group);




		// manual offset from the origin dimension
		controls.addTextfield("textfield_origin_offset_h_px", 100, 0, 20, 20)
		.setCaptionLabel("PX") // shows above field
		.setText( nf(project.current_displaygroup.parent_offset.x, 0,0)  ) // no decimals
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_origin_offset_h_px",
		"Set the horizontal pixel offset from the origin.");




		// manual offset from the origin dimension
		controls.addTextfield("textfield_origin_offset_v_px", 100, 0, 20, 20)
		.setCaptionLabel("PX") // shows above field
		.setText( nf(project.current_displaygroup.parent_offset.y, 0,0)  ) // no decimals
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_origin_offset_v_px",
		"Set the vertical pixel offset from the origin.");



		// END DISPLAYGROUP ALIGNMENT SETTINGS





		// VIEWS AND EXPORTS



		current_tab_group = "group_view";


		controls.addToggle("toggle_view_guideimages")
		.setCaptionLabel("GUIDE IMAGES")
		.setValue( project.pref_ui_view_guideimages )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_view_guideimages",
		"Show or hide all guide images.");


		controls.addToggle("toggle_view_guidelines")
		.setCaptionLabel("GUIDE LINES")
		.setValue( project.pref_ui_view_guidelines )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_view_guidelines",
		"Show or hide all guide lines.");


		// create colour picker for the different elements that allow this
		controls.addColorWheel("colourwheel", 250, 10, ui_elements.colourpicker_size)
		.setLabelVisible(false)
		.hide()
		.moveTo(current_tab_group)

		// initialise method for handling events generated by colour swatches
		.addCallback(new CallbackListener() {
			public void controlEvent(CallbackEvent theEvent) {
				// Every callback from the wheel, whatever its kind, is passed on by its action
				// code. The wheel itself starts hidden.
				ui.colourpicker_event( theEvent.getAction() );
			}
		}
		);




		controls.addToggle("toggle_display_info")
		.setCaptionLabel("DISPLAY DATA")
		.setValue( project.pref_ui_show_display_info )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_display_info",
		"Show/Hide data overlay when the mouse is over a Display.");



		controls.addToggle("toggle_displaygroup_43_marks")
		.setCaptionLabel("4:3 MARKS")
		.setValue(project.current_displaygroup.display_show_43_marks)
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_displaygroup_43_marks",
		"Show 4:3 Centre cut marks in Displays.");




		controls.addToggle("toggle_display_info_crop")
		.setCaptionLabel("CROP VALUES")
		.setValue( project.pref_ui_show_display_info_crop )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_display_info_crop",
		"Show/Hide Display cropping values.");

		controls.addToggle("toggle_mouse_coords_overlay")
		.setCaptionLabel("MOUSE POSITION")
		.setValue( project.pref_ui_show_mouse_coords_overlay )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_mouse_coords_overlay",
		"Show/Hide Mouse position overlay.");

		controls.addToggle("toggle_overlay_display_spacing")
		.setCaptionLabel("DISPLAY SPACING")
		.setValue( project.pref_ui_show_overlay_display_spacing )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_overlay_display_spacing",
		"Show/Hide display spacing overlay.");

		controls.addToggle("toggle_overlay_parent_links")
		.setCaptionLabel("Show parent links")
		.setValue( project.pref_ui_show_parent_links )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_overlay_parent_links",
		"Show/Hide links betwen DisplayGroups when parented.");




		// The lowest view scale is 1, and the upper bound and start value come from ui. 11 tick
		// marks are shown, but snapping is off.
		controls.addSlider("slider_stage_scale", 1, ui.viewport_scale_max, ui.viewport_scale, 0, 0, 20, 20)
			.setNumberOfTickMarks(11)
			.snapToTickMarks(false)
			.setLabel("View Scale:")
			.setValue(ui.viewport_scale)
			.moveTo(current_tab_group);

			controls.addToggle("toggle_auto_scale")
			.setCaptionLabel("AUTO SCALE TO FIT")
			.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_auto_scale",
		"Automatically scale view to fit displays on screen.");





		controls.addToggle("toggle_view_ui_grid_pixel")
		.setCaptionLabel("PIXEL GRID")
		.setValue( project.pref_ui_toggle_show_layout_grid )
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_view_ui_grid_pixel",
		"Show/Hide layout grid.");




		controls.addTextfield("textfield_grid_h_px", 0, 0, 20, 20)
		.setCaptionLabel("H:               PX") // shows above field
		.setText(Integer.toString(project.pref_ui_grid_size_h))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_grid_h_px",
		"Horizontal Pixel Grid Size.");

		controls.addTextfield("textfield_grid_v_px", 0, 0, 20, 20)
		.setCaptionLabel("V:               PX") // shows above field
		.setText(Integer.toString(project.pref_ui_grid_size_v))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_grid_v_px",
		"Vertical Pixel Grid Size.");



		controls.addBang("bang_swatch_grid_pixel")
		.setId(2)
		// all enabled states use the same one as default
		.setColorForeground(ui.colour_get_by_name("grid_line_pixel"))
		.setColorActive(ui.colour_get_by_name("grid_line_pixel"))
		.setCaptionLabel("") 
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("bang_swatch_grid_pixel",
		"Choose Pixel Grid colour.");





		// The toggle shows the grid's current visibility but stays locked, so it can't be changed
		// here.
		controls.addToggle("toggle_view_ui_grid_physical")
		.setCaptionLabel("PHYSICAL GRID")
		.setValue( project.physical_grid.visibility_get() )
		.moveTo(current_tab_group)
		.setLock(true); // keep disabled

		ui_elements.control_tooltips.set("toggle_view_ui_grid_physical",
		"Show/Hide physical grid.");



		Textlabel ui_label_physical_grid_alignment = controls.addTextlabel("label_physical_grid_alignment", "ALIGNMENT:         OFFSET:", 0, 0);
		ui_label_physical_grid_alignment.moveTo(current_tab_group);



		// use radiobutton UI element to handle selection of alignment buttons
		RadioButton ui_radio_physical_grid_alignment = controls.addRadioButton("radio_physical_grid_alignment")
		.setItemsPerRow(3);

		for ( int grid_position_index = 0; grid_position_index <  ui.alignment_grid_labels.length; grid_position_index++ ) {

			ui_radio_physical_grid_alignment.addItem("PGA-" + ui.alignment_grid_labels[grid_position_index], grid_position_index );

		}

		ui_radio_physical_grid_alignment.hideLabels();
		// Starts from the same parent_alignment_id as the display group alignment set.
		ui_radio_physical_grid_alignment.activate( project.current_displaygroup.parent_alignment_id );

		ui_radio_physical_grid_alignment.moveTo(current_tab_group);





		controls.addBang("bang_swatch_grid_physical")
		.setId(4)
		.setColorForeground(ui.colour_get_by_name("grid_line_physical"))
		.setColorActive(ui.colour_get_by_name("grid_line_physical")) 
		.setCaptionLabel("")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("bang_swatch_grid_physical",
		"Choose the Physical Grid colour.");




		// use calculated offset for physical grid position
		PVector physical_grid_offsets = project.physical_grid.origins_offset_get();


		// Keeps at least one integer digit and two decimals; for example, 0.5 becomes "0.50".
		controls.addTextfield("textfield_physical_grid_offset_h", 0, 0, 20, 20)
		.setCaptionLabel("H:") // shows above field
		.setText( nf( physical_grid_offsets.x, 1, 2 ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_physical_grid_offset_h",
		"Horizontal Offset for Physical Grid.");

		controls.addTextfield("textfield_physical_grid_offset_v", 0, 0, 20, 20)
		.setCaptionLabel("V:") // shows above field
		.setText( nf( physical_grid_offsets.y, 1, 2 ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_physical_grid_offset_v",
		"Vertical Offset for Physical Grid.");




		Textlabel ui_label_surface_colour = controls.addTextlabel("label_surface_colour", "SURFACE OUTLINE:", 0, 0);
		ui_label_surface_colour.moveTo(current_tab_group);




		controls.addBang("bang_swatch_surface")
		.setId(3)
		// all enabled states use the same one as default
		.setColorForeground(ui.colour_get_by_name("surface_stroke"))
		.setColorActive(ui.colour_get_by_name("surface_stroke")) 
		.setCaptionLabel("")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("bang_swatch_surface",
		"Choose the surface outline colour.");





		// END VIEWS AND EXPORT




		// START EXPORT OPTIONS 
		current_tab_group = "group_export";




		// unit labels for export grid cell size
		Textlabel ui_label_lineup_grid_unit_h = controls.addTextlabel("label_lineup_grid_unit_h", "PIXELS", 0, 0);
		ui_label_lineup_grid_unit_h.moveTo(current_tab_group);

		Textlabel ui_label_lineup_grid_unit_v = controls.addTextlabel("label_lineup_grid_unit_v", "PIXELS", 0, 0);
		ui_label_lineup_grid_unit_v.moveTo(current_tab_group);



		controls.addTextfield("textfield_lineup_grid_size", 0, 0, 20, 20)
		.setCaptionLabel("CELL:") // shows above field
		.setText( Integer.toString( project.pref_export_grid_cell_size ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_lineup_grid_size",
		"Horizontal Grid size in pixels or number of squares.");


		controls.addTextfield("textfield_lineup_marker_interval", 0, 0, 20, 20)
		.setCaptionLabel("MARKER:") // shows above field
		.setText( Integer.toString( project.pref_export_grid_marker_interval ) )
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_lineup_marker_interval",
		"Horizontal Marker interval (zero to disable).");


		controls.addButton("button_export_lineup_grid_fit_squares")
		.setLabel("WHOLE SQUARES")
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_export_lineup_grid_fit_squares",
		"Calculate the largest cell size to allow whole grid squares to fit the DisplayGroup surface.");




		controls.addTextfield("textfield_lineup_grid_line_width", 0, 0, 20, 20)
		.setCaptionLabel("PX") // shows above field
		.setText(Integer.toString(project.pref_export_grid_line_width ))
		.setAutoClear(false) // prevents clearing on ENTER keypress
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("textfield_lineup_grid_line_width",
		"Set the pixel width of grid lines.");




		controls.addToggle("toggle_export_grid_use_display_colours")
		.setCaptionLabel("Use Display Colours")
		.setState(project.pref_export_grid_use_display_colours) // initial store value
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_grid_use_display_colours",
		"Use 'View' colour settings for Display outlines.");


		controls.addToggle("toggle_export_grid_use_grid_colour")
		.setCaptionLabel("Use Grid Colour")
		.setState(project.pref_export_grid_use_grid_colour) // initial store value
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_grid_use_grid_colour",
		"Use 'View' colour settings for Grid lines.");



		controls.addToggle("toggle_export_invert_grid_colour")
		.setCaptionLabel("Invert Grid Colours")
		.setState(project.pref_export_grid_invert_colour) // initial store value
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_invert_grid_colour",
		"Invert alignment grid colours.");




		controls.addToggle("toggle_export_grid_crosshatch_show")
		.setCaptionLabel("Crosshatch pattern")
		.setState(project.pref_export_grid_crosshatch_show) // initial store value
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_grid_crosshatch_show",
		"Include coloured diagonal crosshatch pattern behind alignment grid.");






		controls.addToggle("toggle_export_show_display_id")
		.setCaptionLabel("Display ID")
		.setState(project.pref_export_show_display_id) // initial store value
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_show_display_id",
		"Show Display ID.");




		controls.addToggle("toggle_export_show_displaygroup_id")
		.setCaptionLabel("Display Group ID")
		.setState( project.pref_export_show_displaygroup_id ) // initial store value
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_show_displaygroup_id",
		"Show Display Group ID.");


		controls.addToggle("toggle_export_show_displaygroup_name")
		.setCaptionLabel("Display Group Name")
		.setState( project.pref_export_show_displaygroup_name ) // initial store value
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_show_displaygroup_name",
		"Show Display Group name.");




		controls.addToggle("toggle_export_show_display_coordinates")
		.setCaptionLabel("Display coordinates")
		.setState( project.pref_export_show_display_coordinates ) // initial store value
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_show_display_coordinates",
		"Show Display centre coordinates.");



		controls.addToggle("toggle_export_show_column_row_numbers")
		.setCaptionLabel("Column/row numbers")
		// initial store value to associated var
		.setState( project.pref_export_show_column_row_numbers ) 
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_show_column_row_numbers",
		"Show column & row number of Displays.");



		controls.addToggle("toggle_export_show_softedge_text")
		.setCaptionLabel("Softedge text overlay")
		.setState( project.pref_export_show_softedge_text ) // initial store value
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_show_softedge_text",
		"Show text overlay in softedges to aid lineup.");





		Toggle ui_toggle_export_display_data = controls.addToggle("toggle_export_display_data")
		.setCaptionLabel("Display Data:")
		.moveTo(current_tab_group);

		ui_toggle_export_display_data.setState( project.pref_export_display_data );

		ui_elements.control_tooltips.set("toggle_export_display_data",
		"Export Display data for the project.");



		// setup multiple grid options



		Toggle ui_toggle_export_pixel_grid = controls.addToggle("toggle_export_pixel_grid")
		.setCaptionLabel("Pixel Grid")
		.moveTo(current_tab_group);

		ui_toggle_export_pixel_grid.setState( project.pref_export_pixel_grid );

		ui_elements.control_tooltips.set("toggle_export_pixel_grid",
		"Create pixel alignment image for the projection surface.");





		Toggle ui_toggle_export_physical_grid = controls.addToggle("toggle_export_physical_grid")
		.setCaptionLabel("Physical Grid")
		.moveTo(current_tab_group);

		// The saved pref still sets the state, even though the toggle is locked.
		ui_toggle_export_physical_grid.setState( project.pref_export_physical_grid )
		// exporting the physical grid is not currently possible
		.setLock(true); 

		ui_elements.control_tooltips.set("toggle_export_physical_grid",
		"Create physical reference image for the projection surface.");







		controls.addToggle("toggle_export_colourbars")
		.setCaptionLabel("Colour Bars")
		.setState( project.pref_export_colourbars ) // set intial state
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("toggle_export_colourbars",
		"Export colour bars at current Display resolution.");




		controls.addButton("button_display_data_export")
		.setLabel("Export Files")
		.setColorBackground(color(0, 180, 0))
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_display_data_export",
		"Export with current settings.");





		controls.addButton("button_display_data_copy")
		.setLabel("Copy Data")
		.setColorBackground(color(0, 180, 0))
		.moveTo(current_tab_group);

		ui_elements.control_tooltips.set("button_display_data_copy",
		"Copy Display data to clipboard.");



		// END OF EXPORT OPTIONS 




		// ABOUT




		String version_text = "DISPLAY BUILDER\n\n" +
		"    version " + app_version;

		// The version text uses the same app_version that goes into web_button_url, so both always
		// show one version.
		controls.addTextlabel("label_version", version_text, 0, 0);


		controls.addButton("button_link_homepage")
		.setLabel("author-site.example")
		.setColorBackground( ui.colour_get_by_name("brand_highlight") );

		// web_button_url is fixed when the object is created, so the tooltip shows the URL as it
		// was built then.
		ui_elements.control_tooltips.set("button_link_homepage",
		"Visit my web site for more information about this app or to check for updates: "+web_button_url);




		// use a textarea element for more formatted, scrollable text content
		Textarea ui_licence_textarea = controls.addTextarea("licence_textarea");

		String licence_text = "";

		licence_text = "Display Layout Utility for Media Servers.\n";
		licence_text += "© copyright 2013-" + copyright_year_end + " Alex Sample \n";
		licence_text += "Built with Processing\n";
		licence_text += "\n";
		licence_text += "Permission to use, copy, modify, and/or distribute this software for any purpose ";
		licence_text += "with or without fee is hereby granted, provided that the above copyright notice ";
		licence_text += "and this permission notice appear in all copies.\n";
		licence_text += "\n";
		licence_text += "THE SOFTWARE IS PROVIDED \"AS IS\" AND THE AUTHOR DISCLAIMS ALL WARRANTIES WITH ";
		licence_text += "REGARD TO THIS SOFTWARE INCLUDING ALL IMPLIED WARRANTIES OF MERCHANTABILITY AND ";
		licence_text += "FITNESS. IN NO EVENT SHALL THE AUTHOR BE LIABLE FOR ANY SPECIAL, DIRECT, ";
		licence_text += "INDIRECT, OR CONSEQUENTIAL DAMAGES OR ANY DAMAGES WHATSOEVER RESULTING FROM LOSS ";
		licence_text += "OF USE, DATA OR PROFITS, WHETHER IN AN ACTION OF CONTRACT, NEGLIGENCE OR OTHER ";
		licence_text += "TORTIOUS ACTION, ARISING OUT OF OR IN CONNECTION WITH THE USE OR PERFORMANCE OF ";
		licence_text += "THIS SOFTWARE.";

		ui_licence_textarea.setText( licence_text );




		// one caption variable, reused for all menus
		String menu_caption = "";

		menu_caption = "Guides";
		ui.dropdownlist_guides = controls.addScrollableList("menu_guide_image", 0, 0, 20, 20);

		ui.dropdownlist_guides.setBackgroundColor(color(120));
		ui.dropdownlist_guides.setCaptionLabel(menu_caption);
		ui.dropdownlist_guides.setBarHeight(20);
		ui.dropdownlist_guides.setItemHeight(18);

		ui.dropdownlist_guides.setValue(0);
		ui.dropdownlist_guides.setOpen(false);
		ui.dropdownlist_guides.moveTo("group_guides");

		ui_elements.control_tooltips.set("menu_guide_image",
		"Select a Guide.");

		menu_caption = "Parent";
		ui.dropdownlist_guide_parent = controls.addScrollableList("menu_guide_parent", 0, 0, 20, 20);

		ui.dropdownlist_guide_parent.setBackgroundColor(color(120));
		ui.dropdownlist_guide_parent.setCaptionLabel(menu_caption);
		ui.dropdownlist_guide_parent.setBarHeight(20);
		ui.dropdownlist_guide_parent.setItemHeight(18);

		ui.dropdownlist_guide_parent.setValue(0);
		ui.dropdownlist_guide_parent.setOpen(false);
		ui.dropdownlist_guide_parent.moveTo("group_guides");

		ui_elements.control_tooltips.set("menu_guide_parent",
		"Select a parent Display Group for the current Guide.");






		menu_caption = "Tier 1: Main";
		// The caption is also the label of the single first item (value 0), so the closed menu and
		// its only entry read the same.
		ui.dropdownlist_stage_tiers = controls.addScrollableList("menu_stagetiers", 20, 0, 190, 100);

		ui.dropdownlist_stage_tiers.setBackgroundColor(color(120));
		ui.dropdownlist_stage_tiers.setCaptionLabel(menu_caption);



		// create list element for first stage tier
		ui.dropdownlist_stage_tiers.addItem(menu_caption, 0);
		ui.dropdownlist_stage_tiers.setBarHeight(20);
		ui.dropdownlist_stage_tiers.setItemHeight(18);
		ui.dropdownlist_stage_tiers.setValue(0);
		ui.dropdownlist_stage_tiers.setOpen(false);
		ui.dropdownlist_stage_tiers.moveTo("group_displaygroups");

		ui_elements.control_tooltips.set("menu_stagetiers",
		"Select a Stage Tier.");



		// As with stage tiers, the caption matches the single first item, value 0.
		menu_caption = "Group 1: Default";
		ui.dropdownlist_display_groups = controls.addScrollableList("menu_displaygroups", 20, 0, 190, 100);

		ui.dropdownlist_display_groups.setBackgroundColor(color(120));
		ui.dropdownlist_display_groups.setCaptionLabel(menu_caption);



		// create list element for first display group
		ui.dropdownlist_display_groups.addItem(menu_caption, 0);
		ui.dropdownlist_display_groups.setBarHeight(20);
		ui.dropdownlist_display_groups.setItemHeight(18);

		ui.dropdownlist_display_groups.setValue(0);
		ui.dropdownlist_display_groups.setOpen(false);


		ui.dropdownlist_display_groups.moveTo("group_displaygroups");

		ui_elements.control_tooltips.set("menu_displaygroups",
		"Select a Display Group.");






		menu_caption = "Display Type";
		ui.dropdownlist_display_type = controls.addScrollableList("menu_display_type", 250, 0, 220, 100);

		ui.dropdownlist_display_type.setBackgroundColor(color(120));
		ui.dropdownlist_display_type.setCaptionLabel(menu_caption);

		ui.dropdownlist_display_type.setBarHeight(20);
		ui.dropdownlist_display_type.setItemHeight(18);

		// add all list elements
		ui.dropdownlist_display_type.addItem("2D Display", 0);
		ui.dropdownlist_display_type.addItem("2D Preview", 1);
		ui.dropdownlist_display_type.addItem("Virtual Display", 2);
		ui.dropdownlist_display_type.addItem("3D Display", 3);

		ui.dropdownlist_display_type.setOpen(false);

		// locked; display type can't be changed yet
		ui.dropdownlist_display_type.setLock(true);

		ui.dropdownlist_display_type.moveTo("group_display_setup");

		ui_elements.control_tooltips.set("menu_display_type",
		"Choose the type of Display for this Display Group.");




		menu_caption = "Display Resolution: " + project.current_displaygroup.display_resolution.x + "x" + project.current_displaygroup.display_resolution.y;
		ui.dropdownlist_resolutions = controls.addScrollableList("menu_resolution_presets", 250, 0, 220, 100);

		ui.dropdownlist_resolutions.setBackgroundColor(color(120));
		ui.dropdownlist_resolutions.setCaptionLabel(menu_caption);
		ui.dropdownlist_resolutions.setBarHeight(20);
		ui.dropdownlist_resolutions.setItemHeight(18);

		// list items are added later, by resolutions_menu_update()
		ui.dropdownlist_resolutions.setOpen(false);
		ui.dropdownlist_resolutions.moveTo("group_display_setup");

		ui_elements.control_tooltips.set("menu_resolution_presets",
		"Choose a resolution preset.");




		menu_caption = "";
		ui.dropdownlist_parent_group = controls.addScrollableList("menu_displaygroup_parent", 0, 0, 20, 20);

		ui.dropdownlist_parent_group.setBackgroundColor(color(120));
		ui.dropdownlist_parent_group.setCaptionLabel(menu_caption);
		ui.dropdownlist_parent_group.setBarHeight(20);
		ui.dropdownlist_parent_group.setItemHeight(18);

		// special entry for the Stage as parent
		ui.dropdownlist_parent_group.addItem("Stage", -1);

		// setValue takes a list position, not an item value. 0 therefore selects the Stage entry,
		// even though that entry's item value is -1.
		ui.dropdownlist_parent_group.setValue(0);
		ui.dropdownlist_parent_group.setOpen(false);
		ui.dropdownlist_parent_group.moveTo("group_display_layout");

		ui_elements.control_tooltips.set("menu_displaygroup_parent",
		"Select a parent Display Group for the current Display Group.");






		menu_caption = "Alignment Grid";
		ui.dropdownlist_export_grid_unit = controls.addScrollableList("menu_export_grid_unit", 250, 0, 220, 100);

		ui.dropdownlist_export_grid_unit.setBackgroundColor(color(120));
		ui.dropdownlist_export_grid_unit.setCaptionLabel(menu_caption);
		ui.dropdownlist_export_grid_unit.setBarHeight(20);
		ui.dropdownlist_export_grid_unit.setItemHeight(18);

		// add all list elements
		ui.dropdownlist_export_grid_unit.addItem("None", 0);
		// Item values 0 to 2 equal their list positions, so the saved pref_export_grid_cell_unit
		// selects the matching entry.
		ui.dropdownlist_export_grid_unit.addItem("Pixel Grid", 1);
		ui.dropdownlist_export_grid_unit.addItem("Grid Squares", 2);

		// set initial selection to saved value
		ui.dropdownlist_export_grid_unit.setValue( project.pref_export_grid_cell_unit );


		ui.dropdownlist_export_grid_unit.setOpen(false);
		ui.dropdownlist_export_grid_unit.setLock(false);
		ui.dropdownlist_export_grid_unit.moveTo("group_export");

		ui_elements.control_tooltips.set("menu_export_grid_unit",
		"Choose the type of alignment grid for exported lineup images.");



		menu_caption = "Export formats.";
		ui.dropdownlist_export_formats = controls.addScrollableList("menu_export_format", 0, 0, 140, 100);

		ui.dropdownlist_export_formats.setBackgroundColor(color(120));
		ui.dropdownlist_export_formats.setCaptionLabel(menu_caption);
		ui.dropdownlist_export_formats.setBarHeight(20);
		ui.dropdownlist_export_formats.setItemHeight(18);

		// how many formats avail?
		int export_format_count = project.export_format_list.size();

		// Runs once per entry of export_format_list, so export_format_lookup needs at least that
		// many entries, and each entry must be a valid index into the list. Items carry the loop
		// position i rather than export_id, so a selected value has to be mapped back through
		// export_format_lookup.
		for ( int i = 0; i < export_format_count; i++ ) {

			// read value of dropdown value via lookup		
			int export_id = project.export_format_lookup[i];
			// use ID to lookup textual description
			String item_label = project.export_format_list.get(export_id);


			ui.dropdownlist_export_formats.addItem(item_label, i);
		}


		ui.dropdownlist_export_formats.setValue(0);
		ui.dropdownlist_export_formats.setOpen(false);
		ui.dropdownlist_export_formats.moveTo("group_export");

		ui_elements.control_tooltips.set("menu_export_format",
		"Choose the data/file format for exports.");




		// flag as set up
		ui.ready = true;



		// move elements up/down and left/right to update position for a particular tab
		ui_elements.move_controls();


		// update view options
		ui_elements.update_all_controls();


		// populate the display group and resolution menus
		ui_elements.displaygroup_menu_update();
		ui_elements.resolutions_menu_update();


		debug_output( "UI elements setup: " + ui.ready );

	}

  /**
   * Ids outside 0 to 8 fall through the switch and return (0,0), the same as Middle Centre. x is 1
   * for left and -1 for right; y is 1 for top and -1 for bottom.
   */
  public PVector alignment_id_as_vector(int alignment_id) {
    // Input an Alignment ID and return the appropriate Vector representation

    // Create alignment vector
    PVector alignment_vector = new PVector(0,0);

    // Switch on alignment type against Alignment IDs
    switch(alignment_id) {
      case 0: // Top Left
        alignment_vector.x = 1;
        alignment_vector.y = 1;
        break;
      case 1: // Top Centre
        alignment_vector.x = 0;
        alignment_vector.y = 1;
        break;
      case 2: // Top Right
        alignment_vector.x = -1;
        alignment_vector.y = 1;
        break;
      case 3: // Left Centred
        alignment_vector.x = 1;
        alignment_vector.y = 0;
        break;
      case 4: // Middle Centre
        alignment_vector.x = 0;
        alignment_vector.y = 0;
        break;
      case 5: // Right Centred
        alignment_vector.x = -1;
        alignment_vector.y = 0;
        break;
      case 6: // Bottom Left
        alignment_vector.x = 1;
        alignment_vector.y = -1;
        break;
      case 7: // Bottom Centre
        alignment_vector.x = 0;
        alignment_vector.y = -1;
        break;
      case 8: // Bottom Right
        alignment_vector.x = -1;
        alignment_vector.y = -1;
        break;
    }

    // Return alignment vector
    return alignment_vector;
  }

  /**
   * Builds [top, right, bottom, left] for a box of the given size, shifted by the multiplier for
   * the alignment. Example: 100x50 with a multiplier of (-0.5,-0.5) gives [-25, 50, 25, -50].
   */
  public int[] alignment_apply_to_bounds(PVector dimensions, int alignment_id) {
    // Get the multiplier value for the alignment position
    PVector alignment_multiplier = ui.alignment_position_vectors[alignment_id].copy();

    // Create array to store new values
    int[] bounds_array = new int[4];

    // Convert dimension floats to integers and store
    bounds_array[1] = round(dimensions.x);
    bounds_array[2] = round(dimensions.y);

    // Iterate through bounds array values
    // Indices 0 and 2 are vertical and move with height; 1 and 3 are horizontal and move with
    // width. Changing this split breaks the bounds order.
    for (int i = 0; i < bounds_array.length; i++) {
      // Calculate vertical bounds value based on multiplier against height
      if (i == 0 || i == 2) {
        bounds_array[i] += floor(dimensions.y * alignment_multiplier.y);
      } else
      // Calculate horizontal bounds value based on multiplier against width
      if (i == 1 || i == 3) {
        bounds_array[i] += floor(dimensions.x * alignment_multiplier.x);
      }
    }

    // Return new bounds array
    return bounds_array;
  }

  public String aspect_ratio_as_string(float ratio) {
    // Input a ratio and return a string representation of the ratio value

    // Create string from ratio float
    String ratio_string = nf(ratio, 1, 2);

    // Return formatted string
    return ratio_string;
  }

  public float calculate_aspect_ratio(int resolution_x, int resolution_y) {
    // Input X & Y coordinates and return an aspect ratio float
    return parseFloat(resolution_x) / parseFloat(resolution_y);
  }

  /**
   * The viewport scale is a percentage. A scale of 50 gives 2, and a scale of 200 gives 0.5.
   */
  public float calculate_reciprocal_scale() {
    // Use the viewport scale to return the reciprocal value
    return 1 / (ui.viewport_scale / 100);
  }

  public void calculate_ui_auto_scale(int max_bound_h, int max_bound_v) {
  /*
   * Accept horizontal and vertical limits and update viewport scale to show
   */
    
    if (project.pref_ui_scale_auto) {
      
      // Variable to temporarily store scale value while calculating this
      float new_scale_value;

      // Pad bounds with grid dimension margins
      max_bound_h += (project.pref_ui_grid_size_h / 2);
      max_bound_v += (project.pref_ui_grid_size_v / 2);

      // Calculate horizontal distance and set scale value / 100 (eg 0.XX)
      new_scale_value = parseFloat(width) / max_bound_h;

      // Calculate vertical distance and if vertical is less than horizontal then override value with this
      new_scale_value = min(new_scale_value, parseFloat(ui.window_height_current - ui_elements.pane_height) / max_bound_v);

      // Multiply the value by 100 to move it into the viewport space
      new_scale_value *= 100;

      // Test and monitor value in console
      debug_output("Calculating UI Auto Scale value for dimensions: " + max_bound_h + ", "+max_bound_v+" : " + new_scale_value);
      
      // Check new value is in the valid range (> 0, < viewport_scale_max) and then apply
      if (new_scale_value > 0 && new_scale_value < ui.viewport_scale_max) {
        // Assign new scale value to variable
        ui.viewport_scale = new_scale_value;

        // Pan view to centre new UI Scale
        ui.pan_surface_to_viewport_centre();

        // Update slider GUI
        ui_elements.controls.get(Slider.class, "slider_stage_scale").setValue(ui.viewport_scale);
      }
    }
  }

  public long check_memory() {
    /*
     * Iterate through and display all available memory metrics in the
     * console output
     * Metrics are: Max, Total, Free, Available
     */

    long mem_max = Runtime.getRuntime().maxMemory();
    long mem_total = Runtime.getRuntime().totalMemory();
    long mem_free = Runtime.getRuntime().freeMemory();
    // Holds total minus free.
    long mem_available = mem_total - mem_free;

    int MEGABYTE = (1024*1024);
    String mem_output = "Memory";
    // Integer division truncates the megabyte figures.
    mem_output += " Max: " + mem_max + " (" + mem_max / MEGABYTE + "Mb)";
    mem_output += " Total: " + mem_total + " (" + mem_total / MEGABYTE + "Mb)";
    mem_output += " Free: " + mem_free + " (" + mem_free / MEGABYTE + "Mb)";
    mem_output += " Available: " + mem_available + " (" + mem_available / MEGABYTE + "Mb)";

    debug_output(mem_output);

    // Return the maximum available value
    return mem_max;
  }

  public String convert_stringlist_to_string(StringList string_list) {
    // Input a StringList and return a String object composed of each of the original StringList
    // strings separated by line breaks
    // Arguments: StringList containing Strings of text
    // Returns: String consisting of input text each separated by a line break

    // Join elements of this StringList by a line break and store as String
    String string_output = join(string_list.array(), "\n");

    // Return the output string
    return string_output;
  }

  public String coordinates_get_as_string(int coord_x, int coord_y) {
    // Use the two input coordinates to create an [X,Y] coordinate pair using brackets and comma separation and return the formatted string
    return "[" + coord_x + "," + coord_y + "]";
  }

  public String coordinates_get_as_string(PVector coordinates) {
    // Use the two input coordinates to create an [X,Y] coordinate pair using brackets and comma separation and return the formatted string
    // Format the float values to be integer strings
    return "[" + nf(coordinates.x,0,0) + "," + nf(coordinates.y,0,0) + "]";
  }

  public void copy_to_clipboard(String clipboard_text) {
    // Input some text and copy it to the system clipboard.

    // Create new String Selection from supplied text
    StringSelection stringSelection = new StringSelection(clipboard_text);

    // Create clipboard object from default clipboard
    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    
    // Add text contents from String Selection object
    clipboard.setContents(stringSelection, null);
    
  }

  public void debug_output(String debug_string) {
    /*
     * Simple function that prints a supplied string to the console as
     * long as the debug output flag is set to true
     */
    if (debug_mode) {
      println(debug_string);
    }
  }

  /**
   * Bounds are inclusive, hence the +1. [0, 99, 49, 0] gives 100x50.
   */
  public PVector dimensions_from_bounds(int[] surface_bounds) {
    // Input a bounds array and output a vector representing the dimensions defined by the bounds
    return new PVector((surface_bounds[1]-surface_bounds[3])+1,(surface_bounds[2]-surface_bounds[0])+1);
  }

  public void file_get_size(File file_check) {

    // Check if file exists
    if (file_check.exists()) {
      // Get total size of file in bytes
      double bytes = file_check.length();
      // Divide by 1024 to get Kilobytes
      double kilobytes = (bytes / 1024);
      // Divide by 1024 to get Megabytes
      double megabytes = (kilobytes / 1024);
      // Divide by 1024 to get Gigabytes
      double gigabytes = (megabytes / 1024);
      // Divide by 1024 to get Terabytes
      double terabytes = (gigabytes / 1024);
      // Divide by 1024 to get Petabytes
      double petabytes = (terabytes / 1024);
      // Divide by 1024 to get Exabytes
      double exabytes = (petabytes / 1024);
      // Divide by 1024 to get Zettabytes
      double zettabytes = (exabytes / 1024);

    } else {
      debug_output("File does not exists!");
    }
  }

  /**
   * Input is in radians. PI/2 gives 90 degrees and a result of 0.25. An angle of 0 gives 360/0 =
   * Infinity in float, and 1/Infinity is 0.
   */
  public float get_angle_as_fraction(float angle) {
    // Input an angle and return it as a fraction of the circle

    // Convert angle to degrees
    float angle_degrees = degrees(angle);

    // Get the angle as a fraction
    float angle_fraction = 1 / (360 / angle_degrees);

    // Return fraction
    return angle_fraction;
  }

  public String get_app_signature() {
    // Create the credits line for the top of the UI
    String app_signature = "Generated by Display Builder (v"+app_version+") on " + get_current_date_string() + " - displaybuilder.example";
    // Return the created string
    return app_signature;
  }

  /**
   * A null Boolean throws NullPointerException on unboxing.
   */
  public int get_boolean_as_int(Boolean boolean_value) {
    // Input a Boolean value and return the equivalent integer
    if (boolean_value) {
      return 1;
    }
    return 0;
  }

  public String get_boolean_as_string(Boolean boolean_value) {
    // Input a Boolean value and return the equivalent string
    if (boolean_value) {
      return "true";
    }
    return "false";
  }

  public int get_colour_from_status(Boolean status, Boolean invert) {

    // Invert logic if commanded
    if (invert) {
      status = !status;
    }

    // Check status and return appropriate colour
    if (status) {
      return ui.colours.get("ui_element_enabled");
    }
    return ui.colours.get("ui_element_disabled");
  }

  /**
   * Alpha is always 255, whatever the input's top byte. 0xFF336699 gives [51, 102, 153, 255].
   */
  public int[] get_color_rgb_values(int check_color) {
    /*
     * Accept an RGB integer and return an integer four member array
     * containing the Red, Green, Blue and Alpha values
     */
      
    // Create array to store new color in
    int[] color_rgba = new int[4];

    // Set alpha value
    color_rgba[3] = 255;

    // Isolate colour values using bitwise operation
    color_rgba[0] = (check_color >> 16) & 0xFF;  // Faster way of getting red(argb)
    color_rgba[1] = (check_color >> 8) & 0xFF;   // Faster way of getting green(argb)
    color_rgba[2] = check_color & 0xFF;        // Faster way of getting blue(argb)

    // Return new color
    return color_rgba;
  }

  /**
   * Example: 0x336699 gives "51, 102, 153, 255".
   */
  public String get_color_rgb_values_string(int check_color) {
    /*
     * Accept an RGB integer and return a string
     * containing the Red, Green, Blue and Alpha values
     */
      
    // Create array to store new color in
    String[] color_rgba = new String[4];

    // Set alpha value
    color_rgba[3] = "255";

    // Isolate colour values using bitwise operation
    color_rgba[0] = String.valueOf((check_color >> 16) & 0xFF);  // Faster way of getting red(argb)
    color_rgba[1] = String.valueOf((check_color >> 8) & 0xFF);   // Faster way of getting green(argb)
    color_rgba[2] = String.valueOf(check_color & 0xFF);        // Faster way of getting blue(argb)

    // Create formatted string to contain RGB values
    String rgba_output = join(color_rgba,", ");

    // Return new color
    return rgba_output;
  }

  public String get_current_date_string() {
    /*
     * Function to check the current date and build a string object from it
     * Returns: String object containing date in constant format
     */

    // Create string to store date components
    String date_string = "";

    // Create separator to divide date sections
    String date_separator = "-";

    // Create integers to store date values
    int day_value = day();
    int month_value = month();
    int year_value = year();

    // Add date elements to string
    date_string += year_value;
    date_string += date_separator;
    // Month and day are zero-padded to two digits, so month 3 becomes "03".
    date_string += nf(month_value, 2, 0);
    date_string += date_separator;
    date_string += nf(day_value, 2, 0);

    // Return date string
    return date_string;
    
  }

  public Boolean file_extension_check(String checkfile, String file_type_check) {
    // Input a file name and check if the extension matched the supplied file type
    
    // Get the file extension from the supplied file name
    String checkfile_extension = file_extension_get(checkfile);

    // Create object to store valid extensions
    StringList valid_file_extensions = new StringList();

    // Add valid file extensions to list
    if (file_type_check.equals("image")) {
      valid_file_extensions.append("jpg");
      valid_file_extensions.append("png");
    }
    if (file_type_check.equals("project")) {
      valid_file_extensions.append("xml");
    }
    if (file_type_check.equals("surface")) {
      valid_file_extensions.append("obj");
    }

    // Return whether the checkfile extension is in the list of valid extensions
    return valid_file_extensions.hasValue(checkfile_extension.toLowerCase());
  }

   /**
    * Returns the text after the last dot. "a.tar.gz" gives "gz". A leading dot as in ".png", or no
    * dot at all, gives "". So does a trailing dot.
    */
   public String file_extension_get(String filename) {
    // Get the file extension from the supplied file name
    String file_extension = "";
    int pos = filename.lastIndexOf(".");
    if (pos > 0) {
        file_extension = filename.substring(pos + 1);
    }
    return file_extension;
  }

  public String file_get_name_without_extension(String filename) {
    // Strips the last dot and everything after it. "a.b.c" gives "a.b". "name." is unchanged, and
    // ".hidden" becomes "".
    return filename.replaceFirst("[.][^.]+$", "");
  }

  public String get_float_as_integer_string(float floatval) {
    // Halves round up: 2.5 gives "3" and -2.5 gives "-2".
    return Integer.toString(round(floatval));
  }

  public String get_formatted_float_string(float floatval) {
    // Create a formatted string from the input float
    return nfs(floatval,1,2);
  }

  public int get_id_from_number(int number) {
    // Input a human number value and return the computation index
    return number-1;
  }

  public int get_number_from_id(int index) {
    // Input an index value and return the human number value
    return index+1;
  }

  /**
   * With ids 0, 1 and 2 in the list, the size 3 is the next id.
   */
  public int get_resolution_uid() {
    /*
     * Function to produce the next UID based on the current total
     * number of Resolutions in the Project
     */
    
    // Return the number of resolution entries in the project (also the next uid)
    return project.resolutions_list.size();
  }

  /**
   * Negative dimensions clamp to 0 cells. A partial cell counts as a whole one: 250 with cells of
   * 100 gives 3.
   */
  public int grid_cell_count_from_dimension(Float dimension, Float cell_size) {
    // Input a dimension size and a grid cell size and return the number of cells able to fit within
    dimension = max(0,dimension);
    return ceil(dimension / cell_size);
  }

  /**
   * Example: (48,18) goes to (18,12), then (12,6), then (6,0), which returns 6. (0,0) returns 0.
   */
  public int highest_common_factor(int first_value, int second_value) {
    // Input two integer values and return the highest common factor using recursion (Euclidean Algorithm)
    if (second_value == 0) {
      return first_value;
    }
    return highest_common_factor(second_value, first_value % second_value);
  }

  /**
   * Two spaces per level, so 3 gives six spaces. Zero or a negative count gives "".
   */
  public String indent(int indent_count) {
    // Create a string with whitespace padding based on the input indent count value and return it
    String output = "";
    String padding = "  ";
    for (int i = 0; i < indent_count; i++) {
      output += padding;
    }
    return output;
  }

  /**
   * Float.valueOf also accepts "NaN", "Infinity", "1e3", a trailing f or d, and surrounding
   * whitespace. Null throws NullPointerException, which is not caught here.
   */
  public boolean is_float(String string) {
      try { 
          Float.valueOf(string); 
          return true; 
      } 
      catch (NumberFormatException e) { 
          return false; 
      }
  }

  public boolean is_mouse_within_ui_pane() {
    // Return True when the mouse cursor is within the boundaries of the UI Pane
    if (mouseY > height - ui_elements.pane_height) {
      return true;
    }
    return false;
  }

  /**
   * Whitespace and values outside the int range return false. Null returns false, since
   * Integer.valueOf throws NumberFormatException for it.
   */
  public boolean is_integer(String string) {
      try { 
          Integer.valueOf(string); 
          return true; 
      } 
      catch (NumberFormatException e) { 
          return false; 
      }
  }

  public String locale_float_convert(String string) {
    // Check for European comma format numbers and convert them to X.Y format if needed
    if (string.indexOf(",") >= 0) {
      // Every comma is replaced, so "1,234.5" becomes "1.234.5" and then fails to parse.
      string = string.replaceAll(",",".");
    }
    return string;
  }

  /**
   * Only the first match is used, and it holds one operator with no spaces. "2 + 3" does not match
   * and falls to the plain float check. A leading minus binds to the number, so "5--3" gives 8.
   */
  public float parse_math_string_expression(String input_string) {
    
    // Create string objects to store search pattern components as Strings
    String match_decimal_string = "(\\-?\\d*\\.?\\d+|\\-\\d+\\.?\\d*)"; 
    String match_math_operators = "(\\-|\\+|\\*|\\/)";

    // Concatenate components into final search pattern
    String match_pattern = match_decimal_string + match_math_operators + match_decimal_string;

    // Convert European number formatting to X.Y
    String target_string = locale_float_convert(input_string);

    // Perform match search on input string
    String[][] match_array = matchAll(target_string, match_pattern);

    // Create result float to return
    float result = 0.0F;

    // Check if result was generated and get Base and Factor values before applying operator logic
    if (match_array != null) {
      println(match_array[0]);
      if (match_array[0].length >= 4 && is_float(match_array[0][1]) && is_float(match_array[0][3])) {
        Float value_base = Float.valueOf(match_array[0][1]);
        Float value_factor = Float.valueOf(match_array[0][3]);
        String math_operator = match_array[0][2];
        if (math_operator.equals("+")) {
          result = value_base + value_factor;
        }
        if (math_operator.equals("-")) {
          result = value_base - value_factor;
        }
        if (math_operator.equals("*")) {
          result = value_base * value_factor;
        }
        if (math_operator.equals("/")) {
          // Float division by zero gives Infinity rather than throwing.
          result = value_base / value_factor;
        }
        return result;
      }
    }

    // Check if just a normal float value did not fail
    if (is_float(target_string)) {
      return Float.valueOf(target_string);
    }
    

    // Return default value when no expression or float was parsed
    return 0;
  }

  /**
   * Returns null, not the status-false object, when nothing matches or the number fails to parse,
   * so callers must check for null. Example: "-2.5ft" gives value -2.5 and text "FT".
   */
  public MixedInputResult parse_mixed_input(String input_string) {
    // Init new result object
    MixedInputResult parsed_result = new MixedInputResult(false,0,"");

    // Search String for Mixed Input Format and return first matching result
    String match_pattern = "(\\-)?(\\d+)\\.?,?(\\d*)\\s*?(?i)(cm|ft|f|in|i|m|px)";
    String[][] match_array = matchAll(input_string, match_pattern);

    // Check if match result found
    if (match_array != null) {
      

      // Check if there is a Sign captured
      if (match_array[0][1] == null) {
        match_array[0][1] = "+";
      }

      // Get value from match result
      String value_string = match_array[0][1] + match_array[0][2] + "." + match_array[0][3];

      if (is_float(value_string)) {
        // Assign parsed value as float
        float parsed_value = Float.valueOf(value_string);
  
        // Get unit from match result & ensure it is uppercase
        String parsed_unit = match_array[0][4].toUpperCase();
  
        if (parsed_unit.equals("I")) {
          parsed_unit = "IN";
        }
        if (parsed_unit.equals("F")) {
          parsed_unit = "FT";
        }
  
        // Return the parsed result object
        parsed_result.status = true;
        parsed_result.value = parsed_value;
        parsed_result.text = parsed_unit;
        return parsed_result;
      }
    }

    // Return null when no valid result is found
    return null;
  }

  /**
   * Returns 0 whenever physical settings are inactive, even for PX input. "M" and any unrecognised
   * unit are taken as metres unchanged. Example at a physical scale of 100: 2 FT is 0.6096 m,
   * which gives 61 pixels.
   */
  public int convert_unit_size_to_pixels(float input_value, String input_unit) {
    // Input a value and a unit size (pixel / centimeteres / feet) and output the equivalent value in pixels
    // Initiate output value to zero
    int pixel_size = 0;
    // Check if physical scale measurements are enabled
    if (project.physical_settings_active_get()) {
      // Check if input value is in pixels already before continuing
      if (input_unit.equals("PX")) {
        pixel_size = round(input_value);
      } else {

        // Convert input value to metres as all physical measurement conversions work on this
        if (input_unit.equals("CM")) {
          input_value = input_value * 0.01F;
        }
        if (input_unit.equals("FT")) {
          input_value = input_value * 0.3048F;
        }
        if (input_unit.equals("IN")) {
          input_value = input_value * 0.0254F;
        }
  
        // Calculate the value in pixels equivalent
        pixel_size = round(physical_to_pixels(input_value));

      }
    }

    // Return pixel value
    return pixel_size;
  }

  /**
   * Unlike pixels_to_physical, this applies the scale whether or not physical settings are active.
   */
  public float physical_to_pixels(float physical_size) {
    // Input a physical size and return an equivalent pixel size
    // Pixels = (Physical size x viewport scale) @ 100%
    return physical_size * project.viewport_physical_scale;
  }

  public float pixels_to_physical(float pixel_value) {
    // Input a pixel value and return an equivalent metre value
    float physical_value = 0;
    // Check if physical scale measurements are enabled
    if (project.physical_settings_active_get()) {
      // Returns 0 when physical settings are inactive.
      physical_value = pixel_value / project.viewport_physical_scale;
    }
    return physical_value;
  }

  public String physical_dimension_get_as_string(float physical_dimension) {
    // Format a supplied physical dimension (float in metres) into a 2 decimal place string
    return nf(physical_dimension,0,2);
  }

  /**
   * Example: 17 with a multiple of 5 gives 20, and 20 stays 20. A multiple of 0 returns the input
   * unchanged.
   */
  public int round_up_to_multiple(int numToRound, int multiple) {
    // Input a number and a multiple and return the closest multiple that is equal to or above the input integer
    if (multiple == 0)
    {
        return numToRound;
    }

    int remainder = numToRound % multiple;
    if (remainder == 0)
    {
        return numToRound;
    }

    return numToRound + multiple - remainder;
  }

  public String sanitize_string_csv(String source_string) {
    // Input a String and replace any commas to prevent issue with CSV export

    // Replace commas with dash
    String csv_safe_string = source_string.replaceAll(",", "-");

    // Return output string
    return csv_safe_string;
  }

  public String sanitize_string_js(String source_string) {
    // Input a String and escape backslashes and double quotes for a quoted script string
    return source_string.replace("\\", "\\\\").replace("\"", "\\\"");
  }

  public String sanitize_network_string(String name) {
  // Remove leading and trailing whitespace
  // Replace any space characters with underscore "_"
  // Convert uppercase characters to lowercase

    // Trim whitespace
    String name_trimmed = name.trim();

    // Replace whitespace with underscore
    String machine_name = name_trimmed.replaceAll("\\s", "_");

    // Convert to lowercase characters
    machine_name = machine_name.toLowerCase();
  
    // Return sanitized string
    return machine_name;
  }

  public String sanitize_file_name(String name) {
    // Remove trailing and leading whitespace
    String name_trimmed = name.trim();

    // Replace whitespace with dash
    String file_name = name_trimmed.replaceAll("\\s", "-");

    // Return filename
    return file_name;
  }

  /**
   * Converts a distance only; no viewport offset is applied.
   */
  public float screen_to_stage(int screen_pos) {
    return screen_pos * calculate_reciprocal_scale();
  }

  public PVector screen_to_stage(PVector screen_position) {
    // Input a vector that relates to a position on the screen and translate it to a project position
    // (accounts for viewport location and scaling)

    // Convert screen position to coordinate relative to viewport origin (0,0)
    PVector screen_stage_translated = screen_position.sub(ui.viewport);

    // Convert scaled screen position to stage position
    screen_stage_translated = screen_stage_translated.mult(calculate_reciprocal_scale());

    // Return output vector
    return screen_stage_translated;
  }

  /**
   * Linear scale: 192 pixels of 1920 gives 10 percent.
   */
  public float softedge_to_percent(int soft_px, int display_dimension) {
    // Input soft edge and display dimension and return percent value
    return map(soft_px,0,display_dimension,0,100);
  }

  /**
   * 10 percent of 1920 gives 192 pixels.
   */
  public int softedge_to_pixels(float soft_pc, int display_dimension) {
    // Input soft edge and display dimension and return pixel value
    return round(map(soft_pc,0,100,0,display_dimension));
  }

  /**
   * Example: at a scale of 50, 200 stage units become 100 on screen. No viewport offset is
   * applied.
   */
  public float stage_to_screen(float source) {
    // Convert a distance on the stage into a distance on the screen
    return source * (ui.viewport_scale / 100);
  }

    /**
     * Subtracts the surface's left (index 3) and top (index 0) bounds, so the surface's top-left
     * corner becomes (0,0).
     */
    public PVector stage_to_surface(PVector stage_point) {
      // Input a Vector position from the stage and adjust it to be relative to the displaygroup surface bounds within the viewport overlay. The viewport scale does not impact this transformation.

      // Create vector to store the surface position
      PVector surface_point = new PVector(0,0);

      // Change relative position by subtracting Displays origin
      surface_point.x = stage_point.x - project.current_displaygroup.projection_surface_bounds[3];
      surface_point.y = stage_point.y - project.current_displaygroup.projection_surface_bounds[0];

      // Return this vector
      return surface_point;
    }

  public String status_lock_get_as_text(Boolean status_locked) {
    // Input a lock status and return a text string representing the state
    if (status_locked) {
      return "LOCKED";
    }
    return "UNLOCKED";
  }

  public String status_visible_get_as_text(Boolean status_visible) {
    // Input a visible status and return the text string representing the state
    if (status_visible) {
      return "VISIBLE";
    }
    return "INVISIBLE";
  }

  public Boolean toggle_status(boolean current_status) {
    // Input a status and return the opposite state
    return !current_status;
  }

  /**
   * Any value other than 1, not just 0, returns 1.
   */
  public int toggle_status(int current_status) {
    // Input a status value and return the opposite integer (assumes values are either 0 or 1)

    // Check input value to output opposite
    if (current_status == 1) {
      return 0;
    }

    // Otherwise return base status
    return 1;
  }

  public String truncate_string(String string_original, int max_length) {
    // Input a string and shorten it to the input max length

    // Truncate the string if it is too long
    String string_truncated = string_original.substring(0,min(max_length,string_original.length()));

    // Return the truncated string
    return string_truncated;
  }

  public String uuid_string_get() {
    // Generate a random UUID string
    return UUID.randomUUID().toString();
  }

  static public void main(String[] passedArgs) {
    // PApplet.main needs the sketch class name first; passed arguments follow it.
    String[] appletArgs = new String[] { "Display_Builder_4" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
