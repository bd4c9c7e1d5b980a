import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PVector;
import processing.data.XML;

public class Display_Builder_4 extends PApplet {

//instantiate classes
Project project = new Project();
UI ui = new UI();
UiElements ui_elements = new UiElements();


//////////////////////////////////////////////////////////////
//  GRID CLASS

class Grid {

  int id, alignment_id = 0;
  PVector drawing_origin, grid_cell_size, grid_cell_size_screen;
  int[] grid_cell_count = { 1, 1 };
  int[] grid_vector = { 1, 1 };
  int[] grid_bounds = new int[4];
  int grid_alpha = 128;
  String name;
  PVector origin_offset, stage_origin;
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

  
} //end Grid Class




//////////////////////////////////////////////////////////////
//  GUIDE CLASS
//    Holds image location and drawing data

public class Guide {
  
  int id, type;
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
  float scale, scale_last;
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
    int[] dimensions = new int[2]; 
    return dimensions;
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
    PVector position_relative = PVector.sub(position, parent_position);
    return position_relative;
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
    PVector position_new = position.copy();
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
    position = transform_object.position;
    rotation = transform_object.rotation;
    scale = transform_object.scale.x;
  }
  
  public void transform_save(Transform transform_object) {
    //save current id
    transform_save_id = transform_object.id;
    //pass relevant shape data to Transform object for storage
    transform_object.position = position;
    // The single scale value fills both components.
    transform_object.stagesize = new PVector(scale,scale);
    transform_object.rotation = rotation;
    
    //update current position data to last postition data, for calculating Transform deltas
    position_last = position;
    rotation_last = rotation;
    scale_last = scale; 
  }
  
}


}
