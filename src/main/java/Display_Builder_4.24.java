import controlP5.Button;
import controlP5.CallbackEvent;
import controlP5.CallbackListener;
import controlP5.ControlFont;
import controlP5.ControlP5;
import controlP5.Controller;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PVector;
import processing.data.StringDict;

public class Display_Builder_4 extends PApplet {

PApplet app = this;
Project project = new Project();
UI ui = new UI();
UiElements ui_elements = new UiElements();
java.lang.Boolean debug_mode = false;
PFont font_display_id;
PFont font_display_ui;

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
    java.lang.Boolean pane_position_screen_top = true;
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
                    int ui_control_element_id = theEvent.getController().getId();
                    int ui_control_event_action = theEvent.getAction();
                    switch(theEvent.getAction()) {
                        case 6: //-- show the control's tooltip, if it has one.
                            if (ui_elements.control_tooltips.hasKey(ui_control_element_name)){
                                ui.osd_message_display(ui_elements.control_tooltips.get(ui_control_element_name), 0);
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
        float column_width = ui.window_width_current / control_grid_columns;
        for (int i=0;i<control_grid_columns;i++){
            control_grid_column_positions[i] = round(i * column_width);
        }
        float y = tab_dimensions.y;
        control_grid_origin[0] = 0;
        control_grid_origin[1] = round(pane_origin);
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

    public void lock_invert_layout_button(java.lang.Boolean lock_state){
        // Before the UI is ready the call does nothing.
        if (ui.ready) {
            ((Button)controls.get(Button.class, "button_invert_cols_rows_layout")).setLock(lock_state);
        }
    }
}
}
