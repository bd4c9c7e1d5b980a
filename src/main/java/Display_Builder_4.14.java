import java.io.File;
import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PImage;
import processing.core.PVector;
import processing.data.IntDict;
import processing.data.IntList;
import processing.data.StringList;

public class Display_Builder_4 extends PApplet {



    // ----------------------------------------------------------------------------------------------------
    // UI Elements

    UI ui = new UI();
    UiElements ui_elements = new UiElements();


    // ----------------------------------------------------------------------------------------------------
    // DisplayResolution Class

    class DisplayResolution
    {
        int id            ; // Unique ID of this resolution preset
        String name       ; // Name of preset
        PVector pixel_count;
        int grid_cols     ; // X - Columns
        int grid_rows     ; // Y - Rows
        float aspect_ratio;


        // ------------------------------------------------------------------------------------------------
        // DisplayResolution Constructor

        DisplayResolution(String rname, int rwidth, int rheight, int rcols, int rrows)
        {
            id = get_resolution_uid();
            name = rname;
            pixel_count = new PVector(rwidth,rheight);
            grid_cols = rcols;
            grid_rows = rrows;
            aspect_ratio = calculate_aspect_ratio(rwidth,rheight);
            // Registers this preset's name in the project lookup, so project and its
            // resolutions_lookup must already exist before any DisplayResolution is built. A
            // second preset with the same name replaces the earlier name-to-id entry.
            project.resolutions_lookup.set(name,id);

        }
    }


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
            // type 1 marks a line guide; GuideImage uses 0.
            type = 1;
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
        public void colour_set(int new_colour_id) { colour = new_colour_id; }
        @Override
        public void draw_guide(String guide_typeId)
        {
            // Lines are drawn only in the "line" pass, and are skipped when hidden or at zero
            // opacity.
            if (guide_typeId.equals("line") && visible && opacity > 0.0F)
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
                stroke(colour, opacity);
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
    }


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
            type = 0;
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
        public void draw_guide(String guide_typeId)
        {
            // Also skips drawing at zero or negative scale, as well as when the image is missing,
            // hidden or fully transparent.
            if (guide_typeId.equals("image") && image != null && visible && opacity > 0.0F && scale > 0.0F)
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
            String text_info = "Image size: " + image.width + "x" + image.height + "px";
            return text_info;
        }


        // ------------------------------------------------------------------------------------------------
        // Is guide type an image?

        @Override
        public Boolean is_image()
        {
            return true;
        }
    }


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
                // Tidy up
                stage_tier_delete();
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
    }
}
