import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PVector;
import processing.data.IntList;
import processing.data.StringList;

public class Display_Builder_4 extends PApplet {

Project project = new Project();
UI ui = new UI();
UiElements ui_elements = new UiElements();

/**
 * Result of parsing mixed input: a status, the numeric value and its text part, used by
 * guide_position_update_from_ui with value and text passed to convert_unit_size_to_pixels.
 */
class MixedInputResult {
    Boolean status;
    float value;
    String text;
    MixedInputResult(Boolean new_status, float new_value, String new_text) {
        status = new_status;
        value = new_value;
        text = new_text;
    }
}

class Project {

    String filepath = "default_project";
    IntList group_player_counts;
    IntList group_display_counts;

    StringList export_format_list = new StringList();

    PGraphics grid_image;

    ArrayList<DisplayGroup> display_groups;
    int current_displaygroup_id;
    int incremental_display_group_id;
    DisplayGroup current_displaygroup;

    ArrayList<Guide> guides;
    Guide current_guide;

    // Preferences & Defaults

    Boolean pref_auto_increment_group_player_ids;

    Boolean pref_ui_view_guideimages;
    Boolean pref_ui_view_guidelines;
    int pref_ui_grid_size_h;
    int pref_ui_grid_size_v;

    int pref_export_format_id;
    int pref_export_grid_cell_unit;
    int pref_export_grid_cell_size;
    int pref_export_grid_marker_interval;
    int pref_export_grid_line_width;
    Boolean pref_export_grid_invert_colour;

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
                // when a group has more displays than outputs, and the check on line 104 then
                // treats the group as having nothing to share.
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
                // leaves 10 % 4 = 2, so the next shared group starts on output 3 (line 112 adds
                // one).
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
                    // we're the first group to start a new Player location
                    allocate_current_player_num = displaygroup_output_data[allocate_current_displaygroup_id][1] + 1;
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
                ui.transform_target_type_set(0);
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
            // Type 1 groups scale to their parent instead of recalculating their own anchor and
            // displays.
            if (selected_displaygroup.display_type == 1) {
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

        ui.osd_message_display("Exporting images...", 0);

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
        ui.osd_message_display(ui_message, 0);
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
                    // 32 = 30. The marker interval on the next line uses integer division by that
                    // count.
                    pref_export_grid_cell_size = round(displaygroup_dimensions.x / current_export_grid_cell_size);
                    pref_export_grid_marker_interval = current_export_grid_marker_interval / pref_export_grid_cell_size;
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
            ui.osd_message_display("Export format updated to: " + project.export_format_list.get(project.pref_export_format_id), 0);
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
        ui.transform_target_type_set(2);
        ui.set_active(true);
        // refresh the guide menu and position controls
        ui_elements.update_guide_menu();
        ui_elements.update_guide_controls_position();
        return new_guideline.id;
    }

    public void guide_delete() {
        // Remove the current guide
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
            ui.transform_target_type_set(2);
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
            int player_count = 0;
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

}

}
