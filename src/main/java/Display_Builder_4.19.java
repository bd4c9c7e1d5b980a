import java.io.File;
import java.util.Locale;

import processing.core.PApplet;
import processing.data.XML;

/**
 * Holds the project and UI state. It loads preferences and colours from project XML and writes the
 * project file. xml_version is the file format version and is saved apart from app_version.
 */
public class Display_Builder_4 extends PApplet {

    Locale app_locale;
    Project project = new Project();
    UI ui = new UI();
    String app_version = "4.2.1";
    String xml_version = "3.1";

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
                    this.project.pref_projection_surface_mode = 0;
                }
               if (preference.getContent().equals("fixed")){
                    this.project.pref_projection_surface_mode = 1;
                }
            }

            //Viewport Scale (Zoom Level)
            if (pref_name.equals("ui_display_scale")){
                // Content that is not a number gives 20. The value is stored without a range
                // check.
                this.ui.viewport_scale = preference.getIntContent(20);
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
                    this.project.physical_grid.origin_offset_set("x", PApplet.parseFloat(preference.getContent()));
                }
            }

            //Physical Grid - Offset Y
            if (pref_name.equals("ui_physical_grid_offset_y")){
                if (is_float(preference.getContent())){
                    this.project.physical_grid.origin_offset_set("y", PApplet.parseFloat(preference.getContent()));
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

        this.ui.osd_message_display("Saving project file...", 0);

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

        this.ui.osd_message_display("Project file saved.", 1);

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

}
