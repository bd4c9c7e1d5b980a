import java.io.File;

import processing.core.PApplet;
import processing.core.PVector;
import processing.data.XML;

public class Display_Builder_4 extends PApplet {

  Project project = new Project();
  UI ui = new UI();
  UiElements ui_elements = new UiElements();

  public void load_project_file() {
    Boolean loading_completed = false;
    String project_file_path = project.filepath_get();

    XML xml_project_file, xml_preferences;
    XML[] project_prefs, project_colours, project_display_groups, project_guides, project_stage_tiers;

    debug_output("\nload_project_file: "+project_file_path);

    // This must be read before the optional reset below. It is the offset for the parent ids of
    // appended groups and the index of the first new group selected at the end.
    int displaygroup_start_id = project.display_groups.size(); // reset to zero if loading a new overwriting project, else will be the size of the existing display_groups array

    ui.osd_message_display("Loading Project file ...", 0);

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
      int file_mtime_trunc = PApplet.parseInt(file_mtime/1000L);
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
      ui.osd_message_display("Successfully loaded project file.", 1);
    } else {
      debug_output("Error loading Project XML file.");
      ui.osd_message_display("Error loading Project XML file.", 2);

      // if there was an error and we were just trying to load the default startup project file then load internal defaults and resume normal start procedure 
      if (project_file_path.equals("default_project")) {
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
            ui.osd_message_display("Error while attempting to load guide image file.", 2);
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
          width_physical_float = PApplet.parseFloat(width_physical_string);
        } else {
          // attempt to convert string to locale-expected format
          String converted_string = locale_float_convert(width_physical_string);
          if ( is_float(converted_string) == true ) {
            width_physical_float = PApplet.parseFloat(converted_string);
          }
        }
        // use abs to filter out negative values
        new_displaygroup.display_dimensions_physical.x = abs(width_physical_float);

        String height_physical_string = setting.getString("height_physical");
        Float height_physical_float = 0.0f;
        if ( is_float(height_physical_string) == true ) {
          height_physical_float = PApplet.parseFloat(height_physical_string);
        } else {
          // attempt to convert string to locale-expected format
          String converted_string = locale_float_convert(height_physical_string);
          if ( is_float(converted_string) == true ) {
            height_physical_float = PApplet.parseFloat(converted_string);
          }
        }
        // use abs to filter out negative values
        new_displaygroup.display_dimensions_physical.y = abs(height_physical_float);
        
        String scale_string = setting.getString("stage_scale");
        Float scale_float = 0.0f;
        if ( is_float(scale_string) == true ) {
          scale_float = PApplet.parseFloat(scale_string);
        } else {
          // attempt to convert string to locale-expected format
          String converted_string = locale_float_convert(scale_string);
          if ( is_float(converted_string) == true ) {
            scale_float = PApplet.parseFloat(converted_string);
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
    new_display.set_rowcol(display_layout.getInt("r"), display_layout.getInt("c"));

    // set the absolute stage origin for the display
    new_display.set_stage_origin(display_position.getInt("centre_x"), display_position.getInt("centre_y"));

    // calculate/update resulting stage bounds
    new_display.calculate_bounds();

    // update display properties from file
    new_display.set_outline_colour(parse_colour_data(display_colour));
  } // end project_file_load_displaygroup_display

  public int parse_colour_data(XML colour_data) {
    int new_colour, colour_r, colour_g, colour_b, colour_a;

    // Fallback channels are kept only for attributes below zero.
    colour_r = 255;
    colour_g = 102;
    colour_b = 0;
    colour_a = 128;

    // access colour attributes by name
    if (colour_data.getInt("r", 0) >= 0) colour_r = colour_data.getInt("r");
    // A missing attribute reads as 0 and passes the check, so the fallback colour only survives
    // for channels given explicitly as negative.
    if (colour_data.getInt("g", 0) >= 0) colour_g = colour_data.getInt("g");
    if (colour_data.getInt("b", 0) >= 0) colour_b = colour_data.getInt("b");
    if (colour_data.getInt("a", 0) >= 0) colour_a = colour_data.getInt("a");

    // construct RGB colour value from attributes
    new_colour = color(colour_r, colour_g, colour_b, colour_a);

    return new_colour;
  } // end parse_colour_data
}
