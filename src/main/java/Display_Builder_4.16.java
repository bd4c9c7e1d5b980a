import java.util.ArrayList;

import processing.core.PApplet;
import processing.core.PGraphics;
import processing.core.PVector;
import processing.data.StringList;

public class Display_Builder_4 extends PApplet
{
  Project project = new Project();
  UI ui = new UI();
  UiElements ui_elements = new UiElements();

/*-----------------------------------------+
 | CLASSES                                 |
 +-----------------------------------------*/

class DisplayResolution
{
  int id;
  String name;
  PVector pixel_count;
  int grid_cols;
  int grid_rows;
  float aspect_ratio;

  DisplayResolution( String rname, int rwidth, int rheight, int rcols, int rrows )
  {
    id = Display_Builder_4.this.get_resolution_uid();
    name = rname;
    pixel_count = new PVector( rwidth, rheight );
    grid_cols = rcols;
    grid_rows = rrows;
    aspect_ratio = Display_Builder_4.this.calculate_aspect_ratio( rwidth, rheight );

    // Each preset registers its name and id in the Project's lookup when it is constructed.
    Display_Builder_4.this.project.resolutions_lookup.set( name, id );
  }
}

/*
  Multi-part result from parse_mixed_input()
*/
class MixedInputResult
{
  /**
   * Also reused for the grid render result: status, image scale and file path.
   */
  Boolean status;
  float value;
  String text;

  MixedInputResult( Boolean new_status, float new_value, String new_text )
  {
    status = new_status;
    value = new_value;
    text = new_text;
  }
}

/**
 * Its methods mix their own fields with project.*, so this class assumes one instance, held in the
 * outer project field.
 */
class Project
{
  Boolean physical_settings_active = false;
  float viewport_physical_scale = 0;
  int projection_surface_bounds[] = new int[4];
  PGraphics grid_image;
  ArrayList<DisplayResolution> resolutions_list;
  int default_resolution_id;
  int resolutions_preset_count_initial; // Count of Project's default Resolution presets.
  ArrayList<StageTier> stage_tiers;
  StageTier current_stage_tier;
  ArrayList<DisplayGroup> display_groups;
  DisplayGroup current_displaygroup; // the *interface's* current Project Display Group
  Grid physical_grid;

  /*-----------------------------------------+
   | PREFERENCES                             |
   +-----------------------------------------*/

  /* Settings: Image Export */
  Boolean pref_image_export_antialiasing;

  /* UI */
  int pref_target_surface_bounds[]; // Bounds of the Target Surface (top, right, bottom, left).
  Boolean pref_ui_toggle_show_layout_grid;
  int pref_ui_grid_size_h;
  int pref_ui_grid_size_v;

  /* Export */
  int pref_export_format_id;
  String pref_export_filepath;
  String pref_project_name;
  int pref_projection_surface_mode;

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

    ui.osd_message_display( "Project name set: " + pref_project_name, 1 );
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
    MixedInputResult file_status;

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
        file_status = new MixedInputResult( true, image_scale, image_filepath );

        return file_status;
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
    int stagetier_id_preview = stage_tier_add( 0, "Preview - Group" + get_id_from_number( current_displaygroup.id ) );
    debug_output( "Added Preview StageTier: " + stagetier_id_preview );

    DisplayGroup preview_displaygroup = displaygroup_add();
    // Kept inactive while its settings are changed, so the intermediate states are not rendered;
    // it is switched back on before displays_update().
    preview_displaygroup.group_active_set( false ); // build the group without rendering its Displays
    preview_displaygroup.group_copy( current_displaygroup.id );

    preview_displaygroup.displays_delete_all();

    if ( preview_displaygroup.resolution.name.substring( 0, 6 ).equals( "Custom" ) )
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
      ui.osd_message_display( "Cannot delete the first stage tier!", 2 );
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
          ui.osd_message_display( "Display Group " + get_number_from_id( current_displaygroup.id ) + " assigned to Stage Tier " + get_number_from_id( current_stage_tier.id ) + ".", 1 );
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
    if ( pref_projection_surface_mode == 0 )
    {
      pref_projection_surface_mode = 1;

      // setup Target Surface bounds
      target_surface_bounds_calculate( "surface_mode", "" );

      redraw_screen();
    }
    else
    {
      pref_projection_surface_mode = 0;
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
      pref_projection_surface_mode = 1;
    }

    // set identically to Projection bounds
    pref_target_surface_bounds[3] = base_bounds[3]; // left
    pref_target_surface_bounds[1] = base_bounds[1]; // right
    pref_target_surface_bounds[0] = base_bounds[0]; // top
    pref_target_surface_bounds[2] = base_bounds[2]; // bottom

    // UI: Projection Surface Mode Pixel inputs ( H/V )
    if ( user_input_px > 0 || !ui_control_value.equals( "" ) )
    {
      pref_projection_surface_mode = 1;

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
}
}
