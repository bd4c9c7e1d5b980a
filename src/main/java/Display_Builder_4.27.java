import controlP5.Button;
import controlP5.ControlP5;
import controlP5.Knob;
import controlP5.RadioButton;
import controlP5.ScrollableList;
import controlP5.Slider;
import controlP5.Textfield;
import controlP5.Textlabel;
import controlP5.Toggle;

import processing.core.PApplet;
import processing.core.PVector;

/**
 * Processing Sketch: Display Builder 4
 * An application for planning and specifying display hardware and software projects.
 */

public class Display_Builder_4 extends PApplet
{

    // ----- -----
    // Main project variables

    // Object for holding most project data and methods
    Project project = new Project();
    // Object for holding misc UI-related data and methods
    UI ui = new UI();

    /**
     * One named display resolution, with its pixel size, its grid division counts and the aspect
     * ratio derived from that size.
     */
    class DisplayResolution
    {
        int id;
        String name;
        PVector pixel_count; // Pixel count
        int grid_cols; // Ganged display columns/grid horizontal divisions
        int grid_rows; // Ganged display rows/grid vertical divisions
        float aspect_ratio;

        DisplayResolution (String rname, int rwidth, int rheight, int rcols, int rrows)
        {
            this.id = get_resolution_uid();
            this.name = rname;
            this.pixel_count = new PVector(rwidth, rheight);
            this.grid_cols = rcols;
            this.grid_rows = rrows;
            // The ratio is computed once from the constructor arguments and is not recalculated if
            // pixel_count is later changed.
            this.aspect_ratio = calculate_aspect_ratio(rwidth, rheight);

            // This must come after the id is assigned, because it records this.id under the
            // resolution's name. Constructing a resolution therefore changes project state even if
            // the object is then discarded.
            project.resolutions_lookup.set(this.name, this.id);
        }
    }

    // ----- -----

    public class UiElements
    {
        ControlP5 controls; // The main control manager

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

                // The first DisplayGroup gets a cleared alignment radio, but its origin radio is
                // left as it was. Every other group activates both radios from its stored
                // alignment ids.
                if (project.current_displaygroup.id == 0) {
                    // The first DisplayGroup doesn't have a parent, but still has an origin.
                    ((RadioButton)controls.get(RadioButton.class, "radio_displaygroup_alignment")).deactivateAll();
                } else {
                    ((RadioButton)controls.get(RadioButton.class, "radio_displaygroup_alignment")).activate(project.current_displaygroup.parent_alignment_id);

                    // List available locations.
                    ((RadioButton)controls.get(RadioButton.class, "radio_displaygroup_origin")).activate(project.current_displaygroup.anchor_alignment_id);
                }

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
    // ----- UI container update methods: End
    }
}    // ========== End: Display_Builder_4 ==========
