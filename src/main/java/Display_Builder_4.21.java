import controlP5.ColorWheel;
import controlP5.ScrollableList;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PVector;
import processing.data.IntDict;
import processing.data.XML;

/**
 * Sketch root that holds the project, UI state and UI elements shared by the inner classes.
 */
public class Display_Builder_4 extends PApplet {

  Project project = new Project();
  UI ui = new UI();
  UiElements ui_elements = new UiElements();

  /**
   * Result holder: status flag, numeric value and text (eg: export scale and file path)
   */
  class MixedInputResult {
    Boolean status;
    float value;
    String text;

    MixedInputResult(Boolean new_status, float new_value, String new_text){
      status = new_status;
      value = new_value;
      text = new_text;
    }
  }

  /**
   * UI Class
   * Main data class for handling all UI visualisations, layout, userinput, etc
   */
  class UI {

    /**  Main  */
    Boolean ready, active;
    Boolean operation_in_progress; // flag for RT update for wait for complete operations, eg: delete and populate dropdownlist
    int window_width_min, window_height_min, window_width_current, window_height_current; // px - used to lock min window size, and scale UI
    float window_scale; // window size vs reference scale
    int swatch_target_id; // id, refers to the colour picker target to change
    IntDict colours;

    /**  Mouse */
    int mouse_click_time, mouse_doubleclick_delay = 400;

    /** Surface / Viewport   */
    boolean is_panning; // flag for active DragToPan state
    PVector mouse_offset, screen_centre;
    int scrollbar_width; // px - size of scrollbar gutters
    PVector viewport; // PVector xy pos of where surface coordinates [0,0] translate to in screen space

    float viewport_scale; // float value - total scale of rendered output in UI into the viewport window
    int viewport_scale_max;

    /** Controlls   */
    ScrollableList dropdownlist_display_colour_options, dropdownlist_display_groups, dropdownlist_display_type, dropdownlist_export_formats, dropdownlist_guides, dropdownlist_guide_parent, dropdownlist_export_grid_unit, dropdownlist_parent_group, dropdownlist_resolutions, dropdownlist_stage_tiers;

    /**  Object Drag and Transforms   */
    Boolean transform_mode_selected, transform_in_progress; // flags that we have selected a transform mode
    int tool_mode;
    final int MODE_DEFAULT = 0, TRANSFORM_MOVE = 1, TRANSFORM_ROTATE = 2, TRANSFORM_SCALE = 3, MODE_DRAW = 4; // reference IDs for tools
    int transform_target_type;
    final int TARGET_DISPLAYGROUP = 0, TARGET_DISPLAY = 1, TARGET_GUIDE = 2;

    PVector transform_source_position, transform_origin, transform_position_delta;
    float transform_initial_angle = 0, transform_initial_distance = 0, transform_angle = 0, transform_distance = 0, transform_minimum_scale_value = 0.1f;
    float transform_scale_constrained = 1.0f;
    PVector  transform_scale;
    /**
     * Values 88 and 89 are the X and Y key codes passed in by transform_constrain_axis_set.
     */
    int transform_constrain_axis = -1; //  -1:  both X/Y
    Boolean transform_slow_mode = false;

    int active_tab_id; // id for changing between different ui panels

    /**  User feedback */
    int osd_message_status, osd_message_timer, osd_message_opacity;
    final int MESSAGE_INFO = 0, MESSAGE_SUCCESS = 1, MESSAGE_ERROR = 2;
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
      tool_mode = 0;
      transform_in_progress = false;
      transform_mode_selected = false;
      transform_origin = new PVector(0,0);
      transform_position_delta = new PVector(0,0);
      transform_scale = new PVector(1,1);
      transform_source_position = new PVector(0,0);
      transform_target_type  = 0; // 0 = displaygroup (default on init)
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

              case 27: // Escape || Cancel / Reset transform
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

  } // end UI class

   public MixedInputResult create_display_reference_grid(int display_id){
     float export_scale = get_max_image_scale( project.current_displaygroup.display_resolution.x,   project.current_displaygroup.display_resolution.y);
     // A scale of zero or less produces no image, and the method returns null.
     if(export_scale > 0.0){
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
       // Integer division by 42 comes before the rounding: a height of 1080 gives 25, so box_size
       // is 32.5.
       int text_size = round(res_height/42);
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
         MixedInputResult file_status = new MixedInputResult(true,export_scale,image_filepath);
         return file_status;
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

  }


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
  }

}
