import controlP5.Slider;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.util.UUID;

import processing.core.PApplet;
import processing.core.PVector;
import processing.data.StringList;

/**
 * Sketch entry class holding the project, UI state and UI controls, plus the helpers for
 * converting units, coordinates, colours and text. Bounds arrays throughout are ordered [top,
 * right, bottom, left].
 */
public class Display_Builder_4 extends PApplet {


  Project project = new Project();
  UI ui = new UI();
  UiElements ui_elements = new UiElements();

  String app_version = "4.2.1";
  /**
   * Gates all output from debug_output.
   */
  Boolean debug_mode = false;
  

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
    int[] bounds = bounds_array;
    // Indices 0 and 2 are vertical and move with height; 1 and 3 are horizontal and move with
    // width. Changing this split breaks the bounds order.
    for (int i = 0; i < bounds.length; i++) {
      // Calculate vertical bounds value based on multiplier against height
      if (i == 0 || i == 2) {
        bounds[i] += floor(dimensions.y * alignment_multiplier.y);
      } else
      // Calculate horizontal bounds value based on multiplier against width
      if (i == 1 || i == 3) {
        bounds[i] += floor(dimensions.x * alignment_multiplier.x);
      }
    }

    // Return new bounds array
    return bounds;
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
    float aspect_ratio = PApplet.parseFloat(resolution_x) / PApplet.parseFloat(resolution_y);
    return aspect_ratio;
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
      new_scale_value = PApplet.parseFloat(width) / max_bound_h;

      // Calculate vertical distance and if vertical is less than horizontal then override value with this
      new_scale_value = min(new_scale_value, PApplet.parseFloat(ui.window_height_current - ui_elements.pane_height) / max_bound_v);

      // Multiply the value by 100 to move it into the viewport space
      new_scale_value *= 100;

      // Test and monitor value in console
      debug_output("Calculating UI Auto Scale value for dimensions: " + max_bound_h + ", "+max_bound_v+" : " + new_scale_value);
      
      // Check new value is in the valid range (> 0, < viewport_scale) and then apply
      if (new_scale_value > 0 && new_scale_value < ui.viewport_scale) {
        // Assign new scale value to variable
        ui.viewport_scale = new_scale_value;

        // Pan view to centre new UI Scale
        ui.pan_surface_to_viewport_centre();

        // Update slider GUI
        ui_elements.controls.get(Slider.class, "slider_stage_scale").setValue(ui.viewport_scale);
      }
    }
  }


  public int check_memory() {
    /*
     * Iterate through and display all available memory metrics in the
     * console output
     * Metrics are: Max, Total, Free, Available
     */

    int mem_max = PApplet.parseInt(Runtime.getRuntime().maxMemory());
    int mem_total = PApplet.parseInt(Runtime.getRuntime().totalMemory());
    int mem_free = PApplet.parseInt(Runtime.getRuntime().freeMemory());
    // Holds total minus free.
    int mem_available = mem_total - mem_free;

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
    Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
    
    // Add text contents from String Selection object
    clpbrd.setContents(stringSelection, null);
    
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
    PVector dimensions = new PVector((surface_bounds[1]-surface_bounds[3])+1,(surface_bounds[2]-surface_bounds[0])+1);
    return dimensions;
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
    date_string += String.valueOf(year_value);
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
    String file_name = filename.replaceFirst("[.][^.]+$", "");
    return file_name;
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


  class MixedInputResult {
    // Define class to store result status and value
    Boolean status;
    float value;
    String text;
    // Constructor to setup a new result object with input values
    MixedInputResult(Boolean new_status, float new_value, String new_text) {
      this.status = new_status;
      this.value = new_value;
      this.text = new_text;
    }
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
    if (is_float(input_string)) {
      return Float.valueOf(input_string);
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
    String match_pattern = "(\\-)?(\\d+).?,?(\\d*)\\s*?(?i)(cm|ft|f|in|i|m|px)";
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
    float pixel_size = physical_size * project.viewport_physical_scale;
    return pixel_size;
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
    String dimension_string = nf(physical_dimension,0,2);
    return dimension_string;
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
    float screen_stage_translate = calculate_reciprocal_scale();
    float mouse_stage_position = screen_pos * screen_stage_translate;
    return mouse_stage_position;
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
    float stage_to_screen = source * (ui.viewport_scale / 100);
    return stage_to_screen;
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
    UUID uuid = UUID.randomUUID();
    String uuid_string = uuid.toString();
    return uuid_string;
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
